/*
 * Downloads getUrl() over HTTPS in the background, with an OAuth token when one is set, and
 * deserializes the body into a StreamModel. Attempts repeat until one succeeds, retrying is
 * disallowed or the task is cancelled. getUrl returns an empty string here, so a subclass must
 * supply the address, as StreamDownloadManager does.
 */
package com.elrolin.lakitu.streams;

import android.text.TextUtils;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamsAsync extends BaseAsync<StreamModel> {

    private static final String TAG = StreamsAsync.class.getSimpleName();

    /**
     * useOAuth and setUseOAuth both write this field; an empty value means plain unauthenticated
     * requests.
     */
    private String mOAuth;

    @Override
    public void useOAuth(String oAuth) {
        this.mOAuth = oAuth;
    }

    public void setUseOAuth(String useOAuth) {
        this.mOAuth = useOAuth;
    }

    @Override
    protected StreamModel doInBackground(String... urls) {
        BaseDownloader<StreamModel> downloader;
        StreamModel result = null;
        AppUtils.i(TAG, "Downloading: " + getUrl());
        if (!isCancelled()) {
            boolean success = false;
            InputStream response = null;
            // The urls argument is ignored; the address is taken from getUrl.
            downloader = new BaseDownloader<>(getUrl());
            // A failed attempt is only logged, so the loop ends only through success, allowRetry
            // turning false or cancellation.
            while (!success && allowRetry() && !isCancelled()) {
                AppUtils.i(TAG, "Download attempt #" + getAttempt());
                if (!isCancelled()) {
                    try {
                        if (!TextUtils.isEmpty(mOAuth)) {
                            response = downloader.getHTTPSInputStream(mOAuth);
                        } else {
                            response = downloader.getHTTPSInputStream();
                        }
                        result = downloader.deserialize(response, StreamModel.class);
                        // success is set only after deserialize returns, so an exception in either
                        // the request or the parsing sends the loop round again.
                        success = true;
                    } catch (FileNotFoundException fe) {
                        AppUtils.e(TAG, "Invalid Request", fe);
                    } catch (Exception e) {
                        AppUtils.e(TAG, "Exception Thrown", e);
                    } finally {
                        // The stream is closed after every attempt, whether it succeeded or
                        // failed.
                        Downloader.close(response);
                    }
                }
            }
            AppUtils.i(TAG, "Download success: " + success);
        }
        // null when the task was cancelled or retries stopped before any attempt succeeded.
        return result;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
