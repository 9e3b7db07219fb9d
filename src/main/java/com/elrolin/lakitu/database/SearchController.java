/*
 * Records and reads recent search and view history in the SQLite table that SearchHelper defines.
 * open() must run before any other call, because it sets the database handle that every query,
 * insert and delete uses, and close() releases it. Each createItem overload ends in one insert
 * stamped with the current time. getItems builds a filtered, ordered, size-limited query and turns
 * each cursor row into a SearchItem. The settings helper supplies the row limit and the default
 * history type.
 */
package com.elrolin.lakitu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.teams.members.MemberModel;

import java.util.ArrayList;
import java.util.List;

public class SearchController {

	private SQLiteDatabase mDatabase;
	private SearchHelper mHelper;
	private SettingsHelper mSettings;

	/**
	 * The order here must match the fixed indices 0 to 5 read in cursorToItem.
	 */
	private String[] columns = {
			SearchHelper.COL_ID,
			SearchHelper.COL_DATE,
			SearchHelper.COL_QUERY,
			SearchHelper.COL_QUERY_ALT,
			SearchHelper.COL_CHANNEL,
			SearchHelper.COL_TYPE
	};

	private static final String DATE_DESCENDING = SearchHelper.COL_DATE + " DESC";

	public SearchController(Context context) {
		mHelper = new SearchHelper(context);
		mSettings = new SettingsHelper(context);
	}

	public SearchController open() throws SQLException {
		// Until this runs mDatabase is null, and every other method would throw
		// NullPointerException.
		mDatabase = mHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDatabase.close();
	}

	/**
	 * Stores the time as epoch milliseconds so rows sort by recency. insert's return value is
	 * ignored, so a failed insert is not reported. Returning this allows chained calls.
	 */
	public SearchController createItem(String title, String subtitle, String channelName,
			int cat) {
		ContentValues values = new ContentValues();
		values.put(SearchHelper.COL_DATE, System.currentTimeMillis());
		values.put(SearchHelper.COL_QUERY, title);
		values.put(SearchHelper.COL_QUERY_ALT, subtitle);
		values.put(SearchHelper.COL_CHANNEL, channelName);
		values.put(SearchHelper.COL_TYPE, cat);

		mDatabase.insert(SearchHelper.TABLE_SEARCH, null, values);

		return this;
	}
	
	public SearchController createItem(MemberModel.Channel channel, int cat) {
	  return createItem(
        channel.displayName,
        channel.game,
        channel.name,
        cat);
	}
	
	public SearchController createItem(Channel channel, int cat) {
	  return createItem(
        channel.displayName,
        channel.game,
        channel.name,
        cat);
	}

	public ArrayList<SearchItem> getItems(int type, String sortOrder) {

		ArrayList<SearchItem> chats = new ArrayList<SearchItem>();

		Cursor cursor = null;
		// The query is distinct, and a type of -1 drops the WHERE clause so every type is
		// returned. For example, type 3 yields "type = 3". The row limit comes from settings, and
		// sortOrder is passed through as given.
		cursor=mDatabase.query(
				true, SearchHelper.TABLE_SEARCH, columns,
				type == -1 ? null : SearchHelper.COL_TYPE+" = "+type, null, null, null, sortOrder, mSettings.getRecentItemsReturnCount());

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchItem item = cursorToItem(cursor);
			chats.add(item);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();

		return chats;
	}

	public ArrayList<SearchItem> getRecentItems() {
	  // Uses the type kept in settings rather than a fixed drawer type, newest first.
	  int type = mSettings.getRecentItemsType();
		return getItems(type, DATE_DESCENDING);
	}
	
	public ArrayList<SearchItem> getRecentlySearched() {
	  return getItems(
	      DrawerItem.TYPE_RECENT_SEARCHED,
	      DATE_DESCENDING);
	}
	
	public ArrayList<SearchItem> getRecentlyViewed() {
	  return getItems(
        DrawerItem.TYPE_RECENT_VIEWED,
        DATE_DESCENDING);
  }

	/**
	 * Each getter uses a column position from the columns array: id, date, query, alternate query,
	 * channel, type.
	 */
	private SearchItem cursorToItem(Cursor cursor) {
		if(cursor == null)
			return null;

		SearchItem item = new SearchItem(
				cursor.getLong(0),
				cursor.getLong(1),
				cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getInt(5));

		return item;
	}

	/**
	 * Removes only the rows getRecentItems returns, with one delete per item, so the settings type
	 * filter and row limit also bound what gets deleted.
	 */
	public void deleteAllItems(){
		List<SearchItem> items = getRecentItems();
		for(SearchItem item : items){
			deleteItem(item);
		}
	}

	/**
	 * Deletes by primary key only and returns the same item, so the caller can still update its
	 * list.
	 */
	public DrawerItem deleteItem(SearchItem item) {
		mDatabase.delete(SearchHelper.TABLE_SEARCH, SearchHelper.COL_ID+" = "+item.getDbId(), null);
		return item;
	}
}
