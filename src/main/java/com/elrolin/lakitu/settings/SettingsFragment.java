/*
 * Shows the general preferences screen from XML, records a screen view, and wires the two about
 * entries to open the license and changelog pages through SettingsActivity. It registers for
 * preference changes in onCreate and unregisters in onDestroy, so the listener is active only for
 * the fragment's lifetime. Static helpers read and write the first-run flag in the default shared
 * preferences. Constants name the preference keys and the stored termination-policy values.
 */
package com.elrolin.lakitu.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.elrolin.lakitu.AnalyticsHelper;
import com.elrolin.lakitu.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public static String TAG = SettingsFragment.class.getSimpleName();

    public static final String TERMINATION_POLICY_KEY = "termination_policy";
    public static final String VOLUME_SELCTION_KEY = "volume_target";
    public static final String APP_DESTRUCTION_KEY = "application_destruction";
    public static final String FTU_SHOWN_KEY = "ftu_shown";
    /**
     * These are the stored string values of the termination policy; getTerminationSummary maps
     * them to positions in the names array.
     */
    public static final String CONTINUE_ON_DISCONNECT = "0";
    public static final String STOP_ON_DISCONNECT = "1";

    private SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addPreferencesFromResource(R.xml.preference_general);

        //tracking
        AnalyticsHelper.getInstance().screenView(TAG);

        //setup listener for current changes:
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        //about
        findPreference("ABOUT_LICENSE").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each about row opens a new SettingsActivity of its type; returning true marks
                // the click as consumed.
                Intent out = SettingsActivity.getLaunchIntent(getActivity(), SettingsActivity.LICENSE);
                startActivity(out);
                return true;
            }
        });
        findPreference("ABOUT_CHANGELOG").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent out = SettingsActivity.getLaunchIntent(getActivity(), SettingsActivity.CHANGELOG);
                startActivity(out);
                return true;
            }
        });

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors the registration in onCreate, so preference changes no longer call
        // back into a destroyed fragment.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Change callbacks can arrive while the fragment is not attached to an activity, and they
        // are skipped then.
        if (!isAdded()) {
            return;
        }
        if (SettingsFragment.VOLUME_SELCTION_KEY.equals(key)) {
        } else if (SettingsFragment.TERMINATION_POLICY_KEY.equals(key)) {
        }

    }

    private String getTerminationSummary(SharedPreferences sharedPreferences) {
        String valueStr = sharedPreferences.getString(TERMINATION_POLICY_KEY, CONTINUE_ON_DISCONNECT);
        String[] choices = getResources().getStringArray(R.array.prefs_termination_policy_names);
        // Any stored value other than CONTINUE_ON_DISCONNECT maps to the second name; for example,
        // "1" or an unknown value gives choices[1]. The names array therefore needs at least two
        // entries.
        int index = CONTINUE_ON_DISCONNECT.equals(valueStr) ? 0 : 1;
        return choices[index];
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns false until setFtuShown has written the flag to the default preferences.
     */
    public static boolean isFtuShown(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(FTU_SHOWN_KEY, false);
    }

    public static void setFtuShown(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit() writes synchronously, so the flag is stored before this returns.
        sharedPref.edit().putBoolean(FTU_SHOWN_KEY, true).commit();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean out;
        // Rows whose title is the changelog or license string count as handled. Any other row
        // returns false, so default handling continues.
        switch (preference.getTitleRes()) {
            case R.string.pref_changelog:
            case R.string.pref_license:
                out = true;
                break;
            default:
                out = false;
        }
        return out;
    }

}
