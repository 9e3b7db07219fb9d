/*
 * Checks that preferences changed on the settings screen reach the parts of the app that read
 * them. Each test opens SettingsActivity through MainActivity's options menu and changes a
 * preference object directly. It then makes the affected screen pick up the change, through
 * leaveAndReturn or a configuration hook, and checks what is shown. Image requests are observed by
 * replacing Picasso's global instance. Further tests cover the changelog and licence pages, the
 * rating prompt and the changelog dialog that shows once.
 */
package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolin.lakitu.dailogs.ChangelogDialog;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.settings.SettingsActivity;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Settings, changelog and licence screens, the rating prompt and the changelog dialog. */
public class SettingsTest extends AppTestBase {

    /** Opens the settings screen from MainActivity's menu. */
    private PreferenceFragment settings(MainActivity main) {
        // Selecting the menu item only records a started-for-result intent in the shadow, and
        // Robolectric does not start it, so the intent is fetched and launched here as a separate
        // SettingsActivity.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_settings));
        SettingsActivity activity = launch(SettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        // The preferences live in a PreferenceFragment placed in fragment_container, which is
        // found by container id rather than by tag.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Records the image URLs that the app's Picasso asks for. */
    private static List<Uri> recordImages() throws Exception {
        // A copy-on-write list, because Picasso calls the downloader from its own worker threads
        // while the test thread reads the list inside waitFor.
        final List<Uri> requested = new CopyOnWriteArrayList<>();
        final UrlConnectionDownloader network = new UrlConnectionDownloader(RuntimeEnvironment.getApplication());
        // Picasso.setSingletonInstance throws once a global instance exists, so the private static
        // field is cleared by reflection first; otherwise an instance built earlier would block
        // the recording one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // Each URI is recorded before the request is handed to a real
                // UrlConnectionDownloader, so images still load.
                requested.add(uri);
                return network.load(uri, networkPolicy);
            }

            @Override
            public void shutdown() {
            }
        }).build());
        return requested;
    }

    @Test
    public void previewThumbnailsReplaceLogosOnResume() throws Exception {
        // The recorder must be installed before MainActivity launches, so the app's first image
        // requests already go through it.
        List<Uri> images = recordImages();
        MainActivity main = launch(MainActivity.class, null);
        gridWith(main, 16);
        waitFor("the logos", () -> images.toString().contains("/logos/alpha-300.png"));
        CheckBoxPreference preview = (CheckBoxPreference) settings(main).findPreference("STREAM_SHOW_PREVIEW_THUMB");
        assertFalse(preview.isChecked());
        // setChecked stores the preference at once, without any click on the screen.
        preview.setChecked(true);
        leaveAndReturn(main);
        GridView grid = grid(main);
        // Binding position 0 with no recycled view forces a fresh cell, which should now ask for
        // the 320x180 preview instead of the logo.
        grid.getAdapter().getView(0, null, grid);
        waitFor("the previews", () -> images.toString().contains("/previews/live_user_alpha-320x180.png"));
    }

    @Test
    public void landscapeChatSetting() throws Exception {
        // The +land qualifier switches resources to landscape before the player is built, so the
        // player inflates its landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        HLSPlayerActivity player = launch(HLSPlayerActivity.class,
                HLSPlayerActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "alpha"));
        View chat = player.findViewById(R.id.fragment_container_chat);
        Toolbar toolbar = (Toolbar) player.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_item_toggle_chat).isVisible());

        MainActivity main = launch(MainActivity.class, null);
        ((CheckBoxPreference) settings(main).findPreference("PREF_KEY_ENBL_LANDSCAPE_CHAT")).setChecked(false);
        // The player rereads the setting only when its configuration hook runs, and passing the
        // current, unchanged configuration is enough to make it apply the new value.
        player.onConfigurationChanged(player.getResources().getConfiguration());
        // Chat is hidden with INVISIBLE, not GONE, and the toggle item also leaves the toolbar
        // menu.
        assertEquals(View.INVISIBLE, chat.getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.menu_item_toggle_chat).isVisible());
    }

    @Test
    public void recentItemsCountLimitsTheDrawer() throws Exception {
        // Five recent items are written to the database before MainActivity starts, so there are
        // more than the limit and the drawer has something to cut.
        SearchController recents = new SearchController(RuntimeEnvironment.getApplication()).open();
        for (String channel : new String[]{"alpha", "bravo", "charlie", "delta", "echo"}) {
            recents.createItem(channel, "game", channel, 3);
        }
        recents.close();
        MainActivity main = launch(MainActivity.class, null);
        ((ListPreference) settings(main).findPreference("RECENT_ITEMS_COUNT")).setValue("3");
        leaveAndReturn(main);
        final ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The trailing 3 is the limit just set, so only three of the five seeded items may show.
        waitFor("three recent rows", () -> count(drawer) == 6 + 1 + 3);

        // a count set in code is read back, and clearing the recent items removes them all
        SettingsHelper settings = SettingsHelper.getInstance(main);
        settings.setRecentItemsReturnCount(5);
        settings.apply();
        recents = new SearchController(RuntimeEnvironment.getApplication()).open();
        // The query honours the new limit of five, which here covers every seeded item.
        assertEquals(5, recents.getRecentlyViewed().size());
        recents.deleteAllItems();
        assertEquals(0, recents.getRecentlyViewed().size());
        recents.close();
    }

    private SettingsActivity about(String key) {
        PreferenceFragment fragment = settings(launch(MainActivity.class, null));
        Preference preference = fragment.findPreference(key);
        // The click listener is called directly instead of performing a click, and is expected to
        // start SettingsActivity for the chosen page, whose intent nextStarted then supplies.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return launch(SettingsActivity.class, nextStarted());
    }

    private static String text(SettingsActivity activity) {
        // Both about pages show their text in the same change_text view.
        return ((TextView) activity.findViewById(R.id.change_text)).getText().toString();
    }

    @Test
    public void changelogAndLicenceScreens() {
        SettingsActivity changelog = about("ABOUT_CHANGELOG");
        assertEquals("Changelog", changelog.getSupportActionBar().getTitle());
        // The text is passed as the failure message, so a mismatch shows what the screen holds.
        assertTrue(text(changelog), text(changelog).startsWith("Version 34"));
        SettingsActivity licences = about("ABOUT_LICENSE");
        assertEquals("Licences", licences.getSupportActionBar().getTitle());
        assertTrue(text(licences), text(licences).contains("Apache License 2.0"));
        // The up arrow, android.R.id.home, must finish the activity.
        licences.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(licences.isFinishing());
    }

    private static boolean showsRatePrompt(MainActivity main) {
        // The whole decor view is searched because the prompt is added as extra content with no id
        // to look it up by.
        return contains(main.getWindow().getDecorView(), main.getString(R.string.app_rate_text));
    }

    /**
     * Walks the tree depth first; only a TextView whose whole text equals the string counts, and
     * the first match ends the search.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void ratePromptFromTheFifthLaunch() {
        // The launch count persists in preferences across these launches, so launches one to four
        // stay below the threshold and the fifth reaches it.
        for (int launch = 1; launch < 5; launch++) {
            assertFalse("launch " + launch, showsRatePrompt(launch(MainActivity.class, null)));
        }
        assertTrue(showsRatePrompt(launch(MainActivity.class, null)));
    }

    @Test
    public void changelogDialogShowsOnceAfterAnUpdate() {
        // A stored version of 32, below the one the changelog begins with, makes this first launch
        // look like an update.
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setVersion(32);
        MainActivity main = launch(MainActivity.class, null);
        // Idling the main looper runs the posted work, which here includes showing the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Version 34"));
        assertTrue(main.getFragmentManager().findFragmentByTag(ChangelogDialog.TAG) != null);
        // The second launch must find no dialog fragment, which means the first launch stored the
        // current version.
        MainActivity again = launch(MainActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.getFragmentManager().findFragmentByTag(ChangelogDialog.TAG) == null);
    }
}
