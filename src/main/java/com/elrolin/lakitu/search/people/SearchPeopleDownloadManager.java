/*
 * Runs search-people tasks for the base download manager and passes each result, with its request
 * type, to returnFeed. It also tracks the next-page link. cancelLastRequest stops the task held in
 * mAsync so its result is not delivered.
 */
package com.elrolin.lakitu.search.people;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.base.BaseDownloadManager;

public class SearchPeopleDownloadManager extends BaseDownloadManager<SearchPeopleModel> {

    private BaseAsync<SearchPeopleModel> mAsync;

    @Override
    public void download(final String url, final int type) {
        mAsync = new SearchPeopleAsync() {
            @Override
            public String getUrl() {
                // The URL is looked up from the manager by type when the task runs.
                return SearchPeopleDownloadManager.this.getFeedUrl(type);
            }

            @Override
            public void onPostExecute(SearchPeopleModel result) {
                // A cancelled task's result is dropped, so a superseded search can't overwrite the
                // list.
                if (!isCancelled()) {
                    returnFeed(result, type);
                }
            }
        };
        mAsync.execute();
    }

    @Override
    public void setNextUrl(SearchPeopleModel in) {
        // Only a non-null next link replaces mNextUrl; otherwise the previous one stays.
        if (in.links.next != null) {
            mNextUrl = in.links.next;
        }
    }

    protected void cancelLastRequest() {
        if (mAsync != null) {
            // Retries are turned off and the task is cancelled. The reference is then cleared, so
            // a second call does nothing.
            mAsync.setAllowRetry(false);
            mAsync.cancel(true);
            mAsync = null;
        }
    }

}
