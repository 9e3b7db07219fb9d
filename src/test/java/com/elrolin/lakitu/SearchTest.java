/*
 * Types into SearchActivity's single input and reads the grid on each pager page: channels on page
 * 0, games on page 1. type() sets the text and advances the main looper 700 ms so the delayed
 * search fires, and page() finds a page's fragment by its pager tag. Tests cover results and taps
 * on both pages, queries too short or repeated to search, and an answer with no matches.
 */
package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.search.SearchActivity;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.streams.StreamFragment;
import com.elrolin.lakitu.util.ViewUtils;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Searching channels and games from SearchActivity. */
public class SearchTest extends AppTestBase {

    private SearchActivity activity;
    private EditText input;

    @Before
    public void open() {
        // A new activity for each test, so typed text and page results never carry over.
        activity = launch(SearchActivity.class, null);
        input = (EditText) activity.findViewById(android.R.id.edit);
    }

    /** The grid of the page at the given index of the pager. */
    private GridView page(int index) {
        // Depends on the tag ViewUtils builds for a pager index; a page whose fragment is not
        // created yet makes the lookup null.
        return (GridView) activity.getFragmentManager()
                .findFragmentByTag(ViewUtils.getPagerFragmentTag(index)).getView().findViewById(android.R.id.list);
    }

    private void type(String text) {
        input.setText(text);
        // MAX_SEARCH_TIME passes without another keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void searchChannelsThenGames() throws Exception {
        assertEquals(activity.getString(R.string.search_hint_channels), input.getHint().toString());
        type("minecraft");
        waitFor("channel results", () -> count(page(0)) == 7);
        StreamInfo first = (StreamInfo) page(0).getAdapter().getItem(0);
        assertEquals("Bravo", first.channel.displayName);

        // Tapping a channel opens the player, records Bravo as recent and finishes the search
        // screen.
        tap(page(0), 0);
        Intent player = nextStarted();
        assertEquals(HLSPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("bravo", player.getStringExtra("channel_name"));
        assertEquals("Bravo", newestRecent(4));
        assertTrue(activity.isFinishing());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(activity.getString(R.string.search_hint_games), input.getHint().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor("game results", () -> count(page(1)) == 1);
        assertEquals("Minecraft", ((GamesModel.GameInfo) page(1).getAdapter().getItem(0)).name);
        tap(page(1), 0);
        Intent game = nextStarted();
        assertEquals(StreamActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Minecraft", game.getStringExtra(StreamFragment.KEY_STREAM_GAME));
    }

    /** A search hides the page's grid behind its progress indicator until the answer comes. */
    private boolean searching(int index) {
        // The grid's grandparent is the container hidden while a query runs.
        return ((View) page(index).getParent().getParent()).getVisibility() != View.VISIBLE;
    }

    @Test
    public void shortOrRepeatedQueriesStartNoSearch() throws Exception {
        // Two letters are too short to search, so nothing is hidden and the grid stays empty.
        type("mi");
        assertFalse(searching(0));
        assertEquals(0, count(page(0)));
        type("Hearth");
        assertTrue(searching(0));
        waitFor("channel results", () -> count(page(0)) == 6 && !searching(0));
        // the same text again, in other case and with a space, is no new query for the page
        type("hearth ");
        // Differs from "Hearth" only in case and a trailing space, so no new search starts.
        assertFalse(searching(0));
    }

    @Test
    public void queryWithoutMatchesShowsTheEmptyText() throws Exception {
        // No channel matches, so the empty view and its text show once the progress indicator is
        // gone.
        type("zzzz");
        waitFor("the empty answer", () -> page(0).getEmptyView().getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals("No Channels found :(", ((TextView) page(0).getEmptyView()).getText().toString());
    }
}
