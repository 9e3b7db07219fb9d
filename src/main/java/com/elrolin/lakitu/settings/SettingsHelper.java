/*
 * Typed getters and setters over the app's default SharedPreferences for login, playback, chat,
 * navigation and orientation settings. Each instance holds one reader and one editor taken at
 * construction, and getInstance builds a new instance on every call. Many setters call apply()
 * themselves; some only stage a value on the editor until apply() or another writing setter runs.
 * Login data is written with commit(), so those setters report whether the write succeeded.
 */
package com.elrolin.lakitu.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.video.playback.M3U8Utility;

public class SettingsHelper {

    /**
     * The editor is shared by every setter of this instance. A value staged by one setter is
     * written by the next apply or commit from any other.
     */
    private SharedPreferences mPrefReader;
    private SharedPreferences.Editor mPrefWriter;

    //private prefs keys
    public static final String PREF_KEY = "SYSTEM_PREFS";

    //pref keys
    public static final String PREF_KEY_OAUTH = "OAUTH_TOKEN";
    public static final String PREF_KEY_LOGGED = "LOGGED_IN";
    public static final String PREF_KEY_USERNAME = "USERNAME";
    public static final String PREF_KEY_QUALITY = "VID_QUALITY";
    public static final String PREF_KEY_SHOW_TIME = "CHAT_TIME";
    public static final String PREF_KEY_RECENT_ITEM = "RECENT_ITEMS";
    public static final String PREF_KEY_RECENT_ITEM_COUNT = "RECENT_ITEMS_COUNT";
    public static final String PREF_KEY_VOLUME = "VID_VOLUME";
    public static final String PREF_KEY_VOLUME_SYSTEM = "VID_VOLUME_SYS";
    public static final String APP_LAST_FRAG_NAVIGATED = "APP_LAST_FRAG_NAVIGATED";
    public static final String PREF_KEY_PREVIEW_THUMBNAIL = "STREAM_SHOW_PREVIEW_THUMB";
    public static final String PREF_KEY_CUSTOM_LAUNCH = "CUSTOM_NAME";
    public static final String PREF_KEY_ORIENTATION = "VIDEO_ORIENTATION";
    public static final String PREF_KEY_AUTO_ROTATE = "VIDEO_LOCK_ORIENTATION";
    public static final String PREF_KEY_CHAT_KEEP_SCREEN = "CHAT_KEEP_SCREEN_ON";
    public static final String PREF_KEY_VERSION = "PREF_KEY_VERSION";
    public static final String PREF_KEY_ENBL_LANDSCAPE_CHAT = "PREF_KEY_ENBL_LANDSCAPE_CHAT";
    public static final String PREF_KEY_SHOW_LANDSCAPE_CHAT = "PREF_KEY_SHOW_LANDSCAPE_CHAT";

    //General
    public static final int VOLUME_NOT_SET = 1;
    /**
     * getVolume returns this sentinel while the system volume is in use.
     */
    public static final int VOLUME_SYSTEM = -2;

    /**
     * The reader and editor are both taken from the default preferences of ctx.
     */
    public SettingsHelper(Context ctx) {
        mPrefReader = getPreferences(ctx);
        mPrefWriter = getEditor(ctx);
    }

    public static SettingsHelper getInstance(Context ctx) {
        return new SettingsHelper(ctx);
    }

    public static SharedPreferences getPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public SharedPreferences getPreferences() {
        // Returns the reader taken at construction, not a fresh lookup.
        return mPrefReader;
    }

    public static SharedPreferences.Editor getEditor(Context ctx) {
        return getPreferences(ctx).edit();
    }

    public void apply() {
        // Writes everything staged on the shared editor asynchronously.
        mPrefWriter.apply();
    }

