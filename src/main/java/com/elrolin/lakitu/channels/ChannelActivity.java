/*
 * Shows a screen built from the account layout, with an action bar that hides its title and offers
 * up navigation. getLauncherIntent builds an explicit intent targeting this activity for callers
 * to start. onCreate sets the content view before setting up the action bar, header and footer, so
 * the header lookup can find its view.
 */
package com.elrolin.lakitu.channels;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.elrolin.lakitu.R;
import com.elrolin.lakitu.base.BaseActivity;
import com.elrolin.lakitu.data_model.Channel;

public class ChannelActivity extends BaseActivity {
    public static Intent getLauncherIntent(Context ctx, Channel c) {
        return new Intent(ctx, ChannelActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_account);

        // getActionBar returns null when the theme has no action bar, and the calls inside
        // initActionBar would then throw.
        initActionBar(getActionBar());
        initHeaderView();
        initFooterView();
    }

    private void initFooterView() {

    }

    private void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initHeaderView() {
        ImageView coverImage = (ImageView) findViewById(R.id.header_background);
        Bitmap cover = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_avatar);
    }


}
