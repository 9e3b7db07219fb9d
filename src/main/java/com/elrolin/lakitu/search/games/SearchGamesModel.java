package com.elrolin.lakitu.search.games;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Links;
import com.elrolin.lakitu.games.GamesModel;

import java.util.ArrayList;

/**
 * Game search results; items are the same as in GamesModel,
 * but the JSON list is under "games".
 */
public class SearchGamesModel extends BaseModel<GamesModel.GameInfo> {

    /**
     * Holds the next-page URL used for paging.
     */
    @SerializedName("_links")
    public Links links;

    /**
     * Starts as an empty list so getList is not null when the response has no games.
     */
    @SerializedName("games")
    public ArrayList<GamesModel.GameInfo> games = new ArrayList<>();

    @Override
    public ArrayList<GamesModel.GameInfo> getList() {
        return games;
    }
}
