/*
 * Maps a featured-stream entry: the nested stream, its summary text and an image URL that is made
 * usable by escaping spaces.
 */
package com.elrolin.lakitu.data_model;

import com.google.gson.annotations.SerializedName;

//class for /Stream API call
public class Stream {
  
	@SerializedName("stream")
  public StreamInfo streamInfo;
	
	@SerializedName("text")
  public String summary;
  
	@SerializedName("image")
  private String imageUrl;
  
  /**
   * replaceAll treats " " as a regex that matches each single space, so "my pic.png" becomes
   * "my%20pic.png". A null imageUrl throws NullPointerException.
   */
  public String getImageUrl() {
    return imageUrl.replaceAll(" ", "%20");
  }
  
}
