/*
 * Main screen that sets the action bar icon, offers an app-rating prompt after several launches,
 * and shows the changelog dialog when the stored version code differs from the current one. It
 * also turns list selections into launches of other screens. Streams, stream infos and followed
 * channels open the video player and are written to the search history first. Games open a stream
 * list and teams open their member list.
 */
package com.elrolin.lakitu;

import android.content.Intent;
import android.os.Bundle;

import com.elrolin.lakitu.base.BaseDrawerActivity;
import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.dailogs.ChangelogDialog;
import com.elrolin.lakitu.data_model.Stream;
import com.elrolin.lakitu.data_model.StreamInfo;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.games.GamesModel;
import com.elrolin.lakitu.interfaces.OnItemSelectedCallback;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.streams.StreamActivity;
import com.elrolin.lakitu.streams.followed.FollowedModel;
import com.elrolin.lakitu.teams.TeamsModel;
import com.elrolin.lakitu.teams.members.MembersActivity;
import com.elrolin.lakitu.video.VideosModel;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

import fr.nicolaspomepuy.discreetapprate.AppRate;

public class MainActivity extends BaseDrawerActivity implements OnItemSelectedCallback {

    private String TAG = "MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActionBar(getSupportActionBar());
        // The AppRate library handles the prompt, and initialLaunchCount(5) sets how many launches
        // must pass before checkAndShow may display it.
        AppRate.with(this)
                .initialLaunchCount(5)
                .view(R.layout.app_rate)
                .text(R.string.app_rate_text)
                .checkAndShow();
        // Show what's new
        int currentVersionCode = 34;
        // Version saved by the previous run; a mismatch with currentVersionCode marks the first
        // start after an update.
        int loadedVersionCode = SettingsHelper.getInstance(MainActivity.this).getVersion();
        if (loadedVersionCode != currentVersionCode) {
            switch(loadedVersionCode) {
                case 0:
                case 24:
                case 32:
                    // Checking for a dialog with the same tag avoids stacking a second changelog
                    // when the activity is recreated while one is showing.
                    if (getFragmentManager().findFragmentByTag(ChangelogDialog.TAG) == null) {
                        new ChangelogDialog().show(this);
                    }
                    break;
                }
            }
        // Saved on every start so the changelog check passes only once for each version change.
        SettingsHelper.getInstance(MainActivity.this).setVersion(currentVersionCode);
    }

    @Override
    public void onItemSelected(Object item) {
        Intent launch;
        if (item instanceof Stream || item instanceof StreamInfo) {
            // A Stream wraps its StreamInfo, so both types reduce to one info object before the
            // launch intent is built.
            StreamInfo info = item instanceof Stream ? ((Stream) item).streamInfo : (StreamInfo) item;
            launch = HLSPlayerActivity.getLaunchIntent(this, info.channel.displayName, info.channel.game,
                    info.preview.mediumImageUrl, info.preview.largeImageUrl, info.channel.name);
            // Records the channel in the search database as recently viewed before leaving; open and
            // close bracket the single write.
            new SearchController(getApplicationContext()).open().createItem(info.channel, DrawerItem.TYPE_RECENT_VIEWED).close();
            startActivity(launch);
        } else if (item instanceof FollowedModel.FollowedInfo) {
            FollowedModel.FollowedInfo info = (FollowedModel.FollowedInfo) item;
            launch = HLSPlayerActivity.getLaunchIntent(this, info.channel.displayName, info.channel.game,
                    info.mediumImageUrl, info.largeImageUrl, info.channel.name);
            new SearchController(getApplicationContext()).open().createItem(info.channel, DrawerItem.TYPE_RECENT_VIEWED).close();
            startActivity(launch);
        } else if (item instanceof GamesModel.Game) {
            GamesModel.Game game = (GamesModel.Game) item;
            launch = StreamActivity.getLaunchIntent(this, game.info.name);
            startActivity(launch);
        } else if (item instanceof TeamsModel.Team) {
            TeamsModel.Team team = (TeamsModel.Team) item;
            launch = MembersActivity.getLaunchIntent(this, team.name, team.display_name);
            startActivity(launch);
        } else if (item instanceof VideosModel.Video) {
            // Videos are not opened from here
        }
    }
}
