/*
 * Drives HLSPlayerActivity from a channel intent to a started media player. Each ShadowMediaPlayer
 * it creates is recorded, so tests can check the URL and state of the latest one. open() builds
 * the launch intent, url() forms the playlist address for a channel and quality, and
 * waitForPlaying waits until the newest player is started on that address. Tests cover the default
 * quality, the nearest fallback when it is missing, the quality dialog, the landscape chat panel
 * and an offline channel.
 */
package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** HLSPlayerActivity: token, playlist, quality choice and playback. */
public class PlayerTest extends AppTestBase {

    /**
     * Filled by the create listener in creation order, so the last element is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaPlayers() {
        // Every data source reports a one-hour duration (3,600,000 ms) with no preparation delay,
        // so players can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Registered before each test's launch, so no player the activity creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private HLSPlayerActivity open(String channel, String displayName, String game) {
        Intent intent = HLSPlayerActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), displayName, game,
                null, null, channel);
        return launch(HLSPlayerActivity.class, intent);
    }

    private static String url(String channel, String quality) {
        return "http://video1.stub.hls.twitch.tv/hls/" + channel + "/" + quality + "/index-live.m3u8";
    }

    /** Waits for the last media player to play the given URL. */
    private void waitForPlaying(String url) throws Exception {
        // Only the last player counts, so an earlier player cannot satisfy the wait after a
        // quality switch.
        waitFor("playback of " + url, () -> !players.isEmpty()
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(players.get(players.size() - 1).getDataSource()));
    }

    @Test
    public void playsTheDefaultQualityOfALiveChannel() throws Exception {
        HLSPlayerActivity activity = open("alpha", "Alpha", "League of Legends");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Alpha", toolbar.getTitle().toString());
        assertEquals("League of Legends", toolbar.getSubtitle().toString());
        // With untouched settings the stream opens on the low variant.
        waitForPlaying(url("alpha", "low"));
    }

    @Test
    public void missingDefaultQualityPlaysTheNearest() throws Exception {
        open("charlie", "Charlie", "Hearthstone");
        // charlie has no Low variant: Mobile and Medium are as near, and the higher wins
        waitForPlaying(url("charlie", "medium"));
    }

    @Test
    public void configureDialogChangesTheQuality() throws Exception {
        HLSPlayerActivity activity = open("charlie", "Charlie", "Hearthstone");
        waitForPlaying(url("charlie", "medium"));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_item_configure));
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioButton low = (RadioButton) dialog.findViewById(R.id.pref_video_quality_low);
        // charlie has no low variant, so its button is disabled and struck through, and medium,
        // the quality playing, is checked.
        assertFalse(low.isEnabled());
        assertTrue((low.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(((RadioButton) dialog.findViewById(R.id.pref_video_quality_med)).isChecked());

        ((RadioButton) dialog.findViewById(R.id.pref_video_quality_high)).setChecked(true);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Apply saves high, stored as 3, and playback moves to the high URL.
        waitFor("Apply", () -> SettingsHelper.getInstance(activity).getVideoQualityDefault() == 3);
        waitForPlaying(url("charlie", "high"));

        // back to the quality it opened with before Apply: that one stays
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_item_configure));
        // The first dialog stays the latest until a new one appears, so the wait compares object
        // identity.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) again.findViewById(R.id.pref_video_quality_med)).setChecked(true);
        ((RadioButton) again.findViewById(R.id.pref_video_quality_high)).setChecked(true);
        again.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ending on high, the quality this dialog opened with, leaves the saved value at 3.
        assertEquals(3, SettingsHelper.getInstance(activity).getVideoQualityDefault());
    }

    @Test
    @Config(qualifiers = "land")
    public void chatHiddenInLandscapeStartsOffScreen() throws Exception {
        // Saved before launch so the activity lays out with the chat hidden.
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setChatVisibleInLandscape(false);
        HLSPlayerActivity activity = open("alpha", "Alpha", "League of Legends");
        View chat = activity.findViewById(R.id.fragment_container_chat);
        // A translationX equal to the width pushes the panel fully past the right edge; the width
        // check rules out a 0 == 0 pass.
        assertEquals(chat.getWidth(), chat.getTranslationX(), 0);
        assertTrue(chat.getWidth() > 0);
    }

    @Test
    public void offlineChannelShowsTheErrorAndPlaysNothing() throws Exception {
        open("uniform", "Uniform", "Minecraft");
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("There was a problem getting the stream data, it may be offline!", message.getText().toString());
        // No media player was created at all, not just none started.
        assertTrue(players.isEmpty());
    }
}
