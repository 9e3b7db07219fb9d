/*
 * Binds followed channels into the item_stream layout, reusing FeaturedStreamAdapter.ViewHolder.
 * Rows differ by the isLive flag that FollowedDownloadManager sets. Live rows hide the OFFLINE
 * label and show the image in full colour, while offline rows show the label and a grey, faded
 * image. Live rows show the stream preview when previews are enabled; all other rows show the
 * channel logo.
 */
package com.elrolin.lakitu.streams.followed;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.elrolin.lakitu.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FollowedAdapter extends BaseAdapter<FollowedModel.FollowedInfo> {

	private boolean mShowPreviewThumbnail;
	private int mTouchArea;

	public FollowedAdapter(Context context, ArrayList<FollowedModel.FollowedInfo> list) {
		super(context, 0, list);
		mTouchArea = context.getResources().getDimensionPixelSize(R.dimen.pad_medi);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		FeaturedStreamAdapter.ViewHolder holder;
		final FollowedModel.FollowedInfo item = getItem(position);

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_stream, parent, false);
			holder = new FeaturedStreamAdapter.ViewHolder(convertView);
			// This runs only at inflation: the viewers view becomes a bold OFFLINE label with no
			// drawables, and recycled rows keep it, so binding only toggles its visibility.
			holder.viewers.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.viewers.setTypeface(Typeface.DEFAULT_BOLD);
			holder.viewers.setText("OFFLINE");

			ViewUtils.expandTouchArea(convertView, holder.overflow, 0, mTouchArea, 0, mTouchArea);
			convertView.setTag(holder);
		} else {
			holder = (FeaturedStreamAdapter.ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.channel.displayName);
		holder.subtitle.setText(item.channel.game);

		if (item.isLive) {
			// INVISIBLE rather than GONE keeps the label's space, so live and offline rows share
			// one layout.
			holder.viewers.setVisibility(View.INVISIBLE);
			holder.image.setColorFilter(null);
			// The filter and alpha are reset for live rows because a recycled view may still carry
			// an offline row's grey styling.
			holder.image.setAlpha(1f);
		} else {
			holder.viewers.setVisibility(View.VISIBLE);
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 turns the image greyscale.
			cm.setSaturation(0);

			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			holder.image.setColorFilter(f);
			holder.image.setAlpha(0.75f);
		}

		// A clickable row view consumes its own taps, so taps on offline rows do not reach the
		// grid's item click, while taps on live rows do.
		convertView.setClickable(!item.isLive);


		holder.overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.setupPopupMenu(view, R.menu.popup_menu_stream, position, getItemActionListener());
			}
		});

		// Live rows show the stream preview when the setting asks for it, other rows the logo; an
		// empty or null URL falls back to the placeholder.
		String url = item.isLive && mShowPreviewThumbnail ? item.mediumImageUrl : item.channel.logoImageUrl;
		if (!TextUtils.isEmpty(url)) {
			Uri image = Uri.parse(url);
			Picasso.with(getContext()).load(image).placeholder(R.drawable.placeholder).into(holder.image);
		} else {
			// Cancels any pending load started for this view's previous row, so it cannot replace
			// the placeholder afterwards.
			Picasso.with(getContext()).cancelRequest(holder.image);
			holder.image.setImageResource(R.drawable.placeholder);
		}

		return convertView;
	}

	public void setShowPreviewThumbnail(boolean show) {
		mShowPreviewThumbnail = show;
	}

}
