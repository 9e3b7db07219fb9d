package com.elrolin.lakitu;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.elrolin.lakitu.data_model.Stream;

public class BrowseTest extends AppTestBase {

    @Test
    public void featuredStreamsShowFirstPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitFor("featured streams", () -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() > 0);
        GridView grid = grid(activity);
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals("Alpha", ((Stream) grid.getAdapter().getItem(0)).streamInfo.channel.displayName);
        assertEquals("Featured Streams", activity.getSupportActionBar().getSubtitle());
    }

    static GridView grid(android.app.Activity activity) {
        return (GridView) activity.findViewById(android.R.id.list);
    }
}
