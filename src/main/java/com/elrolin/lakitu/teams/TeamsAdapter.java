/*
 * Binds each team to a reusable grid cell, borrowing the stream item layout and
 * FeaturedStreamAdapter.ViewHolder so teams look like stream tiles. A view is inflated only when
 * no recycled cell is offered, and the holder rides on the view's tag so later binds skip the
 * lookups. Overflow and viewer count are hidden because a team has neither.
 */
package com.elrolin.lakitu.teams;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeamsAdapter extends BaseAdapter<TeamsModel.Team> {

    public TeamsAdapter(Activity context, ArrayList<TeamsModel.Team> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base getView runs first, but its returned view is discarded; only the view built
        // here is shown.
        super.getView(position, convertView, parent);
        TeamsModel.Team item = getItem(position);
        FeaturedStreamAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_stream, parent, false);
            holder = new FeaturedStreamAdapter.ViewHolder(convertView);
            holder.overflow.setVisibility(View.GONE);
            holder.viewers.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (FeaturedStreamAdapter.ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.display_name);
        holder.subtitle.setText(item.info);
        // An empty or null logo loads a null Uri, which Picasso treats as no image, so the
        // placeholder is shown.
        Picasso.with(getContext())
                .load(TextUtils.isEmpty(item.logo) ? null : Uri.parse(item.logo))
                .placeholder(R.drawable.placeholder)
                .into(holder.image);
        return convertView;
    }
}
