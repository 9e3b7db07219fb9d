/*
 * Plays a live HLS stream for the channel named in the launch intent, with a chat fragment shown
 * beside or below the video. onPostCreate starts a background task that fetches an access token as
 * JSON, builds a playlist URL from it and parses that playlist into the map held in mUrlMap. When
 * the task returns, startVideoPlayback picks a URL for mVideoQuality and hands it to the
 * TextureVideoView. Rotation drives onConfigurationChanged, which rearranges the chat panel, the
 * toolbar and the system bars, while toolbar menu items toggle chat, auto-rotation and a forced
 * rotation. A preference listener, registered in onCreate and removed in onDestroy, restarts
 * playback whenever the stored quality changes.
 */
package com.elrolin.lakitu.video.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elrolin.lakitu.LakituApplication;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.chat.ChatFragment;
import com.elrolin.lakitu.dailogs.MenuDialog;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.util.AppUtils;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.util.ViewUtils;
import com.elrolin.lakitu.video.fenster.PlayerController;
import com.elrolin.lakitu.video.fenster.TextureVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own listener for three sources: the player controller's visibility (set in
 * loadViews), the decor view's system UI visibility and the shared preferences (both set in
 * onCreate).
 */
public class HLSPlayerActivity extends BaseActivity implements
		PlayerController.VisibilityListener, View.OnSystemUiVisibilityChangeListener, 
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "HLSPlayerActivity";
    /**
     * Starts as an empty map in onCreate and is replaced as a whole by the task result, never
     * filled in place; onResume and getStreamUrl treat an empty map as "no stream yet".
     */
    private NearObjectMap<String> mUrlMap;
    /**
     * Whether the chat panel is slid into view in landscape; it is read from settings in onCreate
     * and written back each time the toggle is used.
     */
    private boolean mChatShown;
    private MenuItem mMenuToggleChat, mMenuAutoRotate, mMenuForceRotate;
    private View mChatContainer, mDivider;
    private String mChannel, mDisplayName, mGame;
    /**
     * Set to BUFFERING in the constructor and on every playback start, and to PAUSED in onPause
     * when playing locally.
     */
    private PlaybackState mPlaybackState;
    /**
     * LOCAL from the constructor; it decides whether onPause, onKeyDown and startVideoPlayback act
     * on the local video view.
     */
    private PlaybackLocation mLocation;
    private TextureVideoView mVideoView;
    private PlayerController mControllers;
    /**
     * Key passed to the URL map; taken from the settings default in onCreate and replaced by the
     * preference listener.
     */
    private int mVideoQuality;

    /**
     * Media Content which was selected to be casted or played remotly
     */
    private MediaInfo mSelectedMedia;

    /**
     * Media information about currently casted movie.
     */
    protected MediaInfo mRemoteMediaInformation;
	private int mPad;
	/**
	 * Cached by onConfigurationChanged and read by the chat toggle, the controller visibility
	 * callback and the system UI methods.
	 */
	private boolean mIsLandscape;
	Toolbar mToolbar;
	/**
	 * Created when the activity is constructed, so posted runnables run on the main thread where
	 * menu items may be touched.
	 */
	private final Handler mHandler = new Handler();
	
	public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }
    
	/**
	 * Field defaults are set here, before onCreate runs, so the first pause or key event already
	 * sees a local, buffering player.
	 */
	public HLSPlayerActivity(){
		mPlaybackState = PlaybackState.BUFFERING;
		mLocation = PlaybackLocation.LOCAL;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the requested orientation to either landscape, or portrait
        // based on the settings preference
        if (!SettingsHelper.getInstance(this).isAutoRotate()) {
            // The SENSOR_ variants lock the activity to the saved orientation while still letting
            // it flip 180 degrees within it.
            super.setRequestedOrientation((SettingsHelper.getInstance(this).getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
						            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.setShowRefresher(false);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_player_hls);
        // The listener delivers bar changes to onSystemUiVisibilityChange, and the screen is kept
        // on for as long as this window shows.
        super.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        super.getWindow().getDecorView().setKeepScreenOn(true);
        // get args from intent
        mChannel = getIntent().getStringExtra(ARG_NAME);
        mDisplayName = getIntent().getStringExtra(ARG_DISPLAY_NAME);
        mGame = getIntent().getStringExtra(ARG_GAME);
        // load up the views
        loadViews();
        // urls for streams
        mUrlMap = new NearObjectMap<String>();
        mVideoQuality = new SettingsHelper(this).getVideoQualityDefault();
        mPad = getResources().getDimensionPixelSize(R.dimen.pad_small);
        // get the state of the chat
        mChatShown = SettingsHelper.getInstance(this).isChatVisibleInLandscape();
        // setup a prefernce changed listener
        SettingsHelper.getPreferences(this)
        		.registerOnSharedPreferenceChangeListener(this);
        // init the toolbar, sets title and subtitle options
        initToolBar(TextUtils.isEmpty(mDisplayName) ? mChannel : mDisplayName, mGame);
        // if we have a bundle, we don't need to do some of the following stuff
        if (savedInstanceState == null) {
        	// load up the chat fragment if we don't
        	getFragmentManager()
        	.beginTransaction()
        	.add(R.id.fragment_container_chat,
        	        ChatFragment.newInstance(mChannel), ChatFragment.TAG)
        	.commit();
		}
        // call on configuration change to fix the layout issues
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * The stream lookup begins only when the network is online; otherwise mUrlMap stays empty and
     * nothing plays, because onResume skips an empty map.
     */
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// start getting stream urls
		if(LakituApplication.isNetworkOnline())
			new VideoStreamUrlGenerator().execute(mChannel);
	}

	/**
	 * The visible menu lives in the toolbar (inflated in initToolBar), so this only keeps the base
	 * class setup and reports the menu as shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

	/**
	 * Reached both from the action bar and from the toolbar click listener set in initToolBar, so
	 * both routes share one switch.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.menu_item_configure:
	            // The dialog gets the mUrlMap object as it is now; before the task finishes this
	            // is the empty map from onCreate, and a later result replaces the field rather
	            // than filling this object.
	            new MenuDialog()
	            .setVideoQualityMap(mUrlMap)
	            .show(getFragmentManager(), "dialog");
				handled = true;
				break;
			case R.id.menu_item_toggle_chat:
				// Chat can be toggled only in landscape; hiding slides the panel off the right
				// edge by its own width instead of changing its visibility, so updateLayout can
				// restore the offset.
				if (mIsLandscape) {
		            mChatShown = !mChatShown;
		            SettingsHelper.getInstance(this).setChatVisibleInLandscape(mChatShown);
		            mChatContainer.animate()
		            .translationX(mChatShown ? 0 : mChatContainer.getWidth())
		            .setDuration(200);
		            // invalidate tool bar
		            item.setIcon(
		            		mChatShown
		            		? R.drawable.ic_action_chat_hide
		            		: R.drawable.ic_action_chat_show);
		        }
				// The item is also passed to the base class whether or not it was acted on here.
				handled = super.onOptionsItemSelected(item);
				break;
			case R.id.menu_item_auto_rotate:
				// isChecked still holds the state from before this click, so the new state is its
				// inverse.
				final boolean isAutoRotateOn = item.isChecked();
	            mSettings.setIsAutoRotate(!isAutoRotateOn);
	            // need to toggle the checkable states
	            item.setChecked(!isAutoRotateOn);
	            if (!item.isChecked()) {
	            	// to manually set orienation, must know the current one
	            	// that's why must save it in settings
	            	mSettings.setOrientation(getResources().getConfiguration().orientation);
	                super.setRequestedOrientation((getResources().getConfiguration().orientation
	                        == Configuration.ORIENTATION_LANDSCAPE)
	                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
	                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	            } else {
	                // SCREEN_ORIENTATION_SENSOR lets the activity follow the device freely again.
	                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	            }
				handled = true;
				break;
			case R.id.menu_item_force_rotate:
                // Requests the opposite of the current orientation; for example, a landscape
                // screen asks for sensor portrait.
                super.setRequestedOrientation((getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE)
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // untoggle auto rotate shortly after the forced rotation
                mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// untoggle it
						mMenuAutoRotate.setChecked(false);
					}
				}, 1000);
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Called once from onCreate, after loadViews and before the direct onConfigurationChanged
	 * call, which null-checks the menu fields set here.
	 */
	public void initToolBar(String title, String subtitle){
		boolean isLandscape;
		// need to grab the toolbar from the view
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// set the text
		mToolbar.setTitle(title);
		if(!TextUtils.isEmpty(subtitle))
			mToolbar.setSubtitle(Html.fromHtml(subtitle));
		// nav back
		mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		// add some nav controls
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToolbar.inflateMenu(R.menu.menu_activity_playback); // inflate the menu into the toolbar
		// Toolbar item clicks are routed into onOptionsItemSelected so both menu paths behave the
		// same.
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() { // handle the menu item clicks
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// simply callback to the option item selected stuff
				return onOptionsItemSelected(item);
			}
		});
		// do some initial layout stuf
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		mMenuAutoRotate = mToolbar.getMenu().findItem(R.id.menu_item_auto_rotate);
		mMenuAutoRotate.setChecked(mSettings.isAutoRotate());
		mMenuToggleChat = mToolbar.getMenu().findItem(R.id.menu_item_toggle_chat);
		// The chat toggle is shown only in landscape and only when chat is enabled for landscape;
		// onConfigurationChanged repeats this check on each rotation.
		mMenuToggleChat.setVisible(isLandscape && mSettings.isChatEnabledInLandscape());
		mMenuToggleChat.setIcon(mChatShown
	            ? R.drawable.ic_action_chat_hide
	            : R.drawable.ic_action_chat_show);
		mMenuForceRotate = mToolbar.getMenu().findItem(R.id.menu_item_force_rotate);
		mMenuForceRotate.setTitle(isLandscape
				? R.string.menu_item_force_portrait
				: R.string.menu_item_force_landscape);
		// The inflated menu has a refresh item that this screen does not offer, so it is removed.
		mToolbar.getMenu().removeItem(R.id.menu_item_refresh);
	}
	
	/**
	 * Must run before onConfigurationChanged, because updateLayout uses mChatContainer and
	 * mDivider found here.
	 */
	private void loadViews() {
		mControllers = (PlayerController)findViewById(R.id.play_video_controller);
		mControllers.setVisibilityListener(this);
		mVideoView = (TextureVideoView)findViewById(R.id.videoView1);
		mVideoView.setMediaController(mControllers);
		// The controller is both the view's media controller and its play state listener, so it
		// tracks starts and stops without polling.
		mVideoView.setOnPlayStateListener(mControllers);
		// views for chat
		mChatContainer = findViewById(R.id.fragment_container_chat);
		mDivider = findViewById(R.id.divider);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A quality change in settings restarts the stream at the new quality. The default quality
		// is used only if the key has no value.
		if(SettingsHelper.PREF_KEY_QUALITY.equals(key)){
			int quality = sharedPreferences.getInt(key, M3U8Utility.VIDEO_QUALITY_DEFAULT);
			// A restart happens only on a real change; for example, a move from 2 to 3 restarts
			// the stream, while writing 3 again does nothing.
			if(quality != mVideoQuality){
				mVideoQuality = quality;
				startVideoPlayback();
			}
		}
	}
	
    /*
     * Updates the object used to represent the video the active playback
     * location ({@link PlaybackLocation}).
     */
    private void updatePlaybackLocation(PlaybackLocation location) {
        mLocation = location;
    }

    /**
     * Pausing happens only for local playback, and before super.onPause so the controller is
     * paused while the activity is still in front.
     */
    @Override
    public void onPause() {
        AppUtils.d(TAG, "onPause() was called");
        if (mLocation == PlaybackLocation.LOCAL) {
            mControllers.pause();
            mPlaybackState = PlaybackState.PAUSED;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        AppUtils.d(TAG, "onStop() was called");
        super.onStop();
    }

    /**
     * mVideoView is nulled so that a later startVideoPlayback call returns at once instead of
     * touching a stopped view.
     */
    @Override
    public void onDestroy() {
        AppUtils.d(TAG, "onDestroy() is called");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        // Matches the registration in onCreate; without it the settings would keep a reference to
        // this destroyed activity.
        SettingsHelper.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

	@Override
	protected void onStart() {
		AppUtils.d(TAG, "onStart was called");
		super.onStart();
	}

	/**
	 * After a pause, playback is rebuilt from the URL map rather than resumed; if the task has not
	 * returned yet the map is empty and onPostExecute starts playback instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.d(TAG, "onResume() was called");
		if (mUrlMap != null && !mUrlMap.isEmpty()) {
			startVideoPlayback();
		}
	}
	
	@Override
	public void onLogin(boolean login, String userAccount, String token) {
		super.onLogin(login, userAccount, token);
		// to connect stuff
		if(getFragmentManager() != null){
			// The chat fragment is found by the tag it was added with in onCreate, so it survives
			// recreation and is still reachable here.
			ChatFragment chat = (ChatFragment) getFragmentManager().findFragmentByTag(ChatFragment.TAG);
			if(chat != null)
				chat.initForLogChange();
		}
	}

	/**
	 * Local playback leaves keys to the base class; otherwise volume up and down are consumed and
	 * passed to onVolumeChange as plus or minus VOLUME_INCREMENT (0.05), and other keys still go
	 * to the base class.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (mLocation == PlaybackLocation.LOCAL) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    onVolumeChange(VOLUME_INCREMENT);
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    onVolumeChange(-VOLUME_INCREMENT);
                    handled = true;
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

	// volume control
    private void onVolumeChange(double volumeIncrement) {}
	
	/**
	 * The toolbar always follows the controller, but the system bars are switched only in
	 * landscape, since portrait keeps them visible.
	 */
	@Override
    public void onControlsVisibilityChange(boolean show) {
		showToolBar(show);
		if(mIsLandscape)
			updateSystemUI(show);
    }
	
	/**
	 * When the bars come back in landscape (for example after a swipe out of immersive mode), the
	 * toolbar and controller are shown with them.
	 */
	@Override
    public void onSystemUiVisibilityChange(int visibility) {
		// controls the interface when the mediacontroller shows
		boolean show = visibility == View.SYSTEM_UI_FLAG_VISIBLE;
		if(show && mIsLandscape){
			showSystemInterface(true);
		}
    }
	
	/**
	 * Hiding slides the toolbar up by its own height while fading it out; showing reverses both.
	 */
	public void showToolBar(boolean show){
		if(show){
			mToolbar.animate()
			.translationY(0)
			.alpha(1);
		}else{
			mToolbar.animate()
			.translationY(-mToolbar.getHeight())
			.alpha(0);
		}
	}
	
	/**
	 * Showing also pops up the controller; hiding animates the toolbar away and, in landscape,
	 * hides the system bars.
	 */
	public void showSystemInterface(boolean show) {
		showToolBar(show);
		// show the controller
		if(show){
			mControllers.show();
		}else{
			// animate the tool bar
			mToolbar.animate()
			.translationY(-mToolbar.getHeight())
			.alpha(0);
			// go fullscreen
			if (mIsLandscape) {
				updateSystemUI(false);
			}
		}
	}
	
	/**
	 * Also called directly from onCreate so the first layout matches the starting orientation; the
	 * menu fields are null-checked for calls that come before initToolBar.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// calles when the device is rotated
		mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if(mMenuForceRotate != null)
			mMenuForceRotate.setTitle(mIsLandscape
					? R.string.menu_item_force_portrait
					: R.string.menu_item_force_landscape);
		if(mMenuToggleChat != null){
			mMenuToggleChat.setVisible(mIsLandscape && SettingsHelper
					.getInstance(this)
					.isChatEnabledInLandscape());
            mMenuToggleChat.setIcon(mChatShown
		            ? R.drawable.ic_action_chat_hide
		            : R.drawable.ic_action_chat_show);
		}
		
		// Landscape gets a black background and, through the last call, hidden system bars;
		// portrait gets the window drawable back and visible bars.
		if (mIsLandscape) {	
			// black background in landscape
			getWindow().getDecorView()
			.setBackgroundColor(Color.BLACK);
		} else {
			// set it back to normal
			getWindow().getDecorView()
			.setBackgroundResource(R.drawable.bg_window);
		}
		// update the layout, includes the chat layout stuff
		updateLayout();
		// fullscreen in landscape mode
		updateSystemUI(mIsLandscape? false: true);
    }
	
    /**
     * true shows the system bars, false hides them.
     */
    public void updateSystemUI(boolean show){
    	if (show) {
			showSystemUI();
		} else {
			hideSystemUI();
		}
    }
    
    /**
     * The IMMERSIVE flag lets a swipe bring the bars back, which fires onSystemUiVisibilityChange;
     * the LAYOUT_ flags keep the content from jumping when the bars come and go.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
    /**
     * Clears every hiding flag but keeps LAYOUT_STABLE so the layout does not shift when the bars
     * return.
     */
    private void showSystemUI(){
    	getWindow().getDecorView()
    	.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    
    /**
     * Changes layout stuff depending on the orientation
     */
    private void updateLayout() {
        // The fragment may be absent, so each use of it below is null-checked.
        ChatFragment chat = (ChatFragment) getFragmentManager().findFragmentByTag(
        		ChatFragment.TAG);
        mDivider.setVisibility(mIsLandscape
                ? View.GONE
                : View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChatContainer
                .getLayoutParams();
        // In landscape the chat overlays the right side of the video; for example, a 1920 px wide
        // display gives a 768 px panel, placed off-screen by that width when chat is hidden.
        if (mIsLandscape) {
        	if(mSettings.isChatEnabledInLandscape()){
        		lp.addRule(RelativeLayout.BELOW, 0);
        		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
        		        RelativeLayout.TRUE);
        		lp.width = (int) (ViewUtils.getDisplaySize(this).x / 2.5f);
        		mChatContainer.requestLayout();
        		// A translucent black (alpha 0x66, about 40%) keeps chat text readable over the
        		// video.
        		mChatContainer.setBackgroundDrawable(new ColorDrawable(0x66000000));
        		mChatContainer.measure(0,0);
        		int visibleTrans = mChatShown ? 0 : lp.width;
        		mChatContainer.setTranslationX(visibleTrans);
        	}else{
        		// With landscape chat turned off, the connection is dropped and the container
        		// hidden; returning to portrait reconnects it.
        		if(chat != null)
        			chat.disconnectChat();
        		mChatContainer.setVisibility(View.INVISIBLE);
        	}
        } else {
        	if(chat != null)
        		chat.connectChat();
        	mChatContainer.setVisibility(View.VISIBLE);
        	// In portrait the chat sits below the video at full width with no overlay colour.
        	lp.addRule(RelativeLayout.BELOW, R.id.videoView1);
        	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        	lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        	mChatContainer.requestLayout();
        	mChatContainer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        	// reset chat visiblity to defaults
        	mChatContainer.setTranslationX(0);
        }
        // The toolbar starts transparent in both orientations, and in landscape it is also moved
        // above the screen, until the controller shows it.
        mToolbar.setAlpha(0);
        mToolbar.setTranslationY(mIsLandscape
        		? -mToolbar.getHeight()
        		: 0);
        // FLAG_LAYOUT_IN_SCREEN lets the landscape layout cover the whole screen, and it is
        // cleared for portrait.
        if (mIsLandscape) {
        	// lay the window out over the whole screen in landscape
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }
    
	/**
	 * Returns null for an empty map; otherwise it returns whatever getNearest gives for the
	 * requested quality.
	 */
	private String getStreamUrl(int quality) {
		if (mUrlMap.isEmpty())
			return null;
		return mUrlMap.getNearest(quality);
	}
	
	/**
	 * Called from onResume, onPostExecute and the quality preference listener; the video view is
	 * always stopped before the new URL is set.
	 */
	private void startVideoPlayback() {
        if (mVideoView != null) {
			String url = getStreamUrl(mVideoQuality);
			if (TextUtils.isEmpty(url)) {
				AppUtils.showErrorDialog(this,
						"Stream not available, stream maybe offline!");
			} else {
				// build the media info used for casting
				mSelectedMedia = getMediaInfoFromIntent(url);
				mPlaybackState = PlaybackState.BUFFERING;
				if (mLocation == PlaybackLocation.LOCAL) {
					// always stop first, stop pollution on streams
					mVideoView.stopPlayback();
					try{
						mVideoView.setVideo(Uri.parse(url), 0);
						mVideoView.start();
					}catch(IllegalStateException e){
						mVideoView.stopPlayback();
						AppUtils.e(TAG, "startVideoPlayback(): VideoView encountered an error when calling setVideoURI", e);
					}
				} else if (mLocation == PlaybackLocation.REMOTE) {
					// remote playback is not implemented
				}
				updatePlaybackLocation(mLocation);
			}
		}
	}
	
    /**
     * Extras missing from the short launch intent come back null; buildMediaInfo skips empty or
     * null values.
     */
    public MediaInfo getMediaInfoFromIntent(String url){
    	Intent intent = getIntent();
    	// get the arguments
    	String displayName = intent.getStringExtra(HLSPlayerActivity.ARG_DISPLAY_NAME);
	    String channel = intent.getStringExtra(HLSPlayerActivity.ARG_NAME);
	    String previewUrl = intent.getStringExtra(HLSPlayerActivity.ARG_PREV_URL);
	    String previewUrlH = intent.getStringExtra(HLSPlayerActivity.ARG_PREV_URL_H);
	    String game = intent.getStringExtra(HLSPlayerActivity.ARG_GAME);
	    return buildMediaInfo(displayName, game, channel, url, previewUrl, previewUrlH);
    }
    
    private static String getMediaType(){
    	return "application/x-mpegURL";
    }
    
    /**
     * Callers pass display name as title, game as subtitle and channel as studio; the two preview
     * URLs become small and large images.
     */
    private static MediaInfo buildMediaInfo(String title, String subTitle,
            String studio, String url, String imgUrl, String bigImageUrl) {
        MediaMetadata movieMetadata = new MediaMetadata(
                MediaMetadata.MEDIA_TYPE_MOVIE);
        if (!TextUtils.isEmpty(subTitle)) {
            movieMetadata
                    .putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        }
        if (!TextUtils.isEmpty(title)) {
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(studio)) {
            movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
        }
        if(!TextUtils.isEmpty(imgUrl))
        	movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        if(!TextUtils.isEmpty(bigImageUrl))
        	movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        // A URL matching the pattern is rewritten to a relay host plus digits, word and remainder;
        // for example, groups "12", "abc" and "/x.m3u8" become "12/abc/x.m3u8" after the relay
        // base.
        if(!TextUtils.isEmpty(url)){
        	// rewrite the stream url to point at one of the relay servers
        	String regex = "http://video([0-9]+)\\.(\\w+)\\.hls\\.twitch\\.tv(.*)";
        	Pattern p = Pattern.compile(regex);
        	Matcher m = p.matcher(url);
        	if(m.find()){
        		// index is 1 to 4; 1 keeps the base as is and 2 to 4 append that digit, giving
        		// four hosts chosen uniformly on each call.
        		int index = new Random().nextInt(4) + 1;
        		String base = "http://relay";
        		if(index > 1)
        			base += Integer.toString(index);
        		url = new StringBuilder(base + ".streamcast.example/")
        			.append(m.group(1)+"/")
        			.append(m.group(2))
        			.append(m.group(3))
        			.toString();
        	}
        }
        // The stream is marked live with the HLS playlist MIME type returned by getMediaType.
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType(getMediaType()).setMetadata(movieMetadata)
                .build();

        return mediaInfo;
    }

	/**
	 * An inner class, so onPostExecute can read and write the activity's fields; doInBackground
	 * runs off the main thread.
	 */
	public class VideoStreamUrlGenerator extends AsyncTask<String, Void, NearObjectMap>{
	    
		@Override
		protected NearObjectMap doInBackground(String... params) {
			Gson gson = new Gson();
			String tokenUrl = getTokenUrl(params[0]);
			InputStream is = getInputStream(tokenUrl);
	        if(is == null) return null;
	        try{
	            Token token = gson
	            		.fromJson(new InputStreamReader(is), Token.class);
	            // get the URL for the m3u8 file
	            M3U8Utility util = new M3U8Utility();
	    		String m3u8Url = util.getUrl(params[0], token);
	    		return util.parseInputStream(getInputStream(m3u8Url));
	        }catch(JsonParseException e){
	        	String feed = StringUtils.convertStreamToString(is);
	        	AppUtils.e(TAG, feed, e);
	        	return null;
	        }finally{
	        	try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
		}
		
		/**
		 * Runs on the main thread, so it may touch views and start playback.
		 */
		@Override
		public void onPostExecute(NearObjectMap v) {
			// if the activity is closing, don't do anything
			if(HLSPlayerActivity.this.isFinishing())
				return;
			// An empty or null result shows an error and leaves the old map in place.
			if(v == null || v.isEmpty()){
				AppUtils.showErrorDialog(HLSPlayerActivity.this, "There was a problem getting the stream data, it may be offline!");
				return;
			}
			if(mUrlMap == null)
				mUrlMap = new NearObjectMap<String>();
			mUrlMap = v;
			startVideoPlayback();
		}
		
	    /**
	     * Returns the response body only for HTTP 200; any other status or an IOException gives
	     * null, with timeouts taken from Downloader.
	     */
	    public InputStream getInputStream(String url){
	        try{
	            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
	            conn.setConnectTimeout(Downloader.CONNECTION_TIMEOUT);
	            conn.setReadTimeout(Downloader.READ_TIMEOUT);
	            conn.connect();
	            if(conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK)
	                return (InputStream) conn.getContent();
	        }catch(IOException e){
	            e.printStackTrace();
	        }
	        return null;
	    }
		
		/**
		 * The access token path is built from the alternate base URL and the channel name, which
		 * is not encoded here.
		 */
		private String getTokenUrl(String channelName){
			return Downloader.URL_BASE_ALT + "/channels/" + channelName + "/access_token";
		}
	    
	}
	/**
	 * Extra keys shared by the getLaunchIntent builders and the readers in onCreate and
	 * getMediaInfoFromIntent.
	 */
	private static final String ARG_DISPLAY_NAME = "channel_display_name";
	private static final String ARG_NAME = "channel_name";
	private static final String ARG_PREV_URL = "preview_url";
	private static final String ARG_PREV_URL_H = "preview_url_h";
	private static final String ARG_GAME = "channel_game";
	private static final double VOLUME_INCREMENT = 0.05;
	/**
	 * Fills every extra used by the toolbar and the cast metadata.
	 */
	public static Intent getLaunchIntent(Context c, String dispName, String game, String prvUrl, String prvUrlH, String name){
	    return new Intent(c, HLSPlayerActivity.class)
	    			.putExtra(ARG_DISPLAY_NAME, dispName)
	    			.putExtra(ARG_GAME, game)
	    			.putExtra(ARG_PREV_URL, prvUrl)
	    			.putExtra(ARG_PREV_URL_H, prvUrlH)
	    			.putExtra(ARG_NAME, name);
	}
	/**
	 * Only the channel name is set, so the toolbar title falls back to it and the cast metadata
	 * carries no title, game or images.
	 */
	public static Intent getLaunchIntent(Context c, String name){
		return new Intent(c, HLSPlayerActivity.class)
					.putExtra(ARG_NAME, name);
	}
	// starts the activity with a slide transition
	public static void startMe(Activity act, String name){
		act.startActivity(getLaunchIntent(act, name));
		// Called right after startActivity so the slide animation applies to this transition.
		act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.nudge_out_to_left);
	}
	
	/**
	 * Plays the mirror of the animation from startMe, so the player slides back out to the right
	 * on every close path.
	 */
	@Override
	public void finish() {
		super.finish();
		super.overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
	}

}
