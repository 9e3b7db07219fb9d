/*
 * Binds member channels into the same stream tile layout and holder as the team grid, with
 * overflow and viewer count hidden. Offline channels are shown in grayscale and cannot be opened,
 * while online ones keep full colour.
 */
package com.elrolin.lakitu.teams.members;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MembersAdapter extends BaseAdapter<MemberModel.Member> {


    public MembersAdapter(Activity context, ArrayList<MemberModel.Member> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberModel.Channel item = getItem(position).channel;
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
        // A clickable row swallows the grid's item click, so offline channels can't be opened
        convertView.setClickable(!item.isOnline());
        holder.title.setText(item.displayName);
        holder.subtitle.setText(item.game);
        // Saturation 0 turns the image grey. The filter is cleared for online channels because a
        // recycled view may still carry the grey filter from an offline row.
        if (!item.isOnline()) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            holder.image.setColorFilter(f);
        } else {
            holder.image.setColorFilter(null);
        }
        // A missing medium image loads a null Uri, so Picasso shows the placeholder. The colour
        // filter set above stays on the ImageView and also applies to the loaded image.
        Picasso.with(getContext()).load(TextUtils.isEmpty(item.images.medium) ? null : Uri.parse(item.images.medium)).placeholder(R.drawable.placeholder).into(holder.image);
        return convertView;
    }
}
