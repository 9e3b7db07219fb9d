/*
 * Runs each team feed request on a background TeamsAsync. Its URL comes from getFeedUrl for the
 * requested type, and its result goes back through returnFeed with that same type; the url
 * argument is not used.
 */
package com.elrolin.lakitu.teams;

import com.elrolin.lakitu.base.BaseDownloadManager;

public class TeamsDownloadManager extends BaseDownloadManager<TeamsModel> {

    @Override
    public void download(final String url, final int type) {
        new TeamsAsync() {
            @Override
            public String getUrl() {
                return getFeedUrl(type);
            }

            @Override
            public void onPostExecute(TeamsModel teams) {
                returnFeed(teams, type);
            }
        }.execute();
    }

    @Override
    public void setNextUrl(TeamsModel object) {
        // A response without a next link leaves the previously stored next URL in place.
        if (object.links.next != null) {
            mNextUrl = object.links.next;
        }
    }
}
