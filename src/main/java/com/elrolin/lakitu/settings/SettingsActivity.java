/*
 * Hosts one of three screens, chosen by an int passed in the launch intent: general settings,
 * changelog or licenses. The up arrow in the action bar behaves like the back button.
 */
package com.elrolin.lakitu.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.elrolin.lakitu.R;

public class SettingsActivity extends ActionBarActivity {

    public static final String TYPE = "TYPE";

    /**
     * The type constants are title string resource ids, so one value picks the fragment and also
     * becomes the action bar title.
     */
    public static final int SETTINGS = R.string.title_settings;
    public static final int CHANGELOG = R.string.title_changelog;
    public static final int LICENSE = R.string.title_license;

    public static final int REQUEST_CODE = 102;

    /**
     * Other screens use this to open a page. Any type other than LICENSE or CHANGELOG falls
     * through to the general settings fragment.
     */
    public static Intent getLaunchIntent(Context ctx, int type) {
        Intent out = new Intent(ctx, SettingsActivity.class);
        out.putExtra(TYPE, type);
        return out;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_activity);
        
        // The intent must carry extras, as getLaunchIntent supplies; a missing TYPE key falls back
        // to SETTINGS.
        final int type = getIntent().getExtras().getInt(TYPE, SETTINGS);

        initActoinBar(type);
        // only add the fragment on first creation
        if (savedInstanceState == null) {
            Fragment fragment;
            switch (type) {
                case LICENSE:
                    fragment = new LicensesFragment();
                    break;
                case CHANGELOG:
                    fragment = new ChangeLogFragment();
                    break;
                default:
                    fragment = new SettingsFragment();
            }
            // On recreation the fragment manager restores the fragment that was already added,
            // which is why adding it again is skipped.
            getFragmentManager()
                    .beginTransaction().add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    private void initActoinBar(int type) {
        getSupportActionBar().setTitle(type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean out;
        // Home is handled as back, returning to whichever screen launched this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            out = true;
        } else {
            out = super.onOptionsItemSelected(item);
        }
        return out;
    }

}
