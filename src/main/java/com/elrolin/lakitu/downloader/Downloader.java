/*
 * Holds the API base URLs, path and query fragments as string constants, plus two static helpers
 * for raw stream access. getStream opens a URLConnection with the shared static timeouts and
 * returns null instead of throwing on any failure. close swallows every error. Unlike
 * BaseDownloader, getStream sends no API headers.
 */
package com.elrolin.lakitu.downloader;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

  public static final String URL_BASE = "https://api.twitch.tv/kraken";
  public static final String URL_BASE_ALT = "http://api.twitch.tv/api";
  /**
   * Fragments that start with "&" must follow a path that already has a "?" and a parameter. For
   * example, URL_BASE + URL_STREAMS_GAME + name + URL_ITEM_COUNT gives
   * ".../kraken/streams?game=name&limit=16&offset=0".
   */
  public static final String URL_PART_HLS = "&hls=true";
  public static final String URL_PART_AVC = "&avc_profile=high&avc_level=4.1";
  public static final String URL_PART_PERIOD = "&period=week";
  public static final String URL_ITEM_COUNT = "&limit=16&offset=0";
  /**
   * Offset 1 skips the first result and returns the next 16.
   */
  public static final String URL_ITEM_COUNT_O1 = "&limit=16&offset=1";
  public static final String URL_ITEM_COUNT_MAX = "&limit=100&offset=0";
  
	/**
	 * These are mutable statics, so changing one affects every later getStream call.
	 */
	public static int CONNECTION_TIMEOUT = 10000;
	public static int READ_TIMEOUT = 10000;

	public static InputStream getStream(String urlStream)  {
		URL url;
		InputStream is = null;
		// Any exception, including a malformed URL, is caught and turned into a null return, so
		// callers must check for null.
		try {
			url = new URL(urlStream);

			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT /* milliseconds */);
			urlConnection.setReadTimeout(READ_TIMEOUT /* milliseconds */);
			is = urlConnection.getInputStream();

		}
		catch(Exception e) {
			is = null;
		}
		return is;
	}

	/**
	 * A null stream raises NullPointerException inside the try, which is swallowed, so passing
	 * null is a no-op.
	 */
	public static void close(InputStream is){
		try {
			is.close();
		}
		catch(Exception e) {
		}
	}

	/**
	 * Ends in "query=" so the search term is appended directly. Any URL encoding must happen
	 * before concatenation.
	 */
	public static final String SEARCH_CHANNELS = "/search/streams?max_height=1080&hls=true&avc_profile=High&avc_level=4.1&query=";

	public static final String SEARCH_GAMES = "/search/games?live=true&type=suggest&query=";

	public static final String SEARCH_PEOPLE = "/search/channels?query=";

	public static final String URL_STREAMS_FOLLOWED = "/streams/followed?";

	/**
	 * Filled with String.format, so String.format(URL_MEMBERS, "team") gives "/team/team".
	 * URL_BADGES and URL_EMOTICONS work the same way with a channel name.
	 */
	public static final String URL_MEMBERS = "/team/%s";
	public static final String URL_TEAMS = "/teams?";
	public static final String URL_MEMBERS_ALL = "/all_channels.json";

	public static final String URL_STREAMS_FEATURED = "/streams/featured?";

	public static final String URL_STREAMS = "/streams?";
	public static final String URL_STREAMS_GAME = "/streams?game=";

	public static final String URL_BADGES = "/chat/%s/badges";
	public static final String URL_EMOTICONS = "/chat/%s/emoticons";

	public static final String URL_TOP_VIDEOS = "/videos/top?";

	public static final String URL_TOP_GAMES = "/games/top?";
}
