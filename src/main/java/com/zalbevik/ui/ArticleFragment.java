/*
 * Shows a swipeable pager of articles from one feed and records which posts the user has read.
 * onCreate injects dependencies and reads the arguments. onViewCreated then picks one of three
 * paths: a push fetch by feed and article id, an app-link fetch by URL, or building the pager
 * straight away. When either fetch succeeds, the fetched post becomes the only page (count 1,
 * position 0), the updated arguments go back to the host, the post is marked read and the pager is
 * built. A failed fetch restarts MainActivity. Read articles collect in memory and are saved in
 * onPause, and the pager is rebuilt after a long absence.
 */
package com.zalbevik.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.adapters.ArticlePagerAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.database.ReadArticle;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Feed;
import com.zalbevik.network.model.Post;
import com.zalbevik.ui.view.AppTextView;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Response;

public class ArticleFragment extends Fragment implements ViewPager.OnPageChangeListener, ArticlePagerAdapter.Callbacks {
    public static final String POST_LIST_EXTRA = "preLoadedPosts";
    public static final String POST_POSITION_EXTRA = "postPosition";
    public static final String FEED_TOTAL_COUNT_EXTRA = "feedSize";
    public static final String FEED_EXTRA = "feed";
    public static final String ARTICLE_ID_EXTRA = "articleId";
    public static final String BUNDLE_EXTRA = "bundle";
    public static final String TAG = ArticleFragment.class.toString();
    private static final int MAX_LOOKUP_REQUESTS = 10;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is thirty minutes away before onResume rebuilds the
     * pager.
     */
    private static final int TIME_TO_REFRESH = 1000 * 60 * 30;

    int mPosition;
    int mFeedTotalCount;
    Post firstPost;
    boolean fromPush;
    boolean mFromAppLink;
    String mAppLinkUrl;
    AppFeed mFeed;
    ArticlePagerAdapter.OnLinkClickListener mOnLinkClickListener;
    ArticlePagerAdapter.OnShareListener mOnShareListener;
    ArrayList<Post> mPreLoadedPosts = new ArrayList<>();
    private int mOriginalArticleId;
    private boolean mWasFound;
    /**
     * Stays null until the first onPause, so the first onResume never triggers a refresh.
     */
    private Long mOutTime;
    ProgressBar mProgressBar;

    @Inject
    NetworkClient mNetworkClient;

    private ViewPager mArticlePager;
    ArrayList<ReadArticle> mReadArticles;

    private ArticlePagerAdapter mArticlePagerAdapter;
    private boolean mHasTelephony;
    private SparseArray<Post> mLoadedPosts;
    private AppTextView mFeedTitleView;
    private int mPageCount = 1;

    @Inject
    PersistedFeedDaoHelper mPersistedFeedDaoHelper;

    @Inject
    Preferences mPreferences;

    @Inject
    ReadArticleDaoHelper mReadArticleDaoHelper;

    private Callbacks mCallback;

    private Tracker mTracker;

    /**
     * The host receives the arguments bundle after a fetch has rewritten the position and count in
     * it.
     */
    public interface Callbacks {
        void setArguments(Bundle bundle);
    }

