/*
 * Gson target for the top-games response: the total, paging links and a list of games. Each game
 * carries viewer and channel counts and an info block with its name, ids, box and logo images.
 */
package com.elrolin.lakitu.games;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Images;
import com.elrolin.lakitu.data_model.Links;

import java.util.ArrayList;

public class GamesModel extends BaseModel<GamesModel.Game> {

	@SerializedName("_total")
	public int count;
	
	@SerializedName("_links")
	public Links links;
	
	@SerializedName("top")
	public ArrayList<Game> top;

	@Override
	public ArrayList<Game> getList() {
		// A missing top yields a new empty list on each call, so callers can iterate or addAll
		// without a null check. Anything added to that list is not kept.
		return top != null ? top : new ArrayList<Game>();
	}
	
	public class Game {
		
		@SerializedName("channels")
		public int channels;
		
		@SerializedName("viewers")
		public int viewers;
		
		@SerializedName("game")
		public GameInfo info;
	}
	
	public class GameInfo {
		
		@SerializedName("_id")
		public long id;
		
		@SerializedName("name")
		public String name;
		
		@SerializedName("giantbomb_id")
		public long giantbombId;
		
		@SerializedName("_links")
		public Links links;
		
		@SerializedName("box")
		public Images box;
		
		@SerializedName("logo")
		public Images logo;
	}
}
