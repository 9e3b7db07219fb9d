package com.elrolin.lakitu.teams;

import android.text.TextUtils;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TeamsAsync extends BaseAsync<TeamsModel> {
    private static final String TAG = TeamsAsync.class.getSimpleName();

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    protected TeamsModel doInBackground(String... params) {
        BaseDownloader<TeamsModel> downloader = new BaseDownloader<>(getUrl());
        TeamsModel teams = null;
        InputStream is = null;
        boolean success = false;
        // Retries the whole download and parse until it succeeds or allowRetry() refuses; a
        // failure leaves teams as last assigned, possibly null or half-converted.
        while (!success && allowRetry()) {
            try {
                is = downloader.getHTTPSInputStream();
                teams = downloader.deserialize(is, TeamsModel.class);
                // Reduce the HTML team info to plain text
                for (TeamsModel.Team team : teams.getList()) {
                    // Team info arrives as HTML; only the body text is kept, and blank or missing
                    // text becomes a fixed message so the subtitle is never empty.
                    Document document = Jsoup.parse(team.info != null ? team.info : "");
                    String text = document.body().text().trim();
                    if (TextUtils.isEmpty(text))
                        text = "Info unavailable";
                    team.info = text;
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every attempt, so each retry closes the stream it opened.
                Downloader.close(is);
            }
        }
        return teams;
    }
}
