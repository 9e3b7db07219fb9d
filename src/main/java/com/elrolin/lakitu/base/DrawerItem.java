package com.elrolin.lakitu.base;

import android.graphics.drawable.Drawable;

/**
 * Represents an item in the navigation drawer.
 */
public class DrawerItem {
	public static final int ACCOUNT = 104;
	public static final int CUSTOM = 107;

	//ITEM HANDLE
	public static final int FEATURED = 101;
	public static final int GAMES = 102;
	public static final int VIDEOS = 103;
	public static final int TEAMS = 105;
	public static final int CHANNELS = 106;
	public static final int SEARCH = 108;
	public static final int FOLLOWED = 109;
	public static final int R_VIEWED = 110;
	public static final int R_SEARCH = 111;

	public static final int TYPE_ITEM = 0;
	public static final int TYPE_SEPERATOR = 1;
	public static final int TYPE_ACCOUNT = 2;
	public static final int TYPE_RECENT_VIEWED = 3;
	public static final int TYPE_RECENT_SEARCHED = 4;

	private String mTitle;
	private String mData;
	private Drawable mDrawableResId;
	private int mType;
	/**
	 * Stays -1 unless a constructor sets an id.
	 */
	private int mId = -1;

    /**
     * Standard drawer item.
     * @param title drawer item text
     * @param id drawer item id
     * @param drawable drawer item image left aligned
     */
	public DrawerItem(String title, int id, Drawable drawable) {
		// Plain items always get TYPE_ITEM; the drawable is set after the delegated constructor.
		this(title, id, TYPE_ITEM);
		this.mDrawableResId = drawable;
	}

    /**
     * Drawer section header.
     * @param title section header text
     */
	public DrawerItem(String title) {
		// Section headers always take -1 as their id.
		this(title, -1, TYPE_SEPERATOR);
	}

    /**
     * Custom drawer item.
     * @param title drawer item text
     * @param id drawer item id
     * @param type {@link com.elrolin.lakitu.base.DrawerItem#TYPE_ITEM}, {@link com.elrolin.lakitu.base.DrawerItem#TYPE_SEPERATOR},
     *                                            {@link com.elrolin.lakitu.base.DrawerItem#TYPE_ACCOUNT}
     */
	public DrawerItem(String title, int id, int type) {
		mTitle = title;
		mId = id;
		mType = type;
	}

    /**
     * Account drawer item.
     * @param title account text
     * @param imageUri account userIcon uri
     */
	public DrawerItem(String title, String imageUri) {
		// Account items always use the ACCOUNT id, so only one is told apart by id.
		this(title, ACCOUNT, TYPE_ACCOUNT);
		mData = imageUri;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getImageURI() {
		return mData;
	}

	public Drawable getDrawableResId() {
		return mDrawableResId;
	}

	public int getType() {
		return mType;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Mixes type codes and id codes: 3 and 4 are type values, the rest are ids. ACCOUNT, SEARCH,
	 * R_VIEWED and R_SEARCH fall to the default text.
	 */
	public static String getName(int id) {
		switch (id) {
			case TYPE_RECENT_VIEWED:
				return "RECENT_VIEWED";
			case TYPE_RECENT_SEARCHED:
				return "RECENT_SEARCHED";
			case FEATURED:
				return "FEATURED";
			case GAMES:
				return "GAMES";
			case VIDEOS:
				return "VIDEOS";
			case TEAMS:
				return "TEAMS";
			case CHANNELS:
				return "CHANNELS";
			case CUSTOM:
				return "CUSTOM";
			case FOLLOWED:
				return "FOLLOWED";
			default:
				return "Unkown ID: " + id;
		}
	}


}
