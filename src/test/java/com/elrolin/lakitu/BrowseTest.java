/*
 * Drives MainActivity, StreamActivity and MembersActivity through their grids, drawer and menus,
 * and checks adapter items, action bar titles and the intents each tap starts. The private helpers
 * wrap the drawer ListView. drawer waits for rows before it reads titles, and pick clicks the row
 * whose title matches, so pick needs that title to be listed. Paging is triggered by asking an
 * adapter for a row near the end and then waiting, through gridWith or waitFor, for the larger
 * count. Several tests launch MainActivity a second time to check what carries over through
 * settings, such as the last screen and the default game.
 */
package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.lakitu.chat.ChatActivity;
import com.elrolin.lakitu.data_model.Stream;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.streams.StreamFragment;
import com.elrolin.lakitu.teams.TeamsModel;
import com.elrolin.lakitu.teams.members.MembersActivity;
import com.elrolin.lakitu.util.StringUtils;
import com.elrolin.lakitu.video.VideosModel;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.List;
import java.util.TimeZone;

/** The drawer and the browsing screens of MainActivity, StreamActivity and MembersActivity. */
public class BrowseTest extends AppTestBase {

    /**
     * Launches with no intent, so MainActivity opens whichever screen its saved settings select;
     * calling it again in the same test gives a second, restarted instance.
     */
    private MainActivity main() {
        return launch(MainActivity.class, null);
    }

    /**
     * Waits until the drawer ListView has at least one row, so titles are never read from an
     * adapter that is not filled yet.
     */
    private static List<String> drawer(MainActivity activity) throws Exception {
        waitFor("drawer", () -> count((ListView) activity.findViewById(R.id.left_drawer)) > 0);
        return drawerTitles(activity);
    }

