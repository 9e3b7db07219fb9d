/*
 * Stand-in for the Crashlytics crash reporting service, which no reachable registry serves.
 * It keeps only the members LogUtils calls and writes them to the Android log instead of
 * sending them to the service.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "" : msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Exception logged", throwable);
    }
}
