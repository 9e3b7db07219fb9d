/*
 * Gson-mapped page of channel search results: the channel list plus the paging links whose next
 * entry the download manager uses for the following page.
 */
package com.elrolin.lakitu.search.people;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Channel;
import com.elrolin.lakitu.data_model.Links;

import java.util.ArrayList;

/**
 * Channel search response; the list arrives under the "channels" key.
 */
public class SearchPeopleModel extends BaseModel<Channel> {

    @SerializedName("_links")
    public Links links;

    @SerializedName("channels")
    public ArrayList<Channel> channels = new ArrayList<Channel>();

    @Override
    public ArrayList<Channel> getList() {
        return channels;
    }
}
