/*
 * Shows the top games in a grid, paging them in 16 at a time through a GamesDownloadManager that
 * reports back to this fragment. The first page creates the GameAdapter, later pages are appended
 * when the adapter asks for more, and a refresh replaces the list. Popup actions on a cell set or
 * clear the default game in both SettingsHelper and the adapter, and onResume rechecks that
 * setting.
 */
package com.elrolin.lakitu.games;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseGridFragment;
import com.elrolin.lakitu.downloader.Downloader;
import com.elrolin.lakitu.settings.SettingsHelper;

/**
 * 
 * GamesFragment
 * A grid fragment which displays a list of the top games on Twitch.tv.
 *
 */
public class GamesFragment extends BaseGridFragment<GamesModel, GamesModel.Game> {
	
	protected GamesDownloadManager mDownloader;
	protected GameAdapter mGameAdapter;
	
	@Override
	public void initDownloader() {
		mDownloader = new GamesDownloadManager();
		mDownloader.setOnDownloadFeedListener(this);
    	
    	// The first page is requested only when no adapter exists yet; the query asks for 16 games
    	// starting at offset 0.
    	if(getGridAdapter() == null) {
    		StringBuilder b = new StringBuilder();
	    	b.append(Downloader.URL_BASE);
	    	b.append(Downloader.URL_TOP_GAMES);
	    	b.append("&limit=16");
	    	b.append("&offset=0");
	    	mDownloader.setInitialUrl(b.toString());
	    	mDownloader.downloadInitialFeed();
    	}
	}
	
	@Override
	public void onDownloadFeed() {
		// Stops requesting pages once the manager reports the feed exhausted.
		if(!mDownloader.isFeedExhausted()) {
			super.onDownloadFeed();
			mDownloader.downloadNextFeed();
		}
	}
	
	@Override
	public void onInitialDownload(GamesModel t) {
		super.onInitialDownload(t);
		// Stores the next page URL from the response links; the manager keeps the previous URL
		// when there is no next link.
		mDownloader.setNextUrl(t);
		
		// The adapter needs the activity as its context, so the grid is left empty while the
		// fragment is detached.
		if(getActivity() != null) {
			// --- Initializing the GameAdapter
			mGameAdapter = new GameAdapter(getActivity(), t.getList());
			mGameAdapter.setOnDownloadFeedCallback(this);
			mGameAdapter.setItemActionListener(this);
			setGridAdapter(mGameAdapter);
		}
	}

	@Override
	public void onItemAction(int action, int position) {
        GamesModel.Game game = mGameAdapter.getItem(position);
        SettingsHelper helper = SettingsHelper.getInstance(getActivity());
		// Setting the default is skipped when the fragment is not added; in every case the
		// notifyDataSetChanged below redraws the bookmarks.
		switch(action) {
			case R.id.popup_item_default:
				if(isAdded()) {
					helper.setDefaultGame(game.info.name);
					mGameAdapter.setDefaultGame(game.info.name);
				}
				break;
			case R.id.popup_item_remove_default:
				helper.removeDefaultGame();
				mGameAdapter.setDefaultGame(null);
				break;
		}
		mGameAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefreshFeed(GamesModel t) {
    	super.onRefreshFeed(t);
    	if(mGameAdapter != null) {
    		mGameAdapter.setItems(t.getList());
    		mGameAdapter.notifyDataSetChanged();
    	}
	}
	
	@Override
	public void onAppendFeed(GamesModel t) {
		super.onAppendFeed(t);
		mDownloader.setNextUrl(t);
		if(mGameAdapter != null) {
			mGameAdapter.addAll(t.getList());
			mGameAdapter.notifyDataSetChanged();
			if(isGridViewIdle()) {
				// Nudges an idle grid 32dp over 300 ms to reveal the new rows; at density 2.0 that
				// is 64 pixels.
				getGridView().smoothScrollBy((int) (32 * getResources().getDisplayMetrics().density), 300);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		mDownloader.refreshFeed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Picks up a default game changed in settings while this fragment was paused.
		if(mGameAdapter != null && !mGameAdapter.isEmpty()) {
			mGameAdapter.refreshDefaultGame();
		}
	}
}
