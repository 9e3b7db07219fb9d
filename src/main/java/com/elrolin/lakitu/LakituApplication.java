/*
 * The application object. It keeps itself as the shared context, builds the analytics tracker
 * once on first use and tells whether the device has a connected network.
 */
package com.elrolin.lakitu;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class LakituApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-0";

    private static LakituApplication sInstance;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static synchronized Tracker getTracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(sInstance).newTracker(TRACKING_ID);
        }
        return sTracker;
    }

    public static boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
