package com.elrolin.lakitu.games;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 
 * GamesAsync
 * AsyncTask for downloading the top games from Twitch.
 *
 */
public class GamesAsync extends BaseAsync<GamesModel> {

	private static final String TAG = GamesAsync.class.getSimpleName();
	
	@Override
	public String getUrl() {
		return "";
	}
	
	/* doInBackground(String) - The entry point of the background task.  Returns either an object
	 * representing an array of top games if successful, or a null value if unsuccessful. */
	@Override
	protected GamesModel doInBackground(String... params) {
		AppUtils.i(TAG, "Downloading: getUrl()");
		
		//Initializing communication variables
		BaseDownloader<GamesModel> downloader = new BaseDownloader<GamesModel>(getUrl());
		InputStream data = null;
		
		//Initializing dataholder object and download status flag
		GamesModel results = null;
		boolean isSuccess = false;
		
		//Downloading data
		while(!isSuccess && allowRetry()) {
        	try {
	        	data = downloader.getHTTPSInputStream();
	        	results = downloader.deserialize(data, GamesModel.class);
	        	isSuccess = true;
        	}catch(FileNotFoundException e) {
        		AppUtils.e(TAG, "Invalid Request", e);
        	}catch(Exception e) {
        		AppUtils.e(TAG, "Exception Thrown", e);
        	}finally {
        		// The stream is closed after every attempt, whether it succeeded or failed.
        		Downloader.close(data);
        	}
		}
		
		//Checking status and returning data, if download was a success
		AppUtils.i(TAG, "Download success: " + isSuccess);
		return results;
	}
}
