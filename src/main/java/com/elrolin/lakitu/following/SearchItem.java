package com.elrolin.lakitu.following;

import com.elrolin.lakitu.base.DrawerItem;

/***************************************************************
 * SearchItem 
 * The SearchItem class is a DrawerItem that stores data on a search
 * query read from the search database.
 *
 */
public class SearchItem extends DrawerItem {
	
	/* _mId - The database id of the item. */
	private long _mId;

	/* _mSubtitle - The secondary query text. */
	private String _mSubtitle;

	/* _mDate - The time that the item was added to the database. */
	private long _mDate;

	/** 
	 * Constructor.
	 * 
	 * @param name The title of the item.
	 * @param icon The id passed to the DrawerItem.
	 * @param type The type of the item.
	 */
	public SearchItem(String name, int icon, int type) {
		super(name, icon, type);
	}

	/** 
	 * Constructor for an item read from the database.
	 * 
	 * @param id The database id of the item.
	 * @param date The time the item was inserted.
	 * @param query The query used for the search.
	 * @param userQuery The secondary query text.
	 * @param type The type of the item.
	 */
	public SearchItem(long id, long date, String query, String userQuery, int type) {
		// An icon id of -1 is passed to DrawerItem for rows read from the database. The query text
		// becomes the item's name.
		this(query, -1, type);
		_mId = id;
		_mSubtitle = userQuery;
		_mDate = date;
	}
	
	/* getDbId() - Accessor for the database id of the item. */
	public long getDbId() {
		return _mId;
	}
	
	/* getInsertDate() - Accessor for the date value of the item. */
	public long getInsertDate() {
		return _mDate;
	}
	
	/* getAltText() - Getter for the secondary subtitle value (user query). */
	public String getAltText() {
		return _mSubtitle;
	}
}
