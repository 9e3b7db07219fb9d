/*
 * The grid twin of the platform's ListFragment: a GridView inside the SwipeRefreshLayout
 * refreshContainer, with an empty text and a progress indicator that setGridShown swaps with the
 * grid. An adapter set before the view exists is handed to the grid once it is created. The grid's
 * scroll state is tracked so that isGridViewIdle tells whether the user is scrolling.
 */
package com.elrolin.lakitu.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrolin.lakitu.R;

public class GridFragment extends Fragment {

	private ListAdapter mAdapter;
	private GridView mGrid;
	private TextView mEmptyView;
	private View mProgressContainer;
	private View mGridContainer;
	private CharSequence mEmptyText;
	private boolean mGridShown = true;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grid, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGrid = (GridView) view.findViewById(android.R.id.list);
		mEmptyView = (TextView) view.findViewById(android.R.id.empty);
		mProgressContainer = view.findViewById(R.id.progress);
		mGridContainer = view.findViewById(R.id.container);
		mGrid.setEmptyView(mEmptyView);
		if (mEmptyText != null) {
			mEmptyView.setText(mEmptyText);
		}
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onGridItemClick((GridView) parent, v, position, id);
			}
		});
		mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		if (mAdapter != null) {
			mGrid.setAdapter(mAdapter);
		}
		setGridShown(mGridShown);
	}

	@Override
	public void onDestroyView() {
		mGrid = null;
		mEmptyView = null;
		mProgressContainer = null;
		mGridContainer = null;
		mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		super.onDestroyView();
	}

	/**
	 * Called when an item of the grid is clicked; subclasses override it.
	 */
	public void onGridItemClick(GridView gridView, View view, int position, long id) {
	}

	public void setGridAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mGrid != null) {
			mGrid.setAdapter(adapter);
		}
	}

	public ListAdapter getGridAdapter() {
		return mAdapter;
	}

	public GridView getGridView() {
		return mGrid;
	}

	public void setEmptyText(CharSequence text) {
		mEmptyText = text;
		if (mEmptyView != null) {
			mEmptyView.setText(text);
		}
	}

	/**
	 * Shows the grid, or the progress indicator in its place.
	 */
	public void setGridShown(boolean shown) {
		mGridShown = shown;
		if (mGridContainer != null) {
			mGridContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
			mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
		}
	}

	public boolean isGridViewIdle() {
		return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
}
