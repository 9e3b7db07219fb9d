/*
 * Shows an OAuth authorize page in a WebView and turns the redirect it ends on into an activity
 * result. onCreate clears cookies and loads the page. The inner web client watches each
 * navigation, pulls the access token out of the redirect URL and runs ValidateOAuthAsync on it.
 * The validation callback sets RESULT_OK with mResult when the token is valid, otherwise
 * RESULT_CANCELED with no data, and finishes the activity in both cases.
 */
package com.elrolin.lakitu.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity{
	/**
	 * Built up across redirect handling: the token is added first, and the user name is added only
	 * after validation.
	 */
	private Intent mResult;
	protected final String URL = "https://api.twitch.tv/kraken/oauth2/authorize?response_type=token&client_id=YOUR_CLIENT_ID&redirect_uri=http://www.redirect.example&scope=user_read+chat_login+user_follows_edit+user_subscriptions";
	public static final int REQUEST_CODE = 101;

	public static Intent getLaunchIntent(Context context){
		return new Intent(context, LoginActivity.class);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		mResult = new Intent();
		// Removing all cookies before loading starts the page without any stored login session.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		final WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		WebViewClient wvc = new LakituWebClient();
		webView.setWebViewClient(wvc);
		webView.loadUrl(URL);
		// The WebView is the whole content view; no layout resource is used.
		super.setContentView(webView);
	}

	private class LakituWebClient extends WebViewClient{
		private static final String URL_AUTHORIZE = "https://api.twitch.tv/kraken/oauth2/authorize?action=login";
		private static final String URL_LOGGED = "http://www.redirect.example";
		/**
		 * Group 2 is the text after the last 'access_token=' and before the last '&scope=', so
		 * '...#access_token=abc&scope=x' yields 'abc'.
		 */
		private static final String REGEX_OAUTH = "(.*)access_token=(.*)&scope=";
		private static final String REGEX_USERNAME = "(.*)&user%5Blogin%5D=(.*)&user%5Bpassword%5D=";

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url){
			boolean processed = false;
			// The redirect target carries the token; validate it before returning to the caller
			if(url.contains(URL_LOGGED)){
				// Returning true keeps the WebView from loading the redirect target; any other URL
				// returns false and loads normally.
				processed = true;
				final String oauth = extractInfo(url, REGEX_OAUTH);
				mResult.putExtra("OAUTH_TOKEN", oauth);
				new ValidateOAuthAsync(){
					@Override
					public void onPostExecute(Authorization model){
						super.onPostExecute(model);
						// A null model means no download attempt succeeded, and it is handled like
						// a rejected token.
						if(model != null && model.token != null && model.token.valid){
							mResult.putExtra("USERNAME", model.token.user_name);
							LoginActivity.this.setResult(Activity.RESULT_OK, mResult);
						}else{
							LoginActivity.this.setResult(Activity.RESULT_CANCELED);
						}
						LoginActivity.this.finish();
					}
				}.execute(oauth);
			}
			return processed;
		}

		/**
		 * Returns group 2 of the first match, or null when the pattern does not match.
		 */
		public String extractInfo(String url, String regex){
			String data = null;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(url);
			if(m.find()){
				data = m.group(2);
			}
			return data;
		}
	}

	public interface LoginCallback{
		public void launchLogin();
	}
}
