/*
 * Pager adapter that shows one page per AppFeed, each holding a scrolling list of that feed's
 * posts. instantiateItem inflates a page and setList fills it, either from the Feed cached in
 * mFeedData at the same position or by starting a FeedAsyncTask whose onSuccess calls setFeedData.
 * setFeedData wraps the posts in a ContinuousFeedAdapter inside an EndlessFeedAdapter, may insert
 * a rating prompt row into the first feed, and stores the Feed back in mFeedData. appendFeed,
 * called through EndlessFeedAdapter.Callbacks, merges further posts into that cache. Post taps go
 * out through OnPostClickListener, and the options icon goes through the hosting activity's
 * PanelLauncher.
 */
package com.zalbevik.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zalbevik.R;
import com.zalbevik.async.BaseRestAsyncTask;
import com.zalbevik.database.AppFeed;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Feed;
import com.zalbevik.network.model.Post;
import com.zalbevik.utils.BackgroundSetter;
import com.zalbevik.utils.FeedUtil;
import com.zalbevik.utils.RatingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class HomeAdapter extends PagerAdapter implements EndlessFeedAdapter.Callbacks {
  private static final String TAG = HomeAdapter.class.getSimpleName();
  private boolean mIsActivityRunning;
  private List<AppFeed> mFeeds;
  private OnPostClickListener mOnPostClickListener;
  private boolean mIsTablet;
  private boolean mIsPortrait;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private Activity mActivity;
  private PanelLauncher mPanelLauncher;
  /**
   * Cache of loaded Feeds indexed by page position, in the same order as mFeeds. It may be shorter
   * than mFeeds or hold null entries, and setList treats both as not yet loaded.
   */
  private ArrayList<Feed> mFeedData;
  private Context mContext;
  @Inject
  RatingUtil mRatingUtil;
  /**
   * Row index in the first feed's post list where the rating prompt Post is inserted;
   * setFeedData's click listener shifts row indexes that come after it.
   */
  public static final int RATING_PROMPT_INDEX = 2;

  /**
   * Injects mRatingUtil first so that setFeedData can query it. A null data list becomes an empty
   * list, so getCount returns 0. The activity must implement PanelLauncher, or the constructor
   * throws ClassCastException.
   */
  public HomeAdapter(Context context, List<AppFeed> data, OnPostClickListener mOnPostClickListener,
                     boolean isTablet, boolean isPortrait,
                     SwipeRefreshLayout swipeRefreshLayout, Activity activity) {
    GraphHolder.getInstance().inject(this);
    this.mContext = context;
    mIsActivityRunning = true;
    if (data != null) {
      this.mFeeds = data;
    } else {
      mFeeds = new ArrayList<>();
    }
    this.mOnPostClickListener = mOnPostClickListener;
    this.mIsTablet = isTablet;
    this.mIsPortrait = isPortrait;
    this.mSwipeRefreshLayout = swipeRefreshLayout;
    this.mActivity = activity;
    this.mFeedData = new ArrayList<Feed>();
    try {
      mPanelLauncher = (PanelLauncher) mActivity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity does not implement PanelLauncher");
    }
  }

  /**
   * Builds pages with previously loaded data, such as the list from getFeedData. Unlike the first
   * constructor, data and feedData are kept exactly as passed, so both must be non-null before
   * getCount or setList use them.
   */
  public HomeAdapter(Context context, List<AppFeed> data, OnPostClickListener mOnPostClickListener,
                     boolean isTablet, boolean isPortrait,
                     SwipeRefreshLayout swipeRefreshLayout, Activity activity,
                     ArrayList<Feed> feedData) {
    GraphHolder.getInstance().inject(this);
    this.mContext = context;
    mIsActivityRunning = true;
    this.mFeeds = data;
    this.mOnPostClickListener = mOnPostClickListener;
    this.mIsTablet = isTablet;
    this.mIsPortrait = isPortrait;
    this.mSwipeRefreshLayout = swipeRefreshLayout;
    this.mActivity = activity;
    this.mFeedData = feedData;
    try {
      mPanelLauncher = (PanelLauncher) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity does not implement PanelLauncher");
    }
  }

  /**
   * Returns the fraction of the pager width that one page takes. On a tablet a single feed fills
   * the width and portrait shows two pages, while landscape fits up to four pages: 3 feeds give
   * .33 each, and 5 feeds give .25 so four are visible. A phone shows one page in portrait and two
   * in landscape.
   */
  @Override
  public float getPageWidth(int position) {
    if (mIsTablet) {
      if (mFeeds.size() == 1) {
        return 1.0f;
      } else if (mIsPortrait) {
        return .5f;
      } else {
        switch (mFeeds.size()) {
          case 2:
            return .5f;
          case 3:
            return .33f;
          default:
            return .25f;
        }
      }
    } else { // is phone
      if (mIsPortrait) {
        return 1f;
      } else {
        return .5f;
      }
    }
  }

  //When new page needs to be made
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    View pageView = inflater.inflate(R.layout.home_page_item, container, false);
    MainHolder mainHolder = new MainHolder(pageView);
    setList(mainHolder.feed, position);
    Log.d(TAG, "instantiateItem: is called");
    // The page view is added before it is returned as the page key; isViewFromObject matches keys
    // to views by identity, and destroyItem casts the key back to a View to remove it.
    container.addView(pageView);
    return pageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return mFeeds.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return o == view;
  }

  /**
   * Has no bounds check, so position must be below getCount.
   */
  public AppFeed getItem(int position) {
    return mFeeds.get(position);
  }

  /**
   * Create the holder for the pages
   */
  public class MainHolder {

    @InjectView(R.id.page_feed)
    FrameLayout feed;

    public MainHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }


  /**
   * Inflates the feed layout into the page frame and binds a ListHolder to it. The old list
   * adapter is cleared and the league's default image is shown until data arrives. Cached data is
   * used when there is any; otherwise a FeedAsyncTask runs on the thread pool, so several pages
   * can load in parallel.
   */
  private void setList(FrameLayout newFrame, int position) {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    View view = inflater.inflate(R.layout.feed, null);

    newFrame.addView(view);

    ListHolder holder = new ListHolder(newFrame);

    holder.feedHListView.setAdapter(null);

    AppFeed feed = getItem(position);
    view.setTag(R.id.home_list_feed, feed);
    holder.feedTitle.setText(feed.getTitle());
    holder.feedTitle.setTextColor(mContext.getResources().getColor(R.color.black));
    holder.spinner.setOnClickListener(new OnSpinnerClick(getItem(position)));

    Drawable fieldDrawable;
    fieldDrawable = mContext.getResources().getDrawable(
            feed.getLeague().getDefaultPhotoResource()
    );
    BackgroundSetter.setBackgroundAndKeepPadding(holder.feedDefaultImageView, fieldDrawable);
    holder.feedDefaultImageView.setVisibility(View.VISIBLE);
    // The size test must come first because mFeedData can be shorter than the page count. For
    // example, with 3 feeds and only page 0 cached, the size is 1, so pages 1 and 2 load from the
    // network.
    if (mFeedData.size() <= position || mFeedData.get(position) == null) {
      new FeedAsyncTask(holder, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feed);
    } else {
      setFeedData(feed, mFeedData.get(position), holder, position);
    }
  }

  /**
   * Runs both for cached data and after a fetch. It sets the list adapters, shows the list, hides
   * the card view and caches feedData at position. Because it touches views, it must run on the UI
   * thread.
   */
  public void setFeedData(AppFeed feed, Feed feedData, ListHolder holder, int position) {
    ContinuousFeedAdapter.OnPostClickListener onPostClickListener = new
            ContinuousFeedAdapter.OnPostClickListener() {
              @Override
              public void onClick(AppFeed appFeed, Post post, Integer rowItemPosition, int feedSize) {
                Integer itemIndex = rowItemPosition;
                // While the rating prompt sits at RATING_PROMPT_INDEX, rows after it are one
                // past their post's place in the feed, so the index is reduced by one before it
                // is passed on. For example, 3 becomes 2.
                if (rowItemPosition > RATING_PROMPT_INDEX && feedData.getPosts().size() > RATING_PROMPT_INDEX
                        && feedData.getPosts().get(RATING_PROMPT_INDEX).isRatingPrompt()) {
                  itemIndex = rowItemPosition - 1;
                }
                HomeAdapter.this.onPostClicked(appFeed, post, itemIndex, feedSize);
              }
            };

    //Add rating item to position if first feed and not already added
    if (position == 0 && feedData.getPosts().size() > RATING_PROMPT_INDEX && mRatingUtil.shouldShowRatingPrompt() &&
            !feedData.getPosts().get(RATING_PROMPT_INDEX).isRatingPrompt()) {
      // The prompt goes into feedData's own post list, so the cached Feed keeps it. The
      // isRatingPrompt check at that index stops a rebuilt page from inserting it a second time. A
      // feed needs at least 3 posts to get the prompt.
      feedData.getPosts().add(RATING_PROMPT_INDEX, new Post(true));
    }


    ContinuousFeedAdapter contAdapter = new ContinuousFeedAdapter(
            mContext, feedData, feed, onPostClickListener,
            mIsTablet, mIsPortrait, mFeeds.size()
    );
    EndlessFeedAdapter adapter = new EndlessFeedAdapter(
            mContext, contAdapter, feed, R.layout.page_loading, this, position
    );
    holder.feedHListView.setAdapter(adapter);
    holder.feedHListView.setOnScrollListener(new ArticleScrollListener(mSwipeRefreshLayout));
    holder.cardView.setVisibility(View.INVISIBLE);
    holder.feedHListView.setVisibility(View.VISIBLE);
    // Pads the cache with nulls so that set cannot go out of bounds: with size 0 and position 2,
    // the cache grows to three entries and the last one is set.
    ensureSize(mFeedData, position + 1);
    mFeedData.set(position, feedData);

  }

  public void onPostClicked(AppFeed feed, Post post, Integer rowItemPosition, int feedSize) {
    mOnPostClickListener.onClick(feed, post, rowItemPosition, feedSize);
  }

  public interface OnPostClickListener {
    void onClick(AppFeed feed, Post selectedPost, Integer rowItemPosition, int feedSize);
  }

  /**
   * Keeps the AppFeed of the page it was bound for and asks the hosting activity to open that
   * feed's panel.
   */
  private class OnSpinnerClick implements View.OnClickListener {
    private AppFeed mAppFeed;

    public OnSpinnerClick(AppFeed feed) {
      mAppFeed = feed;
    }

    @Override
    public void onClick(View v) {
      mPanelLauncher.launchPanel(mAppFeed);
    }
  }

  /**
   * Receives a further batch of posts for the page at position. The first Feed for a position is
   * stored as it is, and later ones are merged through addFeeds. Nothing changes if mContext or
   * mFeedData is null.
   */
  @Override
  public void appendFeed(int position, Feed feed) {
    if (mContext == null || mFeedData == null) {
      return;
    }
    ensureSize(mFeedData, position + 1);
    if (mFeedData.get(position) == null) {
      mFeedData.set(position, feed);
    } else {
      mFeedData.set(position, addFeeds(mFeedData.get(position), feed));
    }
  }

  /**
   * Returns a new Feed whose posts are feedOne's followed by feedTwo's. Status, count and total
   * come from feedOne, and the page counts are added, so 1 and 1 give 2.
   */
  private Feed addFeeds(Feed feedOne, Feed feedTwo) {
    ArrayList<Post> posts = new ArrayList<>();
    posts.addAll(feedOne.getPosts());
    posts.addAll(feedTwo.getPosts());
    return new Feed(
            feedOne.getStatus(),
            feedOne.getCount(),
            feedOne.getCountTotal(),
            feedOne.getPages() + feedTwo.getPages(),
            posts
    );
  }

  /**
   * Appends nulls until the list has at least size entries. A list that is already long enough is
   * left alone, so a size of 0 or less does nothing.
   */
  public static void ensureSize(ArrayList<?> list, int size) {
    list.ensureCapacity(size);
    while (list.size() < size) {
      list.add(null);
    }
  }

  /**
   * Returns the live cache rather than a copy, which can be handed back to the second constructor.
   */
  public ArrayList<Feed> getFeedData() {return mFeedData; }


  /**
   * Holder for the views of a feed page
   */
  public class ListHolder {

    @InjectView(R.id.feed_title)
    TextView feedTitle;

    @InjectView(R.id.feed_options)
    ImageView spinner;

    @InjectView(R.id.feed)
    ListView feedHListView;

    @InjectView(R.id.feed_default_image)
    ImageView feedDefaultImageView;

    @InjectView(R.id.feed_cardHolder)
    CardView cardView;


    public ListHolder(View view) {
      ButterKnife.inject(this, view);
    }

  }

  /**
   * Async task for running the feeds for each page
   */
  public class FeedAsyncTask extends BaseRestAsyncTask<AppFeed, Feed> {
    private AppFeed mFeed;
    private ListHolder mHolder;
    private int mPosition;

    /**
     * Hides the list as soon as the task is created, so the default image shows until setFeedData
     * makes the list visible again.
     */
    FeedAsyncTask(ListHolder holder, int position) {
      super();
      mHolder = holder;
      mPosition = position;
      holder.feedHListView.setVisibility(View.GONE);
    }

    @Override
    protected Response<Feed> doWork(AppFeed... params) throws IOException {
      if (isCancelled())
        return null;
      mFeed = params[0];
      NetworkClient networkClient = GraphHolder.getInstance().get(NetworkClient.class);
      if (isCancelled())
        return null;
      return networkClient.getFeed(mFeed);
    }

    @Override
    protected void onFailure(ResponseBody error) {
      super.onFailure(error);
      showErrorLoadingFeed();
    }

    /**
     * Shows an alert that names the feed's title. A BadTokenException, thrown when the context's
     * window can no longer host a dialog, is swallowed so that a failed load does not crash the
     * app.
     */
    private void showErrorLoadingFeed() {
      if (mActivity != null) {
        try {
          AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
          alertDialog.setMessage(
                  String.format(
                          mContext.getResources().getString(R.string.feed_error_message),
                          mFeed.getTitle()
                  )
          );
          alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.ok), (DialogInterface.OnClickListener) null);
          alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
          // ignore the dialog error
        }
      }
    }

    @Override
    public void onSuccess(Feed result) {
      // Handle sub-par results before processing the feed
      if (result == null) {
        showErrorLoadingFeed();
        return;
      }
      // The posts are sanitized in place before setFeedData passes them to the list adapters and
      // caches them.
      FeedUtil.sanitizePosts(result.getPosts());
      setFeedData(mFeed, result, mHolder, mPosition);
    }
  }

  /**
   * Enables pull-to-refresh only while row 0 is the first visible item, so a downward swipe in a
   * list that has been scrolled moves the list instead of refreshing.
   */
  private class ArticleScrollListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout swipeView;

    public ArticleScrollListener(SwipeRefreshLayout swipeView) {
      this.swipeView = swipeView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (firstVisibleItem == 0) {
        swipeView.setEnabled(true);
      } else {
        swipeView.setEnabled(false);
      }
    }
  }



  /**
   * Must be implemented by the activity passed to either constructor; the cast there enforces
   * this.
   */
  public interface PanelLauncher {
    void launchPanel(AppFeed feed);
  }


}
