/*
 * Binds Stream items into grid rows built from the item_stream layout, filling in the channel
 * name, game and viewer count and loading a preview image with Picasso. Each inflated row stores a
 * ViewHolder as its tag, so a recycled row skips the view lookups. The overflow button opens the
 * stream popup menu and reports the chosen entry and the row position to the listener from
 * getItemActionListener. setShowPreviewThumbnail changes which image getPreviewImage returns, and
 * the owner must call notifyDataSetChanged before visible rows update.
 */
package com.elrolin.lakitu.streams.featured;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.data_model.Stream;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

public class FeaturedStreamAdapter extends BaseAdapter<Stream> {

	private String mViewersFormat;
	private NumberFormat mNumberFormat;
	private boolean mShowPreviewThumbnail;
	private int mTouchArea;

	public FeaturedStreamAdapter(Context context, ArrayList<Stream> list) {
		super(context, 0, list);
		mViewersFormat = context.getResources().getString(R.string.frmt_viewers);
		mNumberFormat = NumberFormat.getInstance();
		// pad_medi converted to pixels, used as the extra tap margin around each row's overflow
		// button.
		mTouchArea = context.getResources().getDimensionPixelSize(R.dimen.pad_medi);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		ViewHolder holder;
		final Stream item = getItem(position);

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_stream, parent, false);
			holder = new ViewHolder(convertView);
			// The target is enlarged only when the row is created; a recycled row keeps the larger
			// target, so a rebind does not repeat this.
			ViewUtils.expandTouchArea(convertView, holder.overflow, 0, mTouchArea, 0, mTouchArea);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.title.setText(item.streamInfo.channel.displayName);
		holder.subtitle.setText(item.streamInfo.game);
		holder.viewers.setText(StringUtils.format(item.streamInfo.viewers));

		// The listener is set on every bind because a recycled row now shows a different position,
		// and the menu must report the current one.
		holder.overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.setupPopupMenu(view, R.menu.popup_menu_stream, position, getItemActionListener());
			}
		});

		// A null image sets the placeholder directly and starts no Picasso load.
		final Uri image = item.streamInfo.getPreviewImage(mShowPreviewThumbnail);
		if (image == null) {
			holder.image.setImageResource(R.drawable.placeholder);
		} else {
			Picasso.with(getContext()).load(image).placeholder(R.drawable.placeholder).into(holder.image);
		}

		return convertView;
	}

	public void setShowPreviewThumbnail(boolean show) {
		mShowPreviewThumbnail = show;
	}

	/**
	 * Caches the row's child views. FollowedAdapter uses the same class for the same layout, so
	 * these ids must exist in item_stream.
	 */
	public static class ViewHolder {

		public ImageView image;
		public TextView viewers;
		public TextView title;
		public TextView subtitle;
		public ImageButton overflow;

		public ViewHolder(View convertView) {
			image = (ImageView) convertView.findViewById(R.id.image);
			viewers = (TextView) convertView.findViewById(R.id.viewers);
			title = (TextView) convertView.findViewById(android.R.id.text1);
			subtitle = (TextView) convertView.findViewById(android.R.id.text2);
			overflow = (ImageButton) convertView.findViewById(R.id.overflow);
		}

	}

}
