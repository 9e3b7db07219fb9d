/*
 * Picks the first real screen after a short pause. When logged in, it validates the stored token
 * on a background task and logs the user out if the token comes back invalid; only then does it
 * read the launch URI. The twitch and ttv schemes are routed by host, any other scheme treats the
 * path as a channel, and a missing URI or scheme opens the main screen. Each start method posts to
 * mHandler and waits DELAY ms, then starts its target and finishes the splash.
 */
package com.elrolin.lakitu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elrolin.lakitu.login.Authorization;
import com.elrolin.lakitu.login.ValidateOAuthAsync;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.util.LogUtils;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

/*
* Splash screen activity. Validates the stored OAuth token when logged in and
* then routes any incoming link to the matching screen.
*/

public class SplashScreenActivity extends Activity {

	private static final long DELAY = 300; // The delay between the next screen in milliseconds
	/**
	 * Created on the main thread, so the delayed runnables also run there, where activities can be
	 * started.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SettingsHelper.getInstance(this).isLogged()) {
			new ValidateOAuthAsync() {

                @Override
                public void onPostExecute(Authorization auth) {
                    super.onPostExecute(auth);
                    // A null result or a missing token leaves the login state as it was; only a
                    // token marked invalid logs the user out.
                    if (auth != null && auth.token != null) {
                        if (!auth.token.valid) {
                            SettingsHelper.getInstance(SplashScreenActivity.this).setLoggedOut();
                        }
                    }
                    // Routing waits for validation so the next screen sees the updated login
                    // state.
                    checkIntentData();
                }

            }.execute(SettingsHelper.getInstance(this).getOAuth());
        } else {
            checkIntentData();
        }
    }

    private void checkIntentData() {
        if (getIntent() != null && getIntent().getData() != null) {
            final Uri url = getIntent().getData();
            String scheme = url.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                if (scheme.equals("twitch") || scheme.equals("ttv")) {
                    String host = url.getHost();
                    String rest = url.getPath();
                    if ("open".equals(host)) {
                        startMainActivity();
                    } else if ("stream".equals(host)) {
                        startVideoActivity(rest);
                    } else if ("game".equals(host)) {
                        startStreamsActivity(rest);
                    } else {
                        startMainActivity();
                    }
                } else {
                    // Any other scheme, such as a web link, is treated as a channel page whose
                    // path names the channel.
                    String rest = url.getPath();
                    startVideoActivity(rest);
                }
            } else {
                startMainActivity();
            }
        } else {
            startMainActivity();
        }
    }

	public void startMainActivity() {
		LogUtils.d(SplashScreenActivity.class, "Launching MainActivity");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
				// finish takes the splash off the back stack so Back from the next screen does not
				// return here; the fade transition is set right after.
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}, DELAY);
	}

    public void startStreamsActivity(final String game) {
        LogUtils.d(SplashScreenActivity.class, "Launching StreamActivity for " + game);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Removes every slash, not only the leading one, so "/a/b" becomes "ab".
                String edited = game.replace("/", "");
                Intent launch = StreamActivity.getLaunchIntent(SplashScreenActivity.this, edited);
                startActivity(launch);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, DELAY);
    }

    public void startVideoActivity(final String channel) {
        LogUtils.d(SplashScreenActivity.class, "Launching HLSPlayerActivity for " + channel);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String edited = channel.replace("/", "");
                Intent launch = HLSPlayerActivity.getLaunchIntent(SplashScreenActivity.this, edited);
                startActivity(launch);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, DELAY);
    }
}
