/*
 * Fetches and deserializes the videos feed off the main thread: doInBackground opens an HTTPS
 * stream for getUrl through BaseDownloader and turns it into a VideosModel. Callers subclass it to
 * supply the URL and handle the result.
 */
package com.elrolin.lakitu.video;

import android.os.AsyncTask;

import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

/**
 * VideosAsync
 * <p/>
 * Async task for download videos
 */
public class VideosAsync extends AsyncTask<String, Void, VideosModel> {

    @Override
    protected VideosModel doInBackground(String... params) {
        BaseDownloader<VideosModel> downloader = new BaseDownloader<>(getUrl());
        InputStream is = null;
        try {
            is = downloader.getHTTPSInputStream();
            return downloader.deserialize(is, VideosModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Downloader.close(is);
        }
        // Any failure leaves null as the result.
        return null;
    }

    public String getUrl() {
        return "";
    }
}
