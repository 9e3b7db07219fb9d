/*
 * Starts game search downloads and keeps the URL of the next result page. download creates a
 * search task whose URL comes from getFeedUrl for the given type and which hands its result to
 * returnFeed unless it was cancelled. The task is held in mAsync so cancelLastRequest can stop it.
 */
package com.elrolin.lakitu.search.games;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.base.BaseDownloadManager;

/**
 * SearchGamesFragment DownloadManager
 */
public class SearchGamesDownloadManager
        extends BaseDownloadManager<SearchGamesModel> {

    private BaseAsync<SearchGamesModel> mAsync;

    @Override
    public void download(String url, final int type) {
        mAsync = new SearchGamesAsync() {
            @Override
            public String getUrl() {
                return getFeedUrl(type);
            }

            @Override
            public void onPostExecute(SearchGamesModel result) {
                if (!isCancelled()) {
                    returnFeed(result, type);
                }
            }
        };
        mAsync.execute();
    }

    @Override
    public void setNextUrl(SearchGamesModel feed) {
        // mNextUrl keeps its previous value when the response has no next link.
        if (feed.links.next != null) {
            mNextUrl = feed.links.next;
        }
    }

    protected void cancelLastRequest() {
        if (mAsync != null) {
            // Turning retries off before cancelling lets the download loop stop at its next check.
            mAsync.setAllowRetry(false);
            mAsync.cancel(true);
            mAsync = null;
        }
    }
}
