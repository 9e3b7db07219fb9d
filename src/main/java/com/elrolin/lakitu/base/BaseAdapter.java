/*
 * Array adapter that asks its feed callback for more data as the list nears its end. The trigger
 * sits twice the grid column count before the last item: with 3 columns and 30 items, requesting
 * position 24 calls onDownloadFeed. The action listener is only stored and returned here.
 */
package com.elrolin.lakitu.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.custom.FilterableArrayAdapter;
import com.elrolin.lakitu.interfaces.OnDownloadFeedCallback;
import com.elrolin.lakitu.interfaces.OnItemActionListener;

import java.util.ArrayList;

/**
 * Base class for list adapters which asks for more data when a view near the end is requested.
 */
public class BaseAdapter<T> extends FilterableArrayAdapter<T> {

    private int mDownloadTriggerPos;
    public OnDownloadFeedCallback mFeedCallback;
    public OnItemActionListener mOnItemActionListener;

    public BaseAdapter(Context context, int resource, ArrayList<T> items) {
        super(context, resource, items);
        // Read once at construction, so the offset keeps the column count in force when the
        // adapter was built.
        mDownloadTriggerPos = context.getResources().getInteger(R.integer.grid_colums);
        mDownloadTriggerPos *= 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mFeedCallback != null && isTriggerPosition(position)) {
            mFeedCallback.onDownloadFeed();
        }
        return convertView;
    }

    private boolean isTriggerPosition(int position) {
        // Exact equality, so the callback fires only when that one position is requested, and
        // again each time it is rebound; if the count is below the offset, no position matches.
        return position == getCount() - mDownloadTriggerPos;
    }

    public void setItems(ArrayList<T> items) {
        super.clear();
        // Replaces the whole contents rather than appending.
        super.addAll(items);
    }

    public void setOnDownloadFeedCallback(OnDownloadFeedCallback callback) {
        mFeedCallback = callback;
    }

    public void setItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    public OnItemActionListener getItemActionListener() {
        return mOnItemActionListener;
    }

}
