package com.elrolin.lakitu.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * AppUtils
 * <p/>
 * Logging shortcuts through LogUtils, and the error dialog shown to the user
 */
public class AppUtils {

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        LogUtils.e(tag, msg, e);
        LogUtils.t(tag, msg, e);
    }

    /**
     * Shows the message in a dialog with an OK button; nothing is shown once the activity is
     * finishing.
     */
    public static void showErrorDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
