/*
 * Downloads and deserializes one members response on a background thread from the URL given by
 * getUrl, which subclasses override. Only one attempt is made: any exception is printed and null
 * is returned, and the stream is closed in every case.
 */
package com.elrolin.lakitu.teams.members;

import android.os.AsyncTask;

import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

public class MembersAsync extends AsyncTask<String, Void, MemberModel> {

    public String getUrl() {
        return "";
    }

    @Override
    protected MemberModel doInBackground(String... params) {
        BaseDownloader<MemberModel> downloader = new BaseDownloader<MemberModel>(getUrl());
        MemberModel members = null;
        InputStream is = null;
        try {
            is = downloader.getHTTPSInputStream();
            members = downloader.deserialize(is, MemberModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Downloader.close(is);
        }
        return members;
    }
}
