/*
 * Creates and versions the on-device database file for the history table. onCreate runs the CREATE
 * statement once for a new file. onUpgrade runs when the stored version is below DATABASE_VERSION.
 * Moving from a version before the channel column existed drops and recreates the table, so stored
 * history is lost rather than migrated.
 */
package com.elrolin.lakitu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrolin.lakitu.util.LogUtils;

public class SearchHelper extends SQLiteOpenHelper {
  
	public static final String COL_ID = "_id";
  public static final String COL_DATE = "date";
  public static final String COL_QUERY = "query";
  public static final String COL_QUERY_ALT = "query_alt";
  public static final String COL_CHANNEL = "channel";
  public static final String COL_TYPE = "type";
  
	private static final String DATABASE_NAME = "search.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;

  public static final String TABLE_SEARCH = "search_db";
	private static final String DATABASE_CREATE = "create table " + TABLE_SEARCH + "("
			+ COL_ID + " integer primary key autoincrement ,"
			+ COL_DATE + " integer ,"
			+ COL_QUERY + " text ,"
			+ COL_QUERY_ALT + " text ,"
      + COL_CHANNEL + " text ,"
			+ COL_TYPE + " integer);";
	
	/**
	 * The schema version that introduced the channel column.
	 */
	private static final int ADD_CHANNEL_COL = 2;
	private static final String DATABASE_DELETE = "DROP TABLE IF EXISTS " + TABLE_SEARCH;
	
	public SearchHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.i(SearchHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
				+ newVersion);
		
		// For example, old version 1 with new version 2 drops and recreates the table, clearing
		// all rows. Old version 2 or later leaves the table untouched.
		if(oldVersion < ADD_CHANNEL_COL) {
	      db.execSQL(DATABASE_DELETE);
	      db.execSQL(DATABASE_CREATE);
		}
	}
	
}
