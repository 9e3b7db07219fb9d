/*
 * Gson model of a search reply holding three item lists: live, users and broadcasts. allItems
 * joins them in the order users, broadcasts, live, skipping null or empty lists, and returns an
 * empty list when records is absent. Each getter writes its SearchAsync type constant into every
 * item of its list in place and returns that same list, so items keep their origin after merging.
 */
package com.elrolin.lakitu.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchContainer{
	@SerializedName("record_count")
	public int count;
	@SerializedName("records")
	public Records records;

	public class Records{
		@SerializedName("live")
		public List<SearchItem> live;
		@SerializedName("users")
		public List<SearchItem> users;
		@SerializedName("broadcasts")
		public List<SearchItem> broadcasts;
	}

	public class SearchItem{
		@SerializedName("status")
		public String status;
		@SerializedName("name")
		public String name;
		@SerializedName("title")
		public String title;
		@SerializedName("user")
		public String user;
		/**
		 * Not read from the JSON; set by the getters below.
		 */
		public int type;
	}

	public List<SearchItem> getLiveStreams(){
		for(SearchItem item : records.live){
			item.type = SearchAsync.TYPE_LIVE;
		}
		return records.live;
	}

	public List<SearchItem> getBroadcasts(){
		for(SearchItem item : records.broadcasts){
			item.type = SearchAsync.TYPE_BROADCAST;
		}
		return records.broadcasts;
	}

	public List<SearchItem> getUsers(){
		for(SearchItem item : records.users){
			item.type = SearchAsync.TYPE_USER;
		}
		return records.users;
	}

	public List<SearchItem> allItems(){
		ArrayList<SearchItem> list = new ArrayList<SearchItem>();
		if(records != null){
			if(records.users != null && !records.users.isEmpty()){
				list.addAll(getUsers());
			}
			if(records.broadcasts != null && !records.broadcasts.isEmpty()){
				list.addAll(getBroadcasts());
			}
			if(records.live != null && !records.live.isEmpty()){
				list.addAll(getLiveStreams());
			}
		}
		return list;
	}
}
