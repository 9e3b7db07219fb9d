package com.elrolin.lakitu.video.playback;

import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;

/**
 * Gson model of the playback access-token answer; the token goes into the playlist URL
 * URL-encoded, next to its signature.
 */
public class Token {

	@SerializedName("token")
	private String token;

	@SerializedName("sig")
	private String sig;

	public String getEncodedToken() {
		return URLEncoder.encode(token);
	}

	public String getSignature() {
		return sig;
	}
}
