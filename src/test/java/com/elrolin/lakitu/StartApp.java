/*
 * Runs one start-up path without asserting anything. The intent that the splash screen starts
 * decides which activity is built. A wait that times out is reported and the run goes on.
 * Everything shown is printed before the window is drawn to a PNG.
 */
package com.elrolin.lakitu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, with Robolectric as the app's host: launches SplashScreenActivity (with the
 * VIEW link given as -Dlink=..., if any), builds the activity it starts, waits for the stand-ins'
 * answers, prints what the screen shows and writes target/screen.png. Not a test of the suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Every media source reports a length of 3600000 ms, one hour, with no preparation delay,
        // so a player screen can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        String link = System.getProperty("link");
        // A missing or empty link falls back to a launcher MAIN intent.
        Intent launch = link == null || link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = nextStartedBy(splash);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        final ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        final View found = activity.findViewById(android.R.id.list);
        final AbsListView list = found instanceof AbsListView ? (AbsListView) found : null;
        // For a ListView one row is not enough to count as an answer, while for other lists any
        // row is.
        final boolean chat = found instanceof ListView;
        try {
            waitFor("the stand-ins' answers", () -> count(list) > (chat ? 1 : 0)
                    || ShadowDialog.getLatestDialog() != null);
        } catch (AssertionError stillWaiting) {
            System.out.println("(no answer yet: " + stillWaiting.getMessage() + ")");
        }

        System.out.println("Activity: " + activity.getClass().getSimpleName());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // A Toolbar in the layout takes precedence; the support action bar is used only when there
        // is none.
        if (toolbar != null) {
            System.out.println("Title:    " + toolbar.getTitle() + "\nSubtitle: " + toolbar.getSubtitle());
        } else if (activity instanceof ActionBarActivity) {
            ActionBarActivity bar = (ActionBarActivity) activity;
            System.out.println("Title:    " + bar.getSupportActionBar().getTitle()
                    + "\nSubtitle: " + bar.getSupportActionBar().getSubtitle());
        }
        if (drawer != null) {
            System.out.println("Drawer:   " + String.join(" | ", drawerTitles(activity)));
        }
        for (int i = 0; i < count(list); i++) {
            // Each row is built fresh through the adapter, with no recycled view, and its visible
            // texts are joined.
            System.out.println("  " + (i + 1) + ". " + texts(list.getAdapter().getView(i, null, list)));
        }

        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:   " + png.getAbsolutePath());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // An invisible or gone TextView gives an empty string and is left out by the caller.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty parts are skipped, so children "alpha", "" and "Chess" give "alpha -
                // Chess" with no doubled separator.
                if (!text.isEmpty()) b.append(b.length() == 0 ? "" : " - ").append(text);
            }
        }
        return b.toString();
    }
}
