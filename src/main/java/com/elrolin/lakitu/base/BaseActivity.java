/*
 * Shared base for screens on the support action bar. It lazily builds a SettingsHelper, listens to
 * its preference changes, handles login and logout from the options menu, and applies the result
 * LoginActivity returns. Subclasses override onLogin to react to login changes. The base onLogin
 * only rebuilds the menu so the login item switches title.
 */
package com.elrolin.lakitu.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.login.LoginActivity;
import com.elrolin.lakitu.settings.SettingsActivity;
import com.elrolin.lakitu.settings.SettingsHelper;

public abstract class BaseActivity extends ActionBarActivity
        implements LoginActivity.LoginCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    public SettingsHelper mSettings;
    private boolean mShowRefresher = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSettings();
    }

    /**
     * All state accessors go through here, so the helper exists even if they run before onCreate;
     * the change listener is registered once, when the helper is created.
     */
    private SettingsHelper getSettings() {
        if (mSettings == null) {
            mSettings = new SettingsHelper(this);
            mSettings.getPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        return mSettings;
    }

    public void setActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login request code is used when the menu or launchLogin starts LoginActivity. The
        // user name and token are saved only if both extras are non-empty, but onLogin is still
        // told whatever state is now stored.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String username = data.getStringExtra("USERNAME");
                String oAuth = data.getStringExtra("OAUTH_TOKEN");
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(oAuth)) {
                    mSettings.setLoginCredentials(username, oAuth);
                }
                onLogin(isLogged(), getUsername(), getOAuth());
                invalidateOptionsMenu();
                Toast.makeText(BaseActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_base, menu);
        MenuItem logItem = menu.findItem(R.id.menu_item_login);
        // The title follows the current state each time the menu is rebuilt, which
        // invalidateOptionsMenu triggers after login changes.
        logItem.setTitle(isLogged() ? R.string.menu_item_logout : R.string.menu_item_login);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_item_login:
                if (isLogged()) {
                    // Logout takes effect at once, while login is only requested here and
                    // completes in onActivityResult.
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
                // onActivityResult has no branch for the settings request code, so the return from
                // settings is ignored.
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
        return getSettings().isLogged();
    }

    public String getUsername() {
        return getSettings().getUsername();
    }

    public String getOAuth() {
        return getSettings().getOAuth();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the LOGGED_IN key notifies; the null check skips callbacks that arrive after
        // onDestroy has cleared mSettings.
        if (key.equalsIgnoreCase(SettingsHelper.PREF_KEY_LOGGED)) {
            if (mSettings != null) {
                onLogin(isLogged(), getUsername(), getOAuth());
            }
        }
    }

    @Override
    public void launchLogin() {
        startActivityForResult(LoginActivity.getLaunchIntent(this), LoginActivity.REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        mSettings = null;
        super.onDestroy();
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
