/*
 * Gson shape of a streams response: the "streams" array becomes the list returned by getList, and
 * "_links" holds the paging links whose next URL StreamDownloadManager reads. The list starts
 * empty, so a response without the key yields no items instead of null.
 */
package com.elrolin.lakitu.streams;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Links;
import com.elrolin.lakitu.data_model.StreamInfo;

import java.util.ArrayList;

public class StreamModel extends BaseModel<StreamInfo> {

    @SerializedName("streams")
    public ArrayList<StreamInfo> streams = new ArrayList<>();
    @SerializedName("_links")
    public Links links;

    @Override
    public ArrayList<StreamInfo> getList() {
        return streams;
    }

    /**
     * Because links is declared as Links, Gson fills these extra fields only where StreamLinks is
     * the declared type.
     */
    public class StreamLinks extends Links {

        @SerializedName("commercial")
        public String commercial;
        @SerializedName("stream_key")
        public String stream_key;
        @SerializedName("chat")
        public String chat;
        @SerializedName("features")
        public String features;
        @SerializedName("subscriptions")
        public String subscriptions;
        @SerializedName("editors")
        public String editors;
        @SerializedName("teams")
        public String teams;
        @SerializedName("videos")
        public String videos;
        @SerializedName("follows")
        public String follows;
    }
}
