/*
 * Fetches stream pages, creating a new StreamsAsync for each download. The task's URL comes from
 * getFeedUrl(type) and its result goes to returnFeed unless it was cancelled. Only the latest task
 * is kept, so cancelLastRequest can stop it, and each response's links move the next-page URL
 * forward.
 */
package com.elrolin.lakitu.streams;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.base.BaseDownloadManager;

public class StreamDownloadManager extends BaseDownloadManager<StreamModel> {

    private BaseAsync<StreamModel> mAsync;

    @Override
    public void download(String url, final int type) {
        mAsync = new StreamsAsync() {
            @Override
            public String getUrl() {
                return getFeedUrl(type);
            }

            @Override
            public void onPostExecute(StreamModel model) {
                if (!isCancelled()) {
                    returnFeed(model, type);
                }
            }
        };
        mAsync.execute();
    }

    @Override
    public void setNextUrl(StreamModel model) {
        // A response without a next link leaves the previous mNextUrl in place.
        if (model.links.next != null) {
            this.mNextUrl = model.links.next;
        }
    }

    public void cancelLastRequest() {
        if (mAsync != null) {
            // Retries are turned off before cancelling so the download loop in StreamsAsync stops
            // between attempts.
            mAsync.setAllowRetry(false);
            mAsync.cancel(true);
            mAsync = null;
        }
    }
}
