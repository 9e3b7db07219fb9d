/*
 * Runs ChatActivity in an IRC channel that a second PircBot client also joins, so messages can be
 * checked in both directions. chat() launches the activity and waits for its "Connected to
 * #channel" line. lines() flattens the chat adapter into "user: message" rows for text checks, and
 * the Viewer's queue carries what the second client hears back to the test thread. The @After hook
 * closes any Viewer a test opened. The tests also cover the login block, reconnecting after a
 * quick leave and return, the emoticon picker and the keep-screen-on toggle.
 */
package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elrolin.lakitu.chat.ChatActivity;
import com.elrolin.lakitu.chat.ChatItem;
import com.elrolin.lakitu.chat.emoticons.EmoticonPicker;
import com.elrolin.lakitu.settings.SettingsHelper;

import org.jibble.pircbot.PircBot;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** ChatActivity and its ChatFragment against the chat stand-in, with a second viewer in the channel. */
public class ChatTest extends AppTestBase {

    /** Another viewer of the channel, on its own IRC connection. */
    static class Viewer extends PircBot {
        /**
         * Filled on PircBot's input thread and read by the test thread, so a thread-safe blocking
         * queue lets the test poll with a timeout.
         */
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

        Viewer(String channel) throws Exception {
            setName("otherviewer");
            // Zero removes PircBot's delay between outgoing messages, so the test message goes out
            // at once.
            setMessageDelay(0);
            connect("irc.twitch.tv", 6667);
            // PircBot's connect blocks until the server accepts the login, so the channel can be
            // joined right after.
            joinChannel(channel);
        }

        @Override
        protected void onMessage(String channel, String sender, String login, String hostname, String message) {
            // Stored as "sender: message", the same shape lines() builds, so both sides compare
            // against one string.
            heard.add(sender + ": " + message);
        }
    }

    private Viewer viewer;

    @After
    public void leave() {
        // Null when the test never created a viewer; disconnect followed by dispose ends the
        // connection and its threads before the next test.
        if (viewer != null) {
            viewer.disconnect();
            viewer.dispose();
        }
    }

    private ChatActivity chat(String channel) throws Exception {
        ChatActivity activity = launch(ChatActivity.class,
                ChatActivity.getLaunchIntent(Robolectric.setupActivity(android.app.Activity.class), "Alpha", "League of Legends", channel));
        waitFor("the connection", () -> lines(activity).contains("Connected to #" + channel));
        return activity;
    }

    private static ListView list(ChatActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static String lines(ChatActivity activity) {
        StringBuilder b = new StringBuilder();
        // Reads the list again on each pass and writes one line per ChatItem, so a row's index in
        // the split text matches its adapter position as long as no message holds a newline.
        for (int i = 0; i < count(list(activity)); i++) {
            ChatItem item = (ChatItem) list(activity).getAdapter().getItem(i);
            b.append(item.getUser()).append(": ").append(item.getMessage()).append('\n');
        }
        return b.toString();
    }

    @Test
    public void showsWhatOthersSayAndSendsWhenLoggedIn() throws Exception {
        // With saved credentials the chat connects as lakitu_viewer and the login block stays
        // hidden.
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setLoginCredentials("lakitu_viewer", "stttcfehm4g0n0d5m8f");
        ChatActivity activity = chat("alpha");
        assertEquals("Alpha", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.log_block).getVisibility());

        viewer = new Viewer("#alpha");
        viewer.sendMessage("#alpha", "hello from the other side");
        waitFor("the other viewer's message", () -> lines(activity).contains("otherviewer: hello from the other side"));

        EditText message = (EditText) activity.findViewById(R.id.chat_edtxt_message);
        message.setText("hi everyone");
        activity.findViewById(R.id.chat_btn_send).performClick();
        // Idling the main looper runs queued UI work before the local line and the emptied input
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lines(activity).contains("lakitu_viewer: hi everyone"));
        assertEquals("", message.getText().toString());
        String heard = null;
        // Up to 15 seconds: each round idles the main looper so the app's work can run, then waits
        // 50 ms for the other viewer to hear the message.
        for (long end = System.currentTimeMillis() + 15000; heard == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            heard = viewer.heard.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("lakitu_viewer: hi everyone", heard);

        // an empty message is not sent
        int shown = count(list(activity));
        // Whitespace-only text counts as empty, so the row count must not change.
        message.setText("   ");
        activity.findViewById(R.id.chat_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, count(list(activity)));

        // a tap on a message mentions its sender, a long press copies it
        message.setText("");
        // The row index found in lines() serves as the adapter position; a null view and id 0 are
        // enough for the click.
        int other = java.util.Arrays.asList(lines(activity).split("\n")).indexOf("otherviewer: hello from the other side");
        list(activity).performItemClick(null, other, 0);
        assertEquals("@otherviewer ", message.getText().toString());
        // The long press copies only the message text, without the "sender: " prefix.
        list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, other, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello from the other side", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenThatReturnsBeforeTheOldConnectionClosesConnectsAgain() throws Exception {
        ChatActivity activity = chat("alpha");
        // the background task that closes the paused connection runs only after the screen is back
        CountDownLatch back = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back the closing
        // task queued while the screen is away until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { back.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        leaveAndReturn(activity);
        back.countDown();
        // split with limit -1 keeps empty trailing parts, so two "Connected to #alpha" lines give
        // 3 parts: one line from the first connection and one from the new one.
        waitFor("the new connection", () -> lines(activity).split("Connected to #alpha", -1).length == 3);
    }

