/*
 * Hosts one ChatFragment full-screen for a single channel, opened through getLaunchIntent with the
 * display name, game and channel name as extras. onCreate reads those extras, applies the stored
 * keep-screen-on setting to the fragment container and adds the fragment once, and the action bar
 * shows the display name and game. The options menu toggles keep-screen-on. onLogin passes login
 * changes to the fragment so it reconnects with the new credentials.
 */
package com.elrolin.lakitu.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.elrolin.lakitu.AnalyticsHelper;
import com.elrolin.lakitu.Constants;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.util.AppUtils;

public class ChatActivity extends BaseActivity {

	public static final String TAG = ChatActivity.class.getSimpleName();

	private String mGame, mDisplayName, mChannel;
	private FrameLayout mContent;

	/**
	 * Builds the intent that onCreate reads back, using the same three extra keys; the channel
	 * name becomes the fragment's channel argument.
	 */
	public static Intent getLaunchIntent(Activity act, String display,
			String game, String name) {
		Intent launch = new Intent(act, ChatActivity.class);
		launch.putExtra(Constants.ARG_CHANNEL_DISPLAY_NAME, display)
				.putExtra(Constants.ARG_CHANNEL_GAME, game)
				.putExtra(Constants.ARG_CHANNEL_NAME, name);
		return launch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Pairs with finish(), which plays the mirrored animations when the screen closes.
		super.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.nudge_out_to_left);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fragment_activity);
		// Track screen view
		AnalyticsHelper.getInstance().screenView(TAG);

		// Get Intent and Extras
		Intent intent = getIntent();
		// Without an intent, the three fields stay null and are passed on as null to the fragment
		// and the action bar.
		if (null != intent) {
			mDisplayName = intent.getStringExtra(Constants.ARG_CHANNEL_DISPLAY_NAME);
			mChannel = intent.getStringExtra(Constants.ARG_CHANNEL_NAME);
			mGame = intent.getStringExtra(Constants.ARG_CHANNEL_GAME);
		}

		// Get Settings
		boolean isSetToOn = mSettings.isChatKeepScreenOn();

		// The container keeps the screen lit while it is shown if the stored setting is on;
		// onOptionsItemSelected changes the same flag later.
		mContent = (FrameLayout) findViewById(R.id.fragment_container);
		mContent.setKeepScreenOn(isSetToOn);

		// On recreation, the fragment manager restores the existing ChatFragment under its tag, so
		// adding it again would stack a second chat.
		if (savedInstanceState == null) {
			// Insert Chat Fragment on first creation
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, ChatFragment.newInstance(mChannel), ChatFragment.TAG)
					.commit();
		}

		setActionBar(getSupportActionBar(), mDisplayName, mGame);
	}

	/**
	 * Logs title and subtitle. The subtitle is set only when mGame holds non-whitespace text, and
	 * it goes through Html.fromHtml, so entities in it render as characters.
	 */
	public void setActionBar(ActionBar actionBar, String title, String subtitle) {
		super.setActionBar(actionBar);
		AppUtils.i(TAG, "Setup ActionBar - T: " + title + " S: " + subtitle);
		// Set display home as enabled, title as channel name, and subtitle as game name
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(title);
			if (!TextUtils.isEmpty(mGame) && TextUtils.getTrimmedLength(mGame) != 0) {
				actionBar.setSubtitle(Html.fromHtml(subtitle));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_chat, menu);

		// The icon mirrors the stored setting each time the menu is built.
		boolean isSetToOn = mSettings.isChatKeepScreenOn();
		menu.findItem(R.id.menu_item_screen).setIcon(
				isSetToOn ? R.drawable.ic_action_screen_on :
						R.drawable.ic_action_screen_off);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_screen:
				// Flips the stored flag, then brings the icon and the container in line with the
				// new value, !isSetToOn; for example, off becomes on, the screen-on icon shows and
				// the screen stays lit.
				boolean isSetToOn = mSettings.isChatKeepScreenOn();
				mSettings.setChatKeepScreenOn(!isSetToOn);

				item.setIcon(!isSetToOn ? R.drawable.ic_action_screen_on :
						R.drawable.ic_action_screen_off);

				if (mContent != null) {
					mContent.setKeepScreenOn(!isSetToOn);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLogin(boolean isLogged, String username, String OAuth) {
		super.onLogin(isLogged, username, OAuth);
		// Finds the fragment by the tag used in onCreate; if found, it re-reads credentials,
		// rebuilds its bot and updates its login bar.
		if (getFragmentManager() != null) {
			ChatFragment fragment =
					(ChatFragment) getFragmentManager().findFragmentByTag(ChatFragment.TAG);
			if (fragment != null) {
				fragment.initForLogChange();
			}
		}
	}

	@Override
	public void finish() {
		// The exit animation is set right after super.finish() so it replaces the default closing
		// transition.
		super.finish();
		super.overridePendingTransition(R.anim.nudge_in_from_left,
				R.anim.slide_out_to_right);
	}
}
