/*
 * Gson target for a featured-streams response, where "featured" holds the streams and "_links" the
 * paging links. getList never returns null: a missing array yields a fresh empty list, and items
 * added to that list are not kept in the model.
 */
package com.elrolin.lakitu.streams.featured;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.base.BaseModel;
import com.elrolin.lakitu.data_model.Links;
import com.elrolin.lakitu.data_model.Stream;

import java.util.ArrayList;

public class FeaturedStreamModel extends BaseModel<Stream> {

	@SerializedName("_links")
	public Links links;

	@SerializedName("featured")
	public ArrayList<Stream> streams;

	@Override
	public ArrayList<Stream> getList() {
		return (streams != null) ? streams : new ArrayList<Stream>();
	}

}