    public void setLoggedOut() {
        // Username and token are removed with separate commits, after which isLogged returns
        // false. Anything staged earlier on the editor is committed along with them.
        mPrefWriter.remove(PREF_KEY_USERNAME).commit();
        mPrefWriter.remove(PREF_KEY_OAUTH).commit();
    }

    public boolean setLoginCredentials(String username, String oAuth) {
        // The username is committed first. The token is written only if that commit succeeds,
        // because && short-circuits, so the result is true only when both commits succeed.
        return setUsername(username) && setOAuth(oAuth);
    }

    private boolean setUsername(String username) {
        return mPrefWriter.putString(PREF_KEY_USERNAME, username).commit();
    }

    private boolean setOAuth(String oAuth) {
        return mPrefWriter.putString(PREF_KEY_OAUTH, oAuth).commit();
    }

    public String getUsername() {
        return mPrefReader.getString(PREF_KEY_USERNAME, null);
    }

    public String getOAuth() {
        return mPrefReader.getString(PREF_KEY_OAUTH, null);
    }

    public boolean isLogged() {
        // Logged in means both the username and the token are non-empty; a missing or empty value
        // in either gives false.
        return !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getOAuth());
    }

    //Video Quality default
    public int getVideoQualityDefault() {
        // Falls back to the M3U8Utility default quality when nothing was stored.
        return mPrefReader.getInt(PREF_KEY_QUALITY, M3U8Utility.VIDEO_QUALITY_DEFAULT);
    }

    public void setVideoQualityDefault(int quality) {
        // Only stages the value; it is saved when apply() or another writing setter runs on the
        // shared editor.
        mPrefWriter.putInt(PREF_KEY_QUALITY, quality);

    }

    //Chat show time
    public boolean showChatTime() {
        // Chat timestamps are shown by default.
        return mPrefReader.getBoolean(PREF_KEY_SHOW_TIME, true);
    }

    public void setShowChatTime(boolean show) {
        mPrefWriter.putBoolean(PREF_KEY_SHOW_TIME, show);
    }

    //Recent videos return type
    public int getRecentItemsType() {
        // Defaults to the recently viewed type when unset.
        return mPrefReader.getInt(PREF_KEY_RECENT_ITEM, DrawerItem.TYPE_RECENT_VIEWED);
    }

    public void setRecentItemsType(int type) {
        mPrefWriter.putInt(PREF_KEY_RECENT_ITEM, type);
    }

    //Recent videos count to return for query
    public String getRecentItemsReturnCount() {
        // Read as a string with a default of "5", as the list preference and the setter below
        // store it.
        return mPrefReader.getString(PREF_KEY_RECENT_ITEM_COUNT, "5");
    }

    public void setRecentItemsReturnCount(int count) {
        // For example, count 10 is stored as "10", matching the string read above.
        mPrefWriter.putString(PREF_KEY_RECENT_ITEM_COUNT, String.valueOf(count));
    }

    //video muting
    public boolean isUseSystemVolume() {
        // System volume is on by default.
        return mPrefReader.getBoolean(PREF_KEY_VOLUME_SYSTEM, true);
    }

    public void setUseSystemVolume(boolean useSystemVolume) {
        mPrefWriter.putBoolean(PREF_KEY_VOLUME_SYSTEM, useSystemVolume);
    }

    // VOLUME_SYSTEM when the system volume is used, otherwise the stored volume
    public float getVolume() {
        // The stored volume is read only when system volume is off. On a fresh install system
        // volume is on, so this returns VOLUME_SYSTEM widened to -2.0f.
        return isUseSystemVolume() ? VOLUME_SYSTEM : mPrefReader.getFloat(PREF_KEY_VOLUME, 1.0f);
    }

    public void setVolume(float volume) {
        mPrefWriter.putFloat(PREF_KEY_VOLUME, volume);
    }

    public void setLastViewedFragment(int lastViewedFragment) {
        // apply() here also writes anything staged earlier on the shared editor.
        mPrefWriter.putInt(APP_LAST_FRAG_NAVIGATED, lastViewedFragment).apply();
    }

    public int getLastViewedFragment() {
        // A saved default game always overrides the last fragment with the default-game screen;
        // otherwise the stored value is used, featured streams by default.
        return hasDefaultGame() ? DrawerItem.CUSTOM : mPrefReader.getInt(APP_LAST_FRAG_NAVIGATED, DrawerItem.FEATURED);
    }

    public void setUsePreviewThumbail(boolean usePreviewThumbnail) {
        mPrefWriter.putBoolean(PREF_KEY_PREVIEW_THUMBNAIL, usePreviewThumbnail).apply();
    }

    public boolean isUsingPreviewThumbail() {
        return mPrefReader.getBoolean(PREF_KEY_PREVIEW_THUMBNAIL, false);
    }

    public void setDefaultGame(String game) {
        mPrefWriter.putString(PREF_KEY_CUSTOM_LAUNCH, game).apply();
    }

    public String getDefaultGame() {
        return mPrefReader.getString(PREF_KEY_CUSTOM_LAUNCH, null);
    }

    public boolean hasDefaultGame() {
        // Tests only that the key exists, not its value. After removeDefaultGame deletes the key,
        // this turns false and getLastViewedFragment returns the stored fragment again.
        return mPrefReader.contains(PREF_KEY_CUSTOM_LAUNCH);
    }

    public void removeDefaultGame() {
        clear(PREF_KEY_CUSTOM_LAUNCH);
    }

    //orientation.
    public void setIsAutoRotate(boolean isAutoRotate) {
        mPrefWriter.putBoolean(PREF_KEY_AUTO_ROTATE, isAutoRotate).apply();

    }

    public boolean isAutoRotate() {
        // Auto-rotate is on by default.
        return mPrefReader.getBoolean(PREF_KEY_AUTO_ROTATE, true);
    }

    public int getOrientation() {
        // Defaults to portrait when no orientation was saved.
        return mPrefReader.getInt(PREF_KEY_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
    }

    public void setOrientation(int orientation) {
        mPrefWriter.putInt(PREF_KEY_ORIENTATION, orientation).apply();
    }

    public void clear(String key) {
        // Removes only the given key, leaving all other preferences untouched.
        mPrefWriter.remove(key).apply();
    }

    //chat screen and landscape
    public boolean isChatKeepScreenOn() {
        // Keeping the screen on during chat is off by default.
        return mPrefReader.getBoolean(PREF_KEY_CHAT_KEEP_SCREEN, false);
    }

    public void setChatKeepScreenOn(boolean keepScreenOn) {
        mPrefWriter.putBoolean(PREF_KEY_CHAT_KEEP_SCREEN, keepScreenOn).apply();
    }

    public int getVersion() {
        // Returns 0 when no version code has been saved yet, such as on first run.
        return mPrefReader.getInt(PREF_KEY_VERSION, 0);
    }

    public void setVersion(int verCode) {
        mPrefWriter.putInt(PREF_KEY_VERSION, verCode).apply();
    }

    public boolean isChatEnabledInLandscape() {
        // Landscape chat is enabled by default, and it is also visible by default.
        return mPrefReader.getBoolean(PREF_KEY_ENBL_LANDSCAPE_CHAT, true);
    }

    public void setChatEnabledInLandscape(boolean keepScreenOn) {
        mPrefWriter.putBoolean(PREF_KEY_ENBL_LANDSCAPE_CHAT, keepScreenOn).apply();
    }

    public boolean isChatVisibleInLandscape() {
        return mPrefReader.getBoolean(PREF_KEY_SHOW_LANDSCAPE_CHAT, true);
    }

    public void setChatVisibleInLandscape(boolean keepScreenOn) {
        mPrefWriter.putBoolean(PREF_KEY_SHOW_LANDSCAPE_CHAT, keepScreenOn).apply();
    }
}