    @Test
    public void anonymousViewerSeesTheLoginBlock() throws Exception {
        // No credentials are set in this test, so the viewer is anonymous, the login block shows
        // and a click on it leads to LoginActivity.
        ChatActivity activity = chat("bravo");
        View block = activity.findViewById(R.id.log_block);
        assertEquals(View.VISIBLE, block.getVisibility());
        block.performClick();
        assertEquals("com.elrolin.lakitu.login.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void emoticonPickerListsTheChannelsEmoticons() throws Exception {
        ChatActivity activity = chat("alpha");
        activity.findViewById(R.id.chat_btn_emoticon).performClick();
        waitFor("the picker", () -> activity.getFragmentManager().findFragmentByTag("EmoticonPicker") != null);
        final EmoticonPicker picker = (EmoticonPicker) activity.getFragmentManager().findFragmentByTag("EmoticonPicker");
        // The picker is found by its fragment tag, and the channel offers four emoticons.
        waitFor("the emoticons", () -> count((GridView) picker.getView().findViewById(android.R.id.list)) == 4);

        // closed again before the list arrives: the list still fills the closed picker's view
        picker.dismiss();
        activity.findViewById(R.id.chat_btn_emoticon).performClick();
        // Runs the show transaction now, so the fragment and its view exist before dismiss.
        activity.getFragmentManager().executePendingTransactions();
        EmoticonPicker closed = (EmoticonPicker) activity.getFragmentManager().findFragmentByTag("EmoticonPicker");
        // Kept across dismiss so the late list can be checked on the same view.
        View view = closed.getView();
        closed.dismiss();
        activity.getFragmentManager().executePendingTransactions();
        waitFor("the emoticons", () -> count((GridView) view.findViewById(android.R.id.list)) == 4);
    }

    @Test
    public void keepScreenOnToggles() throws Exception {
        ChatActivity activity = chat("alpha");
        View content = activity.findViewById(R.id.fragment_container);
        // Off at start; each selection flips the setting, the container's keepScreenOn flag and
        // the item's icon together.
        assertFalse(content.getKeepScreenOn());
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_screen);
        activity.onOptionsItemSelected(item);
        assertTrue(SettingsHelper.getInstance(activity).isChatKeepScreenOn());
        assertTrue(content.getKeepScreenOn());
        assertEquals(R.drawable.ic_action_screen_on, shadowOf(item.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(item);
        assertFalse(content.getKeepScreenOn());
        assertEquals(R.drawable.ic_action_screen_off, shadowOf(item.getIcon()).getCreatedFromResId());
    }
}
