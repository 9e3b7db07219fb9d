/*
 * Holds the image URLs from a preview JSON object, and fills the template URL's size placeholder
 * with a requested size.
 */
package com.elrolin.lakitu.data_model;

import com.google.gson.annotations.SerializedName;

public class Images {

	@SerializedName("large")
  public String largeImageUrl;
  
	@SerializedName("medium")
  public String mediumImageUrl;
  
	@SerializedName("small")
  public String smallImageUrl;
  
	@SerializedName("template")
  public String customImageUrl;
  
  /**
   * Replaces the literal "{width}x{height}" token, so width "320" and height "180" turn
   * ".../live-{width}x{height}.jpg" into ".../live-320x180.jpg". A template without that exact
   * token comes back unchanged, and a null template throws NullPointerException.
   */
  public String getCustomImageUrl(String width, String height) {
    return customImageUrl.replace("{width}x{height}", width + "x" + height);
  }
  
}
