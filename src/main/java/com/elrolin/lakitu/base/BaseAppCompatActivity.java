/*
 * Gives the same login, menu and settings handling as BaseActivity, but on the platform Activity
 * and its action bar. SettingsHelper is created eagerly in onCreate, so the state accessors need
 * onCreate to have run. A LOGGED_IN preference change calls onLogin, which subclasses override;
 * the base onLogin only rebuilds the menu.
 */
package com.elrolin.lakitu.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.login.LoginActivity;
import com.elrolin.lakitu.settings.SettingsActivity;
import com.elrolin.lakitu.settings.SettingsHelper;

public abstract class BaseAppCompatActivity extends Activity
        implements LoginActivity.LoginCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    public SettingsHelper mSettings;
    private boolean mShowRefresher = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new helper is created on each onCreate; unlike BaseActivity, no preference change
        // listener is registered on it here.
        mSettings = new SettingsHelper(this);
    }

    public void setActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login request code comes from the menu and launchLogin. Both the user name and
        // token extras must be non-empty to be saved, and onLogin then reports the stored state
        // either way.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String username = data.getStringExtra("USERNAME");
                String oAuth = data.getStringExtra("OAUTH_TOKEN");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(oAuth)) {
                    mSettings.setLoginCredentials(username, oAuth);
                }
                onLogin(isLogged(), getUsername(), getOAuth());
                invalidateOptionsMenu();
                Toast.makeText(BaseAppCompatActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseAppCompatActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_base, menu);
        MenuItem logItem = menu.findItem(R.id.menu_item_login);
        // The title is chosen from the stored login state each time the menu is built.
        logItem.setTitle(isLogged() ? R.string.menu_item_logout : R.string.menu_item_login);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calling super here skips any onBackPressed override a subclass defines.
                super.onBackPressed();
                break;
            case R.id.menu_item_login:
                if (isLogged()) {
                    // Logout happens at once; login finishes only when LoginActivity returns to
                    // onActivityResult.
                    mSettings.setLoggedOut();
                    onLogin(isLogged(), getUsername(), getOAuth());
                } else {
                    Intent login = LoginActivity.getLaunchIntent(this);
                    startActivityForResult(login, LoginActivity.REQUEST_CODE);
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_item_settings:
                Intent settings = SettingsActivity.getLaunchIntent(this, R.string.title_settings);
                // The settings request code has no branch in onActivityResult, so nothing happens
                // when settings closes.
                startActivityForResult(settings, SettingsActivity.REQUEST_CODE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void onLogin(boolean logged, String username, String oauth) {
        invalidateOptionsMenu();
    }

    public boolean isLogged() {
        return mSettings.isLogged();
    }

    public String getUsername() {
        return mSettings.getUsername();
    }

    public String getOAuth() {
        return mSettings.getOAuth();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase(SettingsHelper.PREF_KEY_LOGGED)) {
            // There is no null check, so this relies on mSettings having been set in onCreate.
            onLogin(mSettings.isLogged(), getUsername(), getOAuth());
        }
    }

    @Override
    public void launchLogin() {
        startActivityForResult(LoginActivity.getLaunchIntent(this), LoginActivity.REQUEST_CODE);
    }

    public static Intent getShareIntent(String msg, String subject) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType("text/plain");
        return sendIntent;
    }

    public void setShowRefresher(boolean show) {
        mShowRefresher = show;
    }

}
