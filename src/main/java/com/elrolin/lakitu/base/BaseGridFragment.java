/*
 * Base grid screen that acts as both the download listener and the item-click source for its host
 * activity. The fragment is retained and calls initDownloader only when no grid adapter exists
 * yet, so a retained instance keeps its loaded data when the activity is recreated. Every download
 * outcome hides the pull-to-refresh spinner, and both the refresh menu item and the swipe gesture
 * call onRefresh. Clicked grid items are cast to H and passed to the host activity, which must
 * implement OnItemSelectedCallback. After detach a no-op callback takes its place.
 */
package com.elrolin.lakitu.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.interfaces.OnDownloadFeedCallback;
import com.elrolin.lakitu.interfaces.OnDownloadFeedListener;
import com.elrolin.lakitu.interfaces.OnItemActionListener;
import com.elrolin.lakitu.interfaces.OnItemSelectedCallback;
import com.elrolin.lakitu.settings.SettingsHelper;

public abstract class BaseGridFragment<T extends BaseModel, H> extends GridFragment implements OnDownloadFeedListener<T>, OnDownloadFeedCallback, SwipeRefreshLayout.OnRefreshListener, OnItemActionListener, SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAG = "BaseGridFragment";

    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    
	/**
	 * ListView.INVALID_POSITION means no item is activated; the position is saved only when one
	 * is.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	public OnItemSelectedCallback mOnItemSelectedCallback;
	/**
	 * No-op callback installed on detach, so clicks that arrive later do nothing instead of
	 * reaching a detached activity.
	 */
	private OnItemSelectedCallback sDummyOnItemSelectedCallback = new OnItemSelectedCallback<H>() {
		@Override
		public void onItemSelected(H obj) {
		}
	};
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	public SettingsHelper mSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The retained instance survives configuration changes, which lets the adapter check below
		// skip a second download setup.
		super.setRetainInstance(true);
		super.setHasOptionsMenu(true);
		
		// The adapter is null only on first creation. The subclass initDownloader then sets up its
		// download manager.
		if(getGridAdapter() == null) {
			initDownloader();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value;
		switch(item.getItemId()) {
			case R.id.menu_item_refresh:
				// The menu refresh takes the same onRefresh path as the swipe gesture.
				onRefresh();
				value = true;
				break;
			default:
				value = super.onOptionsItemSelected(item);
				break;
		}
		return value;
	}
	
	public void hideRefresher() {
			// Needs onViewCreated to have found the refresh layout first.
			mSwipeRefreshLayout.setRefreshing(false);
	}
	
	public SwipeRefreshLayout getRefresher() {
		return mSwipeRefreshLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if (mActivatedPosition != ListView.INVALID_POSITION) {
	        outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
	    }
	}
	
	public void setActivateOnItemClick(boolean activateOnItemClick) {
	    getGridView().setChoiceMode(activateOnItemClick ? GridView.CHOICE_MODE_SINGLE : GridView.CHOICE_MODE_NONE);
	}
	
	private void setActivatedPosition(int position) {
	    if (position == ListView.INVALID_POSITION) {
	        // Clearing unchecks the previously activated position, not the passed one.
	        getGridView().setItemChecked(mActivatedPosition, false);
	    } else {
	        getGridView().setItemChecked(position, true);
	    }

	    mActivatedPosition = position;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
	        setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
	    }
	    
		// The fragment's layout must contain a SwipeRefreshLayout with id refreshContainer.
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refreshContainer);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}
	
	@Override
	public void onGridItemClick(GridView gridView, View view, int position, long id) {
		super.onGridItemClick(gridView, view, position, id);
		
		// Unchecked cast, so the adapter's items must be of type H.
		H item = (H) gridView.getAdapter().getItem(position);
		mOnItemSelectedCallback.onItemSelected(item);
	}
	
	@Override
	public void onItemAction(int id, int pos) {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Fails at attach time, so a host that lacks the callback is caught before any click
		// happens.
		if(!(activity instanceof OnItemSelectedCallback)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		
		mOnItemSelectedCallback = (OnItemSelectedCallback) activity;
		mSettings = SettingsHelper.getInstance(activity);
		mSettings.getPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onDetach() {
		SettingsHelper.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDetach();
		mOnItemSelectedCallback = sDummyOnItemSelectedCallback;
	}
	
	@Override
	public void onDownloadFeed() {
		
	}
	
	@Override
	public void onInitialDownload(T result) {
		hideRefresher();
	}
	
	@Override
	public void onDownloadError() {
		hideRefresher();
		
		/* Show error toast */
		if(this.isAdded()) Toast.makeText(getActivity(), "DOWNLOAD ERROR", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onFeedExhausted() {
		hideRefresher();
	}
	
	@Override
	public void onRefreshFeed(T result) {
		hideRefresher();
	}
	
	@Override
	public void onAppendFeed(T result) {
		hideRefresher();
	}
	
	/**
	 * BaseDownloadManager checks this before delivering any result.
	 */
	public boolean isFragmentAttached() {
		return isAdded();
	}
	
	public abstract void initDownloader();
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		/* Do nothing in parent */
	}
	
	@Override
	public void onDestroy() {
		mSettings = null;
		
		super.onDestroy();
	}
}
