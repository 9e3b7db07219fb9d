/*
 * Hosts the member grid for one team. It reads the team name and display name from the intent
 * built by getLaunchIntent, adds a MembersFragment for that name on first creation only, and
 * titles the action bar with the display name. Picking a member records the channel as recently
 * viewed and opens playback. Up navigation and finish play the reverse of the entry slide.
 */
package com.elrolin.lakitu.teams.members;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.elrolin.lakitu.MainActivity;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.base.DrawerItem;
import com.elrolin.lakitu.database.SearchController;
import com.elrolin.lakitu.interfaces.OnItemSelectedCallback;
import com.elrolin.lakitu.video.playback.HLSPlayerActivity;

public class MembersActivity extends BaseActivity implements OnItemSelectedCallback<MemberModel.Member> {
    public static final String KEY_TEAM_DISPLAY_NAME = "key_display_name";
    private String TAG = "StreamActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.overridePendingTransition(R.anim.slide_in_from_right, R.anim.nudge_out_to_left);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_activity);
        String name = null;
        if (getIntent().hasExtra(MembersFragment.KEY_TEAM_NAME)) {
            name = getIntent().getStringExtra(MembersFragment.KEY_TEAM_NAME);
        }
        // After a restore, the fragment manager has already re-added the fragment, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(name)) {
                MembersFragment fragment = MembersFragment.newInstance(name);
                getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        }
        // getStringExtra returns null when the extra is absent, and the title is then set to null.
        String displayname = getIntent().getStringExtra(KEY_TEAM_DISPLAY_NAME);
        setActionbar(getSupportActionBar(), displayname);
    }



    public void setActionbar(ActionBar actionbar, String displayname) {
        super.setActionBar(actionbar);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(displayname);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes up to MainActivity rather than the previous screen.
                NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
                res = true;
                break;

            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }


    @Override
    public void onItemSelected(MemberModel.Member member) {
        // Playback starts only after the channel is saved and the controller closed, so a failure
        // in the history write stops the launch.
        Intent intent = HLSPlayerActivity.getLaunchIntent(this, member.channel.displayName, member.channel.game, member.channel.images.medium, member.channel.images.large, member.channel.name);
        // Records the opened channel with SearchController as recently viewed before launching playback.
        new SearchController(getApplicationContext()).open().createItem(member.channel, DrawerItem.TYPE_RECENT_VIEWED).close();
        startActivity(intent);
    }

    /**
     * Sets both extras this activity reads: the team name picks the fragment's data, and the
     * display name becomes the title.
     */
    public static Intent getLaunchIntent(Activity act, String name, String displayname) {
        return new Intent(act, MembersActivity.class).putExtra(MembersFragment.KEY_TEAM_NAME, name).putExtra(KEY_TEAM_DISPLAY_NAME, displayname);
    }


    @Override
    public void finish() {
        // The exit animation is set after super.finish so it applies to this close, including the
        // default back press, which calls finish.
        super.finish();
        super.overridePendingTransition(R.anim.nudge_in_from_left, R.anim.slide_out_to_right);
    }
}
