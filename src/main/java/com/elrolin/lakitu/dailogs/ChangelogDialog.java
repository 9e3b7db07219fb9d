/*
 * Builds the changelog alert on each dialog creation and offers a one-line way to show it from any
 * activity.
 */
package com.elrolin.lakitu.dailogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;

import com.elrolin.lakitu.R;

/**
 * Dialog that shows the changelog string resource rendered as HTML.
 */
public class ChangelogDialog extends DialogFragment {

	/**
	 * Fragment manager tag used by show(Activity), which can find a dialog already shown.
	 */
	public static final String TAG = "ChangelogDialog";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener and just dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_changelog)
				.setMessage(Html.fromHtml(getString(R.string.changelog_text)))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * Uses the activity's platform fragment manager, as DialogFragment here is the platform class.
	 */
	public void show(Activity activity) {
		show(activity.getFragmentManager(), TAG);
	}
}
