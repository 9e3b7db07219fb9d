/*
 * Loads the followed-channels feed and marks which of the channels are live. download first runs
 * FollowedAsync for the feed URL. A non-empty result starts a second request, a StreamsAsync for
 * the user's live followed streams, sent with the OAuth token from SettingsHelper. The two lists
 * are joined by channel name, live channels get their preview URLs and move to the front, and only
 * then does returnFeed deliver the model.
 */
package com.elrolin.lakitu.streams.followed;

import android.content.Context;

import com.elrolin.lakitu.base.BaseDownloadManager;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamModel;
import com.elrolin.lakitu.streams.StreamsAsync;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FollowedDownloadManager extends BaseDownloadManager<FollowedModel> {

	private SettingsHelper mHelper;

	public FollowedDownloadManager(Context context) {
		// With a null context no helper is kept, and requests go out with a null OAuth token.
		if (context != null) {
			mHelper = SettingsHelper.getInstance(context);
		}
	}

	@Override
	public void download(String url, final int type) {
		final String oAuth = (mHelper != null) ? mHelper.getOAuth() : null;
		new FollowedAsync() {
			@Override
			public String getUrl() {
				return getFeedUrl(type);
			}

			@Override
			public void onPostExecute(final FollowedModel model) {
				// A failed or empty followed list is returned at once, skipping the live check.
				if (model == null || model.getList() == null || model.getList().isEmpty()) {
					returnFeed(model, type);
				} else {
					// Take the followed channels and determine which of them are currently live.
					StreamsAsync streamsAsync = new StreamsAsync() {
						@Override
						public String getUrl() {
							StringBuilder url = new StringBuilder();
							url.append(Downloader.URL_BASE);
							url.append(Downloader.URL_STREAMS_FOLLOWED);
							// Only one page of up to 100 live streams is requested, and a followed
							// channel missing from that page is marked offline.
							url.append("limit=100&offset=0");
							return url.toString();
						}

						@Override
						protected void onPostExecute(StreamModel result) {
							// When the live request fails, every channel keeps the live flag set.
							if (result == null || result.getList() == null) {
								for (FollowedModel.FollowedInfo item : model.getList()) {
									item.isLive = true;
								}
							} else {
								HashMap<String, StreamInfo> map = new HashMap<>();
								for (StreamInfo item : result.getList()) {
									// Entries are keyed by channel name; when a name repeats, the
									// last stream seen wins.
									map.put(item.channel.name, item);
								}
								for (FollowedModel.FollowedInfo item : model.getList()) {
									String name = item.channel.name;
									if (map.containsKey(name)) {
										StreamInfo liveFeed = map.get(name);
										item.isLive = true;
										item.largeImageUrl = liveFeed.preview.largeImageUrl;
										item.mediumImageUrl = liveFeed.preview.mediumImageUrl;
									} else {
										item.isLive = false;
									}
								}
								// Collections.sort is stable, so live channels move first and each
								// group keeps its order: offline A, live B, offline C, live D
								// becomes B, D, A, C.
								Collections.sort(model.getList(), new Comparator<FollowedModel.FollowedInfo>() {
									@Override
									public int compare(FollowedModel.FollowedInfo lhs, FollowedModel.FollowedInfo rhs) {
										if (lhs.isLive == rhs.isLive) {
											return 0;
										} else if (!lhs.isLive && rhs.isLive) {
											return 1;
										} else {
											return -1;
										}
									}
								});
							}

							returnFeed(model, type);
						}
					};
					streamsAsync.useOAuth(oAuth);
					streamsAsync.execute();
				}
			}
		}.execute();
	}

	@Override
	public void setNextUrl(FollowedModel result) {
		// Without a next link, the next URL stored earlier stays in place.
		if (result.links.next != null) {
			mNextUrl = result.links.next;
		}
	}

}
