/*
 * Runs a suggestion search on a background thread. It builds a GET URL from the query, downloads
 * it over HTTP and deserializes the JSON into SearchContainer, returning the merged items with
 * their types set. The URL carries a fixed engine key, field selections, a time filter starting at
 * the current UTC instant, and the current millisecond time as a trailing parameter.
 */
package com.elrolin.lakitu.search;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import com.elrolin.lakitu.downloader.BaseDownloader;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.search.SearchContainer.SearchItem;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SearchAsync extends AsyncTask<String, Void, List<SearchItem>>{
	public static final String BASE_URL_SEACH_BOOST = "&functional_boosts%5Blive%5D%5Bfollowers%5D=logarithmic&functional_boosts%5Busers%5D%5Bfollowers%5D=logarithmic&functional_boosts%5Bbroadcasts%5D%5Bviews%5D=logarithmic&_=";
	public static final String BASE_URL_SEARCH = "http://api.swiftype.com/api/v1/public/engines/suggest.json?q=";
	public static final String BASE_URL_SEARCH_KEY = "&engine_key=YOUR_ENGINE_KEY";
	public static final String BASE_URL_SEARCH_PARAMS = "&search_fields%5Blive%5D%5B%5D=name&search_fields%5Blive%5D%5B%5D=login&search_fields%5Blive%5D%5B%5D=status&search_fields%5Blive%5D%5B%5D=game%5E2&search_fields%5Busers%5D%5B%5D=login&search_fields%5Busers%5D%5B%5D=name&search_fields%5Bbroadcasts%5D%5B%5D=title&search_fields%5Bbroadcasts%5D%5B%5D=game%5E2&search_fields%5Bbroadcasts%5D%5B%5D=user&fetch_fields%5Blive%5D%5B%5D=status&fetch_fields%5Blive%5D%5B%5D=title&fetch_fields%5Blive%5D%5B%5D=name&fetch_fields%5Busers%5D%5B%5D=name&fetch_fields%5Bbroadcasts%5D%5B%5D=title&fetch_fields%5Bbroadcasts%5D%5B%5D=user&filters%5Blive%5D%5Bupdated_at%5D=";
	
	/**
	 * Values written into SearchItem.type by SearchContainer's getters.
	 */
	public static final int TYPE_BROADCAST = 0;
	public static final int TYPE_USER = 1;
	public static final int TYPE_LIVE = 2;

	/**
	 * Uses only the first argument. Cancellation is checked before opening the stream and again
	 * before parsing. An exception or cancellation leaves parent null and the result null, while a
	 * reply with no records gives an empty list.
	 */
	protected List<SearchItem> doInBackground(String... querys){
		InputStream is = null;
		SearchContainer parent = null;
		try{
			String url = getUrl(querys[0]);
			BaseDownloader<SearchContainer> downloader = new BaseDownloader<SearchContainer>(url);
			if(!isCancelled()){
				is = downloader.getHTTPInputStream();
			}
			if(!isCancelled()){
				parent = downloader.deserialize(is, SearchContainer.class);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			Downloader.close(is);
		}
		return (parent == null) ? null : parent.allItems();
	}

	/**
	 * Adds at most getMaxCountForType rows as {1, primary text, secondary text, type}; user rows
	 * get an empty secondary column.
	 */
	private void addItemsToCursor(List<SearchItem> list, MatrixCursor cursor, int type){
		if(list == null || list.isEmpty() || cursor == null || type == -1){return;}
		int count = 0;
		int maxCount = getMaxCountForType(type);
		for(SearchItem item : list){
			if(count >= maxCount){return;}
			switch(type){
			case TYPE_BROADCAST:
				cursor.addRow(new Object[]{1, item.title, item.user, type});
				break;
			case TYPE_USER:
				cursor.addRow(new Object[]{1, item.name, "", type});
				break;
			case TYPE_LIVE:
				cursor.addRow(new Object[]{1, item.status, item.name, type});
				break;
			}
			count++;
		}
	}

	/**
	 * Broadcast and live are capped at 4 rows; users and any other type at 1.
	 */
	private int getMaxCountForType(int type){
		int max = 1;
		switch(type){
		case TYPE_BROADCAST:
		case TYPE_LIVE:
			max = 4;
			break;
		default:
			break;
		}
		return max;
	}

	/**
	 * Trims, then encodes as UTF-8, so ' foo bar ' becomes 'foo+bar'. The order matters:
	 * BASE_URL_SEARCH_PARAMS ends with the time filter's name and BASE_URL_SEACH_BOOST ends with
	 * '&_=', so each is followed by its value.
	 */
	private String getUrl(String query) throws UnsupportedEncodingException{
		query = query.trim();
		String encodedQuery = URLEncoder.encode(query, "UTF-8");
		long now = System.currentTimeMillis();
		String formatedTime = getFormattedTime(now);

		StringBuilder url = new StringBuilder();
		url.append(BASE_URL_SEARCH);
		url.append(encodedQuery);
		url.append(BASE_URL_SEARCH_KEY);
		url.append(BASE_URL_SEARCH_PARAMS);
		url.append(formatedTime);
		url.append(BASE_URL_SEACH_BOOST);
		url.append(String.valueOf(now));
		return url.toString();
	}

	private String getFormattedTime(long now){
		// The quoted '%3A' sections put already-encoded colons into the output; UTC makes the
		// literal Z correct.
		SimpleDateFormat foramtter = new SimpleDateFormat("yyyy-MM-dd'T'HH'%3A'mm'%3A'ss.SSS'Z'");
		foramtter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formatedTime = foramtter.format(new Date(now));
		StringBuilder time = new StringBuilder("%5B");
		time.append(formatedTime); // yyyy-MM-ddTHH:mm:ss.SSSZ with URL-encoded colons
		time.append("+TO+*%5D"); // %5B<time>+TO+*%5D
		return time.toString();
	}
}
