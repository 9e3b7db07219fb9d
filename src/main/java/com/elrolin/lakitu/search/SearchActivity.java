/*
 * Search screen that sends typed text to one of two pager pages, channels at index 0 and games at
 * 1. Changed text, the keyboard send action and page switches each call search(), which reposts
 * mSearch on mHandler 600 ms later. When it fires, mSearch finds the current page's fragment as a
 * SearchCaller. It passes the query on only if SearchRunnable accepts it against that fragment's
 * last query. Picking a game or stream starts the next screen and finishes this one.
 */
package com.elrolin.lakitu.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.lakitu.AnalyticsHelper;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.interfaces.OnItemSelectedCallback;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.util.ViewUtils;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;
import com.elrolin.lakitu.views.indicator.LinePageIndicator;

public class SearchActivity extends BaseActivity implements OnItemSelectedCallback{
	/**
	 * Also sent to AnalyticsHelper as the screen name.
	 */
	private String TAG = SearchActivity.class.getSimpleName();

	private static final String KEY_LAST_QUERY = "LAST_QUERY";
	/**
	 * Delay in milliseconds between the latest search() call and the query reaching a page.
	 */
	private static final long MAX_SEARCH_TIME = 600;

	/**
	 * Text last seen by the watcher; it is compared ignoring case, so a case-only edit schedules
	 * no search.
	 */
	private String mLastQuery;
	private ImageView mSearchIcon;
	private EditText mEditText;
	private ViewPager mPager;
	private LinePageIndicator mIndicator;
	private SearchPagerAdapter mAdapter;
	/**
	 * Created in onCreate and used on the main thread to delay and cancel mSearch.
	 */
	private Handler mHandler;

	public static Intent getLaunchIntent(Context context){
		return new Intent(context, SearchActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Fade-in entry animation; finish() applies the matching fade-out.
		super.overridePendingTransition(R.anim.fade_in, R.anim.nothing);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_search_alt);
		AnalyticsHelper.getInstance().screenView(TAG);
		setActionBar(getSupportActionBar());
		mHandler = new Handler();

		mEditText = (EditText) findViewById(android.R.id.edit);
		mEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence cs, int i1, int i2, int i3){}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count){}

			@Override
			public void afterTextChanged(Editable editable){
				// Any error shown on the field is cleared as soon as the text changes.
				CharSequence error = mEditText.getError();
				if(!TextUtils.isEmpty(error)){
					mEditText.setError(null);
				}
				// Example: typing 'Dota' after 'dota' leaves mLastQuery as it was and calls no
				// search.
				if(mLastQuery == null || !mLastQuery.equalsIgnoreCase(editable.toString())){
					mLastQuery = editable.toString();
					search();
				}
			}
		});
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus){
				// Regaining focus also clears an error left on the field.
				if(mEditText.getId() == view.getId() && hasFocus){
					CharSequence error = mEditText.getError();
					if(!TextUtils.isEmpty(error)){
						mEditText.setError(null);
					}
				}
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent){
                boolean handled = false;
                // Only the send action is consumed; returning false for other actions leaves them
                // to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    search();
                    handled = true;
                }
                return handled;
            }
        });
		mEditText.setHint(R.string.search_hint_channels);

		mSearchIcon = (ImageView) findViewById(R.id.search_type);
		mSearchIcon.setImageResource(R.drawable.ic_action_signal);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setCurrentItem(0, false);
		mAdapter = new SearchPagerAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);

		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int pixels){}

            @Override
            public void onPageSelected(int page){
            	// Page 1 gets the games hint and icon, and every other index gets channels,
            	// matching SearchPagerAdapter's positions.
            	int newHint, newIcon;
            	switch(page){
				case 1:
					newHint = R.string.search_hint_games;
					newIcon = R.drawable.ic_action_joypad;
					break;
				default:
					newHint = R.string.search_hint_channels;
					newIcon = R.drawable.ic_action_signal;
					break;
            	}
            	mEditText.setHint(newHint);
        		mSearchIcon.setImageResource(newIcon);
            	// Searching again lets the newly shown page receive the current text; its own last
            	// query decides whether it reruns.
            	search();
            }

            @Override
            public void onPageScrollStateChanged(int state){}
        });
	}

	@Override
	public void setActionBar(ActionBar actionBar){
		// Replaces the title with a custom input layout and shows the home icon.
		actionBar.setCustomView(R.layout.activity_search_bar_input);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.ic_home);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	/**
	 * One runnable reused by every search() call; setQuery overwrites its text before each post,
	 * so only the latest text is delivered.
	 */
	private SearchRunnable mSearch = new SearchRunnable(){
		@Override
		public void run(){
			int item = mPager.getCurrentItem();
			String tag = ViewUtils.getPagerFragmentTag(item);
			// The tag comes from ViewUtils for the pager index; if no fragment has that tag yet,
			// nothing happens.
			SearchCaller caller = (SearchCaller) getFragmentManager().findFragmentByTag(tag);
			if(caller != null){
				String last = caller.getLastQuery();
				// On success getQuery returns the trimmed text, so '  abc ' reaches the page as
				// 'abc'.
				if(this.isQueryValid(last)){
					caller.onNewSearch(getQuery());
				}
			}
		}
	};

	// Restarts the delay on every call so the search only runs once typing pauses
	public void search(){
		mHandler.removeCallbacks(mSearch);
		String queryText = mEditText.getText().toString();
		// The text is captured when the search is scheduled, not when the runnable fires.
		mSearch.setQuery(queryText);
		mHandler.postDelayed(mSearch, MAX_SEARCH_TIME);
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Drops a pending search so it cannot reach a page after the screen leaves the foreground.
		mHandler.removeCallbacks(mSearch);
	}

	@Override
	public void finish(){
		super.finish();
		super.overridePendingTransition(R.anim.nothing, R.anim.fade_out);
	}

	/**
	 * A game opens its stream list. A stream opens the player and is also written through
	 * SearchController as recently searched.
	 */
	@Override
	public void onItemSelected(Object object){
		Intent launch = null;
		if(object instanceof GamesModel.GameInfo){
			GamesModel.GameInfo gItem = (GamesModel.GameInfo) object;
			launch = StreamActivity.getLaunchIntent(this, gItem.name);
		}else if(object instanceof StreamInfo){
			StreamInfo sItem = (StreamInfo) object;
			// The player receives display name, game, medium and large preview URLs and channel
			// name, in that order.
			launch = HLSPlayerActivity.getLaunchIntent(this,
					sItem.channel.displayName,
					sItem.channel.game,
					sItem.preview.mediumImageUrl,
					sItem.preview.largeImageUrl,
					sItem.channel.name);
			new SearchController(getApplicationContext())
				.open()
				.createItem(
						sItem.channel.displayName,
						sItem.channel.game,
						sItem.channel.name,
						DrawerItem.TYPE_RECENT_SEARCHED)
				.close();
		}
		// Any other object type leaves launch null, so nothing starts and the screen stays open.
		if(launch != null){
			startActivity(launch);
			// Finishing here takes the search screen off the back stack once the next screen
			// starts.
			finish();
		}
	}
}
