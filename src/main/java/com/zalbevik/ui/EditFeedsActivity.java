/*
 * Hosts EditFeedsFragment for the feed list passed in the intent and returns the edited list as
 * its result. On first creation it adds the fragment to the content view; after recreation it
 * finds the existing fragment instead. Both Back and the Up button set the result: RESULT_OK with
 * the filtered feeds, or RESULT_CANCELED when there is no fragment. Activity start and stop are
 * reported to Google Analytics.
 */
package com.zalbevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalbevik.MyApplication;
import com.zalbevik.database.AppFeed;

import java.util.ArrayList;

public class EditFeedsActivity extends AppActionBarActivity {

	public static final String SAVED_FEEDS_EXTRA = "feeds";
	private final String TAG = EditFeedsActivity.class.getSimpleName();
	private ArrayList<AppFeed> mSavedFeeds;

	private EditFeedsFragment mEditFeedsFragment;

    private GoogleAnalytics mGoogleAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedFeeds = getIntent().getParcelableArrayListExtra(SAVED_FEEDS_EXTRA);
		if (savedInstanceState == null) {
			mEditFeedsFragment = EditFeedsFragment.newInstance(mSavedFeeds);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(android.R.id.content, mEditFeedsFragment);
			transaction.commit();
		} else {
			// The fragment restored by the FragmentManager is reused, so the user's edits survive
			// recreation.
			mEditFeedsFragment = (EditFeedsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics instance is fetched here, so onStop depends on onStart having run first.
        mGoogleAnalytics = ((MyApplication) this.getApplication()).getGoogleAnalytics();
        mGoogleAnalytics.reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleAnalytics.reportActivityStop(this);
    }

	@Override
	public void onBackPressed() {
		if (mEditFeedsFragment == null)
			setResult(RESULT_CANCELED);
		else
			setResult(RESULT_OK, createResultIntent());
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Mirrors onBackPressed so the Up button returns the same result.
			if (mEditFeedsFragment == null)
				setResult(RESULT_CANCELED);
			else
				setResult(RESULT_OK, createResultIntent());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drops full-league feeds that are not subscribed; for example, [A full-league unsubscribed, B
	 * subscribed] returns [B]. The surviving list replaces mSavedFeeds when it differs, and the
	 * intent carries mSavedFeeds under SAVED_FEEDS_EXTRA.
	 */
	private Intent createResultIntent() {
		ArrayList<AppFeed> savedFeeds = mEditFeedsFragment.getSavedFeeds();
		ArrayList<AppFeed> removeFeed = new ArrayList<>();
		for (AppFeed feed : savedFeeds) {
			if (feed.isFullLeague() && !feed.isSubscribed())
				removeFeed.add(feed);
		}
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// loop would break the iteration.
		savedFeeds.removeAll(removeFeed);
		if (!mSavedFeeds.equals(savedFeeds)) {
			mSavedFeeds = savedFeeds;
		}
		Intent resultIntent = new Intent();
		resultIntent.putParcelableArrayListExtra(SAVED_FEEDS_EXTRA, mSavedFeeds);
		return resultIntent;
	}

}
