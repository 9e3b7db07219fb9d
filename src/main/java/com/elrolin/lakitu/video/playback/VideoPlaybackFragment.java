/*
 * Plays a channel's stream with MediaPlayer on a TextureView. The quality-to-URL map is fetched
 * once through VideoPlaybackAsync and kept. A player is created only once the surface exists and
 * the fragment is resumed, whichever happens last, and startVideoPlayback then prepares the URL
 * nearest the chosen quality. A progress overlay shows from each prepare until the first frame is
 * drawn while playing. The instance is retained, so the player, surface and map survive rotation.
 */
package com.elrolin.lakitu.video.playback;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrolin.lakitu.Constants;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.views.AspectTextureView;

public class VideoPlaybackFragment extends Fragment implements TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	public static String TAG = VideoPlaybackFragment.class.getSimpleName();
	private AspectTextureView mTextureView;
	private String mChannelName;
	private String mPreviewImage;
	private View mProgress;
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between onPrepared and destroyMedia; onClick uses it to choose between resuming
	 * and preparing again.
	 */
	private boolean mPrepared;
	private SurfaceTexture mSurface;
	private int mVideoQuality 				= M3U8Utility.VIDEO_QUALITY_DEFAULT;
	/**
	 * Set for each new prepare so the next frame drawn while playing hides the progress overlay
	 * and keeps the screen on.
	 */
	private boolean mIsFirstFrame 			= true;
	private NearObjectMap<String> mUrlMap;

	public static VideoPlaybackFragment newInstance(String streamName, String previewImageUrl) 
	{
		VideoPlaybackFragment vf = new VideoPlaybackFragment();
	    Bundle args = new Bundle();
	    args.putString(Constants.ARG_CHANNEL_NAME, streamName);
	    args.putString(Constants.ARG_URL_PREVIEW, previewImageUrl);
	    vf.setArguments(args);
	    return vf;
	}
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Registered here and removed in onDetach, so quality and volume setting changes reach
		// this fragment while it is attached.
		if(activity != null){
			SharedPreferences sp = SettingsHelper.getPreferences(activity);
			sp.registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onDetach()
	{
		SettingsHelper.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Retained across recreation, so onCreate runs once and its fields carry over to the new
		// activity.
		super.setRetainInstance(true);
		
		mUrlMap = new NearObjectMap<String>();
		// The stored default quality replaces the field initializer's value.
		mVideoQuality = new SettingsHelper(getActivity()).getVideoQualityDefault();
		
		if(getArguments().containsKey(Constants.ARG_CHANNEL_NAME))
			mChannelName = getArguments().getString(Constants.ARG_CHANNEL_NAME);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_video, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstance)
	{
		super.onActivityCreated(savedInstance);
		
		View root = getView();

		mPreviewImage		= getArguments().getString(Constants.ARG_URL_PREVIEW);
		mProgress			= root.findViewById(android.R.id.progress);
		mTextureView 		= (AspectTextureView) root.findViewById(R.id.fragment_video_view);
		mTextureView.setSurfaceTextureListener(this);
		mTextureView.setOnClickListener(this);
		
		// After rotation the retained surface is reattached to the new TextureView, so video keeps
		// drawing on it.
		if(mSurface != null){
			mTextureView.setSurfaceTexture(mSurface);
		}
	}
	
	@Override
	public void onPause()
	{
		// Media is kept through a configuration change so rotation doesn't interrupt playback.
		if(!getActivity().isChangingConfigurations()){
			destroyMedia();
		}
		super.onPause();		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Starts here if the surface already exists; otherwise onSurfaceTextureAvailable starts it
		// when the surface arrives.
		if(mSurface != null && mMediaPlayer == null)
		{
			initMedia();
		}
	}
	
	private void initMedia()
	{
		try 
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setSurface(new Surface(mSurface));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			// A map from an earlier fetch is reused; only an empty map triggers a network request.
			if(!mUrlMap.isEmpty()){
				startVideoPlayback();
			}
			else{
				generateStreamUrl(mChannelName);
			}
		}  catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		if(mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Released here because onSurfaceTextureDestroyed returns false, which leaves the release
		// to this fragment.
		if(mSurface != null){
			mSurface.release();
		}
	}

	@Override
	public void onDestroyView() 
	{
		mTextureView = null;
		super.onDestroyView();
	}

	private void destroyMedia()
	{
		// Resetting these makes the next player count as unprepared and show the progress overlay
		// again.
		mPrepared = false;
		mIsFirstFrame = true;
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	private String getStreamUrl(int quality)
	{
		// Nearest key by numeric distance, with ties going to the higher key. With URLs for 0 and
		// 2, quality 1 gets 2; with 0 and 3, quality 2 gets 3.
		return mUrlMap.isEmpty() ? null : mUrlMap.getNearest(quality);
	}
	
	/**
	 * Sends an http request to twitch.tv in order to receive information required
	 * to get a url for the video stream. 
	 * 
	 * In case of success, stores the map of stream urls by quality and
	 * starts video playback.
	 */
	public void generateStreamUrl(String streamId)
	{
		new VideoPlaybackAsync()
		{
			@Override
			public void onPostExecute(NearObjectMap result) 
			{
				// Null and empty results both mean no usable stream.
				if(result != null && !result.isEmpty())
				{
					mUrlMap = result;
					startVideoPlayback();
				}
				else if(getActivity() != null)
				{
					Toast.makeText(getActivity(), "Download feed error", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(streamId);
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		mPrepared = true;
		// Prepared asynchronously by startVideoPlayback, so playback begins as soon as the player
		// is ready.
		mp.start();
	}

	@Override
	public void onClick(View v) 
	{
		if(mMediaPlayer != null)
		{
			if(mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
				mTextureView.setKeepScreenOn(false);
			}
			else 
			{
				// Not yet prepared, so a tap starts a fresh prepare instead of calling start on an
				// unprepared player.
				if(!mPrepared){
					startVideoPlayback();
				}
				else{
					mMediaPlayer.start();
					mTextureView.setKeepScreenOn(true);
				}	
			}	
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if(key.equalsIgnoreCase(SettingsHelper.PREF_KEY_QUALITY))
		{
			int quality = sharedPreferences.getInt(key, M3U8Utility.VIDEO_QUALITY_DEFAULT);
			// Restarts only on a real change, using the URL nearest the new level.
			if(quality != mVideoQuality)
			{
				mVideoQuality = quality;
				startVideoPlayback();
			}
		}
		else if(key.equalsIgnoreCase(SettingsHelper.PREF_KEY_VOLUME) || key.equalsIgnoreCase(SettingsHelper.PREF_KEY_VOLUME_SYSTEM))
		{
			int progress = sharedPreferences.getInt(SettingsHelper.PREF_KEY_VOLUME, 50);
			// Progress 0–100 becomes a 0.0–1.0 gain for both channels; the default 50 gives 0.5.
			// Both volume keys read the same stored progress.
			float volume = progress/100f;
			if(mMediaPlayer != null)
				mMediaPlayer.setVolume(volume, volume);
		}
	}
	
	private void startVideoPlayback()
	{
		String streamUrl = getStreamUrl(mVideoQuality);
		// Does nothing without a player or a URL; an empty map yields null here.
		if(mMediaPlayer != null && !TextUtils.isEmpty(streamUrl))
		{
			mIsFirstFrame = true;
			mProgress.animate().alpha(1f).withStartAction(new Runnable()
			{
				@Override
				public void run() 
				{
					mProgress.setVisibility(View.VISIBLE);
				}
			}).start();
				
			try {
				// reset returns the player, which may be playing another quality, to the idle
				// state that setDataSource requires.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(streamUrl);
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		// Lets the view fit its aspect ratio to the stream's dimensions.
		mTextureView.setVideoSize(width, height);
		mTextureView.requestLayout();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,	int height) 
	{
		mSurface = surface;
		if(isResumed() && mMediaPlayer == null)
		{
			initMedia();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) 
	{
		mSurface = surface;
		// Returning false keeps the SurfaceTexture alive for reuse after the view is recreated;
		// onDestroy releases it.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) 
	{
		mSurface = surface;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) 
	{
		mSurface = surface;
		// Only the first frame drawn while playing ends loading; later frames skip this.
		if(mIsFirstFrame && mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mTextureView.setKeepScreenOn(true);
			mIsFirstFrame = false;
			mProgress.animate().alpha(0f).withEndAction(new Runnable()
			{
				@Override
				public void run() 
				{
					mProgress.setVisibility(View.GONE);
				}
			}).start();
		}
	}
}
