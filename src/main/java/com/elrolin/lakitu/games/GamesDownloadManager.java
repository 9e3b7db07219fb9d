package com.elrolin.lakitu.games;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.base.BaseDownloadManager;

/**
 * 
 * GamesDownloadManager
 * A class derived from the BaseDownloadManager which provides the functionality for
 * downloading the list of the top games from Twitch.tv
 *
 */
public class GamesDownloadManager extends BaseDownloadManager<GamesModel> {
	
	private BaseAsync<GamesModel> mAsync;
	
	@Override
	public void download(String url, final int type) {
		// --- Creates an anonymous subclass whose onPostExecute passes the result to returnFeed
		mAsync = new GamesAsync() {
			@Override
			public String getUrl() {
				return getFeedUrl(type);
			}
			
			@Override
			public void onPostExecute(GamesModel t) {
				returnFeed(t, type);
			}
		};
		
		// --- Executes the newly created task
		mAsync.execute();
	}

	@Override
	public void setNextUrl(GamesModel t) {
		// A null next link keeps the previous mNextUrl rather than clearing it.
		if(t.links.next != null) {
			mNextUrl = t.links.next;
		}
	}
	
	protected void cancelLastRequest() {
		if(mAsync != null) {
			// Retries are disabled before cancelling so the background loop stops instead of
			// starting another attempt.
			mAsync.setAllowRetry(false);
			mAsync.cancel(true);
			mAsync = null;
		}
	}
}
