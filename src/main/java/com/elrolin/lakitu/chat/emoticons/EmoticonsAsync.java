/*
 * Background task that downloads Emoticons over HTTPS from the address getUrl builds from the
 * first parameter, then deserializes the response. Callers override getUrl.
 */
package com.elrolin.lakitu.chat.emoticons;

import android.os.AsyncTask;

import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;

import java.io.InputStream;

public class EmoticonsAsync extends AsyncTask<String, Void, Emoticons> {

	@Override
	protected Emoticons doInBackground(String ... params) {
		BaseDownloader<Emoticons> downloader = new BaseDownloader<Emoticons>(getUrl(params[0]));
		
		InputStream is = null;
		try {
			is = downloader.getHTTPSInputStream();
			return downloader.deserialize(is, Emoticons.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Downloader.close(is);
		}
		
		return null;
	}
	
	public String getUrl(String channel) {
		return "";
	}

}
