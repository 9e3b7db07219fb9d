/*
 * Base activity that keeps login state in a SettingsHelper and shows it in the options menu. The
 * login menu item either logs out through the helper or starts LoginActivity for a result with
 * its request code. onActivityResult stores the returned username and OAuth token, then calls
 * onLogin and rebuilds the menu so the item title switches between login and logout. onLogin is
 * the hook subclasses override; the base version only invalidates the menu. A change to the
 * LOGGED_IN preference key also goes to onLogin, so the hook fires however the login state
 * changes.
 */
package com.elrolin.lakitu.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.login.LoginActivity;
import com.elrolin.lakitu.settings.SettingsActivity;
import com.elrolin.lakitu.settings.SettingsHelper;

public abstract class BaseCompatActivity extends ActionBarActivity implements LoginActivity.LoginCallback, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Created in onCreate; isLogged, getUsername and getOAuth all read through it, so none of them
	 * may be called before onCreate has run.
	 */
	public SettingsHelper mSettings;
	
	private boolean mShowRefresher = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must exist before the options menu is built, because onCreateOptionsMenu calls isLogged,
        // which reads this helper.
        mSettings = new SettingsHelper(this);
    }

	public void setActionBar(ActionBar actionBar) {
    	actionBar.setIcon(R.drawable.ic_home);
    }
    
    /* Handle return from Login */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The login request code is used by both the login menu item and launchLogin. Other codes,
    	// such as the settings screen's, get no handling here.
    	if(requestCode == LoginActivity.REQUEST_CODE) {
    		if(resultCode == Activity.RESULT_OK) {
    			String username = data.getStringExtra("USERNAME");
    			String oauth = data.getStringExtra("OAUTH_TOKEN");
    			// Credentials are stored only when both values are non-empty. Otherwise the old
    			// stored state stays, and onLogin reports whatever isLogged now returns.
    			if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(oauth)) {
    				mSettings.setLoginCredentials(username, oauth);
    			}
    			
    			// The base onLogin already invalidates the menu. The extra call keeps the menu
    			// current even when a subclass overrides onLogin without calling super.
    			onLogin(isLogged(), getUsername(), getOAuth());
    			invalidateOptionsMenu();
    			Toast.makeText(this, "Login Success", Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(this, "Login Failed", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    
    /* Create menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_base, menu);
        
        MenuItem login = menu.findItem(R.id.menu_item_login);
        // The title is chosen from the login state each time the menu is rebuilt, which is why
        // every login path invalidates the menu.
        login.setTitle(isLogged() ? R.string.menu_item_logout : R.string.menu_item_login);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /* Handle selected menu items */
    public boolean onOptionsItemSelected(MenuItem item) {
    	// true marks the item as handled; only the default branch returns the superclass result.
    	boolean value = true;
    	switch(item.getItemId()) {
    		case android.R.id.home:
    		    super.onBackPressed();
    			break;
    		case R.id.menu_item_login:
    			if(isLogged()) {
    				// isLogged is read again after logout, so onLogin receives the updated state.
    				mSettings.setLoggedOut();
    				onLogin(isLogged(), getUsername(), getOAuth());
    			} else {
    				// Kickoff OAuth
    				Intent login = LoginActivity.getLaunchIntent(this);
    				startActivityForResult(login, LoginActivity.REQUEST_CODE);
    			}
    			// Runs in both branches. On the login branch the title stays the same until
    			// onActivityResult invalidates the menu again.
    			invalidateOptionsMenu();
    			break;
    		case R.id.menu_item_settings:
    		    Intent settings = SettingsActivity.getLaunchIntent(this, R.string.title_settings);
    		    // onActivityResult has no case for the settings request code, so the settings result
    		    // is ignored.
    		    startActivityForResult(settings, SettingsActivity.REQUEST_CODE);
    		    break;
    		default:
    			value = super.onOptionsItemSelected(item);
			break;
    	}
    	
    	return value;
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

    /* Handle event when preferences change */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	// Only the LOGGED_IN key is acted on, and its case does not matter. All other keys are
    	// left to subclasses.
    	if(key.equalsIgnoreCase(SettingsHelper.PREF_KEY_LOGGED)) {
			onLogin(mSettings.isLogged(), getUsername(), getOAuth());
		}
    }

	/* (non-Javadoc)
	 * @see com.elrolin.lakitu.login.LoginActivity.LoginCallback#launchLogin()
	 */
	@Override
	public void launchLogin() {
		// Kickoff OAuth
		startActivityForResult(LoginActivity.getLaunchIntent(this), LoginActivity.REQUEST_CODE);
	}
	
	/* Create intent to share text */
	public static Intent getShareIntent(String text, String subject) {
        // Returns a plain-text ACTION_SEND intent carrying the text and subject without launching
        // it; the caller decides how to start it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType("text/plain");
        return sendIntent;
	}

	public void setShowRefresher(boolean show) {
		this.mShowRefresher = show;
	}
}
