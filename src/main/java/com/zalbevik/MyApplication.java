/*
 * Builds the dependency graph, registers the memory callbacks and creates the analytics objects
 * once at process start, then hands them out through getters. Screens reach the graph through
 * GraphHolder.getInstance(), which stays null until this onCreate has called init. The
 * backgrounded flag is only stored here; other code sets and reads it.
 */
package com.zalbevik;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalbevik.analytics.FirebaseAnalyticsAdapter;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.utils.MemoryBoss;

/**
 * Builds the object graph, registers MemoryBoss and holds the analytics objects.
 */
public class MyApplication extends Application {

    private static FirebaseAnalyticsAdapter sAnalytics;

    private GoogleAnalytics mGoogleAnalytics;
    private Tracker mTracker;
    private boolean mWasBackgrounded;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the analytics setup, so any object built afterwards can already inject from
        // the graph.
        GraphHolder.init(this);
        registerComponentCallbacks(new MemoryBoss(this));
        sAnalytics = new FirebaseAnalyticsAdapter(this);
        mGoogleAnalytics = GoogleAnalytics.getInstance(this);
        // The tracker id is read from a string resource, and the one tracker made here is shared
        // through getTracker.
        mTracker = mGoogleAnalytics.newTracker(getString(R.string.ga_tracking_id));
    }

    /**
     * Returns null until onCreate has run, because the adapter is only created there.
     */
    public static FirebaseAnalyticsAdapter getAnalytics() {
        return sAnalytics;
    }

    public GoogleAnalytics getGoogleAnalytics() {
        return mGoogleAnalytics;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public boolean wasBackgrounded() {
        return mWasBackgrounded;
    }

    public void setWasBackgrounded(boolean wasBackgrounded) {
        mWasBackgrounded = wasBackgrounded;
    }
}
