/*
 * Runs each feed request as a VideosAsync whose URL comes from getFeedUrl(type) and whose result
 * goes back through returnFeed with the same type. setNextUrl keeps the paging link.
 */
package com.elrolin.lakitu.video;

import com.elrolin.lakitu.base.BaseDownloadManager;

/**
 * VideosDownloadManager
 * <p/>
 * Delegate that handles downloading of the videos feed
 */
public class VideosDownloadManager extends BaseDownloadManager<VideosModel> {

    @Override
    public void download(String url, final int type) {
        new VideosAsync() {
            @Override
            public String getUrl() {
                return getFeedUrl(type);
            }

            @Override
            public void onPostExecute(VideosModel model) {
                returnFeed(model, type);
            }
        }.execute();
    }

    @Override
    public void setNextUrl(VideosModel model) {
        // A null next link leaves the stored URL unchanged.
        if (model.links.next != null) mNextUrl = model.links.next;
    }
}
