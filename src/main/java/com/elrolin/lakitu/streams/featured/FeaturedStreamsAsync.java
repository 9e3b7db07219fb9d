/*
 * Downloads and deserializes one featured-streams response in the background, retrying failed
 * attempts while allowRetry permits. FeaturedStreamDownloadManager overrides getUrl with the feed
 * URL.
 */
package com.elrolin.lakitu.streams.featured;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

public class FeaturedStreamsAsync extends BaseAsync<FeaturedStreamModel> {

	private static final String TAG = FeaturedStreamsAsync.class.getSimpleName();

	@Override
	protected FeaturedStreamModel doInBackground(String... params) {
		BaseDownloader<FeaturedStreamModel> downloader = new BaseDownloader<>(getUrl());
		InputStream is = null;

		boolean success = false;
		FeaturedStreamModel result = null;
		// Any exception during the fetch or the parse is printed and the loop tries again. If
		// retries stop first, the method returns null.
		while (!success && allowRetry()) {
			try {
				is = downloader.getHTTPSInputStream();
				result = downloader.deserialize(is, FeaturedStreamModel.class);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every attempt, successful or not, so each opened stream is closed
				// before the next try.
				Downloader.close(is);
			}
		}
		return result;
	}

	@Override
	public String getUrl() {
		return "";
	}

}
