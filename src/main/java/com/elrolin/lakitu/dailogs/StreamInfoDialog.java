/*
 * Dialog that shows a stream's banner, avatar, name, viewer count and status text. newInstance
 * copies these values from a Stream into string arguments, so the fragment needs only its bundle
 * when the view is built, including after re-creation. initDialogView reads the values back, loads
 * both images with Picasso behind a placeholder, and renders the status as HTML. Entering slides
 * the view up from below by the visible window height; leaving slides it back down.
 */
package com.elrolin.lakitu.dailogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.data_model.Stream;
import com.squareup.picasso.Picasso;

public class StreamInfoDialog extends DialogFragment {
	public static final String TAG = "dialog";
	
	/**
	 * Argument keys: each one is written in newInstance and read back in initDialogView.
	 */
	public static final String ARG_BANNER_URL_AVATAR = "avatar";
	public static final String ARG_BANNER_URL_BANNER = "banner";
	public static final String ARG_BANNER_NAME = "name";
	public static final String ARG_BANNER_DESC = "desc";
	public static final String ARG_BANNER_VIEWIERS = "viewers";
	
	public static StreamInfoDialog newInstance(Stream item) {
		StreamInfoDialog dialog = new StreamInfoDialog();
		
		Bundle args = new Bundle();
		args.putString(ARG_BANNER_URL_BANNER, item.streamInfo.channel.banner);
		args.putString(ARG_BANNER_URL_AVATAR, item.streamInfo.channel.logoImageUrl);
		args.putString(ARG_BANNER_NAME, item.streamInfo.channel.displayName);
		// The count is stored already formatted: 120 viewers becomes the text "120 viewers".
		args.putString(ARG_BANNER_VIEWIERS, item.streamInfo.viewers + " viewers");
		// The status text comes from the stream's summary, not from the channel.
		args.putString(ARG_BANNER_DESC, item.summary);
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		Rect rect = new Rect();
        Window win = getActivity().getWindow();
        // The visible display frame excludes system bars, and its height sets the slide distance.
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        
        float[] values;
        // On entry translationY runs from the frame height down to zero. With a 1200 px frame, the
        // view starts 1200 px below its place and settles into it; exit runs the same path in
        // reverse.
        if (enter)
            values = new float [] { rect.height(), 0 };
        else
            values = new float [] { 0, rect.height() };
        ObjectAnimator tramslateAnimator = ObjectAnimator.ofFloat(getView(), "translationY", values);
        // Decelerating on entry and accelerating on exit, both with factor 1.5, make the view ease
        // in and leave quickly.
        tramslateAnimator.setInterpolator(enter ? new DecelerateInterpolator(1.5f) : new AccelerateInterpolator(1.5f));
        return tramslateAnimator;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_stream_info, container, false);
		
		initDialogView(root);
		
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void initDialogView(View root) {		
		String bannerUrl = getArguments().getString(ARG_BANNER_URL_BANNER);
		ImageView banner = (ImageView) root.findViewById(R.id.stream_banner);
		// Uri.parse is skipped when the argument is absent, and the placeholder is set on the view
		// in any case.
		Picasso.with(getActivity()).load(bannerUrl != null ? Uri.parse(bannerUrl) : null)
			.placeholder(R.drawable.placeholder).into(banner);
		
		String avatarUrl = getArguments().getString(ARG_BANNER_URL_AVATAR);
		ImageView avatar = (ImageView) root.findViewById(R.id.stream_avatar);
		Picasso.with(getActivity()).load(avatarUrl != null ? Uri.parse(avatarUrl) : null)
			.placeholder(R.drawable.placeholder).into(avatar);

		String title = getArguments().getString(ARG_BANNER_NAME);
		TextView titleView = (TextView) root.findViewById(R.id.stream_name);
		titleView.setText(title);

		String viewiers = getArguments().getString(ARG_BANNER_VIEWIERS);
		TextView vewierView = (TextView) root.findViewById(R.id.stream_viewers);
		vewierView.setText(viewiers);

		String status = getArguments().getString(ARG_BANNER_DESC);
		TextView statusView = (TextView) root.findViewById(R.id.stream_status);
		statusView.setLinksClickable(true);
		// Html.fromHtml turns the status markup into styled text, and links are made clickable.
		CharSequence linkedUrl = Html.fromHtml(status);
		statusView.setText(linkedUrl);
	}
	

}
