/*
 * Gson maps a channel JSON object onto these public fields by the names in the annotations. Two
 * helpers return the creation and update timestamps as they come out of
 * StringUtils.getFormattedTime. The class is Serializable, so its fields, including links, are
 * carried in Java serialization.
 */
package com.elrolin.lakitu.data_model;

import com.google.gson.annotations.SerializedName;
import com.elrolin.lakitu.streams.StreamModel;
import com.elrolin.lakitu.util.StringUtils;

import java.io.Serializable;

//class for /Channel API call
public class Channel implements Serializable {

	@SerializedName("mature")
    public boolean mature;
  
	@SerializedName("name")
    public String name;
  
	@SerializedName("display_name")
    public String displayName;
  
	@SerializedName("game")
    public String game;
  
	@SerializedName("url")
    public String url;
  
	@SerializedName("logo")
    public String logoImageUrl;
  
	@SerializedName("banner")
    public String banner;
  
	@SerializedName("video_banner")
    public String videoBanner;
  
	@SerializedName("profile_banner")
    public String profileBannerUrl;
  
	@SerializedName("status")
    public String status;
  
	@SerializedName("created_at")
    public String createdTimestamp;
  
	@SerializedName("updated_at")
    public String updatedTimestamp;
  
	@SerializedName("delay")
    public int delay;
  
	@SerializedName("background")
    public String backgroundImageUrl;
  
	/**
	 * The nested _links object reuses the link type declared in StreamModel rather than this
	 * package's Links class.
	 */
	@SerializedName("_links")
    public StreamModel.StreamLinks links;
  
  /**
   * Passes the raw created_at string through unchanged, so the output format is decided entirely
   * by StringUtils.getFormattedTime.
   */
  public String getFormattedCreateTime() {
    return StringUtils.getFormattedTime(createdTimestamp);
  }
  
  public String getFormattedUpdateTime() {
    return StringUtils.getFormattedTime(updatedTimestamp);
  }
  
}
