/*
 * Grid screen that runs a people search and shows the matching channels. A new query cancels the
 * in-flight request and reposts the search runnable on the Handler. When run, the runnable hides
 * the grid, builds the search URL from the encoded query and refreshes the feed. Results return
 * through the download-manager callbacks: a refresh replaces the adapter's items, and later pages
 * are appended with their next links kept for paging. initDownloader must have run before any
 * search, since every search path uses mDownloader.
 */
package com.elrolin.lakitu.search.people;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.search.SearchCaller;
import com.elrolin.lakitu.search.SearchRunnable;

public class SearchPeopleFragment extends BaseGridFragment<SearchPeopleModel, Channel> implements SearchCaller {

    private Handler mHandler;
    protected SearchPeopleAdapter mChannelAdapter;
    protected SearchPeopleDownloadManager mDownloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mChannelAdapter = new SearchPeopleAdapter(getActivity());
        mChannelAdapter.setOnDownloadFeedCallback(this);
        setGridAdapter(mChannelAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.setEmptyText("No People found :(");

    }

    @Override
    public void initDownloader() {
        mDownloader = new SearchPeopleDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
    }

    @Override
    public void onNewSearch(String query) {
        // Null or empty queries are ignored, leaving the previous results and query in place.
        if (!TextUtils.isEmpty(query)) {
            // The running request is cancelled and any queued search is removed before the shared
            // runnable takes the new query, so only the latest query is fetched.
            mDownloader.cancelLastRequest();
            //post to the mHandler.
            mHandler.removeCallbacks(mSearch);
            //post a new one;
            mSearch.setQuery(query);
            mHandler.post(mSearch);

        }
    }

    @Override
    public String getLastQuery() {
        return mSearch.getQuery();
    }

    @Override
    public void onDownloadFeed() {
        // Paging stops once the manager reports the feed exhausted, so reaching the end of the
        // grid issues no further requests.
        if (!mDownloader.isFeedExhausted()) {
            super.onDownloadFeed();
            mDownloader.downloadNextFeed();
        }
    }

    @Override
    public void onInitialDownload(SearchPeopleModel model) {
        super.onInitialDownload(model);
        // The first page's next link is stored before the items are shown, so the following page
        // request can use it.
        mDownloader.setNextUrl(model);
        mChannelAdapter.setItems(model.getList());
    }

    @Override
    public void onItemAction(int id, int pos) {
        Channel chan = mChannelAdapter.getItem(pos);
        //overflows are not visible for search fragments
    }

    @Override
    public void onRefreshFeed(SearchPeopleModel out) {
        // The refreshed page replaces all items and shows the grid again after the search runnable
        // hid it.
        super.onRefreshFeed(out);
        if (mChannelAdapter != null) {
            mChannelAdapter.setItems(out.getList());
            mChannelAdapter.notifyDataSetChanged();
            setGridShown(true);
        }
    }

    @Override
    public void onAppendFeed(SearchPeopleModel out) {
        super.onAppendFeed(out);
        mDownloader.setNextUrl(out);
        if (mChannelAdapter != null) {
            mChannelAdapter.addAll(out.getList());
            mChannelAdapter.notifyDataSetChanged();
            // An idle grid is scrolled 32dp over 300 ms to show that rows arrived. For example, at
            // density 2.0 that is (int)(32 * 2.0) = 64 pixels.
            if (isGridViewIdle()) {
                final float density = this.getResources().getDisplayMetrics().density;
                getGridView().smoothScrollBy((int) (32 * density), 300);
            }
        }
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }

    /**
     * One runnable is reused for every query, and getLastQuery reads the query last set on it.
     */
    private SearchRunnable mSearch = new SearchRunnable() {
        @Override
        public void run() {
            setGridShown(false);
            mDownloader.setInitialUrl(Downloader.URL_BASE + Downloader.SEARCH_PEOPLE + getEncodedQuery() + Downloader.URL_ITEM_COUNT);
            mDownloader.refreshFeed();
        }

    };

    public static SearchPeopleFragment newInstance() {
        return new SearchPeopleFragment();
    }
}
