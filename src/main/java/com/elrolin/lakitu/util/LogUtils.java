/*
 * Routes debug, info and error messages to Crashlytics.log with the matching Log priority, and
 * throwables to Crashlytics.logException. Overloads taking a Class pass its simple name as the tag
 * and funnel into the String-tag versions, which are the only ones that call Crashlytics.
 */
package com.elrolin.lakitu.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * LogUtils
 * <p/>
 * Class that handles all logging to the console and crashlytics
 */
public class LogUtils {

    @SuppressWarnings("rawtypes")
    public static void d(Class c, String text) {
        // getSimpleName gives the class name without its package, such as "VideosFragment", which
        // becomes the log tag.
        d(c.getSimpleName(), text);
    }

    public static void d(String c, String text) {
    Crashlytics.log(Log.DEBUG, c, text);
    }

    @SuppressWarnings("rawtypes")
    public static void t(Class c, Throwable t) {
        t(c.getSimpleName(), t);
    }

    public static void t(String c, Throwable t) {
        // Empty content is filled in so every t overload ends in the three-argument String form.
        t(c, "", t);
    }

    @SuppressWarnings("rawtypes")
    public static void t(Class c, String content, Throwable t) {
        t(c.getSimpleName(), content, t);
    }

    public static void t(String c, String content, Throwable t) {
    Crashlytics.logException(t);
    }

    public static void e(String c, Exception e) {
        e(c, "", e);
    }

    @SuppressWarnings("rawtypes")
    public static void e(Class c, Exception e) {
        e(c.getSimpleName(), "", e);
    }

    @SuppressWarnings("rawtypes")
    public static void e(Class c, String content, Exception e) {
        e(c.getSimpleName(), content, e);
    }

    public static void e(String c, String content, Exception e) {
    Crashlytics.log(Log.ERROR, c, content);
    }

    @SuppressWarnings("rawtypes")
    public static void i(Class c, String text) {
        i(c.getSimpleName(), text);
    }

    public static void i(String c, String text) {
    Crashlytics.log(Log.INFO, c, text);
    }
}
