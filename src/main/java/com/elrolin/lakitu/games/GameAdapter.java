/*
 * Binds each top-game entry to a grid cell, showing its name, a locale-formatted viewer count, box
 * art and a bookmark that marks the user's default game. The default game name is read from
 * SettingsHelper when the adapter is built. It can later be replaced by setDefaultGame or re-read
 * by refreshDefaultGame, and getView compares every row against that cached name. The overflow
 * button opens one of two popup menus, chosen by whether the row is the default game. The picked
 * action is reported, with the row position, to the listener from getItemActionListener.
 */
package com.elrolin.lakitu.games;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseAdapter;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.featured.FeaturedStreamAdapter;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 
 * GameAdapter
 * An array adapter for use with the GamesFragment class.
 *
 */
public class GameAdapter extends BaseAdapter<GamesModel.Game> {
	
	/**
	 * Pixel size of pad_medi, passed twice to expandTouchArea to enlarge the overflow button when
	 * a cell is first inflated.
	 */
	private int mTouchArea;
	private String mDefaultGame;
	/**
	 * Uses the default locale, so in a US locale 12345 viewers renders as "12,345 Viewers".
	 */
	private NumberFormat mFormat;
	
	/* GameAdapter(Context, ArrayList<GamesModel.Game>) - Simple constructor to initialize the adapter. */
	public GameAdapter(Context context, ArrayList<GamesModel.Game> items) {
		super(context, 0, items);
		mFormat = NumberFormat.getInstance();
		mTouchArea = context.getResources().getDimensionPixelSize(R.dimen.pad_medi);
		mDefaultGame = SettingsHelper.getInstance(context).getDefaultGame();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		super.getView(position, v, parent);
		final GamesModel.Game game = getItem(position);
		ViewHolder holder = null;
		
		// A new cell is inflated and given a ViewHolder only once. A recycled cell reuses the
		// holder stored in its tag, so the steps below must reset every field that varies by row.
		if(v == null) {
			v = getLayoutInflater().inflate(R.layout.item_game, parent, false);
			holder = new ViewHolder(v);
			ViewUtils.expandTouchArea(v, holder.overflow, 0, mTouchArea, 0, mTouchArea);
			holder.bookmark.setVisibility(View.INVISIBLE);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		// --- Checking if the current game matches the default game
		final boolean isDefaultGame = !TextUtils.isEmpty(mDefaultGame) && game.info.name.equalsIgnoreCase(mDefaultGame);
		
		// --- Setting the name of the game
		holder.title.setText(game.info.name);
		
		// --- Setting the number of viewers
		holder.subtitle.setText(mFormat.format(game.viewers) + " Viewers");
		
		// --- Setting the bookmark icon's visibility
		holder.bookmark.setVisibility(isDefaultGame ? View.VISIBLE : View.INVISIBLE);
		
		// The listener is reassigned on every bind because a recycled cell may now hold a
		// different position and default state.
		holder.overflow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.setupPopupMenu(v, isDefaultGame ? R.menu.popup_menu_game_alt : R.menu.popup_menu_game,
						position, getItemActionListener());
			}
		});
		
		// --- Loading the game's box art, falling back to its logo
		String url = "nothing";
		// Box art wins, trying the largest size first; the logo is only tried when there is no box
		// object at all.
		if(game.info.box != null) {
			if(!TextUtils.isEmpty(game.info.box.largeImageUrl)) {
				url = game.info.box.largeImageUrl;
			}else if(!TextUtils.isEmpty(game.info.box.mediumImageUrl)) {
				url = game.info.box.mediumImageUrl;
			}else if(!TextUtils.isEmpty(game.info.box.smallImageUrl)) {
				url = game.info.box.smallImageUrl;
			}
		}else if(game.info.logo != null && !TextUtils.isEmpty(game.info.logo.largeImageUrl)) {
			url = game.info.logo.largeImageUrl;
		}
		
		Picasso.with(getContext()).load(Uri.parse(url)).placeholder(R.drawable.placeholder).into(holder.image);
		return v;
	}
	
	/**
	 * Only updates the cached name; the caller must call notifyDataSetChanged to redraw the
	 * bookmarks.
	 */
	public void setDefaultGame(String defaultGame) {
		mDefaultGame = defaultGame; 
	}
	
	/**
	 * Does nothing once the adapter has no context. It redraws only when StringUtils.compare
	 * returns false for the cached and stored names.
	 */
	public void refreshDefaultGame() {
		if(getContext() != null) {
			SettingsHelper helper = SettingsHelper.getInstance(getContext());
			String g = helper.getDefaultGame();
			if(!StringUtils.compare(mDefaultGame, g)) {
				mDefaultGame = g;
				notifyDataSetChanged();
			}
		}
	}
	
	private class ViewHolder extends FeaturedStreamAdapter.ViewHolder {
		public View bookmark;
		
		public ViewHolder(View v) {
			super(v);
			bookmark = v.findViewById(R.id.bookmark);
		}
	}
}
