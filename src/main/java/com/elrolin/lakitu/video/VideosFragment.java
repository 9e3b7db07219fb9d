/*
 * Shows the videos feed in a grid. initDownloader builds the request URL from Downloader constants
 * and starts the first download, whose result creates the adapter. Later pages are appended as the
 * grid asks for more, and pull-to-refresh replaces the items. The download manager's next URL is
 * updated after the first page and after each appended page.
 */
package com.elrolin.lakitu.video;

import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.downloader.Downloader;

/**
 * VideosFragment
 * <p/>
 * Fragment that populates the top videos of the week
 */
public class VideosFragment extends BaseGridFragment<VideosModel, VideosModel.Video> {

    private VideosAdapter mAdapter;
    private VideosDownloadManager mDownloader;

    @Override
    public void initDownloader() {
        mDownloader = new VideosDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
        // When a grid adapter already exists, the listener is rewired but no initial download
        // starts, so the existing items stay.
        if (getGridAdapter() != null) return;
        String url = Downloader.URL_BASE
                + Downloader.URL_TOP_VIDEOS
                + Downloader.URL_ITEM_COUNT
                + Downloader.URL_PART_PERIOD
                + Downloader.URL_PART_HLS;
        mDownloader.setInitialUrl(url);
        mDownloader.downloadInitialFeed();
    }

    @Override
    public void onDownloadFeed() {
        if (mDownloader.isFeedExhausted()) return;
        super.onDownloadFeed();
        mDownloader.downloadNextFeed();
    }

    @Override
    public void onInitialDownload(VideosModel model) {
        super.onInitialDownload(model);
        mDownloader.setNextUrl(model);
        // The fragment may be detached when the download returns; in that case no adapter is set.
        if (getActivity() != null) {
            mAdapter = new VideosAdapter(getActivity(), model.getList());
            mAdapter.setOnDownloadFeedCallback(this);
            setGridAdapter(mAdapter);
        }
    }

    @Override
    public void onRefreshFeed(VideosModel model) {
        super.onRefreshFeed(model);
        // Replaces the adapter items for pull refresh
        mAdapter.setItems(model.getList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAppendFeed(VideosModel model) {
        super.onAppendFeed(model);
        mDownloader.setNextUrl(model);
        mAdapter.addAll(model.getList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }
}
