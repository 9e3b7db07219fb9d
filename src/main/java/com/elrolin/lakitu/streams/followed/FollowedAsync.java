/*
 * Downloads and deserializes one followed-channels response in the background, retrying while
 * allowRetry permits. FollowedDownloadManager overrides getUrl with the feed URL.
 */
package com.elrolin.lakitu.streams.followed;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

public class FollowedAsync extends BaseAsync<FollowedModel> {

	private static final String TAG = FollowedAsync.class.getSimpleName();

	@Override
	protected FollowedModel doInBackground(String... params) {
		BaseDownloader<FollowedModel> downloader = new BaseDownloader<>(getUrl());
		InputStream is = null;

		boolean success = false;
		FollowedModel result = null;
		// Each failed fetch or parse is printed and retried. If retries run out first, null goes
		// to onPostExecute.
		while (!success && allowRetry()) {
			try {
				is = downloader.getHTTPSInputStream();
				result = downloader.deserialize(is, FollowedModel.class);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed after every attempt, including the successful one.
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
