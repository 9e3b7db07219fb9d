/*
 * Lays one button over the video and switches its label between pause and play. Each show restarts
 * a hide timer posted on this view's own message queue, and a touch toggles the controls.
 * TextureVideoView.setMediaController links the two; after that, clicks drive the player, and the
 * player's state callbacks set the label.
 */
package com.elrolin.lakitu.video.fenster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elrolin.lakitu.R;

/**
 * The controls shown over the video: a play/pause button that hides itself a few seconds after it
 * shows. It follows the play state of its TextureVideoView and tells its VisibilityListener when
 * the controls show or hide.
 */
public class PlayerController extends FrameLayout implements TextureVideoView.OnPlayStateListener {

	/**
	 * postDelayed takes milliseconds, so the controls stay for 3000 ms, three seconds, after the
	 * last show.
	 */
	private static final int SHOW_TIMEOUT = 3000;

	public interface VisibilityListener {
		void onControlsVisibilityChange(boolean value);
	}

	private TextureVideoView mPlayer;
	private VisibilityListener mVisibilityListener;
	private final Button mPlayPause;
	private boolean mShowing;

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public PlayerController(Context context) {
		this(context, null);
	}

	public PlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlayPause = new Button(context);
		mPlayPause.setText(R.string.player_pause);
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until setMediaController hands over a player, clicks change nothing.
				if (mPlayer == null) return;
				if (mPlayer.isPlaying()) {
					pause();
				} else {
					mPlayer.start();
				}
				// Showing again after a click restarts the countdown, so the button stays a full
				// three seconds after each press.
				show();
			}
		});
		addView(mPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The button starts hidden, which matches mShowing starting false; INVISIBLE keeps its
		// place in the layout.
		mPlayPause.setVisibility(View.INVISIBLE);
	}

	void setMediaPlayer(TextureVideoView player) {
		mPlayer = player;
	}

	public void setVisibilityListener(VisibilityListener listener) {
		mVisibilityListener = listener;
	}

	public void show() {
		// Removing the pending hide first stops timers from stacking, so only the latest show's
		// timer counts.
		removeCallbacks(mHide);
		if (!mShowing) {
			mShowing = true;
			mPlayPause.setVisibility(View.VISIBLE);
			if (mVisibilityListener != null) mVisibilityListener.onControlsVisibilityChange(true);
		}
		// Posted even when already showing, which extends the visible time.
		postDelayed(mHide, SHOW_TIMEOUT);
	}

	public void hide() {
		removeCallbacks(mHide);
		// The mShowing check sends the listener a call only on a real change.
		if (mShowing) {
			mShowing = false;
			mPlayPause.setVisibility(View.INVISIBLE);
			if (mVisibilityListener != null) mVisibilityListener.onControlsVisibilityChange(false);
		}
	}

	public void pause() {
		if (mPlayer != null) mPlayer.pause();
		// The label changes even with no player linked.
		mPlayPause.setText(R.string.player_play);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only ACTION_DOWN toggles the controls, so one tap changes them once.
			if (mShowing) hide(); else show();
		}
		// Returning true claims the whole gesture, so its later events also come here.
		return true;
	}

	@Override
	public void onBuffer() {
		mPlayPause.setText(R.string.player_pause);
	}

	@Override
	public void onPlay() {
		mPlayPause.setText(R.string.player_pause);
	}

	@Override
	public void onStopPlayback() {
		mPlayPause.setText(R.string.player_play);
	}
}
