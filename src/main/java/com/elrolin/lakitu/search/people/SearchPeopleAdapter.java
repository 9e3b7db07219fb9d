/*
 * Binds channel search results to grid rows by reusing the stream item layout and the view holder
 * of the featured-stream adapter. Each row shows the channel's display name, a status-or-game
 * subtitle and the channel logo, loaded with Picasso. Rows with no logo URL show the placeholder
 * drawable. The item list starts empty and callers fill it through the base adapter.
 */
package com.elrolin.lakitu.search.people;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchPeopleAdapter extends BaseAdapter<Channel> {

    /**
     * Starts with an empty list, so the grid shows nothing until items are set.
     */
    public SearchPeopleAdapter(Context context) {
        this(context, new ArrayList<Channel>());
    }

    public SearchPeopleAdapter(Context context, ArrayList<Channel> objects) {
        super(context, 0, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        Channel data = getItem(position);
        FeaturedStreamAdapter.ViewHolder h;
        // Viewer count and overflow views are hidden only once, at inflation. Recycled rows were
        // inflated in this branch, so they keep that state without hiding the views again.
        if (convertView == null) {
            LayoutInflater li = getLayoutInflater();
            convertView = li.inflate(R.layout.item_stream, parent, false);
            h = new FeaturedStreamAdapter.ViewHolder(convertView);
            h.viewers.setVisibility(View.GONE);
            h.overflow.setVisibility(View.GONE);
            convertView.setTag(h);
        } else {
            h = (FeaturedStreamAdapter.ViewHolder) convertView.getTag();

        }
        h.title.setText(data.displayName);
        // show the status, falling back to the game when there is none
        h.subtitle.setText(TextUtils.isEmpty(data.status) ? data.game : data.status);
        if (TextUtils.isEmpty(data.logoImageUrl)) {
            // Cancelling the pending Picasso load first keeps an earlier request for a recycled
            // row from replacing the placeholder later.
            Picasso.with(getContext()).cancelRequest(h.image);
            h.image.setImageResource(R.drawable.placeholder);
        } else {
            Uri artUri = Uri.parse(data.logoImageUrl);
            Picasso.with(getContext()).load(artUri).placeholder(R.drawable.placeholder).into(h.image);
        }

        return convertView;
    }

}
