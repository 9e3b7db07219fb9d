/*
 * Drawer entry built from one history row, with the database id, insert time, subtitle and channel
 * name added to DrawerItem's title and type.
 */
package com.elrolin.lakitu.database;

import com.elrolin.lakitu.base.DrawerItem;

public class SearchItem extends DrawerItem {

  private long _mId;
  private long _mDate;
  private String _mChannel;
  private String _mSubtitle;
  
  public SearchItem(String title, int icon, int type) {
    super(title, icon, type);
  }

  /**
   * Argument order follows the cursor columns used by SearchController.
   */
  public SearchItem(long id, long timestamp, String title, String subtitle, String channel, int type) {
    // Passes type both as the icon argument and as the type argument of the three-argument
    // constructor.
    this(title, type, type);
    _mId = id;
    _mSubtitle = subtitle;
    _mDate = timestamp;
    _mChannel = channel;
  }
  
  public long getDbId() {
    return _mId;
  }
  
  public long getInsertDate() {
    return _mDate;
  }
  
  public String getAltText() {
    return _mSubtitle;
  }

  public String getChannel() {
    return _mChannel;
  }
  
}
