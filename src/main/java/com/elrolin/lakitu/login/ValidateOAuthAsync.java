/*
 * Checks an OAuth token on a background thread by fetching Downloader.URL_BASE with the token as a
 * query parameter and deserializing the reply into Authorization. Attempts repeat until one
 * parses, the base class's allowRetry stops them, or the task is cancelled. Each attempt closes
 * its stream in finally, and any exception is logged so the loop can try again. Returns null when
 * no attempt succeeded.
 */
package com.elrolin.lakitu.login;

import com.elrolin.lakitu.base.BaseAsync;
import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ValidateOAuthAsync extends BaseAsync<Authorization>{
	private static final String TAG = ValidateOAuthAsync.class.getSimpleName();

	@Override
	protected Authorization doInBackground(String... params){
		String url = Downloader.URL_BASE + "?oauth_token=" + params[0];
		BaseDownloader<Authorization> downloader = new BaseDownloader<Authorization>(url);
		// Connect and read each time out after 4000 ms, bounding a single attempt.
		downloader.setTimeOutConnect(4000);
		downloader.setTimeOutRead(4000);
		InputStream is = null;
		Authorization model = null;
		boolean success = false;
		while(!success && this.allowRetry() && !isCancelled()){
			AppUtils.i(TAG, "Download attempt #" + this.getAttempt());
			if(!isCancelled()){
				try{
					is = downloader.getHTTPSInputStream();
					model = downloader.deserialize(is, Authorization.class);
					success = true;
				}catch(FileNotFoundException fe){
					AppUtils.e(TAG, "Invalid Request", fe);
				}catch(Exception e){
					AppUtils.e(TAG, "Exception Thrown", e);
				}finally{
					Downloader.close(is);
				}
			}
		}
		AppUtils.i(TAG, "Download success: " + success);
		return model;
	}
}
