/*
 * Fetches featured-stream pages for BaseDownloadManager. download runs a FeaturedStreamsAsync
 * against the feed URL for the requested type and passes the result to returnFeed, and setNextUrl
 * records the paging link.
 */
package com.elrolin.lakitu.streams.featured;

import com.elrolin.lakitu.base.BaseDownloadManager;

public class FeaturedStreamDownloadManager extends BaseDownloadManager<FeaturedStreamModel> {

	@Override
	public void download(String url, final int type) {
		new FeaturedStreamsAsync() {
			@Override
			public String getUrl() {
				return getFeedUrl(type);
			}

			@Override
			public void onPostExecute(FeaturedStreamModel result) {
				returnFeed(result, type);
			}
		}.execute();
	}

	@Override
	public void setNextUrl(FeaturedStreamModel result) {
		// When a page has no next link, the next URL stored earlier is kept.
		if (result.links.next != null) {
			mNextUrl = result.links.next;
		}
	}

}
