/*
 * Binds each video of the feed into the stream item layout, reusing the ViewHolder of
 * FeaturedStreamAdapter. New rows get the overflow and viewer-count views hidden once. Every row
 * then gets the title, a subtitle of channel name and relative recording time, and a preview image
 * loaded by Picasso with a placeholder.
 */
package com.elrolin.lakitu.video;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * VideosAdapter
 * <p/>
 * Adapter for videos feed
 */
public class VideosAdapter extends BaseAdapter<VideosModel.Video> {

    public VideosAdapter(Context context, ArrayList<VideosModel.Video> item) {
        super(context, 0, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call's return value is discarded; this method builds and returns its own row.
        super.getView(position, convertView, parent);
        FeaturedStreamAdapter.ViewHolder viewHolder;
        final VideosModel.Video item = getItem(position);
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_stream, parent, false);
            viewHolder = new FeaturedStreamAdapter.ViewHolder(convertView);
            // Hidden only when inflating; recycled rows keep this state because nothing here shows
            // these views again.
            viewHolder.overflow.setVisibility(View.GONE);
            viewHolder.viewers.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeaturedStreamAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(item.title);
        viewHolder.subtitle.setText(item.channel.displayName + " - " + item.getFormattedTime());

        Picasso.with(getContext())
                .load(Uri.parse(item.preview))
                .placeholder(R.drawable.placeholder)
                .into(viewHolder.image);

        return convertView;
    }
}
