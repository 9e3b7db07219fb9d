/*
 * Gson target for an API "_links" object, holding each related endpoint URL as a plain string.
 */
package com.elrolin.lakitu.data_model;

import com.google.gson.annotations.SerializedName;

public class Links {
	
	@SerializedName("self")
  public String self;
  
	@SerializedName("summary")
  public String summary;
  
	@SerializedName("followed")
  public String followed;
  
	@SerializedName("next")
  public String next;
  
	@SerializedName("featured")
  public String featured;
  
}
