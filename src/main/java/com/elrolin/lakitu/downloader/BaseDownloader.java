/*
 * Fetches API responses over HTTP or HTTPS and maps them to model classes. The target URL comes
 * from the constructor or setUrl, and the timeouts from the setters. Each get*InputStream method
 * builds a fresh connection from getUrl, adds the Client-ID and Accept headers, and applies the
 * current timeouts. It then returns the response body stream, which the caller passes to
 * deserialize with the model class. Settings changed after a call affect only later connections.
 */
package com.elrolin.lakitu.downloader;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class BaseDownloader<T> {

	private static final int HTTP_TIMEOUT_CONN = 10000;
	private static final int HTTP_TIMEOUT_READ = 10000;
	private static final String HTTP_ACCEPT = "application/vnd.twitchtv.v3+json";
	private static final String HTTP_CLIENT_ID = "YOUR_CLIENT_ID";

	/**
	 * The default is 10000 ms for both connect and read timeouts.
	 */
	private int timeOutConnection = HTTP_TIMEOUT_CONN;
	private int timeOutRead = HTTP_TIMEOUT_READ;

	private String mUrl = null;

	public BaseDownloader() {

	}

	public BaseDownloader(String url) {
		mUrl = url;
	}

	public void setTimeOutConnect(int timeOut) {
		this.timeOutConnection = timeOut;
	}

	public void setTimeOutRead(int timeOut) {
		this.timeOutRead = timeOut;
	}

	public InputStream getHTTPSInputStream() throws IOException {
		URL url = new URL(getUrl());
		// The cast requires an https URL. An http URL yields a plain HttpURLConnection and throws
		// ClassCastException here.
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		//add twitch headers
		urlConnection.addRequestProperty("Client-ID", HTTP_CLIENT_ID);
		urlConnection.addRequestProperty("Accept", HTTP_ACCEPT);
		//set timeout
		urlConnection.setReadTimeout(timeOutRead /* milliseconds */);
		urlConnection.setConnectTimeout(timeOutConnection /* milliseconds */);
		// getInputStream sends the request and throws IOException on a network failure or an HTTP
		// error status. The caller owns the returned stream and must close it.
		return urlConnection.getInputStream();
	}

	public InputStream getHTTPSInputStream(String mOAuth) throws IOException {
		URL url = new URL(getUrl());
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		//add twitch headers
		urlConnection.addRequestProperty("Client-ID", HTTP_CLIENT_ID);
		urlConnection.addRequestProperty("Accept", HTTP_ACCEPT);
		// Sends the token as "OAuth <token>" in addition to the standard headers.
		urlConnection.addRequestProperty("Authorization", "OAuth "+mOAuth);
		//set timeout
		urlConnection.setReadTimeout(timeOutRead /* milliseconds */);
		urlConnection.setConnectTimeout(timeOutConnection /* milliseconds */);
		return urlConnection.getInputStream();
	}

	public InputStream getHTTPInputStream() throws IOException {
		URL url = new URL(getUrl());
		// The plain HttpURLConnection cast accepts both http and https URLs.
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		//add twitch headers
		urlConnection.addRequestProperty("Client-ID", HTTP_CLIENT_ID);
		urlConnection.addRequestProperty("Accept", HTTP_ACCEPT);
		//set timeout
		urlConnection.setReadTimeout(timeOutRead /* milliseconds */);
		urlConnection.setConnectTimeout(timeOutConnection /* milliseconds */);
		return urlConnection.getInputStream();
	}

	/**
	 * Reads with the platform default charset and leaves the stream open, so closing it remains
	 * the caller's job. The method's own type parameter sets the return type from clazz.
	 */
	public <T> T deserialize(InputStream is, Class<T> clazz) {
		InputStreamReader isReader = new InputStreamReader(is);
		//Create a new reader
		BufferedReader buffReader = new BufferedReader(isReader);
		//Create a new gson object
		Gson gson = new Gson();
		//Start converting
		return gson.fromJson(buffReader, clazz);
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
}
