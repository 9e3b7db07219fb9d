package com.elrolin.lakitu.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

/**
 * A button drawn as a row of dots, one marked as selected; each click moves the mark to the next
 * dot.
 */
public class CircularIndicator  extends Button {
    // Colors of the view
    private int mActiveColor = 0xffffffff;
    private int mInactiveColor = 0x1affffff;

    // Number of indicators to provide
    private int mIndicatorCount = 2;
    // Selected indicator
    private int mSelectedIndicator = 1;

    // Reference to store the bounds of the layout in
    private RectF mRect = new RectF();

    // Paint used for the indicators
    private Paint mPaint;
    // The actual pixel margin
    private float mRawMargin;
    // The radius of each indicator
    private float mRadius;

    /*
    Basic view constructors
     */
    public CircularIndicator(Context context) {
        super(context);
        init(context);
    }

    public CircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRawMargin = convertDpToPixel(context, 2);
        // Whole-pixel diameter of 6dp halved, so the radius can end in .5, for example 16 pixels
        // at 420 dpi gives radius 8.
        mRadius = Math.round(convertDpToPixel(context, 6)) / 2;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /*
    Update mRect to store the bounds
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        mRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // Despite the name, this is the step between dot centres: one diameter plus the margin.
        float radius = mRadius * 2 + mRawMargin;
        float radiusSum = radius * (mIndicatorCount - 1);
        // Centres the row: with 2 dots at radius 8 and margin 5.25 the step is 21.25, so the first
        // centre sits 10.6 pixels left of the middle.
        float startX = mRect.centerX() - (radiusSum / 2);
        float startY = mRect.centerY();
        for(int i = 0; i < mIndicatorCount; i++) {
            // Starts on index 1, the second dot, since mSelectedIndicator begins at 1.
            mPaint.setColor(i == mSelectedIndicator ? mActiveColor : mInactiveColor);
            canvas.drawCircle(startX, startY, mRadius, mPaint);
            startX += radius;
        }
    }

    // Advance the selected index, wrapping around
    @Override
    public boolean performClick() {
        // Wraps to 0 after the last dot, so with 2 dots the selection alternates 1, 0, 1.
        if(++mSelectedIndicator >= mIndicatorCount) {
            mSelectedIndicator = 0;
        }
        super.invalidate();
        return super.performClick();
    }

    /*
    Convert dps to actual pixels
     */
    public static float convertDpToPixel(Context context, float dp){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is Android's baseline density, so 2dp is 2 pixels there and 6 pixels at 480 dpi.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
