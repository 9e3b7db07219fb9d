/*
 * Holds one chat line: sender, text, time in milliseconds, admin and server flags, and an optional
 * id that stays 0 under the five-argument constructor. getClockTime formats the time for display
 * in ChatAdapter.
 */
package com.elrolin.lakitu.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatItem {

	// Static helpers
	public static final String TIMESTAMP_FORMAT = "hh:mm:ss a";

	// Members
	private long timestamp, id;
	private String user, message;
	private boolean isAdmin = false, isServerMsg = false;

	public ChatItem(long time, String user, String message,
	                boolean isAdmin, boolean isServerMsg) {
		this.timestamp = time;
		this.user = user;
		this.message = message;
		this.isAdmin = isAdmin;
		this.isServerMsg = isServerMsg;
	}

	public ChatItem(long id, long time, String user, String message,
	                boolean isAdmin, boolean isServerMsg) {
		this(time, user, message, isAdmin, isServerMsg);
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gives text such as "03:07:09 PM" from the hh:mm:ss a pattern, in the device's time zone.
	 */
	public String getClockTime() {
		return getFormattedTime(TIMESTAMP_FORMAT, getTimestamp());
	}

	public static String getFormattedTime(String format, long time) {
		// A new SimpleDateFormat on each call avoids sharing that class, which is not thread-safe;
		// Locale.US keeps the AM/PM marker in English.
		return new SimpleDateFormat(format, Locale.US).format(new Date(time));
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean admin) {
		isAdmin = admin;
	}

	public boolean isServerMsg() {
		return isServerMsg;
	}

	public void setServerMsg(boolean serverMsg) {
		isServerMsg = serverMsg;
	}

	@Override
	public String toString() {
		// User "ann" with message "hi" gives "ann hi".
		return String.format("%s %s", user, message);
	}
}
