/*
 * Stand-in for the store rating prompt library, which no reachable registry serves. It counts the
 * launches in the preferences and, once initialLaunchCount launches have been counted, shows the
 * given view at the bottom of the activity with the given text. No store is contacted.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

public class AppRate {

    public static final String PREF_LAUNCH_COUNT = "APP_RATE_LAUNCH_COUNT";

    private final Activity mActivity;
    private int mInitialLaunchCount;
    private int mViewRes;
    private int mTextRes;

    private AppRate(Activity activity) {
        mActivity = activity;
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate initialLaunchCount(int count) {
        mInitialLaunchCount = count;
        return this;
    }

    public AppRate view(int layoutRes) {
        mViewRes = layoutRes;
        return this;
    }

    public AppRate text(int textRes) {
        mTextRes = textRes;
        return this;
    }

    /**
     * Counts this launch; the prompt shows from the launch that makes the count reach
     * initialLaunchCount.
     */
    public void checkAndShow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        int launches = prefs.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(PREF_LAUNCH_COUNT, launches).apply();
        if (launches < mInitialLaunchCount) {
            return;
        }
        View view = mActivity.getLayoutInflater().inflate(mViewRes, null);
        TextView text = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
        text.setText(mTextRes);
        mActivity.addContentView(view, new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
    }
}
