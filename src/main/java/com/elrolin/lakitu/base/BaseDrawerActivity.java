/*
 * Activity shell with a navigation drawer that swaps grid fragments into fragment_container.
 * initDrawerAdapterItems rebuilds the drawer list from settings and the recents database, and each
 * entry carries a numeric id: 101 to 109 pick a screen, 108 opens search, and 3 or 4 open a recent
 * channel in the player. selectItem maps an id to a fragment through getFragment, which also
 * stores the id as the last viewed screen so a fresh start reopens it. setSubTitle keeps the
 * action bar subtitle that the drawer toggle restores when the drawer closes, and the subtitle is
 * saved across recreation.
 */
package com.elrolin.lakitu.base;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrolin.lakitu.AnalyticsHelper;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.database.SearchItem;
import com.elrolin.lakitu.games.GamesFragment;
import com.elrolin.lakitu.search.SearchActivity;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamFragment;
import com.elrolin.lakitu.streams.featured.FeaturedStreamFragment;
import com.elrolin.lakitu.streams.followed.FollowedFragment;
import com.elrolin.lakitu.teams.TeamsFragment;
import com.elrolin.lakitu.video.VideosFragment;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import java.util.ArrayList;

public abstract class BaseDrawerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String ARG_SUBTITLE = "arg_subtitle";
	
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private DrawerAdapter mAdapter;
	
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mSubTitle;
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread;
	 * initDrawerAdapterItems uses it.
	 */
	public Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.activity_base_drawer);
		
		/* Init drawer stuff */
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setPadding(0, 0, 0, 0);
		mAdapter = new DrawerAdapter(this, R.layout.item_drawer);
		// The fill is posted rather than run inline, so the list gets its entries after onCreate
		// returns.
		initDrawerAdapterItems();
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		/* Display up like action bar item */
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		/* Drawer Toggle Logic */
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				getSupportActionBar().setSubtitle(mSubTitle);
				invalidateOptionsMenu();
			}
			
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setSubtitle(R.string.navigation);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Check whether saved instance is new or not
		if(savedInstanceState == null) {
			// getFragment records every id it builds, so a fresh start replays the last screen.
			// item is null here, so the recent-item cases would only log analytics.
			selectItem(null, mSettings.getLastViewedFragment());
		} else if(savedInstanceState.containsKey(ARG_SUBTITLE)) {
			// On recreation the fragment manager restores the fragment itself, so only the
			// subtitle is restored here. If the drawer is open, the navigation subtitle stays
			// until it closes.
			mSubTitle = savedInstanceState.getString(ARG_SUBTITLE);
			
			if(!mDrawerLayout.isDrawerOpen(mDrawerList))
				getSupportActionBar().setSubtitle(mSubTitle);
		}
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The custom name and the token both change drawer entries (the Followed entry depends on
		// the token), so either one rebuilds the list. Other keys, including LOGGED_IN, go to the
		// parent.
		if(key.equalsIgnoreCase(SettingsHelper.PREF_KEY_CUSTOM_LAUNCH)) {
			initDrawerAdapterItems();
		} else if(key.equalsIgnoreCase(SettingsHelper.PREF_KEY_OAUTH)) {
			initDrawerAdapterItems();
		} else {
			super.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mSubTitle must be non-null here. That holds once setSubTitle or the restore path above
		// has set it.
		outState.putString(ARG_SUBTITLE, mSubTitle.toString());
	}
	
	private void selectItem(DrawerItem item, int position) {
		// Dispatches on the DrawerItem id passed from the click, not on the row position.
		switch(position) {
			/* Selecting a RECENT */
			case DrawerItem.TYPE_RECENT_VIEWED:
			case DrawerItem.TYPE_RECENT_SEARCHED:
				AnalyticsHelper.getInstance().mainRecentsClicked(DrawerItem.getName(position));
				// Only SearchItem entries open the player. Any other item with id 3 or 4 only logs
				// analytics.
				if(item instanceof SearchItem) {
					HLSPlayerActivity.startMe(this, ((SearchItem) item).getChannel());
				}
				break;
				
			/* Selected a navigation item */
			case DrawerItem.FEATURED:
			case DrawerItem.GAMES:
			case DrawerItem.VIDEOS:
			case DrawerItem.TEAMS:
			case DrawerItem.CHANNELS:
			case DrawerItem.CUSTOM:
			case DrawerItem.FOLLOWED:
				/* Show different fragment here */
				AnalyticsHelper.getInstance().mainNavigationClicked(DrawerItem.getName(position));
				
				Fragment fragment = getFragment(position);
				// replace keeps exactly one screen fragment in the container.
				getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
				
				mDrawerList.setItemChecked(position, true);
				mDrawerLayout.closeDrawer(mDrawerList);
				setSubTitle(position);
				break;
				
			/* Selected Search */
			case DrawerItem.SEARCH:
				// Search opens a separate activity. The drawer, checked item and subtitle stay
				// unchanged.
				Intent search = SearchActivity.getLaunchIntent(this);
				startActivity(search);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilt on every resume, so changes made elsewhere to login, the default game or recents
		// appear here.
		initDrawerAdapterItems();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    
	    // Matches the drawer indicator to the drawer's restored open or closed state once creation
	    // is complete.
	    mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes home taps to open or close the drawer, so those taps never reach the
		// back handling in BaseCompatActivity.
		if(mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		boolean value = true;
		switch(item.getItemId()) {
			case android.R.id.home:
				// A home tap the toggle did not take is treated as handled and does nothing, which
				// also skips the parent's back behaviour.
				break;
			default:
			    value = super.onOptionsItemSelected(item);
				break;
		}
		
		return value;
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			DrawerItem item = (DrawerItem) mAdapter.getItem(position);
			// Passes the row id, not the position, so selectItem sees the DrawerItem id.
			selectItem(item, (int)id);
		}
	}
	
	private Fragment getFragment(int type) {
		// Every built fragment is remembered as the last viewed screen, including the one replayed
		// in onCreate.
		mSettings.setLastViewedFragment(type);
		BaseGridFragment fragment;
		switch(type) {
			case DrawerItem.FEATURED:
			// 101 and any unmatched id fall back to featured streams.
			default:
				fragment = new FeaturedStreamFragment();
				break;
			case DrawerItem.VIDEOS:
				fragment = new VideosFragment();
				break;
			case DrawerItem.GAMES:
				fragment = new GamesFragment();
				break;
			case DrawerItem.CHANNELS:
				fragment = new StreamFragment();
				break;
			case DrawerItem.CUSTOM:
				fragment = StreamFragment.newInstance(mSettings.getDefaultGame(), true);
				break;
			case DrawerItem.TEAMS:
				fragment = new TeamsFragment();
				break;
			case DrawerItem.FOLLOWED:
				fragment = FollowedFragment.newInstance();
			    break;
		}

		return fragment;
	}
	
	public void setSubTitle(int position) {
		switch(position) {
			case DrawerItem.FEATURED:
				mSubTitle = "Featured Streams";
				break;
			case DrawerItem.GAMES:
				mSubTitle = "Top Games";
				break;
			case DrawerItem.VIDEOS:
				mSubTitle = "Top Videos";
				break;
			case DrawerItem.CHANNELS:
				mSubTitle = "Top Channels";
				break;
			case DrawerItem.TEAMS:
				mSubTitle = "Teams";
				break;
			case DrawerItem.FOLLOWED:
				mSubTitle = "Followed Streams";
				break;
			case DrawerItem.CUSTOM:
				// Uses the default game name from settings as the subtitle. Ids not listed here
				// leave the previous subtitle in place.
				mSubTitle = mSettings.getDefaultGame();
				break;
		}
		
		getSupportActionBar().setSubtitle(mSubTitle);
	}
	
	/* Rebuild the drawer entries on the UI thread */
	public void initDrawerAdapterItems() {
		// This thread is never started. handler.post runs its run method on the main thread, and
		// runOnUiThread then executes the body at once, so the whole rebuild, including the
		// database reads, happens on the main thread after the current message.
		Thread t = new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared first so repeated rebuilds, one per resume or preference change,
						// do not duplicate entries.
						mAdapter.clear();
						mAdapter.add(new DrawerItem("Search", DrawerItem.SEARCH, getResourceDrawable(R.drawable.ic_action_search_small)));
						// Entries built with only a name act as section headers with no id.
						mAdapter.add(new DrawerItem("Navigation"));
						
						/* Set up default game shortcut */
						SettingsHelper helper = SettingsHelper.getInstance(BaseDrawerActivity.this);
						if(helper.hasDefaultGame()) {
							mAdapter.add(new DrawerItem(helper.getDefaultGame(), DrawerItem.CUSTOM, getResourceDrawable(R.drawable.ic_action_bookmark_small)));
						}
						
						/* Show followed streams if logged in */
						if(!TextUtils.isEmpty(helper.getOAuth()) && !TextUtils.isEmpty(helper.getUsername())) {
							mAdapter.add(new DrawerItem("Followed Streams", DrawerItem.FOLLOWED, getResourceDrawable(R.drawable.ic_action_heart_small)));
						}
						
						mAdapter.add(new DrawerItem("Featured Streams", DrawerItem.FEATURED, getResourceDrawable(R.drawable.ic_action_signal))); 
						mAdapter.add(new DrawerItem("Top Channels", DrawerItem.CHANNELS, getResourceDrawable(R.drawable.ic_action_tv)));
						mAdapter.add(new DrawerItem("Top Games", DrawerItem.GAMES, getResourceDrawable(R.drawable.ic_action_joypad)));
						mAdapter.add(new DrawerItem("Teams", DrawerItem.TEAMS, getResourceDrawable(R.drawable.ic_action_users)));
						
						/* Get recently viewed */
						SearchController sCont = new SearchController(getApplicationContext());
						// open is called before each query and close only once, after both
						// queries.
						ArrayList<SearchItem> items = sCont.open().getRecentlyViewed();
						if(items != null && !items.isEmpty()) {
							mAdapter.add(new DrawerItem("Recently Viewed"));
							mAdapter.addAll(items);
						}
						
						/* Get recently searched */
						items = sCont.open().getRecentlySearched();
						if(items != null && !items.isEmpty()) {
							mAdapter.add(new DrawerItem("Recently Searched"));
							mAdapter.addAll(items);
						}
						
						sCont.close();
					}
				});
			}
		};
		
		handler.post(t);
	}
	
	public Drawable getResourceDrawable(int id) {
		return getResources().getDrawable(id);
	}
}
