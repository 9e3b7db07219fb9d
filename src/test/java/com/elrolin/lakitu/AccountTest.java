/*
 * Drives the app's activities under Robolectric as a user would: the splash screen routes links,
 * sign-in goes through LoginActivity's WebView and a redirect that carries a token, and the
 * Followed Streams grid in MainActivity is checked for order and taps. The helpers route, signIn
 * and followed each launch activities and wait on the main looper through AppTestBase. Credentials
 * stored through SettingsHelper are the state shared between steps, so each test sets or checks
 * them.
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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.lakitu.login.LoginActivity;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.streams.StreamFragment;
import com.elrolin.lakitu.streams.followed.FollowedModel;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Start and routing, login and logout, followed streams. */
public class AccountTest extends AppTestBase {

    /**
     * The token the sign-in redirect is expected to carry and that the token check accepts; signIn
     * swaps it for another to test refusal.
     */
    private static final String TOKEN = "stubtoken5f1c9a7e2b";

    private SettingsHelper settings() {
        return SettingsHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash screen with the link and returns the screen it opens. */
    private Intent route(String link) throws Exception {
        // No link gives a plain launch with ACTION_MAIN; a link is opened as ACTION_VIEW on its
        // parsed Uri.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = launch(SplashScreenActivity.class, intent);
        Intent next = nextStartedBy(splash);
        // The splash screen must close itself after starting the next screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void linksAreRoutedToTheirScreens() throws Exception {
        assertEquals(MainActivity.class.getName(), route(null).getComponent().getClassName());
        // Both the hierarchical form with // and the opaque form without it must reach
        // MainActivity.
        assertEquals(MainActivity.class.getName(), route("twitch://open").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), route("twitch:open").getComponent().getClassName());
        Intent stream = route("twitch://stream/alpha");
        assertEquals(HLSPlayerActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("alpha", stream.getStringExtra("channel_name"));
        // A web address with only the channel in its path is expected to open the player with that
        // channel's name.
        assertEquals("bravo", route("https://www.twitch.tv/bravo").getStringExtra("channel_name"));
        Intent game = route("twitch://game/Minecraft");
        assertEquals(StreamActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Minecraft", game.getStringExtra(StreamFragment.KEY_STREAM_GAME));
    }

    @Test
    public void storedTokenIsCheckedAtStart() throws Exception {
        // A token the check accepts keeps the user logged in after start.
        settings().setLoginCredentials("lakitu_viewer", TOKEN);
        route(null);
        assertTrue(settings().isLogged());

        // A token the check refuses still opens MainActivity, but the stored login must be
        // cleared.
        settings().setLoginCredentials("lakitu_viewer", "revokedtoken");
        assertEquals(MainActivity.class.getName(), route("twitch://open").getComponent().getClassName());
        assertFalse(settings().isLogged());
    }

    /** Opens LoginActivity from the menu and plays the browser's part in the sign-in. */
    private Intent signIn(MainActivity main, String token) throws Exception {
        // Calls the handler with the real menu item, as a tap on Login would.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_login));
        // LoginActivity must be started for a result, which is handed back below.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        final LoginActivity login = launch(LoginActivity.class, intent);
        // The WebView is expected to be the first child of LoginActivity's content view.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and fed to the WebView
        // client.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String redirect = page.getHeaderField("Location");
        // With a token given, the redirect carries it in place of TOKEN; null keeps the redirect
        // unchanged.
        if (token != null) redirect = redirect.replace(TOKEN, token);
        // The client must take the redirect itself, returning true, rather than let the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // LoginActivity finishes only after its token check ends.
        waitFor("the token check", login::isFinishing);
        // Hands LoginActivity's result code and data to MainActivity, as the system would on
        // return.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Runs work that MainActivity posted while handling the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return intent;
    }

    private static String loginTitle(MainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_login).getTitle().toString();
    }

    @Test
    public void loginThenLogout() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        signIn(main, null);
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
        assertEquals("lakitu_viewer", settings().getUsername());
        assertEquals(TOKEN, settings().getOAuth());
        // The menu title and drawer update after the result, so the test waits instead of
        // asserting at once.
        waitFor("the menu and drawer", () -> "Logout".equals(loginTitle(main)) && drawerTitles(main).contains("Followed Streams"));

        // The same menu item now logs out, and the stored name and token must be gone at once.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_login));
        assertNull(settings().getUsername());
        assertNull(settings().getOAuth());
        waitFor("the menu and drawer", () -> "Login".equals(loginTitle(main)) && !drawerTitles(main).contains("Followed Streams"));
    }

    @Test
    public void invalidTokenAtLoginIsRefused() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // Replacing TOKEN with a token the check refuses must show the failure toast and store no
        // login.
        signIn(main, "forgedtoken");
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(settings().isLogged());
    }

    /**
     * Opens Followed Streams signed in as the user, checks the rows against the order given as
     * names with + (live) or - (offline), and returns the grid.
     */
    private GridView followed(String user, String token, String expected) throws Exception {
        settings().setLoginCredentials(user, token);
        // The stored value 109 must bring MainActivity up on Followed Streams, as the subtitle
        // check asserts.
        settings().setLastViewedFragment(109);
        MainActivity main = launch(MainActivity.class, null);
        assertEquals("Followed Streams", main.getSupportActionBar().getSubtitle());
        // split drops the trailing empty string, so "bravo+ delta+ whiskey- victor- " gives 4.
        int count = expected.split(" ").length;
        GridView grid = gridWith(main, count);
        String order = "";
        for (int i = 0; i < count; i++) {
            FollowedModel.FollowedInfo info = (FollowedModel.FollowedInfo) grid.getAdapter().getItem(i);
            // Each entry gets a trailing space, so expected strings must end with one.
            order += info.channel.name + (info.isLive ? "+" : "-") + " ";
        }
        assertEquals(expected, order);
        return grid;
    }

    @Test
    public void followedStreamsLiveFirst() throws Exception {
        // Live channels must come before offline ones in the grid.
        GridView grid = followed("lakitu_viewer", TOKEN, "bravo+ delta+ whiskey- victor- ");
        assertNotNull(((FollowedModel.FollowedInfo) grid.getAdapter().getItem(0)).mediumImageUrl);
        View offline = grid.getAdapter().getView(2, null, grid);
        // An offline row still shows the viewers label, with the text OFFLINE in place of a count.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.viewers).getVisibility());
        assertEquals("OFFLINE", ((TextView) offline.findViewById(R.id.viewers)).getText().toString());
        assertNotNull(((ImageView) offline.findViewById(R.id.image)).getColorFilter());

        // Tapping an offline row must start nothing, while a live row opens the player for its
        // channel.
        tap(grid, 2);
        assertNull(nextStarted());
        tap(grid, 1);
        assertEquals("delta", nextStarted().getStringExtra("channel_name"));
    }

    @Test
    public void followedStreamsAllOfflineStartNothing() throws Exception {
        // Another user whose follows are all offline; the grid still lists them, each marked
        // OFFLINE.
        GridView grid = followed("lakitu_nightowl", "stubtoken0d4e8b3a61", "victor- uniform- whiskey- ");
        assertEquals("OFFLINE", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.viewers)).getText().toString());
        tap(grid, 0);
        assertNull(nextStarted());
    }
}
