/*
 * Gson model of an emoticon list response: an emoticons array whose entries give size, regex,
 * state, image url and a subscriber-only flag.
 */
package com.elrolin.lakitu.chat.emoticons;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;

import java.util.ArrayList;

public class Emoticons extends BaseModel<Emoticons.Emoticon> {
	
	public class Emoticon {
		@SerializedName("height") public int height;
		@SerializedName("regex") public String regex;
		@SerializedName("state") public String state;
		@SerializedName("subscriber_only") public boolean isExclusive;
		@SerializedName("url") public String url;
		@SerializedName("width") public int width;	
	}
	
	@SerializedName("emoticons") public ArrayList<Emoticon> emoticons;
	
	@Override
	public ArrayList<Emoticon> getList() {
		// Never returns null: a response without the emoticons key yields a new empty list, so
		// callers can iterate at once.
		return (emoticons != null) ? emoticons : new ArrayList<Emoticon>();
	}
}
