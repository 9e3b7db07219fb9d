package com.elrolin.lakitu.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elrolin.lakitu.R;

import java.util.ArrayList;

/**
 * Adapter that displays multiple columns (a "bucket" of elements) per list row.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter<T> {
    /**
     * Debug tag.
     */
    private static final String TAG = "BucketListAdapter";
    /**
     * Default number of horizontal elements.
     */
    private static final int DEFAULT_BUCKET_SIZE = 1;

    private static final int COLUMN_WIDTH_DIP = 8;

    /**
     * Called when a bucketed item is clicked.
     *
     * @param <T> element type
     */
    public interface OnBucketItemSelected<T> {
        /**
         * Called when a bucketed item is selected.
         *
         * @param view the clicked child view
         * @param pos  position of the element in the original list
         * @param item The specific item. Note that this object will correspond to the
         *             element at {@code position * {@link #getBucketSize()} + offset} in the
         *             original list.
         */
        void onBucketItemSelected(View view, int pos, T item);
    }

    private OnBucketItemSelected mListener;
    private int mBucketSize = DEFAULT_BUCKET_SIZE;
    private int mColumnWidth = COLUMN_WIDTH_DIP;

    public BucketListAdapter(Context ctx, ArrayList<T> items) {
        super(ctx, 0, items);
    }

    public void setListener(OnBucketItemSelected<T> listener) {
        mListener = listener;
    }

    public void enableAutoMeasure(float minWidth) {
        final float screenWidth = getScreenWidthInDip();
        // Fits as many columns as the screen allows at the given minimum width, at least one: a
        // 360dip screen with a 100dip minimum gives 3 columns. A minimum of zero or less falls
        // through to the division.
        setBucketSize((minWidth >= screenWidth) ? DEFAULT_BUCKET_SIZE : (int) (screenWidth / minWidth));
    }

    public int getBucketSize() {
        return mBucketSize;
    }

    public void setBucketSize(int size) {
        mBucketSize = size;
    }

    public void setColumnWidth(int width) {
        mColumnWidth = width;
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * Returns a pixel-ized version of the dp-width specified by
     * {@link #setColumnWidth(int)}
     *
     * @return Pixelized column width.
     */
    private int getColumnWidthPixels() {
        // Converts the dip width to pixels; with density 2.0 and the default 8 the result is 16.
        return (int) (getResources().getDisplayMetrics().density * getColumnWidth());
    }

    /**
     * Returns the number of list rows, accounting for the bucket size.
     *
     * @return number of buckets
     */
    public int getCount() {
        // Rounds up so a partial last row still gets a row: 7 elements with a bucket size of 3
        // give (7 + 2) / 3 = 3 rows. A bucket size of zero divides by zero.
        return (super.getCount() + getBucketSize() - 1) / getBucketSize();
    }

    /**
     * Returns the given position as the ID.
     *
     * @param position row position
     * @return the position
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get the list element of this {@link BucketListAdapter}.
     *
     * @param position position of the element in the original list
     * @return the element
     */
    public T getItem(int position) {
        // Takes a position in the original list, not a row position from getView.
        return super.getItem(position);
    }

    /**
     * Each list row is a horizontal layout holding up to one child per bucket slot.
     */
    public View getView(final int bucketPosition, View convertView, ViewGroup parent) {
        super.getView(bucketPosition, convertView, parent);

        final LinearLayout bucket;
        if (convertView != null) {
            bucket = (LinearLayout) convertView;
        } else {
            Log.i("BUCKET ADAPTER", "INFLATE BUCKET");
            bucket = new LinearLayout(getContext());
            bucket.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            bucket.setOrientation(LinearLayout.HORIZONTAL);
            bucket.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The weight sum and divider are set only when a row is first created; rows recycled
            // after a bucket size change keep the old sum.
            bucket.setWeightSum(getBucketSize());
            bucket.setBaselineAligned(false);
            bucket.setDividerPadding(getColumnWidthPixels());
            bucket.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal));
            bucket.setClickable(false);
            bucket.setFocusable(false);
            bucket.setEnabled(false);
        }

        // The first element of this row in the original list; row 2 with a bucket size of 3 starts
        // at element 6.
        final int startingPosition = bucketPosition * getBucketSize();

        for (int i = 0; i < getBucketSize(); i++) {
            final int position = startingPosition + i;

            // Children are matched to slots by index, so a recycled row reuses the child at the
            // same column.
            View child = bucket.getChildAt(i);

            // Compares against the element count, not the row count, so slots past the end of the
            // list on the last row are hidden rather than bound.
            if (position < super.getCount()) {
                if (child == null) {
                    child = getChildView(position, getItem(position), null, bucket);
                    // Zero width with weight 1 splits the row evenly among the bucket-size slots
                    // of the weight sum.
                    child.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    bucket.addView(child);
                } else {
                    getChildView(position, getItem(position), child, bucket);
                }

                child.setVisibility(View.VISIBLE);
                child.setClickable(true);
                // A new listener is attached on each bind so the captured position matches the
                // element now shown.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick(v, position);
                    }
                });
            } else {
                if (child != null) {
                    // Hidden with INVISIBLE rather than GONE so the remaining children keep their
                    // equal-weight width.
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
        return bucket;
    }

    /**
     * Forwards a click on a bucketed item to the listener.
     *
     * @param view the clicked view
     * @param pos  position of the element in the original list
     */
    protected void performClick(View view, int pos) {
        if (mListener != null) {
            mListener.onBucketItemSelected(view, pos, getItem(pos));
        }
    }

    /**
     * Returns the width of the screen in dip.
     *
     * @return screen width in dip
     */
    protected float getScreenWidthInDip() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return dpWidth;
    }

    protected abstract View getChildView(int position, T t, View convertView, ViewGroup parent);
}
