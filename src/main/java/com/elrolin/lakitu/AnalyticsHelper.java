/*
 * Sends analytics hits through the tracker held by LakituApplication, reached through one lazily
 * created shared instance. The two click methods set the tracker's screen name to the main screen,
 * then send an event with that screen as category, a fixed click action, the caller's label and a
 * value of 1. screenView sets the screen name to the given category and sends a screen view hit.
 */
package com.elrolin.lakitu;

import com.google.android.gms.analytics.HitBuilders;

public class AnalyticsHelper {

    public static final String SCREEN_MAIN = MainActivity.class.getSimpleName();
    public static final String CLICKED = "CLICKED";
    public static final String MAIN_SEARCH = "MAIN_SEARCH";

    private static AnalyticsHelper mInstance;

    public static AnalyticsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsHelper();
        }
        return mInstance;
    }

    public void mainRecentsClicked(String label) {
        // The screen name is set before sending so that the event hit that follows carries it.
        LakituApplication.getTracker().setScreenName(SCREEN_MAIN);
        LakituApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(SCREEN_MAIN)
                .setAction(CLICKED)
                .setLabel(label)
                .setValue(1)
                .build());
    }

    /**
     * Sends exactly the same hit as mainRecentsClicked, so only the label separates the two in
     * reports.
     */
    public void mainNavigationClicked(String label) {
        LakituApplication.getTracker().setScreenName(SCREEN_MAIN);
        LakituApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(SCREEN_MAIN)
                .setAction(CLICKED)
                .setLabel(label)
                .setValue(1)
                .build());
    }

    public void screenView(String category) {
        LakituApplication.getTracker().setScreenName(category);

        LakituApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

}