    public static ArticleFragment newInstance(Bundle bundle) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host must implement Callbacks and both adapter listener interfaces, or attaching fails
     * with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (Callbacks) activity;
            mOnLinkClickListener = (ArticlePagerAdapter.OnLinkClickListener) activity;
            mOnShareListener = (ArticlePagerAdapter.OnShareListener) activity;
        } catch (ClassCastException e) {
            // The same message is thrown whichever of the three casts failed.
            throw new ClassCastException("Activity does not implement Callbacks");
        }
    }

    /**
     * Performs the same casts as the Activity overload for hosts that are attached through a
     * Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (Callbacks) context;
            mOnLinkClickListener = (ArticlePagerAdapter.OnLinkClickListener) context;
            mOnShareListener = (ArticlePagerAdapter.OnShareListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity does not implement Callbacks");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar field is bound here, so it is null before this line runs.
        ButterKnife.inject(this, view);
        mProgressBar.setVisibility(View.VISIBLE);
        if (fromPush) {
            mOriginalArticleId = getArguments().getInt(ARTICLE_ID_EXTRA);
            // The push path runs on the thread-pool executor rather than the default serial one;
            // mOriginalArticleId is set just before so doInBackground can read it.
            new GetArticlesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFeed);
        } else if (mFromAppLink) {
            // The app-link URL has its http prefix removed before it is used as the lookup key.
            new FromAppLinkAsync().execute(StringUtil.getInstance().removeHttp(mAppLinkUrl));
        } else {
            loadArticle(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Inject
        GraphHolder.getInstance().inject(this);
        // Missing arguments default to a count of 100 and a position of 0.
        mFeedTotalCount = getArguments().getInt(FEED_TOTAL_COUNT_EXTRA, 100);
        mPosition = getArguments().getInt(POST_POSITION_EXTRA, 0);
        // The POST_LIST_EXTRA key is read as a single Post, not as a list.
        firstPost = getArguments().getParcelable(POST_LIST_EXTRA);
        fromPush = getArguments().getBoolean("fromPush", false);
        // The literal "feed" here is the same value as FEED_EXTRA.
        mFeed = getArguments().getParcelable("feed");
        mAppLinkUrl = getArguments().getString("app_link_url");
        mFromAppLink = getArguments().getBoolean("from_app_link", false);
        mTracker = ((MyApplication) getActivity().getApplication()).getTracker();
        mHasTelephony = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        Log.d(TAG, "onCreate: " + mFromAppLink + "applink url" + mAppLinkUrl);
        // Without a feed in the arguments, the first persisted feed is used; if none is stored,
        // mFeed stays null and markPostAsRead later does nothing.
        if (mFeed == null) {
            if (mPersistedFeedDaoHelper != null && mPersistedFeedDaoHelper.listAll().size() > 0)
                mFeed = mPersistedFeedDaoHelper.listAll().get(0);
        }
        if (mReadArticles == null) {
            // The list is copied once, so new reads stay local until onPause saves them.
            if (mReadArticleDaoHelper != null && mReadArticleDaoHelper.listAll() != null)
                mReadArticles = new ArrayList<>(mReadArticleDaoHelper.listAll());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_pager, container, false);
        mArticlePager = (ViewPager) view.findViewById(R.id.article_pager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Long inTime = System.currentTimeMillis();
        // The check is strict: paused at t and resumed at t + 1,800,001 ms triggers a rebuild,
        // while exactly thirty minutes does not.
        if (mOutTime != null && inTime - mOutTime > TIME_TO_REFRESH) {
            setupViewPager();
            Log.d(TAG, "Refreshing");
        }
    }

    @Override
    public void onPause() {
        // Read articles are saved before the fragment finishes pausing; if the list was never
        // loaded, nothing is written.
        if (mReadArticles != null)
            mReadArticleDaoHelper.addArticles(mReadArticles);
        super.onPause();
        mOutTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is recorded before marking, so a later rebuild reopens on this page.
        mPosition = position;
        markPostPositionAsRead(position);
        // mLoadedPosts is supplied by the adapter through setLoadedPosts; the title's horizontal
        // offset follows the selected post, and resets to 0 when that post is not loaded yet.
        if (mLoadedPosts != null && mLoadedPosts.get(position) != null) {
            try {
                mFeedTitleView.setTranslationX(mLoadedPosts.get(position).getFeedTitleOffset());
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "Post not yet loaded");
            }
        } else {
            mFeedTitleView.setTranslationX(0f);
        }
        // Every page change sends one "page swipe" analytics event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("normal usage")
                .setAction("page swipe")
                .build());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setLoadedPosts(SparseArray<Post> loadedPosts) {
        mLoadedPosts = loadedPosts;
    }

    /**
     * Fetches the article named by mOriginalArticleId within the given feed, using a NetworkClient
     * taken from the graph instead of the injected field.
     */
    private class GetArticlesAsync extends AsyncTask<AppFeed, Void, Response<Feed>> {
        private NetworkClient mNetworkClient;

        public GetArticlesAsync() {
            mNetworkClient = GraphHolder.getInstance().get(NetworkClient.class);
        }

        @Override
        protected Response<Feed> doInBackground(AppFeed... params) {
            Response<Feed> feed = null;
            try {
                // An IOException leaves the result null, which onPostExecute treats like an
                // unsuccessful response.
                feed = mNetworkClient.getFeedById(params[0], mOriginalArticleId);
            } catch (IOException e) {
            }
            return feed;
        }

        @Override
        protected void onPostExecute(Response<Feed> result) {
            // Stops here if the fragment has lost its activity while the request was running.
            if (getActivity() == null) return; //prevents crash if connection error occurs and we press back
            if (result != null && result.isSuccessful()) {
                if (result.body() != null && result.body().getPost() != null) {
                    mPreLoadedPosts.add(result.body().getPost());
                    // The fetched post becomes the whole pager: position 0 and a total count of 1.
                    mPosition = 0;
                    mWasFound = true;
                    mFeedTotalCount = 1;
                    firstPost = result.body().getPost();
                    // The content is cut at the first occurrence of the marker; for example,
                    // "abc<div class=\"facebook-btn no-ajax\">" keeps only "abc<div class=\"".
                    if (firstPost.getContent() != null && firstPost.getContent().contains("facebook-btn no-ajax")) {
                        firstPost.setContent(firstPost.getContent().substring(0, firstPost.getContent().indexOf("facebook-btn no-ajax")));
                    }
                    // Writes the new count and position back into the arguments bundle and passes
                    // it to the host.
                    resetArguments();
                    markPostAsRead(firstPost.getId());
                    // true, because markPostAsRead has already run for this post.
                    loadArticle(true);
                } else {
                    // no posts for some reason, bad user experience launch to main
                    Log.e(TAG, "Get Article Async Feed Result is null or 0");
                    launchMainActivityOnError();
                }
            } else {
                // result succeeded = false, bad user experience launch to main
                Log.e(TAG, "An error has occurred loading posts");
                launchMainActivityOnError();
            }
        }
    }
    /**
     * Same flow as GetArticlesAsync, but it looks the post up by URL through the injected
     * NetworkClient.
     */
    private class FromAppLinkAsync extends AsyncTask<String, Void, Response<Feed>> {
        @Override
        protected Response<Feed> doInBackground(String... params) {
            Response<Feed> feed = null;
            try {
                // params[0] is the app-link URL with the http prefix already removed.
                feed = mNetworkClient.getFeedByUrl(params[0]);
            } catch (IOException e) {
            }
            return feed;
        }

        @Override
        protected void onPostExecute(Response<Feed> result) {
            if (getActivity() == null) return; //prevents crash if connection error occurs and we press back
            if (result != null && result.isSuccessful()) {
                if (result.body() != null && result.body().getPost() != null) {
                    mPreLoadedPosts.add(result.body().getPost());
                    mPosition = 0;
                    mWasFound = true;
                    mFeedTotalCount = 1;
                    firstPost = result.body().getPost();
                    if (firstPost.getContent() != null && firstPost.getContent().contains("facebook-btn no-ajax")) {
                        firstPost.setContent(firstPost.getContent().substring(0, firstPost.getContent().indexOf("facebook-btn no-ajax")));
                    }
                    resetArguments();
                    markPostAsRead(firstPost.getId());
                    loadArticle(true);
                } else {
                    // no posts for some reason, bad user experience launch to main
                    Log.e(TAG, "Feed Result is null or 0");
                    launchMainActivityOnError();
                }
            }
            else {
                // result succeeded = false, bad user experience launch to main
                Log.e(TAG, "An error has occurred loading posts");
                launchMainActivityOnError();
            }
        }
    }

    /**
     * Requires the pager adapter to be set, so it only works after setupViewPager; posts the
     * adapter reports as POST_ID_UNKNOWN_ERROR are skipped.
     */
    private void markPostPositionAsRead(int position) {
        int postId = ((ArticlePagerAdapter) mArticlePager.getAdapter()).getPostId(position);
        Log.d(TAG, "markPostPositionAsRead: " + postId);
        if (postId != ArticlePagerAdapter.POST_ID_UNKNOWN_ERROR) {
            markPostAsRead(postId);
        }
    }

    /**
     * A read entry needs the feed's league, so nothing is recorded without a feed or without the
     * loaded list; an entry that is already in the list is not added twice.
     */
    private void markPostAsRead(int postId) {
        if (mFeed == null) return;
        ReadArticle readArticle = new ReadArticle(mFeed.getLeague(), postId);
        if (mReadArticles == null) return;
        if (!ReadArticle.DoesReadArticleListContainReadArticle(mReadArticles, readArticle)) {
            mReadArticles.add(readArticle);
        }
    }


    /**
     * Builds a fresh adapter each time it runs. It relies on loadArticle having already looked up
     * mFeedTitleView, which the adapter and onPageSelected both use.
     */
    private void setupViewPager() {
        mArticlePagerAdapter = new ArticlePagerAdapter(getActivity(), mFeed, firstPost, mPosition, mFeedTotalCount,
                mPreferences, mOnLinkClickListener, mOnShareListener, mFeedTitleView, this);
        mArticlePagerAdapter.setLoadedPositionStart(mPosition);
        mArticlePagerAdapter.setHasTelephony(mHasTelephony);
        mArticlePager.setAdapter(mArticlePagerAdapter);
        mArticlePager.setOnPageChangeListener(this);
        // The current item is set after the adapter is attached, so the pager opens on mPosition.
        mArticlePager.setCurrentItem(mPosition);
    }

    /**
     * Clears the task so the user lands on a fresh MainActivity; the toast is shown before the
     * host finishes.
     */
    private void launchMainActivityOnError() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Toast.makeText(getActivity(), "An error occurred retrieving the post.", Toast.LENGTH_SHORT).show();
        getActivity().finish();
        startActivity(intent);
    }


    private void resetArguments() {
        // The bundle is changed in place, so getArguments() reflects the new count and position
        // too.
        Bundle bundle = getArguments();
        bundle.putInt(FEED_TOTAL_COUNT_EXTRA, mFeedTotalCount);
        bundle.putInt(POST_POSITION_EXTRA, mPosition);
        mCallback.setArguments(bundle);
    }

    /**
     * alreadyMarked is true on the fetch paths, which have marked the post themselves.
     */
    private void loadArticle(boolean alreadyMarked) {
        // The title view lives in the host activity's layout, not in this fragment's view.
        mFeedTitleView = (AppTextView) getActivity().findViewById(R.id.article_feed_title);
        if (mFeed != null) {
            String feedName = mFeed.getShortTitle();
            mFeedTitleView.setText(feedName);
        }

        if (firstPost != null)
            MyApplication.getAnalytics().logArticleViewEvent(firstPost.getTitle(), mFeed.getLeague(), firstPost.getId());
        setupViewPager();
        if (!alreadyMarked)
            markPostPositionAsRead(mPosition);
        // The progress bar is hidden only once the pager has been built.
        mProgressBar.setVisibility(View.GONE);
    }
}
