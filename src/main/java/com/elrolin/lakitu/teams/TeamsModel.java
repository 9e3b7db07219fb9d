/*
 * Holds one page of the teams feed as filled by Gson: the team list under "teams" and the paging
 * links under "_links". getList never returns null; it gives an empty list when the key is absent,
 * so callers can iterate without a check. Team is a non-static inner class carrying a team's
 * names, image URLs, info text and timestamps.
 */
package com.elrolin.lakitu.teams;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Links;

import java.util.ArrayList;

public class TeamsModel extends BaseModel<TeamsModel.Team> {

    @SerializedName("teams")
    public ArrayList<Team> teams;

    @SerializedName("_links")
    public Links links;


    @Override
    public ArrayList<Team> getList() {
        // The empty list is new on each call, so adding to it does not change teams.
        return teams != null ? teams : new ArrayList<Team>();
    }


    public class Team {

        /**
         * Gson fills these by JSON key; the field name may differ from the key, as id reads
         * "_id".
         */
        @SerializedName("_id")
        public int id;
        @SerializedName("background")
        public String background;
        @SerializedName("banner")
        public String banner;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("info")
        public String info;
        @SerializedName("logo")
        public String logo;
        @SerializedName("name")
        public String name;
        @SerializedName("display_name")
        public String display_name;
        @SerializedName("updated_at")
        public String updated_at;
        @SerializedName("_links")
        public Links links;
    }
}
