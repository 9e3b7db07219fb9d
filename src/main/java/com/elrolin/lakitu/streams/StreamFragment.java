/*
 * Shows a paged grid of live streams, for one game or for all games, from the Twitch Kraken
 * streams endpoint. initDownloader builds the first-page URL and starts the download, and
 * onInitialDownload then creates the adapter and hands it to the grid. Later pages are appended
 * through onAppendFeed when the adapter asks for more through onDownloadFeed, and pull-to-refresh
 * replaces the items. The game and whether subtitles show the channel status travel in the
 * arguments set by newInstance. Each cell's popup opens chat or a share chooser.
 */
package com.elrolin.lakitu.streams;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.chat.ChatActivity;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.downloader.Downloader;

import java.net.URLEncoder;

public class StreamFragment extends BaseGridFragment<StreamModel, StreamInfo> {

    @SuppressWarnings("unused")
    private static final String TAG = "StreamFragment";

    /**
     * StreamActivity uses the same key for its intent extra.
     */
    public static final String KEY_STREAM_GAME = "StreamUrlKey";
    public static final String KEY_SHOW_STATUS = "UIShowStatus";

    protected StreamAdapter mAdapter;
    protected StreamDownloadManager mDownloader;

    public static StreamFragment newInstance(String game) {
        StreamFragment fragment = new StreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STREAM_GAME, game);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static StreamFragment newInstance(String game, boolean showStatus) {
        StreamFragment fragment = newInstance(game);
        // getArguments returns the bundle that newInstance(game) just set, so the flag is added
        // beside the game.
        fragment.getArguments()
                .putBoolean(KEY_SHOW_STATUS, showStatus);
        return fragment;
    }

    @Override
    public void initDownloader() {
        mDownloader = new StreamDownloadManager();
        mDownloader.setOnDownloadFeedListener(this);
        // The first page is fetched only when the grid has no adapter yet, so an existing grid is
        // not downloaded again.
        if (getGridAdapter() == null) {
            String game = null;
            if (getArguments() != null && getArguments().containsKey(KEY_STREAM_GAME)) {
                // The name is URL-encoded with the default charset, so "League of Legends" becomes
                // "League+of+Legends".
                game = URLEncoder.encode(getArguments().getString(KEY_STREAM_GAME));
            }
            StringBuilder urlBuilder = new StringBuilder(Downloader.URL_BASE);
            // Without a game the URL becomes ".../streams?&limit=16&offset=0", with an empty
            // leading parameter.
            if (TextUtils.isEmpty(game)) {
                urlBuilder.append(Downloader.URL_STREAMS);
            } else {
                urlBuilder.append(Downloader.URL_STREAMS_GAME)
                        .append(game);
            }
            urlBuilder.append(Downloader.URL_ITEM_COUNT);
            mDownloader.setInitialUrl(urlBuilder.toString());
            mDownloader.downloadInitialFeed();
        }
    }

    @Override
    public void onDownloadFeed() {
        // Once the feed is exhausted, further requests from the adapter are ignored.
        if (!mDownloader.isFeedExhausted()) {
            super.onDownloadFeed();
            mDownloader.downloadNextFeed();
        }
    }

    @Override
    public void onInitialDownload(StreamModel model) {
        super.onInitialDownload(model);
        mDownloader.setNextUrl(model);
        // The download can finish after the fragment is detached; then no adapter is made, and
        // later refreshes and appends are skipped by their null checks.
        if (getActivity() != null) {
            mAdapter = new StreamAdapter(getActivity(), model.streams);
            mAdapter.setOnDownloadFeedCallback(this);
            mAdapter.setItemActionListener(this);
            if (mSettings != null) {
                mAdapter.setShowPreviewThumbnail(mSettings.isUsingPreviewThumbail());
            }
            if (getArguments() != null && getArguments().containsKey(KEY_SHOW_STATUS)) {
                mAdapter.setShowStatus(getArguments().getBoolean(KEY_SHOW_STATUS));
            }

            setGridAdapter(mAdapter);
        }
    }

    @Override
    public void onRefreshFeed(StreamModel model) {
        super.onRefreshFeed(model);
        if (mAdapter != null) {
            mAdapter.setItems(model.streams);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAppendFeed(StreamModel model) {
        super.onAppendFeed(model);
        mDownloader.setNextUrl(model);
        if (mAdapter != null) {
            mAdapter.addAll(model.streams);
            mAdapter.notifyDataSetChanged();

            if (isGridViewIdle()) {
                // Only an idle grid is nudged, by 32dp converted to pixels (64px at density 2)
                // over 300ms, to reveal the new rows.
                getGridView().smoothScrollBy((int) (32 * getResources().getDisplayMetrics().density), 300);
            }
        }
    }

    @Override
    public void onRefresh() {
        mDownloader.refreshFeed();
    }

    @Override
    public void onItemAction(int id, int pos) {
        // pos is the adapter position passed from the popup set up in StreamAdapter.
        Channel item = mAdapter.getItem(pos).channel;
        switch (id) {
            case R.id.popup_item_chat:
                startActivity(ChatActivity.getLaunchIntent(getActivity(), item.displayName, item.game, item.name));
                break;

            case R.id.popup_item_share:
                String channel = item.displayName;
                Intent intent = BaseActivity.getShareIntent(channel + " is streaming!", "Check out " + channel + " on Lakitu!");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));
        }
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        mDownloader = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thumbnail setting is read again on resume, so a change made elsewhere shows up as
        // soon as the grid is visible again.
        if (mSettings != null && mAdapter != null) {
            boolean show = mSettings.isUsingPreviewThumbail();
            mAdapter.setShowPreviewThumbnail(show);
            mAdapter.notifyDataSetChanged();
        }
    }
}