    /**
     * Clicks with the adapter's own view and id for the matching position; a title not in the
     * drawer gives index -1, which is no valid row, so callers pass only listed titles.
     */
    private static void pick(MainActivity activity, String title) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        int i = drawer(activity).indexOf(title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /**
     * String.valueOf turns a missing subtitle into the text "null", so an assertion reports it
     * instead of throwing.
     */
    private static String subtitle(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void featuredStreamsPageAppendAndOpen() throws Exception {
        MainActivity activity = main();
        // 16 is the size of the first page of featured streams.
        GridView grid = gridWith(activity, 16);
        assertEquals(16, count(grid));
        assertEquals("Alpha", ((Stream) grid.getAdapter().getItem(0)).streamInfo.channel.displayName);
        assertEquals("Featured Streams", subtitle(activity));

        // nearing the end of the grid asks for the next page, which is appended
        grid.getAdapter().getView(16 - 4, null, grid);
        // Row 12 (16 - 4) sits four rows before the end; the second page adds four more after the
        // first, 16 + 4 = 20.
        gridWith(activity, 20);
        assertEquals("Tango", ((Stream) grid.getAdapter().getItem(19)).streamInfo.channel.displayName);
        // the third page is empty: paging stops
        grid.getAdapter().getView(20 - 4, null, grid);
        // The empty third page leaves the count at 20, and the refresh spinner must stop once that
        // empty answer is handled.
        waitFor("the empty page", () -> !((android.support.v4.widget.SwipeRefreshLayout)
                activity.findViewById(R.id.refreshContainer)).isRefreshing());

        // refresh replaces the items with the first page
        shadowOf(activity).clickMenuItem(R.id.menu_item_refresh);
        // Refresh drops the 20 appended items and loads the first 16 again.
        waitFor("the refreshed page", () -> count(grid) == 16);

        // Row 1 is Bravo; its tap launches the player with the lowercase channel name as the extra
        // and records Bravo among recent channels.
        tap(grid, 1);
        Intent player = nextStarted();
        assertEquals(HLSPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("bravo", player.getStringExtra("channel_name"));
        assertEquals("Bravo", newestRecent(3));
    }

    @Test
    public void streamOverflowOpensChatAndShare() throws Exception {
        MainActivity activity = main();
        GridView grid = gridWith(activity, 16);
        // The overflow view comes from a freshly bound row 2 (Charlie), and popup is given the id
        // of the menu entry to choose.
        popup(grid.getAdapter().getView(2, null, grid).findViewById(R.id.overflow), R.id.popup_item_chat);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("charlie", chat.getStringExtra("channel_name"));

        popup(grid.getAdapter().getView(2, null, grid).findViewById(R.id.overflow), R.id.popup_item_share);
        // Sharing goes through a chooser intent, so the share intent and its text are read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Charlie is streaming!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerSwapsScreensAndRemembersTheLast() throws Exception {
        MainActivity activity = main();
        // No recent-channel or default-game entries appear here, only the Search entry, the
        // heading and the four screens.
        assertEquals("[Search, Navigation, Featured Streams, Top Channels, Top Games, Teams]", drawer(activity).toString());
        // the row of the bold Navigation heading, reused for an entry, is no longer bold
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        View heading = list.getAdapter().getView(1, null, list);
        // Style 0 is Typeface.NORMAL; passing the heading's view as convertView for row 2 is what
        // tests that the adapter resets the bold style.
        assertEquals(0, ((TextView) list.getAdapter().getView(2, heading, list).findViewById(R.id.title)).getTypeface().getStyle());

        pick(activity, "Top Channels");
        assertEquals("Top Channels", subtitle(activity));
        GridView grid = gridWith(activity, 16);
        StreamInfo first = (StreamInfo) grid.getAdapter().getItem(0);
        StreamInfo second = (StreamInfo) grid.getAdapter().getItem(1);
        assertEquals("Alpha", first.channel.displayName);
        // Top channels come in descending viewer order, checked on the first two items.
        assertTrue(first.viewers > second.viewers);
        // Same paging as featured streams: asking for row 12 pulls in a second page of 4.
        grid.getAdapter().getView(16 - 4, null, grid);
        gridWith(activity, 20);

        pick(activity, "Top Games");
        assertEquals("Top Games", subtitle(activity));
        // Launching again reads the last screen back from settings, so Top Games opens without a
        // pick and its grid holds games rather than streams.
        MainActivity restarted = main();
        assertEquals("Top Games", subtitle(restarted));
        assertTrue(gridWith(restarted, 3).getAdapter().getItem(0) instanceof GamesModel.Game);

        pick(restarted, "Search");
        // The Search entry starts SearchActivity instead of swapping the screen.
        assertEquals("com.elrolin.lakitu.search.SearchActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void recentChannelsAreListedAndOpenThePlayer() throws Exception {
        // Two recent rows are stored before launch so the drawer can list them when it is built.
        new SearchController(RuntimeEnvironment.getApplication()).open().createItem("Echo", "Minecraft", "echo", 3)
                .createItem("Golf", "League of Legends", "golf", 4).close();
        MainActivity activity = main();
        List<String> entries = drawer(activity);
        // An entry's index minus 1 equal to the heading's index means the heading is the row right
        // above it: Echo under Recently Viewed, Golf under Recently Searched.
        assertEquals(entries.indexOf("Echo") - 1, entries.indexOf("Recently Viewed"));
        assertEquals(entries.indexOf("Golf") - 1, entries.indexOf("Recently Searched"));
        // Picking a recent entry opens the player for that channel.
        pick(activity, "Golf");
        assertEquals("golf", nextStarted().getStringExtra("channel_name"));
    }

    @Test
    public void topGamesOpenGameAndSetTheDefault() throws Exception {
        MainActivity activity = main();
        pick(activity, "Top Games");
        // Three games: the first is League of Legends with 7 channels, and the first two are in
        // descending viewer order.
        GridView grid = gridWith(activity, 3);
        GamesModel.Game game = (GamesModel.Game) grid.getAdapter().getItem(0);
        assertEquals("League of Legends", game.info.name);
        assertEquals(7, game.channels);
        assertTrue(game.viewers > ((GamesModel.Game) grid.getAdapter().getItem(1)).viewers);

        // Row 1 is Minecraft; its tap opens StreamActivity for that game through the
        // KEY_STREAM_GAME extra.
        tap(grid, 1);
        Intent open = nextStarted();
        assertEquals(StreamActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Minecraft", open.getStringExtra(StreamFragment.KEY_STREAM_GAME));

        // Setting the default stores the game name, shows the bookmark only on that row (INVISIBLE
        // on the others keeps their layout space) and adds the game as a drawer shortcut.
        popup(grid.getAdapter().getView(1, null, grid).findViewById(R.id.overflow), R.id.popup_item_default);
        assertEquals("Minecraft", SettingsHelper.getInstance(activity).getDefaultGame());
        assertEquals(android.view.View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.bookmark).getVisibility());
        assertEquals(android.view.View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.bookmark).getVisibility());
        assertTrue(drawer(activity).contains("Minecraft"));
        // the default game's screen comes back on the next start
        MainActivity restarted = main();
        assertEquals("Minecraft", subtitle(restarted));
        // The restarted screen lists four streams, and its first one belongs to Minecraft.
        assertEquals("Minecraft", ((StreamInfo) gridWith(restarted, 4).getAdapter().getItem(0)).game);

        // Removing the default clears the setting at once, but the drawer shortcut is only waited
        // for, because it goes later.
        popup(grid.getAdapter().getView(1, null, grid).findViewById(R.id.overflow), R.id.popup_item_remove_default);
        assertNull(SettingsHelper.getInstance(activity).getDefaultGame());
        waitFor("the shortcut to go", () -> !drawer(activity).contains("Minecraft"));
    }

    @Test
    public void streamActivityListsAGameAndTogglesTheDefault() throws Exception {
        // getLaunchIntent needs a Context, so a bare Activity is set up only to build the intent
        // for Hearthstone.
        StreamActivity activity = launch(StreamActivity.class,
                StreamActivity.getLaunchIntent(Robolectric.setupActivity(Activity.class), "Hearthstone"));
        assertEquals("Hearthstone", activity.getSupportActionBar().getTitle());
        GridView grid = gridWith(activity, 6);
        assertEquals(6, count(grid));
        // text2 is the row's second text line, which here shows the stream's own text rather than
        // the channel name.
        TextView subtitle = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.text2);
        assertEquals("Arena 12 wins attempt", subtitle.getText().toString());

        // After the first selection the menu title must change to the remove text, so the item is
        // looked up again for the second selection instead of reusing bookmark.
        MenuItem bookmark = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_default);
        activity.onOptionsItemSelected(bookmark);
        assertEquals("Hearthstone", SettingsHelper.getInstance(activity).getDefaultGame());
        waitFor("the menu to follow", () -> activity.getString(R.string.menu_item_remove_bookmark).equals(
                shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_default).getTitle().toString()));
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_default));
        assertFalse(SettingsHelper.getInstance(activity).hasDefaultGame());

        // Tapping row 0 (Charlie) plays that channel and records it as recent.
        tap(grid, 0);
        assertEquals("charlie", nextStarted().getStringExtra("channel_name"));
        assertEquals("Charlie", newestRecent(3));
    }

    @Test
    public void teamsAndTheirMembers() throws Exception {
        MainActivity activity = main();
        pick(activity, "Teams");
        assertEquals("Teams", subtitle(activity));
        // Four teams, in listed order; the one at row 3 has no info text and shows the fallback
        // "Info unavailable".
        GridView grid = gridWith(activity, 4);
        assertEquals("Staff Picks", ((TeamsModel.Team) grid.getAdapter().getItem(0)).display_name);
        TeamsModel.Team team = (TeamsModel.Team) grid.getAdapter().getItem(1);
        assertEquals("The Builders", team.display_name);
        assertEquals("We build things together.", team.info);
        assertEquals("Info unavailable", ((TeamsModel.Team) grid.getAdapter().getItem(3)).info);
        tap(grid, 1);
        Intent open = nextStarted();
        assertEquals(MembersActivity.class.getName(), open.getComponent().getClassName());

        // The intent taken from the tap is launched directly and carries the team name that
        // becomes the title.
        MembersActivity members = launch(MembersActivity.class, open);
        assertEquals("The Builders", members.getSupportActionBar().getTitle());
        GridView memberGrid = gridWith(members, 4);
        // Row 2 is an offline member: its image gets a color filter and its tap starts nothing,
        // unlike the member at row 1.
        ImageView offline = (ImageView) memberGrid.getAdapter().getView(2, null, memberGrid).findViewById(R.id.image);
        assertNotNull(offline.getColorFilter());
        tap(memberGrid, 2);
        assertNull(nextStarted());
        tap(memberGrid, 1);
        assertEquals("echo", nextStarted().getStringExtra("channel_name"));

        // A true result means the activity handled the up button itself.
        assertTrue(members.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void unknownTeamShowsTheDownloadError() throws Exception {
        // With team "nobody" the load ends in the "DOWNLOAD ERROR" toast; the spinner must then be
        // off and the grid empty, so a failure leaves neither a spinner nor rows.
        MembersActivity members = launch(MembersActivity.class,
                MembersActivity.getLaunchIntent(Robolectric.setupActivity(Activity.class), "nobody", "Nobody"));
        waitFor("the error toast", () -> "DOWNLOAD ERROR".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) members.findViewById(R.id.refreshContainer)).isRefreshing());
        assertEquals(0, count(grid(members)));
    }

    @Test
    public void topVideosComeBackAsTheLastScreen() throws Exception {
        // Saving 103 as the last viewed screen before launch makes MainActivity open Top Videos,
        // as the subtitle assertion checks.
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setLastViewedFragment(103);
        MainActivity activity = main();
        assertEquals("Top Videos", subtitle(activity));
        GridView grid = gridWith(activity, 4);
        VideosModel.Video video = (VideosModel.Video) grid.getAdapter().getItem(0);
        assertEquals("Pentakill compilation", video.title);
        TextView subtitle = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.text2);
        // The subtitle is the channel name, a dash and a relative age, so only its start and end
        // are fixed; the text also serves as the failure message.
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().startsWith("Alpha - "));
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().endsWith("ago"));

        // the recording time is read as UTC in any device zone
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is not UTC, so the result must match Instant.parse, which reads the ISO-8601
        // timestamp as UTC, and not a reading in the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals(Instant.parse(video.recordedTimestamp).toEpochMilli(), StringUtils.getTimeInMillis(video.recordedTimestamp));
        } finally {
            // The default zone is JVM-wide, so finally restores it even when the assertion fails,
            // and later tests keep their usual zone.
            TimeZone.setDefault(zone);
        }
    }
}
