/*
 * Hosts the stream grid for one game. The game name is read from the launching intent, a
 * StreamFragment showing channel statuses is added on first creation, and the action bar is titled
 * with the game. Tapping a stream records its channel through SearchController and then opens the
 * HLS player. The options menu toggles whether this game is the stored default game and redraws
 * itself after each change. Entry and exit use mirrored slide animations, set here and in finish.
 */
package com.elrolin.lakitu.streams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.interfaces.OnItemSelectedCallback;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

public class StreamActivity extends BaseActivity implements OnItemSelectedCallback<StreamInfo> {

    private String TAG = "StreamActivity";

    private String mGame = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.overridePendingTransition(R.anim.slide_in_from_right, R.anim.nudge_out_to_left);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_activity);

        // mGame stays null when the extra is absent, which leaves the container empty and the
        // title unset.
        if (getIntent().hasExtra(StreamFragment.KEY_STREAM_GAME)) {
            mGame = getIntent().getStringExtra(StreamFragment.KEY_STREAM_GAME);
        }

        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a duplicate; with no game name nothing is added at all.
        if (savedInstanceState == null && !TextUtils.isEmpty(mGame)) {
            StreamFragment fragment = StreamFragment.newInstance(mGame, true);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
        setActionbar(getSupportActionBar(), mGame, "Top Channels");
    }

    /**
     * The bar is passed to the base class first, then given an up arrow plus the game title and
     * the fixed subtitle.
     */
    public void setActionbar(ActionBar actionbar, String title, String subtitle) {
        super.setActionBar(actionbar);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(title);
        actionbar.setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_game, menu);
        String defaultGame = mSettings.getDefaultGame();
        MenuItem defaultGameItem = menu.findItem(R.id.menu_item_default);
        // The bookmark switches to its active icon and remove title only when the stored default
        // equals this game, ignoring case; otherwise the menu keeps its inflated defaults.
        if (!TextUtils.isEmpty(defaultGame) && defaultGame.equalsIgnoreCase(mGame)) {
            defaultGameItem.setIcon(R.drawable.ic_action_bookmark_active);
            defaultGameItem.setTitle(R.string.menu_item_remove_bookmark);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_item_default:
                // This acts as a toggle: the same item clears the default when it already names
                // this game and sets it otherwise. invalidateOptionsMenu then reruns
                // onCreateOptionsMenu so the icon shows the new state.
                if (mSettings.hasDefaultGame() && mSettings.getDefaultGame().equalsIgnoreCase(mGame)) {
                    mSettings.removeDefaultGame();
                } else {
                    mSettings.setDefaultGame(mGame);
                }
                invalidateOptionsMenu();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemSelected(StreamInfo stream) {
        // The controller is opened, given the channel and closed in one chain before the player
        // starts with the channel's names and both preview image URLs.
        new SearchController(getApplicationContext()).open().createItem(stream.channel, DrawerItem.TYPE_RECENT_VIEWED).close();
        startActivity(HLSPlayerActivity.getLaunchIntent(
                this, stream.channel.displayName,
                stream.channel.game, stream.preview.mediumImageUrl, stream.preview.largeImageUrl, stream.channel.name));
    }

    /**
     * The game goes in under the fragment's key, which onCreate reads back.
     */
    public static Intent getLaunchIntent(Activity act, String game) {
        Intent launch = new Intent(act, StreamActivity.class);
        launch.putExtra(StreamFragment.KEY_STREAM_GAME, game);
        return launch;
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse pair of animations runs after finish, mirroring the one set in onCreate.
        super.overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
    }
}
