/*
 * Renders ChatItem rows as single styled TextViews in a list. Server messages show only their
 * HTML-escaped text. User messages are filled into the item_chat_format resource with an optional
 * clock time, the escaped user and message, and a per-user color from a fixed palette. The
 * timestamp flag is read from settings at construction and can be changed through setUseTimestamp,
 * which redraws the rows.
 */
package com.elrolin.lakitu.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.custom.FilterableArrayAdapter;
import com.elrolin.lakitu.settings.SettingsHelper;

import java.util.ArrayList;

/**
 * Adapter to show chat item messages
 * @see ChatItem
 */
public class ChatAdapter extends FilterableArrayAdapter<ChatItem> {

	/**
	 * Palette of 19 colors indexed by getColorForUser; reordering or resizing it changes every
	 * user's color.
	 */
	String[] COLORS = new String[] {
			"#ff4c4c", "#4c4cff", "#00cc00", "#c96464",
			"#ff9872", "#a4d246", "#ff7c4c", "#6cad89",
			"#DAA520", "#D2691E", "#5F9EA0", "#8ec7ff", "#FF69B4",
			"#a155e7", "#00FF7F", "#9394d6", "#79df1c",
			"#f6e29b", "#cd2620" };

	// Style and Settings
	private String mFormat;
	private int mSmallPad, mTinyPad;
	private boolean mUseTimestamp;

	public ChatAdapter(Context context) {
		super(context, 0, new ArrayList<ChatItem>());
		mFormat = context.getString(R.string.item_chat_format);
		mSmallPad = context.getResources()
				.getDimensionPixelSize(R.dimen.pad_small);
		mTinyPad = context.getResources()
				.getDimensionPixelSize(R.dimen.pad_tiny);
		SettingsHelper settings = new SettingsHelper(context);
		mUseTimestamp = settings.showChatTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem item = getItem(position);

		TextView row;
		// Reuses a recycled row when the list offers one; every row is cast to TextView, so
		// item_chat must inflate a TextView.
		if (convertView == null) {
			row = (TextView) getLayoutInflater().inflate(
					R.layout.item_chat, parent, false);
		} else {
			row = (TextView) convertView;
		}

		// Build message and populate the view
		boolean fromServer = item.isServerMsg();
		String itemText;
		if (fromServer) {
			itemText = htmlEncode(item.getMessage());
		} else {
			// Argument order must match the placeholders in mFormat: the time or an empty string,
			// then user, message and color.
			itemText = String.format(mFormat, mUseTimestamp ?
							item.getClockTime() : "",  // Timestamp
					htmlEncode(item.getUser()),        // Username
					htmlEncode(item.getMessage()),     // Message
					getColorForUser(item.getUser()));  // Username color
		}
		row.setText(Html.fromHtml(itemText));


		// Compress padding for server messages
		row.setPadding(mSmallPad,
				fromServer ? mSmallPad : mTinyPad,mSmallPad,
				fromServer ? mSmallPad : mTinyPad);
		return row;
	}

	/**
	 * Escapes markup characters so chat text shows literally after Html.fromHtml; null becomes an
	 * empty string.
	 */
	private static String htmlEncode(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	public void setUseTimestamp(boolean useTimestamp) {
		mUseTimestamp = useTimestamp;
		// Redraws the visible rows so the new timestamp choice shows at once.
		notifyDataSetChanged();
	}

	@Override
	public void add(ChatItem object) {
		super.add(object);
	}

	/**
	 * Adds the first and last code points and takes the remainder by the palette size, so the same
	 * name always gets the same color. For "ab": 97 + 98 = 195, and 195 % 19 = 5, the sixth entry.
	 * The name must be non-null and non-empty.
	 */
	public String getColorForUser(String name) {
		int n = name.codePointAt(0) + name.codePointAt(name.length() - 1);
		return COLORS[n % COLORS.length];
	}
}
