/*
 * Shows channel search results in a grid, reusing the stream fragment and stream adapter with a
 * stream download manager. A query arrives through onNewSearch, which cancels the request in
 * flight and posts a search runnable on the handler made in onCreate. The runnable hides the grid,
 * builds the search URL from the encoded query and refreshes the feed, and onRefreshFeed shows the
 * grid again once results come back.
 */
package com.elrolin.lakitu.search.channels;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.search.SearchCaller;
import com.elrolin.lakitu.search.SearchRunnable;
import com.elrolin.lakitu.streams.StreamAdapter;
import com.elrolin.lakitu.streams.StreamDownloadManager;
import com.elrolin.lakitu.streams.StreamFragment;
import com.elrolin.lakitu.streams.StreamModel;

public class SearchChannelsFragment extends StreamFragment implements SearchCaller {

    private Handler mHandler;
    /**
     * A single runnable instance is reused for every search, so removeCallbacks in onNewSearch can
     * drop a posted but not yet run search before its query is replaced.
     */
    private SearchRunnable mSearch = new SearchRunnable() {
        @Override
        public void run() {
            setGridShown(false);
            // The URL joins the base, the channel search path, the encoded query and the item
            // count suffix in that order.
            mDownloader.setInitialUrl(Downloader.URL_BASE + Downloader.SEARCH_CHANNELS
                    + getEncodedQuery() + Downloader.URL_ITEM_COUNT);
            mDownloader.refreshFeed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mAdapter = new StreamAdapter(getActivity());
        mAdapter.setOnDownloadFeedCallback(this);
        mAdapter.setItemActionListener(this);
        setGridAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the empty view text
        super.setEmptyText("No Channels found :(");

        // Disable pull-to-refresh for search results
        getRefresher().setEnabled(false);
    }

    @Override
    public void initDownloader() {
        mDownloader = new StreamDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
    }

    @Override
    public void onNewSearch(String query) {
        // Null or empty queries are ignored, so the last results and the last query stay in place.
        if (!TextUtils.isEmpty(query)) {
            // The previous request and any queued search are both dropped before the new query is
            // stored, so only the latest query is run.
            mDownloader.cancelLastRequest();
            mHandler.removeCallbacks(mSearch);
            mSearch.setQuery(query);
            mHandler.post(mSearch);
        }
    }

    @Override
    public String getLastQuery() {
        return mSearch.getQuery();
    }

    @Override
    public void onRefreshFeed(StreamModel data) {
        super.onRefreshFeed(data);
        // Reveals the grid that the search runnable hid.
        setGridShown(true);
    }

    public static SearchChannelsFragment newInstance() {
        return new SearchChannelsFragment();
    }

}
