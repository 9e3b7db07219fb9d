/*
 * Dialog that downloads one channel's emoticons and shows them in a grid. getInstance stores the
 * channel name in the fragment arguments. onCreateView inflates the layout and hands that name to
 * initDialogView. initDialogView starts an EmoticonsAsync whose getUrl builds this channel's
 * address. When the task ends, the progress view fades out and the grid gets an EmoticonAdapter
 * over the downloaded list, or over an empty list if the task returned null.
 */
package com.elrolin.lakitu.chat.emoticons;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import com.elrolin.lakitu.Constants;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.downloader.Downloader;

import java.util.ArrayList;

public class EmoticonPicker extends DialogFragment {

	public static final String TAG = "EmoticonPicker";
	
	/**
	 * Arguments survive fragment re-creation, so the channel name is passed through the bundle
	 * rather than a field.
	 */
	public static EmoticonPicker getInstance(String channelName) {
		EmoticonPicker picker = new EmoticonPicker();
		
		Bundle args = new Bundle();
		args.putString(Constants.ARG_CHANNEL_NAME, channelName);
		
		picker.setArguments(args);
		return picker;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title style goes with the small dialog theme, and onCreateDialog also asks the
		// window for no title.
		super.setStyle(STYLE_NO_TITLE, R.style.Lakitu_Dialog_Small);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root =  inflater.inflate(R.layout.dialog_emoticons, container, false);

		initDialogView(root, getArguments().getString(Constants.ARG_CHANNEL_NAME));
		
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void initDialogView(final View root, String channel) {
		// Kept from now, as the dialog may be closed before the download ends.
		final Activity activity = getActivity();
		new EmoticonsAsync() {
			@Override
			public String getUrl(String channel) {
				// String.format puts the channel name into the URL_EMOTICONS pattern, and the
				// result is appended to URL_BASE.
				return Downloader.URL_BASE + String.format(Downloader.URL_EMOTICONS, channel);
			}
			
			@Override
			public void onPostExecute(Emoticons model) {
				// Fading only animates alpha to zero, so the progress view stays in the layout,
				// invisible.
				root.findViewById(R.id.progress).animate().alpha(0);
				
				GridView gridView = (GridView) root.findViewById(android.R.id.list);
				// model is null when the download failed
				gridView.setAdapter(new EmoticonAdapter(activity, 0,
						model != null ? model.getList() : new ArrayList<Emoticons.Emoticon>()));
			}
		}.execute(channel);
	}

}
