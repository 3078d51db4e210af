/*
 * Hosts one ArticleFragment in R.id.article_container and answers its link and share callbacks by
 * passing them to ImplicitIntentTools. On first creation it builds the fragment's arguments from
 * the intent. It copies the push flag, and for an ACTION_VIEW link it adds the URL and a
 * whole-league feed for that URL's site. Every lifecycle step is forwarded to the Facebook
 * UiLifecycleHelper, which the Facebook share path also receives.
 */
package com.zalbevik.ui;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;
import com.google.android.gms.analytics.Tracker;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.adapters.ArticlePagerAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.utils.ImplicitIntentTools;

import javax.inject.Inject;

/**
 * Shows articles: from a feed, from a push (by id) or from a link to a league site (by its path).
 * Links and shares go through ImplicitIntentTools.
 */
public class ArticleActivity extends AppActionBarActivity implements ArticleFragment.Callbacks,
        ArticlePagerAdapter.OnLinkClickListener, ArticlePagerAdapter.OnShareListener {

    /**
     * Filled by the graph injection in onCreate.
     */
    @Inject
    ImplicitIntentTools mImplicitIntentTools;

    @Inject
    NetworkClient mNetworkClient;

    /**
     * Must get onCreate, onActivityResult, onSaveInstanceState and onDestroy, which this activity
     * forwards to it one by one.
     */
    private UiLifecycleHelper mUiLifecycleHelper;
    /**
     * Kept so the link and Facebook handlers can be given the state the activity started with; it
     * is null on a first launch.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // Injects before the link branch below, which needs mNetworkClient.
        GraphHolder.getInstance().inject(this);
        mUiLifecycleHelper = new UiLifecycleHelper(this, null);
        mUiLifecycleHelper.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;

        // Only on a first launch; after recreation the fragment manager restores the existing
        // fragment, so adding another would stack two fragments.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra(ArticleFragment.BUNDLE_EXTRA);
            // A launch without the extra, such as a link or a push, still gets a bundle to fill.
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The push flag travels on the intent; the fragment reads it from its arguments.
            bundle.putBoolean("fromPush", intent.getBooleanExtra("fromPush", false));
            // An app link needs both the VIEW action and a data URI; the fragment reads the URL
            // from "app_link_url".
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                bundle.putBoolean("from_app_link", true);
                bundle.putString("app_link_url", intent.getDataString());
                // The post is shown under the whole league of the site the link names.
                bundle.putParcelable("feed", new AppFeed(null, mNetworkClient.getLeagueByUrl(intent.getDataString())));
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.article_container, ArticleFragment.newInstance(bundle))
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper must see results, or share dialogs do not complete.
        mUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiLifecycleHelper.onDestroy();
    }

    /**
     * Keeps the fragment's current arguments, so the screen reopens on the same post.
     */
    @Override
    public void setArguments(Bundle bundle) {
        // Stored on the intent under the same key onCreate reads, so a relaunch with this intent
        // starts from these arguments.
        getIntent().putExtra(ArticleFragment.BUNDLE_EXTRA, bundle);
    }

    /**
     * The shared tracker from MyApplication, used to record shares.
     */
    private Tracker getTracker() {
        return ((MyApplication) getApplication()).getTracker();
    }

    @Override
    public void onLinkClick(String url) {
        // Passes the activity's saved state and intent along with the URL.
        mImplicitIntentTools.onLinkClick(this, mSavedInstanceState, getIntent(), url);
    }

    @Override
    public void onEmailShare(String url, String title) {
        mImplicitIntentTools.onEmailShare(this, getTracker(), url, title);
    }

    @Override
    public void onFacebookShare(String url, String title, String excerpt, String photoUrl) {
        mImplicitIntentTools.onFacebookShare(this, getTracker(), mUiLifecycleHelper, mSavedInstanceState, getIntent(), url, title, excerpt, photoUrl);
    }

    @Override
    public void onSmsShare(String url) {
        mImplicitIntentTools.onSmsShare(this, getTracker(), url);
    }

    @Override
    public void onTwitterShare(String url, String title) {
        mImplicitIntentTools.onTwitterShare(this, getTracker(), url, title);
    }
}
