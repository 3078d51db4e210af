/*
 * Shows SettingsFragment full-screen and reports this activity's start and stop to Google
 * Analytics. The fragment is added only on first creation. After recreation the fragment manager
 * restores the existing fragment, so no second copy is stacked, and mSettingsFragment stays null
 * then.
 */
package com.zalbevik.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalbevik.MyApplication;

public class SettingsActivity extends AppActionBarActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    private SettingsFragment mSettingsFragment;
    private GoogleAnalytics mGoogleAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mSettingsFragment = new SettingsFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, mSettingsFragment);
            ft.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        mGoogleAnalytics = ((MyApplication)getApplication()).getGoogleAnalytics();
        mGoogleAnalytics.reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the tracker fetched in onStart, which always runs before onStop.
        mGoogleAnalytics.reportActivityStop(this);
    }


}
