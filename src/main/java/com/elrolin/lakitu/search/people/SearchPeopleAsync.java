/*
 * Downloads one page of channel search results in the background and deserializes it into a
 * SearchPeopleModel. The URL comes from getUrl(), which callers override. Failed attempts repeat
 * in a loop until a page parses, the task is cancelled, or retries are turned off. A missing
 * resource turns retries off at once. The result is null when no page was read.
 */
package com.elrolin.lakitu.search.people;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class SearchPeopleAsync extends BaseAsync<SearchPeopleModel> {

    private static final String TAG = SearchPeopleAsync.class.getSimpleName();

    @Override
    protected SearchPeopleModel doInBackground(String... ids) {
        AppUtils.i(TAG, "Downloading: getUrl()");
        SearchPeopleModel out = null;
        if (isCancelled()) {
            return null;
        }
        // The downloader is built once, so every retry uses the URL read at this point.
        BaseDownloader<SearchPeopleModel> downloader = new BaseDownloader<>(getUrl());

        InputStream in = null;

        boolean downloadSuccess = false;

        // retry until success, cancellation or retries are disallowed
        while (!downloadSuccess && allowRetry() && !isCancelled()) {

            if (isCancelled()) {
                break;
            }
            try {
                in = downloader.getHTTPSInputStream();
                out = downloader.deserialize(in, SearchPeopleModel.class);
                downloadSuccess = true;
            } catch (FileNotFoundException e) {
                //give up now, url is broken
                setAllowRetry(false);
                AppUtils.e(TAG, "Invalid Request", e);
            } catch (Exception e) {
                // Any other error leaves retries allowed, so the loop tries again.
                AppUtils.e(TAG, "Exception Thrown", e);
            } finally {
                // The stream is closed after every attempt, whether it succeeded or failed, before
                // the next attempt opens a new one.
                Downloader.close(in);
            }
        }

        AppUtils.i(TAG, "Download success: " + downloadSuccess);
        return out;
    }

    @Override
    public String getUrl() {
        return "";
    }

}
