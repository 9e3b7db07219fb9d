/*
 * Hosts a channel's video above its chat, switching between a padded portrait layout with chat and
 * a fullscreen landscape layout without it. Channel details come from the launch intent built by
 * getLaunchIntent, and the video and chat fragments are added once, then found later by container
 * or tag. In landscape the system bars are hidden. When they reappear, the action bar is shown and
 * a five-second timer posts a task back to the main thread that hides both again.
 */
package com.elrolin.lakitu.video.playback;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elrolin.lakitu.Constants;
import com.elrolin.lakitu.MainActivity;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.chat.ChatFragment;
import com.elrolin.lakitu.dailogs.MenuDialog;
import com.elrolin.lakitu.database.SearchController;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlaybackActivity extends BaseActivity implements View.OnSystemUiVisibilityChangeListener
{
	
	private View mVideoContainer;
	private View mChatContainer;
	private View mDivider;
	private View mActionBarBuffer;
	private String mDisplayName;
	private String mPreviewUrl;
	private String mChannel;
	private String mGame;
	boolean mIsLandscape;
	private int mPad;
	private Timer mControlersTimer;
	/**
	 * Created with the activity on the main thread, so timer tasks use it to run their UI changes
	 * there.
	 */
	private final Handler mHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.overridePendingTransition(R.anim.slide_in_from_right, R.anim.nudge_out_to_left);
		super.setShowRefresher(false);
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.activity_video);
		super.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mActionBarBuffer	= findViewById(R.id.actionbar_buffer);
		mVideoContainer	 	= findViewById(R.id.fragment_container_video);
		mChatContainer		= findViewById(R.id.fragment_container_chat);
		mDivider			= findViewById(R.id.divider);
		mPad				= getResources().getDimensionPixelSize(R.dimen.pad_small);

		Intent intent = getIntent();
		if(intent != null)
		{
			mDisplayName 	= intent.getStringExtra(Constants.ARG_CHANNEL_DISPLAY_NAME);
			mChannel			= intent.getStringExtra(Constants.ARG_CHANNEL_NAME);
			mPreviewUrl 		= intent.getStringExtra(Constants.ARG_URL_PREVIEW);
			mGame			= intent.getStringExtra(Constants.ARG_CHANNEL_GAME);
		}
		
		String coloredText = getResources().getString(R.string.colored_text);
		String subtitle = String.format(coloredText, mGame);
		setActionBar(getActionBar(), mDisplayName, subtitle);
		
		// Only on first creation, so a recreation neither re-adds the restored fragments nor
		// records the channel as a recent search again.
		if(savedInstanceState == null)
		{
			//save to recent searches list
			new SearchController(getApplicationContext()).open().createItem(mDisplayName, mGame, mChannel, 3).close();
			
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().add(R.id.fragment_container_video, VideoPlaybackFragment.newInstance(mChannel, mPreviewUrl)).commit();
			// The tag lets updateLayout and onLogin find the chat fragment later.
			fm.beginTransaction().add(R.id.fragment_container_chat, ChatFragment.newInstance(mChannel), ChatFragment.TAG).commit();
		}
		
		// Applies the layout for the starting orientation, which would otherwise only be set on a
		// later configuration change.
		onConfigurationChanged(getResources().getConfiguration());
		// Lets a touch that reveals the system bars in landscape start the show-then-hide cycle.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels a pending hide so its task doesn't run against a destroyed activity.
		stopControllersTimer();
		super.onDestroy();
	}
	
	public void setActionBar(ActionBar actionBar, String title, String subtitle)
	{
		actionBar.setIcon(R.drawable.ic_home);
		actionBar.setTitle(title);
		// The subtitle is HTML from the colored_text format with the game name substituted.
		actionBar.setSubtitle(Html.fromHtml(subtitle));
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Portrait clears all system UI flags; landscape hides the status and navigation bars.
		updateSystemUI(!mIsLandscape);
		if(mIsLandscape)
			getWindow().getDecorView().setBackgroundColor(Color.BLACK);
		else
			getWindow().getDecorView().setBackgroundResource(R.drawable.bg_window);
		updateLayout();
	}
		
	private void updateLayout()
	{
		ChatFragment chat = (ChatFragment) getFragmentManager().findFragmentByTag(ChatFragment.TAG);
		// Cancels any pending hide first, so a timer started in landscape can't hide the action
		// bar after a switch to portrait.
		stopControllersTimer();
		
		if(mIsLandscape)
		{
			mVideoContainer.setPadding(0, 0, 0, 0);
			mVideoContainer.requestLayout();
			
			mActionBarBuffer.setVisibility(View.GONE);
			mChatContainer.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
			
			// Chat is disconnected while hidden and set up again by initChatBot when portrait
			// returns.
			if(chat != null)
				chat.disconnectChat();
			
			getActionBar().hide();
			// With its icon cleared and a gradient background, the action bar overlays the
			// fullscreen video whenever the system bars are revealed.
			getActionBar().setIcon(new ColorDrawable(Color.TRANSPARENT));
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ab_player_gradient_dark));
		}
		else
		{
			mVideoContainer.setPadding(mPad, mPad, mPad, mPad);
			mVideoContainer.requestLayout();
			
			mActionBarBuffer.setVisibility(View.VISIBLE);
			mChatContainer.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);
			
			if(chat != null)
				chat.initChatBot();
			
			getActionBar().show();
			getActionBar().setIcon(R.drawable.ic_home);
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		}
	}
	
	@Override
	public void onLogin(boolean isLoginOperation, String userName, String authToken) 
	{
		super.onLogin(isLoginOperation, userName, authToken);
		if(getFragmentManager() != null){
			// Lets the chat fragment re-initialise for the new login state.
			ChatFragment vf = (ChatFragment) getFragmentManager().findFragmentByTag(ChatFragment.TAG);
			if(vf != null)
				vf.initForLogChange();			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_activity_playback, menu);
		MenuItem item = menu.findItem(R.id.menu_item_login);
		// The label toggles between login and logout depending on the current login state.
		item.setTitle(isLogged() ? R.string.menu_item_logout : R.string.menu_item_login);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		switch(item.getItemId())
		{
			case android.R.id.home:
				Intent parentActivityIntent = new Intent(this, MainActivity.class);
				NavUtils.navigateUpTo(this, parentActivityIntent);
				// Uses the same reverse animation pair as finish.
				overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
				break;
			case R.id.menu_item_configure:
				new MenuDialog().show(getFragmentManager(), "dialog");
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}
	
	@Override
	public void onSystemUiVisibilityChange(int visibility) 
	{
		// Only in landscape: a touch on a hidden navigation bar makes the system clear the hide
		// flags and report visible here. That reveals the action bar and starts the hide
		// countdown.
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && mIsLandscape)
		{
			showSystemInterface(true);
		}
	}

	public void showSystemInterface(boolean show)
	{
		// Showing restarts the countdown that later calls this with false; hiding also reapplies
		// the fullscreen flags.
		if(show)
		{
			getActionBar().show();
			startControllersTimer();
		}
		else
		{
			getActionBar().hide();
			updateSystemUI(false);
		}
	}

	public void updateSystemUI(boolean show)
	{
		final View decorView = getWindow().getDecorView();
		// LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep content laid out as if the bars were
		// hidden, so it doesn't jump when they come and go.
		decorView.setSystemUiVisibility(
			  show
			? 0
			: View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
	
	private void startControllersTimer()
	{
		// Only one hide is pending at a time, and each reveal restarts the five-second wait. A
		// cancelled Timer can't be rescheduled, so a new one is made each time.
		if(mControlersTimer != null){
			mControlersTimer.cancel();
		}
		
		mControlersTimer = new Timer();
		mControlersTimer.schedule(new HideControllersTask(), 5000);
	}

	private class HideControllersTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			// Timer runs tasks on its own thread, so the UI change is posted to the main-thread
			// handler.
			mHandler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					showSystemInterface(false);
				}
			});
		}
	}
	
	private void stopControllersTimer()
	{
		if(mControlersTimer != null){
			mControlersTimer.cancel();
		}
	}
	@Override
	public void finish() 
	{
		super.finish();
		// Called after super.finish so the exit uses the reverse of the entering animation.
		super.overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
	}

	public static Intent getLaunchIntent(Activity a, String displayName, String game, String imageUrl, String channelName)
	{
		// These extra keys must match the ones read in onCreate.
		Intent launch = new Intent(a, VideoPlaybackActivity.class)
			.putExtra(Constants.ARG_CHANNEL_DISPLAY_NAME, 	displayName)
			.putExtra(Constants.ARG_CHANNEL_GAME,			game)
			.putExtra(Constants.ARG_URL_PREVIEW,		 	imageUrl)
			.putExtra(Constants.ARG_CHANNEL_NAME,			channelName);
		return launch;
	}
}
