/*
 * Shows featured streams in a grid and drives paging through FeaturedStreamDownloadManager.
 * initDownloader builds the first URL and starts the initial download. onInitialDownload creates
 * the adapter, onAppendFeed adds later pages and onRefreshFeed replaces the items. Each response
 * hands its next link to the downloader, so onDownloadFeed, which the adapter calls, can fetch the
 * following page until the feed is exhausted. Popup actions on a row share the channel or open its
 * chat.
 */
package com.elrolin.lakitu.streams.featured;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.chat.ChatActivity;
import com.elrolin.lakitu.dailogs.StreamInfoDialog;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.Stream;
import com.elrolin.lakitu.downloader.Downloader;

public class FeaturedStreamFragment extends BaseGridFragment<FeaturedStreamModel, Stream> {
	
	private static final String TAG = "StreamFragment";
	
	private FeaturedStreamAdapter mAdapter;
	private FeaturedStreamDownloadManager mDownloader;
	
	@Override
	public void initDownloader() {
		mDownloader = new FeaturedStreamDownloadManager();
		mDownloader.setOnDownloadFeedListener(this);
		// When an adapter already exists, its items are kept and no initial request is sent,
		// although the new downloader still gets this listener.
		if (getGridAdapter() == null) {
			StringBuilder url = new StringBuilder();
			url.append(Downloader.URL_BASE);
			url.append(Downloader.URL_STREAMS_FEATURED);
			url.append(Downloader.URL_ITEM_COUNT);
			mDownloader.setInitialUrl(url.toString());
			mDownloader.downloadInitialFeed();
		}
	}

	@Override
	public void onDownloadFeed() {
		// Once the feed is exhausted, the call does nothing, so neither the base class nor the
		// downloader is notified.
		if (!mDownloader.isFeedExhausted()) {
			super.onDownloadFeed();
			mDownloader.downloadNextFeed();
		}
	}

	@Override
	public void onInitialDownload(FeaturedStreamModel result) {
		super.onInitialDownload(result);

		mDownloader.setNextUrl(result);
		// A result that arrives after the fragment is detached is dropped, and no adapter is
		// built.
		if (getActivity() != null) {
			mAdapter = new FeaturedStreamAdapter(getActivity(), result.streams);
			mAdapter.setOnDownloadFeedCallback(this);
			mAdapter.setItemActionListener(this);
			if (mSettings != null) {
				mAdapter.setShowPreviewThumbnail(mSettings.isUsingPreviewThumbail());
			}
			setGridAdapter(mAdapter);
		}
	}

	@Override
	public void onItemAction(int menu, int position) {
		// The position comes from the popup menu set up in the adapter, so it indexes the
		// adapter's current items.
		Channel item = mAdapter.getItem(position).streamInfo.channel;

		switch (menu) {
		case R.id.popup_item_share:
			String title = item.displayName + " is streaming!";
			String message = "Check out " + item.displayName + " on Lakitu!";
			Intent shareIntent = BaseActivity.getShareIntent(title, message);
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
			break;
		case R.id.popup_item_chat:
			startActivity(ChatActivity.getLaunchIntent(getActivity(), item.displayName, item.game, item.name));
			break;
		}

	}

	/**
	 * Removes any dialog already shown under the "dialog" tag before showing the new one, and puts
	 * the transaction on the back stack so that Back dismisses it.
	 */
	private void showInfoDialog(Stream item) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		StreamInfoDialog.newInstance(item).show(ft, "dialog");
	}

	@Override
	public void onRefreshFeed(FeaturedStreamModel result) {
		super.onRefreshFeed(result);
		if (mAdapter != null) {
			mAdapter.setItems(result.streams);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAppendFeed(FeaturedStreamModel result) {
		super.onAppendFeed(result);
		mDownloader.setNextUrl(result);

		if (mAdapter != null) {
			mAdapter.addAll(result.streams);
			mAdapter.notifyDataSetChanged();

			// Scroll down slightly when the grid is idle
			if (isGridViewIdle()) {
				// This converts 32 dp to pixels: at density 2.0 the grid scrolls 64 px over 300
				// ms, a hint that new rows have arrived below.
				float density = getResources().getDisplayMetrics().density;
				getGridView().smoothScrollBy((int) (32 * density), 300);
			}
		}
	}

	@Override
	public void onRefresh() {
		mDownloader.refreshFeed();
	}

	@Override
	public void onDestroy() {
		// Both references are released before the base class is torn down.
		mAdapter = null;
		mDownloader = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The preview setting is read again on every resume, so a change made elsewhere shows when
		// the user returns.
		if (mSettings != null && mAdapter != null) {
			boolean show = mSettings.isUsingPreviewThumbail();
			mAdapter.setShowPreviewThumbnail(show);
			mAdapter.notifyDataSetChanged();
		}
	}

}
