/*
 * Holds at most one MediaPlayer, replaced on each setVideo, and ties it to a Surface made from
 * this view's SurfaceTexture, which can come before or after the player. A start asked for before
 * preparation is kept in a flag and acted on when the player is prepared; pause and stopPlayback
 * clear that flag. State goes out as onBuffer when preparation begins, onPlay on start, and
 * onStopPlayback on pause, error, stop or completion.
 */
package com.elrolin.lakitu.video.fenster;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.elrolin.lakitu.util.AppUtils;

/**
 * A TextureView that plays the Uri given to setVideo through a MediaPlayer drawing on its surface.
 * Playback starts once the player is prepared and start has been asked for; the play state goes to
 * the listener set with setOnPlayStateListener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	private static final String TAG = "TextureVideoView";

	public interface OnPlayStateListener {
		void onBuffer();

		void onPlay();

		void onStopPlayback();
	}

	private MediaPlayer mMediaPlayer;
	private Surface mSurface;
	private Uri mUri;
	private int mSeekTo;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private OnPlayStateListener mPlayStateListener;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	/**
	 * Opens the video, to be started at the given second once prepared.
	 */
	public void setVideo(Uri uri, int seekInSeconds) {
		mUri = uri;
		// Seconds become milliseconds for MediaPlayer.seekTo, e.g. 90 becomes 90000.
		mSeekTo = seekInSeconds * 1000;
		openVideo();
	}

	private void openVideo() {
		// Frees any earlier player and clears mPrepared, so the previous video's state can't start
		// the new one.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				// A zero offset skips the seek and plays from the beginning.
				if (mSeekTo > 0) mp.seekTo(mSeekTo);
				// By now mPrepared is true, so start plays at once.
				if (mStartWhenPrepared) start();
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AppUtils.i(TAG, "MediaPlayer error " + what + ", " + extra);
				// Releases the player and reports onStopPlayback to the listener.
				stopPlayback();
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayStateListener != null) mPlayStateListener.onStopPlayback();
			}
		});
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			// If the texture isn't available yet, onSurfaceTextureAvailable attaches the surface
			// later.
			if (mSurface != null) mMediaPlayer.setSurface(mSurface);
			mMediaPlayer.prepareAsync();
			// onBuffer fires as preparation starts, before onPrepared.
			if (mPlayStateListener != null) mPlayStateListener.onBuffer();
		} catch (Exception e) {
			AppUtils.e(TAG, "Unable to open " + mUri, e);
			// After a failed open mMediaPlayer is null, so a later start only sets the flag.
			release();
		}
	}

	public void start() {
		// Set before the check, so a start asked for during preparation runs in onPrepared.
		mStartWhenPrepared = true;
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
			if (mPlayStateListener != null) mPlayStateListener.onPlay();
		}
	}

	public void pause() {
		// Clearing the flag stops a pending preparation from starting playback.
		mStartWhenPrepared = false;
		if (isPlaying()) {
			mMediaPlayer.pause();
			if (mPlayStateListener != null) mPlayStateListener.onStopPlayback();
		}
	}

	public boolean isPlaying() {
		// Returns false until the player is prepared.
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	public void stopPlayback() {
		mStartWhenPrepared = false;
		if (mMediaPlayer != null) {
			// The listener hears onStopPlayback only when a player existed.
			release();
			if (mPlayStateListener != null) mPlayStateListener.onStopPlayback();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// reset before release ends any ongoing playback or preparation first.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Cleared even with no player, so a later player can't be taken as already prepared.
		mPrepared = false;
	}

	public void setMediaController(PlayerController controller) {
		// Gives the controller this view only; play-state events reach it only through
		// setOnPlayStateListener.
		controller.setMediaPlayer(this);
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		mPlayStateListener = listener;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Kept in a field so that a player opened later can draw on it.
		mSurface = new Surface(surfaceTexture);
		if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The player is detached before the surface is released, so it never draws on a released
		// surface.
		if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
