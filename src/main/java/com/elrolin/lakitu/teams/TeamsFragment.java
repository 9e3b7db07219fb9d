/*
 * Shows teams in a paging grid. initDownloader builds the download manager and, when no adapter
 * exists yet, requests the first page. onInitialDownload then creates the adapter, onRefreshFeed
 * replaces its items and onAppendFeed adds the next page. The adapter calls back into
 * onDownloadFeed for more pages until the manager reports the feed exhausted.
 */
package com.elrolin.lakitu.teams;

import android.os.Bundle;

import com.elrolin.lakitu.AnalyticsHelper;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.downloader.Downloader;

public class TeamsFragment extends BaseGridFragment<TeamsModel, TeamsModel.Team> {
    private static final String TAG = TeamsFragment.class.getSimpleName();
    private TeamsDownloadManager mDownloader;
    private TeamsAdapter mTeamsAdatper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.getInstance().screenView(TAG);
    }

    @Override
    public void initDownloader() {
        mDownloader = new TeamsDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
        // When the grid already holds an adapter, no download starts, though a fresh manager with
        // this fragment as its listener is still created.
        if (getGridAdapter() == null) {
            // Fetches 16 teams per page starting at offset 0; later pages follow the next link set
            // from each response.
            mDownloader.setInitialUrl(Downloader.URL_BASE + Downloader.URL_TEAMS + Downloader.URL_ITEM_COUNT);
            mDownloader.downloadInitialFeed();
        }
    }

    @Override
    public void onDownloadFeed() {
        if (!mDownloader.isFeedExhausted()) {
            super.onDownloadFeed();
            mDownloader.downloadNextFeed();
        }
    }

    @Override
    public void onInitialDownload(TeamsModel object) {
        super.onInitialDownload(object);
        mDownloader.setNextUrl(object);
        // The fragment may have been detached while the download ran. Then no adapter is made,
        // mTeamsAdatper stays null, and the refresh and append handlers do nothing.
        if (getActivity() != null) {
            mTeamsAdatper = new TeamsAdapter(getActivity(), object.teams);
            mTeamsAdatper.setOnDownloadFeedCallback(this);
            setGridAdapter(mTeamsAdatper);
        }
    }

    @Override
    public void onRefreshFeed(TeamsModel object) {
        super.onRefreshFeed(object);
        if (mTeamsAdatper != null) {
            mTeamsAdatper.setItems(object.teams);
            mTeamsAdatper.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppendFeed(TeamsModel object) {
        super.onAppendFeed(object);
        mDownloader.setNextUrl(object);
        if (mTeamsAdatper != null) {
            mTeamsAdatper.addAll(object.teams);
            mTeamsAdatper.notifyDataSetChanged();
            // When the grid is idle, it is nudged by 32 dp over 300 ms so the appended row comes
            // into view; at density 2.0 that is 64 pixels.
            if (isGridViewIdle())
                getGridView().smoothScrollBy((int) (32 * getResources().getDisplayMetrics().density), 300);
        }
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }
}
