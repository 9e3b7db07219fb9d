/*
 * Gson target for the videos feed: the total count, the paging links and a list of Video entries,
 * each with its own fields and a relative-time helper. getList never returns null, so callers can
 * add to it or iterate it without checks.
 */
package com.elrolin.lakitu.video;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.Links;
import com.elrolin.lakitu.util.StringUtils;

import java.util.ArrayList;

/**
 * VideosModel
 * <p/>
 * Data model for the twitch.tv videos feed
 */
public class VideosModel extends BaseModel<VideosModel.Video> {

    @SerializedName("_total")
    public int count;
    @SerializedName("_links")
    public Links links;
    @SerializedName("videos")
    private ArrayList<Video> videos;

    @Override
    public ArrayList<Video> getList() {
        // A missing videos array gives a fresh empty list on each call, so adding to that list
        // does not change the model.
        return videos != null ? videos : new ArrayList<Video>();
    }

    public class Video {
        @SerializedName("_links")
        public Links links;
        @SerializedName("broadcast_id")
        public long broadcast_id;
        @SerializedName("_id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("length")
        public int length;
        @SerializedName("game")
        public String game;
        @SerializedName("recorded_at")
        public String recordedTimestamp;
        @SerializedName("views")
        public int views;
        @SerializedName("url")
        public String url;
        @SerializedName("preview")
        public String preview;
        @SerializedName("channel")
        public Channel channel;

        /**
         * Parses recordedTimestamp as UTC and describes it relative to now, such as "3 hours ago";
         * an unparseable value is treated as time 0.
         */
        public String getFormattedTime(){
            return StringUtils.getFormattedTime(recordedTimestamp);
        }

    }
}
