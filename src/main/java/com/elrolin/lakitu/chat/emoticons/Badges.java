/*
 * Gson model for a set of chat badges: one optional Badge per role, each holding the two strings
 * read from its alpha and image keys.
 */
package com.elrolin.lakitu.chat.emoticons;

import com.google.gson.annotations.SerializedName;

public class Badges {
	
	public class Badge {
		@SerializedName("alpha") public String alpha;
		@SerializedName("image") public String image;
	}
	
	@SerializedName("admin") public Badge admin;
	@SerializedName("broadcaster") public Badge broadcaster;
	@SerializedName("mod") public Badge mod;
	@SerializedName("staff") public Badge staff;
	@SerializedName("subscriber") public Badge subscriber;
	@SerializedName("turbo") public Badge turbo;	
	
}
