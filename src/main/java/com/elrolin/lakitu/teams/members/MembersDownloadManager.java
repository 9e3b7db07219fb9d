/*
 * Runs member requests on a MembersAsync whose URL comes from getFeedUrl for the given type and
 * whose result goes back through returnFeed.
 */
package com.elrolin.lakitu.teams.members;

import com.elrolin.lakitu.base.BaseDownloadManager;

public class MembersDownloadManager extends BaseDownloadManager<MemberModel> {


    @Override
    public void download(final String url, final int type) {
        new MembersAsync() {
            @Override
            public String getUrl() {
                return getFeedUrl(type);
            }

            @Override
            public void onPostExecute(MemberModel members) {
                returnFeed(members, type);
            }
        }.execute();
    }


    @Override
    public void setNextUrl(MemberModel object) {
        // No next URL is ever stored from a members response.
        return;
    }
}
