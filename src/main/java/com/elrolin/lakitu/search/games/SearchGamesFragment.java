/*
 * Shows game search results in a grid and lets the user set or clear a default game from each
 * item's popup menu. onNewSearch cancels the previous request and posts a runnable that hides the
 * grid, builds the search URL and refreshes the feed. Results arrive in onInitialDownload or
 * onRefreshFeed; reaching the end of the grid calls onDownloadFeed, which requests the next page
 * until the feed is exhausted, and onAppendFeed adds it. The chosen default is saved in settings
 * and mirrored in the adapter, which rechecks settings on resume.
 */
package com.elrolin.lakitu.search.games;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.search.SearchCaller;
import com.elrolin.lakitu.search.SearchRunnable;
import com.elrolin.lakitu.settings.SettingsHelper;

public class SearchGamesFragment
        extends BaseGridFragment<SearchGamesModel, GamesModel.GameInfo>
        implements SearchCaller {

    protected SearchGamesDownloadManager mDownloader;
    protected SearchGamesAdapter mGameAdapter;
    private Handler mHandler;
    /**
     * One runnable is reused for every search, so removeCallbacks can drop a queued search before
     * its query is replaced.
     */
    private SearchRunnable mSearch = new SearchRunnable() {
        @Override
        public void run() {
            setGridShown(false);
            mDownloader.setInitialUrl(Downloader.URL_BASE + Downloader.SEARCH_GAMES
                    + getEncodedQuery() + Downloader.URL_ITEM_COUNT);
            mDownloader.refreshFeed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mGameAdapter = new SearchGamesAdapter(getActivity());
        mGameAdapter.setOnDownloadFeedCallback(this);
        mGameAdapter.setItemActionListener(this);
        setGridAdapter(mGameAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the empty view text
        super.setEmptyText("No Games found :(");

        // Disable pull-to-refresh for search results
        getRefresher().setEnabled(false);
    }

    @Override
    public void initDownloader() {
        mDownloader = new SearchGamesDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
    }

    @Override
    public void onNewSearch(String query) {
        // Null or empty queries are ignored, keeping the current results.
        if (!TextUtils.isEmpty(query)) {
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
    public void onDownloadFeed() {
        // Download new list if we're not at the
        // end of the list
        if (!mDownloader.isFeedExhausted()) {
            // The base class is notified before the next page is requested; nothing happens once
            // the manager reports no further pages.
            super.onDownloadFeed();
            mDownloader.downloadNextFeed();
        }
    }

    @Override
    public void onInitialDownload(SearchGamesModel feed) {
        super.onInitialDownload(feed);
        // Storing the next-page link here lets later onDownloadFeed calls continue from the first
        // page.
        mDownloader.setNextUrl(feed);
        mGameAdapter.setItems(feed.getList());
    }

    @Override
    public void onItemAction(int key, int position) {
        // The game is looked up before the switch, so position must be valid in the adapter for
        // either action.
        GamesModel.GameInfo game = mGameAdapter.getItem(position);
        SettingsHelper settings = SettingsHelper.getInstance(getActivity());

        switch (key) {
            case R.id.popup_item_default:
                // A default is set only while the fragment is attached; clearing one has no such
                // check.
                if (isAdded()) {
                    settings.setDefaultGame(game.name);
                    mGameAdapter.setDefaultGame(game.name);
                }
                break;
            case R.id.popup_item_remove_default:
                settings.removeDefaultGame();
                mGameAdapter.setDefaultGame(null);
                break;
        }
        // Redraws after any action, so the bookmarks and menus match the new default.
        mGameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFeed(SearchGamesModel data) {
        super.onRefreshFeed(data);
        if (mGameAdapter != null) {
            // Replaces the whole list, unlike onAppendFeed, which adds to it.
            mGameAdapter.setItems(data.getList());
            mGameAdapter.notifyDataSetChanged();
            setGridShown(true);
        }
    }

    @Override
    public void onAppendFeed(SearchGamesModel data) {
        super.onAppendFeed(data);
        // The next link is updated before the items are added, so the following page request uses
        // the new one.
        mDownloader.setNextUrl(data);
        if (mGameAdapter != null) {
            mGameAdapter.addAll(data.getList());
            mGameAdapter.notifyDataSetChanged();
            if (isGridViewIdle()) {
                // When the grid is idle it scrolls 32 dp over 300 ms to reveal appended items,
                // e.g. 64 px at density 2.0.
                getGridView().smoothScrollBy((int) ( 32 * getResources().getDisplayMetrics().density), 300);
            }
        }
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update Default Setting Icons if necessary
        if (mGameAdapter != null && !mGameAdapter.isEmpty()) {
            mGameAdapter.refreshDefaultGame();
        }
    }

    public static SearchGamesFragment newInstance() {
        return new SearchGamesFragment();
    }
}
