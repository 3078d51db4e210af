package com.zalbevik.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbevik.adapters.SavedTeamsListAdapter;
import com.zalbevik.database.AppFeed;

/**
 * Base of the app's screens, all of which show the action bar.
 */
public class AppActionBarActivity extends AppCompatActivity {

    /**
     * The feed's push channel up to its push type, e.g. "mlb_" or "mlb_new_york_yankees_", to which
     * callers append "top" or "all".
     */
    public String getPushChannelName(AppFeed appFeed) {
        String channel = SavedTeamsListAdapter.getPushChannelName(appFeed, false);
        return channel.substring(0, channel.lastIndexOf('_') + 1);
    }
}
