package com.elrolin.lakitu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.database.SearchController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Stubs;

/**
 * Runs the tests under Robolectric with the service stand-ins started; waitFor lets the main
 * looper run, and its clock advance, until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startStubs() throws Exception {
        Stubs.start();
    }

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /** Builds the activity through its whole start, as the system would; it is destroyed after the test. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** The activity goes to the background, as when another screen opens on top of it, and comes back. */
    public void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : mControllers) {
            if (controller.get() == activity) controller.pause().stop().restart().start().resume();
        }
    }

    /** Destroys what the test started, so that chat connections are closed before the next test. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(android.R.id.list);
    }

    public static int count(AbsListView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The titles of the drawer's entries, as the drawer lists them now. */
    public static List<String> drawerTitles(Activity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(drawer); i++) {
            titles.add(((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Waits for the grid of the activity to hold at least the given number of items. */
    public static GridView gridWith(final Activity activity, final int items) throws Exception {
        waitFor(items + " items", () -> count(grid(activity)) >= items);
        return grid(activity);
    }

    /** Taps the item at the position as a finger would, so a row that takes clicks itself keeps it. */
    public static void tap(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Picks an entry of the popup menu that the view opens. */
    public static void popup(View anchor, int itemId) {
        anchor.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** The title of the newest recent row of the type (3 viewed, 4 searched). */
    public static String newestRecent(int type) {
        SearchController recents = new SearchController(RuntimeEnvironment.getApplication()).open();
        try {
            return (type == 3 ? recents.getRecentlyViewed() : recents.getRecentlySearched()).get(0).getTitle();
        } finally {
            recents.close();
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the activity to start the next screen, as the splash screen does, and returns its intent. */
    public static Intent nextStartedBy(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }
}
