/*
 * Supplies the two search pages: a channels fragment at position 0 and games at 1, with any other
 * index also giving channels. SearchActivity's hint switch relies on this order, treating page 1
 * as games.
 */
package com.elrolin.lakitu.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.search.channels.SearchChannelsFragment;
import com.elrolin.lakitu.search.games.SearchGamesFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter{
	private static final int ITEM_CHANNELS = 0;
	private static final int ITEM_GAMES = 1;
	private static final int NUM_ITEMS = 2;

	public SearchPagerAdapter(FragmentManager fm){
		super(fm);
	}

	@Override
	public int getCount(){
		return NUM_ITEMS;
	}

	@Override
	public Fragment getItem(int i){
		BaseGridFragment fItem = null;
		switch(i){
		case ITEM_GAMES:
			fItem = SearchGamesFragment.newInstance();
			break;
		case ITEM_CHANNELS:
		default:
			fItem = SearchChannelsFragment.newInstance();
			break;
		}
		return fItem;
	}
}
