/*
 * Gson target for a followed-channels response, where "follows" holds the entries and "_links" the
 * paging links. getList returns a fresh empty list when the array is absent.
 */
package com.elrolin.lakitu.streams.followed;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.Links;

import java.util.ArrayList;

public class FollowedModel extends BaseModel<FollowedModel.FollowedInfo> {

	@SerializedName("_links")
	public Links links;

	@SerializedName("follows")
	public ArrayList<FollowedInfo> followed;

	@Override
	public ArrayList<FollowedInfo> getList() {
		return (followed != null) ? followed : new ArrayList<FollowedInfo>();
	}

	/**
	 * One follow entry with its channel. isLive and the two image URLs below are filled in by
	 * FollowedDownloadManager after the live-stream check.
	 */
	public class FollowedInfo extends Links {

		@SerializedName("created_at")
		public String created_at;

		@SerializedName("_links")
		public Links links;

		@SerializedName("channel")
		public Channel channel;

		public int viewers;
		/**
		 * FollowedDownloadManager sets this to true for channels found live and false for the
		 * rest, and to true for every entry when the live request fails.
		 */
		public boolean isLive = true;
		public String largeImageUrl;
		public String mediumImageUrl;

	}
}
