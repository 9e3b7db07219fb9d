package com.elrolin.lakitu.following;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * SearchController
 * The SearchController class is used to create, retrieve, and delete
 * SearchItems from the database.
 * 
 * - SearchController(Context) is used to initialize the controller.
 * - open() and close() are used to open/close the database.
 * - createItem(String, String, int) is used to insert a SearchItem into the database
 * - getItems(int, String) is used to get a list of SearchItems matching a criteria
 * - getRecentItems(), getRecentlySearched() and getRecentlyViewed() are used to retrieve
 * 			specific sets of SearchItems
 * - deleteItem(SearchItem) and deleteAllItems() are used to remove a single SearchItem
 * 			or all recent SearchItems from the database
 ******************************************************************/
public class SearchController {

	// Database fields
	private SQLiteDatabase mDatabase;
	private SearchHelper mHelper;
	private SettingsHelper mSettings;
	private String[] columns = new String[] {
			SearchHelper.COL_ID, SearchHelper.COL_DATE,	SearchHelper.COL_QUERY, SearchHelper.COL_QUERY_ALT,	SearchHelper.COL_TYPE };
	
	// Sorting options
	private static final String DATE_DESCENDING = SearchHelper.COL_DATE + " DESC";
	
	// Expose methods to the external world
	public SearchController(Context context) {
		mHelper = new SearchHelper(context);
		mSettings = new SettingsHelper(context);
	}

	/* open() - Open the app database. */
	public SearchController open() throws SQLException {
		mDatabase = mHelper.getWritableDatabase();
		return this;
	}

	/* close() - Close the app database. */
	public void close() {
		// Every method that touches mDatabase must run between open() and close(); calling them
		// before open() dereferences a null field.
		mDatabase.close();
	}

	/* createItem(String, String, int) - Create a SearchItem with the current date and insert
	 * into the database. */
	public SearchController createItem(String query, String query_alt, int type) {
		ContentValues values = new ContentValues();
		// Stored as epoch milliseconds, which is what the DATE_DESCENDING sort orders on.
		values.put(SearchHelper.COL_DATE, System.currentTimeMillis());
		values.put(SearchHelper.COL_QUERY, query);
		values.put(SearchHelper.COL_QUERY_ALT, query_alt);
		values.put(SearchHelper.COL_TYPE, type);
		mDatabase.insert(SearchHelper.TABLE_SEARCH, null, values);
		return this;
	}

	/* getItems(int, String) - Retrieve a list of SearchItems from the database matching
	 * a certain set of criteria. A type of -1 matches every type. */
	public ArrayList<SearchItem> getItems(int type, String order) {
		ArrayList<SearchItem> chats = new ArrayList<SearchItem>();
		// Passing true makes the query DISTINCT. The row limit comes from settings, so fewer rows
		// than exist may be returned. A type of -1 drops the where clause entirely.
		Cursor cursor = mDatabase.query(true, SearchHelper.TABLE_SEARCH, columns,
				type == -1 ? null : SearchHelper.COL_TYPE + " = " + type, null, null, null, order, mSettings.getRecentItemsReturnCount());
		// On an empty result moveToFirst() leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchItem item = cursorToItem(cursor);
			chats.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return chats;
	}
	
	/* getRecentItems() - Get a list of the most recent SearchItems in descending order. */
	public ArrayList<SearchItem> getRecentItems() {
		int type = mSettings.getRecentItemsType();
		return getItems(type, DATE_DESCENDING);
	}
	
	/* getRecentlySearched() - Get a list of the most recent searches done by the user. */
	public ArrayList<SearchItem> getRecentlySearched() {
		return getItems(DrawerItem.TYPE_RECENT_SEARCHED, DATE_DESCENDING);
	}
	
	/* getRecentlyViewed() - Get a list of the most recently-viewed items. */
	public ArrayList<SearchItem> getRecentlyViewed() {
		return getItems(DrawerItem.TYPE_RECENT_VIEWED, DATE_DESCENDING);
	}
	
	
	/* cursorToItem(Cursor) - Convert a Cursor object to a SearchItem object. */
	private SearchItem cursorToItem(Cursor cursor) {
		if(cursor == null) {
			return null;
		}else {
			// Column indexes follow the order of the columns array: 0 id, 1 date, 2 query, 3
			// query_alt, 4 type. Reordering that array breaks this mapping.
			return new SearchItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
				cursor.getString(3), cursor.getInt(4));
		}
	}

	/* deleteAllItems() - Delete all of the SearchItems returned by getRecentItems(). */
	public void deleteAllItems() {
		// Only rows within the recent-items type filter and the settings row limit are deleted, so
		// older or other-typed rows can remain after this returns.
		List<SearchItem> comments = getRecentItems();
		for(SearchItem item : comments){
			deleteItem(item);
		}
	}

	/* deleteItem(SearchItem) - Delete a SearchItem from the database. */
	public DrawerItem deleteItem(SearchItem item) {
        // The row is matched on COL_ID using the item's database id.
        mDatabase.delete(SearchHelper.TABLE_SEARCH, SearchHelper.COL_ID
                + " = " + ((SearchItem) item).getDbId(), null);
		return item;
	}
}
