/*
 * Shows the signed-in user's followed channels in a grid, loaded through FollowedDownloadManager.
 * initDownloader builds the follows URL from the saved username and starts the first download.
 * onInitialDownload builds the adapter, onRefreshFeed replaces its items and onAppendFeed adds
 * more. onResume applies the preview-thumbnail setting again. Row popup actions share the channel
 * or open its chat.
 */
package com.elrolin.lakitu.streams.followed;

import android.content.Intent;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.chat.ChatActivity;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.Stream;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.settings.SettingsHelper;

public class FollowedFragment extends BaseGridFragment<FollowedModel, Stream> {

	private static final String TAG = "StreamFragment";

	private FollowedAdapter mAdapter;
	private FollowedDownloadManager mDownloader;

	public static FollowedFragment newInstance() {
		return new FollowedFragment();
	}

	@Override
	public void initDownloader() {
		mDownloader = new FollowedDownloadManager(getActivity());
		mDownloader.setOnDownloadFeedListener(this);
		// The first download starts only when no adapter exists, so existing items are kept when
		// the downloader is recreated.
		if (getGridAdapter() == null) {
			SettingsHelper helper = SettingsHelper.getInstance(getActivity());
			String username = helper.getUsername();

			StringBuilder url = new StringBuilder();
			url.append(Downloader.URL_BASE);
			url.append("/users/");
			url.append(username);
			url.append("/follows/channels?&");
			// Requests up to 100 followed channels, starting at offset 0.
			url.append("limit=100&offset=0");
			mDownloader.setInitialUrl(url.toString());
			mDownloader.downloadInitialFeed();
		}
	}

	@Override
	public void onDownloadFeed() {
	}

	@Override
	public void onInitialDownload(FollowedModel result) {
		super.onInitialDownload(result);
		mDownloader.setNextUrl(result);
		// A result that arrives after the fragment is detached is not shown.
		if (getActivity() != null) {
			mAdapter = new FollowedAdapter(getActivity(), result.getList());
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
		// The position comes from the adapter's popup menu and indexes its current items.
		Channel item = mAdapter.getItem(position).channel;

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

	@Override
	public void onRefreshFeed(FollowedModel result) {
		super.onRefreshFeed(result);
		if (mAdapter != null) {
			mAdapter.setItems(result.getList());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAppendFeed(FollowedModel result) {
		super.onAppendFeed(result);
		mDownloader.setNextUrl(result);

		if (mAdapter != null) {
			mAdapter.addAll(result.getList());
			mAdapter.notifyDataSetChanged();

			// Scroll down slightly when the grid is idle
			if (isGridViewIdle()) {
				float density = getResources().getDisplayMetrics().density;
				// This converts 32 dp to pixels: at density 3.0 the grid scrolls 96 px over 300
				// ms.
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

		// The preview setting is read again on each resume, so a change made elsewhere appears
		// when the user returns.
		if (mSettings != null && mAdapter != null) {
			boolean show = mSettings.isUsingPreviewThumbail();
			mAdapter.setShowPreviewThumbnail(show);
			mAdapter.notifyDataSetChanged();
		}
	}

}
