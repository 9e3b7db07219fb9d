/*
 * Binds StreamInfo items to grid cells, reusing FeaturedStreamAdapter's ViewHolder on the
 * item_stream layout. Two flags set by the owner choose whether the subtitle shows the channel
 * status or the game, and which preview image size is loaded. The flags are read only during
 * getView, so after changing them the caller must call notifyDataSetChanged for visible cells to
 * update.
 */
package com.elrolin.lakitu.streams;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StreamAdapter extends BaseAdapter<StreamInfo> {

    private boolean mShowStatus;
    private boolean mShowPreviewThumbnail;

    public StreamAdapter(Context context) {
        this(context, new ArrayList<StreamInfo>());
    }

    public StreamAdapter(Context context, ArrayList<StreamInfo> streams) {
        super(context, 0, streams);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base result is discarded; this method returns its own inflated or recycled row.
        super.getView(position, convertView, parent);
        StreamInfo stream = getItem(position);
        FeaturedStreamAdapter.ViewHolder holder;

        // A row is inflated only when no recycled view is offered, and its holder is stored in the
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_stream, parent, false);
            holder = new FeaturedStreamAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeaturedStreamAdapter.ViewHolder) convertView.getTag();
        }

        holder.title.setText(stream.channel.displayName);
        // With mShowStatus false the subtitle shows the stream's game instead of the channel
        // status.
        holder.subtitle.setText((mShowStatus) ? stream.channel.status : stream.game);
        holder.viewers.setText(StringUtils.format(stream.viewers));

        // Preview image size depends on the thumbnail setting; placeholder when none is available
        Uri image = stream.getPreviewImage(mShowPreviewThumbnail);
        if (image == null) {
            holder.image.setImageResource(R.drawable.placeholder);
        } else {
            Picasso.with(getContext())
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image);
        }
        // The listener is set again on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.setupPopupMenu(view, R.menu.popup_menu_stream, position, getItemActionListener());
            }
        });
        return convertView;
    }

    public void setShowStatus(boolean showStatus) {
        mShowStatus = showStatus;
    }

    public void setShowPreviewThumbnail(boolean show) {
        mShowPreviewThumbnail = show;
    }
}
