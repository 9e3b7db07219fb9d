/*
 * Settings menu dialog pinned under the action bar at the top right, with no dimming behind it.
 * onCreateDialog loads SettingsHelper, builds an AlertDialog around dialog_menu, and wires the
 * video quality radio group and the chat timestamp switch. Each control writes to SettingsHelper
 * as it changes. Apply calls mSettings.apply and dismisses; Cancel dismisses without calling
 * apply. A quality map handed in through setVideoQualityMap before the dialog is created marks
 * which qualities can be chosen.
 */
package com.elrolin.lakitu.dailogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.video.playback.M3U8Utility;
import com.elrolin.lakitu.video.playback.NearObjectMap;

public class MenuDialog extends DialogFragment implements DialogInterface.OnClickListener {
	
	   @Override
	   public void onCreate(Bundle savedInstanceState) {   
	        super.onCreate(savedInstanceState); 
	        super.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
	    }
	
	private SettingsHelper mSettings;
	private AudioManager mAudio;
	
	/**
	 * Keys are radio button positions in the quality group. Null or empty leaves every quality
	 * enabled.
	 */
	private NearObjectMap<String> videoQualityMap;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mSettings = new SettingsHelper(getActivity());
		// This must be read before initVideoQualityPreference, which checks and may replace it.
		mDefaultVideoQuality = mSettings.getVideoQualityDefault();
		mAudio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		// The custom view is inflated with no parent because AlertDialog.Builder attaches it.
		View customView = inflater.inflate(R.layout.dialog_menu, null);		
		initVideoQualityPreference(customView);
		initTimeStampPreference(customView);
		
		builder.setView(customView)
			.setTitle(null)
			.setPositiveButton("Apply", this)
			.setNegativeButton("Cancel", this);
		
		Dialog dialog = builder.create();
		
		Window window = dialog.getWindow();
		window.setDimAmount(0);
		// Pins the dialog to the top right corner.
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		// Density is truncated before scaling: at density 1.5 the pad is 1 * 8 = 8 px. With a 72
		// px action bar that gives y = 64, so the dialog overlaps the bar's lower edge by the pad.
		int pad = ((int)displayMetrics.density) * 8;
		wmlp.y = (int) getActionBarHeight() - pad;
		return dialog;
	}
	
	private void initVideoVolume(View parent) {
		boolean isDefault = mSettings.isUseSystemVolume(); 
		int settingsVolume = (int) mSettings.getVolume();

		int progress;
		if(settingsVolume == SettingsHelper.VOLUME_NOT_SET) {
			progress = mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			progress = settingsVolume;
		}
		
		final SeekBar seekBar = (SeekBar) parent.findViewById(R.id.pref_seek_volume);
		seekBar.setEnabled(!isDefault);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser) {
					mSettings.setVolume(progress);
				}
				
			}
		});
		seekBar.setProgress(progress);
		
		CheckBox sysVolume = (CheckBox) parent.findViewById(R.id.pref_seek_volume_auto);
		sysVolume.setChecked(isDefault);
		sysVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mSettings.setUseSystemVolume(isChecked);
				seekBar.setEnabled(!isChecked);
				seekBar.setProgress(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		});

	}

	private void initTimeStampPreference(View parent) {
		boolean isUsed = mSettings.showChatTime();
		Switch timeSwtich = (Switch) parent.findViewById(R.id.pref_switch_time);
		timeSwtich.setChecked(isUsed);
		timeSwtich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mSettings.setShowChatTime(isChecked);
			}
		});
	}

	/**
	 * Index of the quality radio button last checked. It starts as the stored default and may be
	 * moved to an available quality.
	 */
	private int mDefaultVideoQuality;

	private void initVideoQualityPreference(final View parent) {
		final TextView warning = (TextView) parent.findViewById(R.id.pref_video_warning);

		RadioGroup videoQuality = (RadioGroup) parent.findViewById(R.id.pref_video_quality);
		videoQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View checkedBtn = group.findViewById(checkedId);
				// The child position is what gets stored as the quality. The layout's button order
				// must therefore match the quality values that getButtonIdForQuality maps back to
				// ids.
				int checkedIndex = group.indexOfChild(checkedBtn);

				// A new quality is stored only when it differs from the last one checked.
				if (mDefaultVideoQuality != checkedIndex) {
					mSettings.setVideoQualityDefault(checkedIndex);
					mDefaultVideoQuality = checkedIndex;
				}

				// The warning appears only while the source quality is checked.
				warning.setVisibility((checkedId == R.id.pref_video_quality_src) ? View.VISIBLE : View.GONE);
			}
		});

		// Strike through and disable qualities missing from the quality map
		if (videoQualityMap != null && !videoQualityMap.isEmpty()) {
			int size = videoQuality.getChildCount();
			for (int i = 0; i < size; i++) {
				// Positions are looked up by child index, which is the same index the listener
				// stores.
				if (!videoQualityMap.containsKey(i)) {
					RadioButton btn = ((RadioButton) videoQuality.getChildAt(i));
					btn.setPaintFlags(btn.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					btn.setEnabled(false);

					// If the stored default is disabled, the check moves to the position
					// findNearestPosition gives for it.
					if (mDefaultVideoQuality == i)
						mDefaultVideoQuality = videoQualityMap.findNearestPosition(i);
				}
			}
		}

		// The listener was attached first, so this check also sets the warning's visibility. When
		// the layout order matches the quality values, the index equals mDefaultVideoQuality, so
		// nothing is written to settings.
		int defaultCheckedId = getButtonIdForQuality(mDefaultVideoQuality);
		RadioButton defaultBtn = ((RadioButton) videoQuality.findViewById(defaultCheckedId));
		defaultBtn.setChecked(true);
	}

	/**
	 * Any value not listed here, including the medium quality, falls through to the medium button.
	 */
	private int getButtonIdForQuality(int defaultQuality) {		
		switch (defaultQuality) { 
		case M3U8Utility.VIDEO_QUALITY_MOBILE: 
			return R.id.pref_video_quality_mobile;
		case M3U8Utility.VIDEO_QUALITY_LOW:
			return R.id.pref_video_quality_low;
		case M3U8Utility.VIDEO_QUALITY_HIGH:
			return R.id.pref_video_quality_high;
		case M3U8Utility.VIDEO_QUALITY_SOURCE:
			return R.id.pref_video_quality_src;
		}		
		return R.id.pref_video_quality_med;
	}
	
	/**
	 * Resolves the theme's actionBarSize to pixels. If the theme lacks it, the fallback is 48 dp:
	 * 96 px at density 2.
	 */
	public float getActionBarHeight() {
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		return (48 * getActivity().getResources().getDisplayMetrics().density);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		// Apply has no break, so after mSettings.apply it continues into the negative case to
		// dismiss.
		case Dialog.BUTTON_POSITIVE:
			mSettings.apply();
			// falls through to dismiss
		case Dialog.BUTTON_NEGATIVE:
			dismiss();
			break;
		}
	}

	/**
	 * Returns this for chaining. It must be called before the dialog is created, since
	 * initVideoQualityPreference reads the map only then.
	 */
	public MenuDialog setVideoQualityMap(NearObjectMap<String> videoQualityMap) {
		this.videoQualityMap = videoQualityMap;
		return this;
	}

}
