/*
 * Binds game search results to grid cells that show each game's name and box art, and marks the
 * game matching the user's default game with a bookmark. The default name is read from settings at
 * construction and cached in mDefaultGame. The fragment changes the cached value through
 * setDefaultGame after a menu choice, and refreshDefaultGame rereads settings and redraws only
 * when the stored value differs. Each cell's overflow button opens one of two popup menus,
 * depending on whether its game is the default, and passes the chosen action and position to the
 * item action listener.
 */
package com.elrolin.lakitu.search.games;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchGamesAdapter extends BaseAdapter<GamesModel.GameInfo> {

    /**
     * Medium padding in pixels, used to enlarge the overflow button's touch area and, divided by
     * four, as extra title line spacing.
     */
    private int mTouchArea;
    private String mDefaultGame;

    public SearchGamesAdapter(Context context) {
        this(context, new ArrayList<GamesModel.GameInfo>());
    }

    public SearchGamesAdapter(Context context, ArrayList<GamesModel.GameInfo> data) {
        super(context, 0, data);
        mTouchArea = context.getResources().getDimensionPixelSize(R.dimen.pad_medi);
        SettingsHelper settings = SettingsHelper.getInstance(context);
        mDefaultGame = settings.getDefaultGame();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        // Get current item
        final GamesModel.GameInfo item = getItem(position);

        ViewHolder holder;
        // New rows are set up once here and their holder is stored in the tag; recycled rows keep
        // these settings and get the holder back from the tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_game, parent, false);
            holder = new ViewHolder(convertView);

            // Increase clickable area for overflow
            ViewUtils.expandTouchArea(convertView, holder.overflow, mTouchArea);

            // Hide bookmark and subtitle; allow a two-line title
            holder.bookmark.setVisibility(View.INVISIBLE);
            holder.subtitle.setVisibility(View.INVISIBLE);
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(2);
            // Integer division sets the extra spacing, e.g. 18 px padding gives 4 px per line.
            holder.title.setLineSpacing(mTouchArea / 4, 1f);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The match ignores case, and a null or empty default marks no game; item.name is
        // dereferenced here, so it is expected to be non-null whenever a default is set.
        final boolean isDefaultGame = !TextUtils.isEmpty(mDefaultGame) &&
                item.name.equalsIgnoreCase(mDefaultGame);
        holder.title.setText(item.name);
        holder.bookmark.setVisibility(isDefaultGame ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind, so the captured position and default flag match the
        // current item even when the row is recycled.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which menu appears depends on isDefaultGame; the selected menu item and this
                // position go to the adapter's item action listener.
                ViewUtils.setupPopupMenu(v, isDefaultGame ?
                                R.menu.popup_menu_game_alt : R.menu.popup_menu_game,
                        position, getItemActionListener());
            }
        });

        // Picasso loads the box art off the main thread and shows the placeholder until it
        // arrives; loading into a recycled view replaces that view's earlier request.
        Picasso.with(getContext()).load(Uri.parse(item.box.largeImageUrl))
                .placeholder(R.drawable.placeholder)
                .into(holder.image);

        return convertView;
    }

    public void setDefaultGame(String defaultGame) {
        mDefaultGame = defaultGame;
    }

    public void refreshDefaultGame() {
        if (getContext() != null) {
            final SettingsHelper settingsHelper = SettingsHelper.getInstance(getContext());
            final String gameSetting = settingsHelper.getDefaultGame();

            // Redraws only when the setting differs from the cached value, e.g. after the default
            // was changed on another screen while this one was paused.
            if (!StringUtils.compare(mDefaultGame, gameSetting)) {
                mDefaultGame = gameSetting;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the bookmark view to the featured stream holder, which supplies the title, subtitle,
     * overflow and image views.
     */
    private class ViewHolder extends FeaturedStreamAdapter.ViewHolder {
        public View bookmark;

        public ViewHolder(View row) {
            super(row);
            bookmark = row.findViewById(R.id.bookmark);
        }
    }
}
