package com.elrolin.lakitu.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Draws a bitmap clipped to a circle over a translucent white disc slightly larger than it.
 */
public class MaskedDrawable extends Drawable {
    // The interior mask rectangle to draw the actual bitmap
    private final RectF mRect = new RectF();
    // The back rectangle to draw the background
    private final RectF mBackRect = new RectF();

    // The mask bitmap shader
    private final BitmapShader mBitmapShader;
    // The background of the drawing
    private final Paint mBackground;
    // The paint for drawing the mask
    private final Paint mPaint;
    // The margin in pixels of the actual mask
    private final float mMargin;

    /*
    Constructor for the mask drawable
     */
    public MaskedDrawable(Resources fromResources, Bitmap bitmap) {
        // The shader of the object
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The margin of the object
        mMargin = convertDpToPixel(fromResources, 2);
        // The background
        mBackground = new Paint();
        mBackground.setAntiAlias(true);
        mBackground.setColor(0x99FFFFFF);

        // The paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mBitmapShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Update the bounds
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);
        mBackRect.set(mMargin, mMargin, bounds.width(), bounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        // Radius comes from the width only, so in non-square bounds the circle ignores the height.
        float radius = (mBackRect.right - mBackRect.left) / 2;

        // Draw the background
        canvas.drawCircle(mBackRect.centerX(), mBackRect.centerY(), radius, mBackground);

        // Draw the actual bitmap
        radius = (mRect.right - mRect.left) / 2;
        // Both circles share the back rectangle's centre, which sits half a margin right and down
        // from the inner rectangle's centre.
        canvas.drawCircle(mBackRect.centerX(), mBackRect.centerY(), radius, mPaint);
    }

    @Override
    public int getOpacity() {
        // Returns the same value as PixelFormat.TRANSLUCENT, since the corners outside the circle
        // stay transparent.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter only reach the bitmap paint; the background disc keeps its own
        // colour.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    public static float convertDpToPixel(Resources resources, float dp){
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }
}
