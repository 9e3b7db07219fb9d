/*
 * Splits its width into equal bars with a 2 dp gap between them and colours the current page's
 * bar. The page index comes from the pager in setViewPager, then from onPageSelected, and each
 * redraws. It installs itself as the pager's one page-change listener, so other code must register
 * through setOnPageChangeListener here to keep getting events.
 */
package com.elrolin.lakitu.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one line for each page of a ViewPager, the current page's line highlighted. It listens to
 * the pager itself and hands every page change on to the listener set with
 * setOnPageChangeListener.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFF6441A5;
    private static final int COLOR_UNSELECTED = 0x66FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // ViewPager.setOnPageChangeListener replaces any listener the pager held before.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Nothing is drawn with no pager, adapter or pages, which also keeps count out of the
        // division below.
        if (count == 0) return;
        float gap = getResources().getDisplayMetrics().density * 2;
        // With density 2 the gap is 4 px; a 300 px view with 3 pages gets bars (300 - 8) / 3 ≈
        // 97.33 px wide.
        float width = (getWidth() - gap * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? COLOR_SELECTED : COLOR_UNSELECTED);
            // For that example the third bar starts at 2 × 101.33 ≈ 202.67 and ends at 300, the
            // view's right edge.
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the redraw so that onDraw colours the new page.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
