package com.elrolin.lakitu.following;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * SearchHelper 
 * The SearchHelper class is used to create and update the database
 * used to store the search queries.
 *
 */
public class SearchHelper extends SQLiteOpenHelper {

	/* TABLE_SEARCH - The name of the search table in the database. */
	public static final String TABLE_SEARCH = "search_db";
	
	/* COL_ID - The ID column of the database. */
	public static final String COL_ID = "_id";
	
	/* COL_DATE - The insertion date column of the database. */
	public static final String COL_DATE = "date";
	
	/* COL_QUERY - The search query column of the database. */
	public static final String COL_QUERY = "query";
	
	/* COL_QUERY_ALT - The search query secondary column of the database. */
	public static final String COL_QUERY_ALT = "query_alt";
	
	/* COL_TYPE - The type column of the database. */
	public static final String COL_TYPE = "type";
	
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
		+ TABLE_SEARCH + "(" + COL_ID + " integer primary key autoincrement ,"
		+ COL_DATE + " integer ,"
		+ COL_QUERY + " text ,"
		+ COL_QUERY_ALT + " text ,"
        + COL_TYPE + " integer" + ");";

	/* DATABASE_NAME - The filename of the database. */
	private static final String DATABASE_NAME = "search.db";
	
	/* DATABASE_VERSION - The version of the database. */
	private static final int DATABASE_VERSION = 1;

	/**
	 * SearchHelper(Context) - The SearchHelper constructor simply calls the superclass
	 * constructor with the appropriate database name and version number.
	 * 
	 * @param context The context that is in use currently to create the database.
	 */
	public SearchHelper(Context context) {
		// A null factory uses the default cursor factory. The file is only opened, and onCreate or
		// onUpgrade only run, when a readable or writable database is first requested.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* onCreate(SQLiteDatabase) - Create a new database. */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// COL_ID is autoincrement, so SQLite never reuses the id of a deleted row.
		database.execSQL(DATABASE_CREATE);
	}

	/* onUpgrade(SQLiteDatabase, int, int) - Update the database when the version number increments. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so raising DATABASE_VERSION
		// erases all stored searches.
		Log.w(SearchHelper.class.getName(),
			"Upgrading database from version " + oldVersion + " to "
				   + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
		onCreate(db);
	}
}
