/*
 * Background task that fetches a page of game search results over HTTPS and deserializes the JSON
 * into a SearchGamesModel. The URL comes from getUrl, which the download manager overrides.
 * doInBackground repeats the download while it has not succeeded, retries are allowed and the task
 * is not cancelled, closing the stream after each attempt. It returns null when cancelled before
 * starting or when no attempt succeeded.
 */
package com.elrolin.lakitu.search.games;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * AsyncTask that downloads game search results
 */
public class SearchGamesAsync extends BaseAsync<SearchGamesModel> {

    private static final String TAG = SearchGamesAsync.class.getSimpleName();

    @Override
    protected SearchGamesModel doInBackground(String... params) {

        AppUtils.i(TAG, "Downloading: getUrl()");

        BaseDownloader<SearchGamesModel> downloader;
        SearchGamesModel result = null;
        boolean done = false;

        if (!isCancelled()) {
            downloader = new BaseDownloader<>(getUrl());

            InputStream is = null;

            // A failed attempt is only logged and the loop goes round again, so the loop ends on
            // success, when allowRetry turns false, or on cancellation.
            while (!done && allowRetry() && !isCancelled()) {
                if (!isCancelled()) {
                    try {
                        is = downloader.getHTTPSInputStream();
                        result = downloader.deserialize(is, SearchGamesModel.class);
                        done = true;
                    } catch (FileNotFoundException e) {
                        AppUtils.e(TAG, "Invalid Request", e);
                    } catch (Exception e) {
                        AppUtils.e(TAG, "Exception Thrown", e);
                    } finally {
                        // Closing in finally releases the stream whether parsing succeeded or
                        // threw.
                        Downloader.close(is);
                    }
                }
            }

            AppUtils.i(TAG, "Download success: " + done);
        }
        return result;
    }

    @Override
    public String getUrl() {
        // Returns an empty URL; the download manager's anonymous subclass supplies the real one.
        return "";
    }
}
