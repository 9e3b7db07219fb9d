/*
 * Holds a team's member channels as filled by Gson from the "channels" array. Each Member wraps
 * one Channel with its names, game, counts, status and three image sizes. getList never returns
 * null; it gives a fresh empty list when the array is missing.
 */
package com.elrolin.lakitu.teams.members;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;

import java.util.ArrayList;

public class MemberModel extends BaseModel<MemberModel.Member> {

    @SerializedName("channels")
    public ArrayList<Member> members;

    @Override
    public ArrayList<Member> getList() {
        return members != null ? members : new ArrayList<Member>();
    }


    public class Member {
        @SerializedName("channel")
        public Channel channel;
    }

    public class Channel {
        @SerializedName("description")
        public String description;
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("followers_count")
        public int followers;
        @SerializedName("meta_game")
        public String game;
        @SerializedName("image")
        public Images images;
        @SerializedName("name")
        public String name;
        @SerializedName("status")
        public String status;
        @SerializedName("title")
        public String title;
        @SerializedName("total_views")
        public int total_views;
        @SerializedName("current_viewers")
        public int viewers;

        public boolean isOnline() {
            // A channel counts as online only when status equals "live" ignoring case, so "LIVE"
            // passes, while a null, empty or other status such as "offline" does not.
            return !TextUtils.isEmpty(status) && status.equalsIgnoreCase("live");
        }
    }

    /**
     * small, medium and large map to the size150, size300 and size600 keys; the grid shows medium,
     * and playback receives medium and large.
     */
    public class Images {
        @SerializedName("size150")
        public String small;
        @SerializedName("size300")
        public String medium;
        @SerializedName("size600")
        public String large;
    }
}
