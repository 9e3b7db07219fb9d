/*
 * Gson target for one live stream that links the Channel and Images models. getPreviewImage
 * chooses which of those two supplies a thumbnail URI.
 */
package com.elrolin.lakitu.data_model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StreamInfo {
  
	@SerializedName("_id")
  public long id;
  
	@SerializedName("game")
  public String game;
  
	@SerializedName("viewers")
  public int viewers;
  
	@SerializedName("channel")
  public Channel channel;
  
	@SerializedName("preview")
  public Images preview;
  
	@SerializedName("_links")
  public Links links;
  
  //get preview image here
  public Uri getPreviewImage(boolean showPreviewThumbnail) {
    
    // Stays null when the chosen source has no URL. Callers must handle a null result.
    Uri previewUri = null;
    
    // The flag picks exactly one source with no fallback to the other. false with an empty logo
    // returns null even if a preview exists, and true with an empty medium preview returns null.
    // Either branch dereferences channel or preview, so a missing object throws
    // NullPointerException.
    if(!showPreviewThumbnail && !TextUtils.isEmpty(channel.logoImageUrl)) {
      previewUri=Uri.parse(channel.logoImageUrl);
    } else if(showPreviewThumbnail && !TextUtils.isEmpty(preview.mediumImageUrl)) {
      previewUri=Uri.parse(preview.mediumImageUrl);
    }
    
    return previewUri;
  }
  
}
