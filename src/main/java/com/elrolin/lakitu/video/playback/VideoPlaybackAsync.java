/*
 * Fetches a channel's stream URLs in the background with two requests. The first returns access
 * token JSON, which Gson parses into a Token. M3U8Utility then builds the playlist URL from that
 * token and parses the playlist into a quality-to-URL map.
 */
package com.elrolin.lakitu.video.playback;

import com.google.gson.Gson;
import com.elrolin.lakitu.base.BaseAsync;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlaybackAsync extends BaseAsync<NearObjectMap>
{

	private static final String TAG = VideoPlaybackAsync.class.getSimpleName();
	
	@SuppressWarnings("unchecked")
	@Override
	protected NearObjectMap doInBackground(String... params) 
	{
		NearObjectMap<String> r = null;
		Gson gson = new Gson();
		String url = this.getTokenUrl(params[0]);
		InputStream is = getInputStream(url);
		
		if(is != null)
		{
			resetAttempts();
			Reader reader = new InputStreamReader(is);
			Token token = gson.fromJson(reader, Token.class);

			M3U8Utility m = new M3U8Utility();
			url = m.getUrl(params[0], token);

			r = m.parseInputStream(getInputStream(url));

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the token request fails. An empty map when the playlist request fails, since
		// parseInputStream returns one for a null stream. The fragment treats both as a download
		// error.
		return r;
	}
	
	/**
	 * Retries while allowRetry allows it. Returns null if no attempt got HTTP 200; a connection
	 * that answers otherwise is disconnected.
	 */
	public InputStream getInputStream(String sUrl)
	{
		InputStream is = null;
		while(allowRetry())
		{
			try 
			{
				URL url = new URL(sUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					is = (InputStream) conn.getContent();
				} else {
					conn.disconnect();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}			
			if(is != null){ break; }
		}
		return is;
	}
	
	private String getTokenUrl(String channelName)
	{
		return "https://api.twitch.tv/api/channels/" + channelName + "/access_token";
	}
}
