/*
 * Supplies ViewPager pages that show one article per position. It fetches the feed page that holds
 * a position on demand and caches posts by absolute position in mLoadedPosts, with their ids in
 * mLoadedPostIds. instantiateItem inflates and binds a page, then fills it from the cache or
 * starts an ArticleAsyncTask, whose result fills the page and widens the loaded range.
 * populatePage renders the title, photo, HTML body, share buttons and comment controls.
 * LoadCommentsTask and SubmitCommentTask handle comments and replies, SwipeRefreshTask handles
 * pull-to-refresh, and ParallaxScrollListener shrinks the header and reports the title offset to
 * the host fragment.
 */
package com.zalbevik.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.async.BaseRestAsyncTask;
import com.zalbevik.async.LoginTask;
import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Comment;
import com.zalbevik.network.model.CommentResult;
import com.zalbevik.network.model.Feed;
import com.zalbevik.network.model.Image;
import com.zalbevik.network.model.ImageList;
import com.zalbevik.network.model.LoginResult;
import com.zalbevik.network.model.Post;
import com.zalbevik.ui.view.AppTextView;
import com.zalbevik.ui.view.AppTextViewJellyBean;
import com.zalbevik.ui.view.ArticleScrollView;
import com.zalbevik.utils.BulletListTagHandler;
import com.zalbevik.utils.CommentUtil;
import com.zalbevik.utils.DeviceUtil;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.TimestampCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Also acts as the Html.ImageGetter for article bodies, through getDrawable.
 */
public class ArticlePagerAdapter extends PagerAdapter implements Html.ImageGetter {

    private static final String TAG = ArticlePagerAdapter.class.getSimpleName();

    /**
     * Cap on cached posts. Once mLoadedPosts holds 100 entries, ArticleAsyncTask stops adding
     * posts but still widens the loaded range.
     */
    private static final int LOADED_POSTS_MAX_SIZE = 100;

    /**
     * Returned by getPostId for any position that has no cached id.
     */
    public static final int POST_ID_UNKNOWN_ERROR = -2;

    private DialogUtil mDialogUtil;
    private Context mContext;
    private AppFeed mAppFeed;
    private List<ArticleOnRefreshListener> mArticleOnRefreshListeners;
    /**
     * Fixed page count passed to the constructor. getCount returns it no matter how many posts are
     * cached.
     */
    private Integer mCountTotal;
    private int mDefaultPhotoResource;
    private AppTextView mTitleView;
    private Preferences mPreferences;
    private Callbacks mCallback;
    /**
     * Read once from the configuration in the constructor. In landscape, pages hide the header
     * placeholder and skip the parallax effect.
     */
    private boolean mIsInLandscapeMode;
    /**
     * Decides whether the SMS share button gets a click handler or is hidden. It stays true until
     * setHasTelephony changes it.
     */
    private boolean mHasTelephony;

    /**
     * Both maps are keyed by absolute pager position. The constructor, ArticleAsyncTask and
     * SwipeRefreshTask write them together, so each post they cache has a matching id entry.
     */
    private SparseIntArray mLoadedPostIds;
    private SparseArray<Post> mLoadedPosts;
    /**
     * instantiateItem trusts cached posts only inside loadedPositionStart..loadedPositionEnd. The
     * end starts at -1, so that range is empty until a feed page arrives.
     */
    private int loadedPositionStart;
    private int loadedPositionEnd = -1;
    /**
     * clickedPosition is the page the user opened, seeded with its post in the constructor.
     * firstLoad stays true until a fetched page covers that position, which lets instantiateItem
     * show the seed without fetching.
     */
    private int clickedPosition = 0;
    private boolean firstLoad = true;
    private View mView;

    /**
     * Receives link taps from article bodies; getClickableTextFromHtml routes every link here.
     */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * Receives share requests with the post's data. The adapter itself only wires the buttons and
     * logs analytics.
     */
    public interface OnShareListener {
        void onEmailShare(String url, String title);
        void onFacebookShare(String url, String title, String excerpt, String photoUrl);
        void onSmsShare(String url);
        void onTwitterShare(String url, String title);
    }

    /**
     * Implemented by the host fragment. It receives the whole post cache each time a scroll
     * changes a post's title offset.
     */
    public interface Callbacks {
        void setLoadedPosts(SparseArray<Post> posts);
    }

    OnLinkClickListener mOnLinkClickListener;
    OnShareListener mOnShareListener;

    /**
     * Seeds the cache with clickedPost at position, if one is given, and starts the loaded range
     * at that position. With a null clickedPost nothing is cached, so the first page built at that
     * position shows the trouble-loading texts. fragment must implement Callbacks; otherwise a
     * ClassCastException with a clearer message is thrown.
     */
    public ArticlePagerAdapter(Context context, AppFeed feed, Post clickedPost, int position, int count, Preferences prefs, OnLinkClickListener linkClickListener, OnShareListener shareListener, AppTextView title, Fragment fragment) {
        mContext = context;
        mAppFeed = feed;
        mDefaultPhotoResource = mAppFeed.getLeague().getDefaultPhotoResource();
        mCountTotal = count;
        mArticleOnRefreshListeners = new ArrayList<>();
        mDialogUtil = new DialogUtil(mContext);
        mPreferences = prefs;
        mTitleView = title;
        mOnLinkClickListener = linkClickListener;
        mOnShareListener = shareListener;
        mIsInLandscapeMode = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mHasTelephony = true;
        mLoadedPostIds = new SparseIntArray();
        mLoadedPosts = new SparseArray<>();
        loadedPositionStart = position;
        clickedPosition = loadedPositionStart;
        if (clickedPost != null) {
            mLoadedPosts.put(position, clickedPost);
            mLoadedPostIds.put(position, clickedPost.getId());
        }
        try {
            mCallback = (Callbacks) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("This fragment does not implement ArticlePagerAdapter.Callbacks");
        }
    }

    @Override
    public int getCount() {
        return mCountTotal;
    }

    /**
     * Builds one page: inflates article_view, binds the holder, wires scrolling and refresh, and
     * adds the page to the container. The view itself is returned as the page key, which
     * isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.article_view, container, false);
        ArticleViewHolder holder = new ArticleViewHolder(view);

        // Registers the header as the scroll view's affected view. ParallaxScrollListener treats
        // its first view argument as that header, and it keeps the position so it can update that
        // post's title offset.
        holder.scrollView.setAffectedViews(holder.header);
        holder.scrollView.setOnVerticalScrollListener(new ParallaxScrollListener(position));
        if (mIsInLandscapeMode) {
            holder.placeHolder.setVisibility(View.GONE);
        }

        // Resets the page to the top and flags it as at top. ParallaxScrollListener reads that
        // flag to allow pull-to-refresh only at the top.
        holder.scrollView.scrollTo(1, 0);
        holder.scrollView.smoothScrollTo(0, 0);
        holder.scrollView.setAtTop(true);

        if (mLoadedPosts != null) {
            // Three cases. First, while firstLoad holds, the opened page is shown from the
            // constructor's seed. Second, a cached post inside
            // loadedPositionStart..loadedPositionEnd is shown directly. Otherwise the feed page
            // containing position is fetched, and the result fills this holder. Example: with
            // start 5 and end 14, a cached post at position 9 renders at once, while position 15
            // triggers a fetch.
            if (firstLoad && clickedPosition == position) {
                populatePage(mLoadedPosts.get(position), holder, position);
            } else if (mLoadedPosts.get(position) != null && position >= loadedPositionStart && position <= loadedPositionEnd) {
                populatePage(mLoadedPosts.get(position), holder, position);
            } else {
                refresh(holder, position, mAppFeed);
            }
        }

        container.addView(view);
        mView = view;

        // Each page gets its own refresh listener bound to this holder and position, so a pull
        // refreshes only the post shown on that page.
        holder.swipeRefreshLayout.setOnRefreshListener(new ArticleOnRefreshListener(position, holder, mAppFeed));
        holder.swipeRefreshLayout.setColorSchemeResources(R.color.app_red, R.color.app_dark_gray, R.color.app_red, R.color.app_dark_gray);

        // Tags the page with its position, stored as a string.
        view.setTag(position + "");
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        try {
            if (mLoadedPosts != null && mLoadedPosts.get(position) != null)
                mLoadedPosts.get(position).setFeedTitleOffset(0);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Post not yet loaded.");
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    @Override
    public Drawable getDrawable(String s) {
        // Images embedded in the HTML are replaced by an empty, zero-size drawable.
        ColorDrawable imagePlaceholder = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));
        imagePlaceholder.setBounds(0, 0, 0, 0);
        return imagePlaceholder;
    }

    /**
     * The flag is read only when setPageShareFunctionality runs, so pages populated before this
     * call keep their SMS button state.
     */
    public void setHasTelephony(boolean hasTelephony) {
        mHasTelephony = hasTelephony;
    }

    public void setLoadedPositionStart(int loadedPositionStart) {
        this.loadedPositionStart = loadedPositionStart;
    }

    /**
     * Looks up the cached post id for a pager position. A position that was never loaded returns
     * POST_ID_UNKNOWN_ERROR (-2).
     */
    public int getPostId(int position) {
        if (mLoadedPostIds != null)
            return mLoadedPostIds.get(position, POST_ID_UNKNOWN_ERROR);
        return POST_ID_UNKNOWN_ERROR;
    }

    /**
     * Renders post into holder. A post is only shown if it is non-null and has a non-empty title.
     * Otherwise the error branch shows the trouble-loading texts and hides sharing and all comment
     * views. Both branches end by scrolling to the clear space under the header.
     */
    private void populatePage(final Post post, final ArticleViewHolder holder, final int position) {
        // Runs even for a null post, which falls back to the league's default image. The returned
        // URL is reused for Facebook sharing.
        String photoUrl = setPagePhoto(post, holder);

        if (post != null && !TextUtils.isEmpty(post.getTitle())) {
            holder.title.setText(post.getTitle());
            holder.landscapeTitle.setText(post.getTitle());
            // The relative time from TimestampCalculator is lowercased and placed after the fixed
            // "Posted " prefix.
            String timestamp = "Posted " + TimestampCalculator.getTimestamp(new Date(), post.getDate()).toLowerCase();
            holder.timestamp.setText(timestamp);
            holder.author.setText("By " + post.getAuthor().getName());
            // Writes the stripped content back to the Post, so the caption removal persists in the
            // cached object.
            if (post.getContent().contains("wp-caption-text")) {
                removeImageCaption(post);
            }
            String content = post.getContent().replaceAll("(\\u0099)|(\\u0080)", "");

            // Each pass cuts from the first poll-script start marker through the end of the first
            // end marker. The number of end markers sets the number of passes. Each start marker
            // must appear before its end marker, or the cut indices do not line up.
            if (content.contains(pollingJSCodeEnd)) {
                int numOfJSPollBlocks = StringUtils.countMatches(content, pollingJSCodeEnd);
                for (int i = 0; i < numOfJSPollBlocks; i++) {
                    // Strip each embedded poll script from its beginning to its end marker
                    content = content.substring(0, content.indexOf(pollingJSCodeBeginning)) + content.substring(content.indexOf(pollingJSCodeEnd) + pollingJSCodeEnd.length());
                }
            }

            final Spanned htmlText = getClickableTextFromHtml(content);

            // On Jelly Bean and below the holder found contentJellyBean instead of content, so
            // this branch must match the check in the ArticleViewHolder constructor. Only this
            // path catches an IndexOutOfBoundsException from setText and shows a fixed message
            // instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    holder.contentJellyBean.setText(htmlText);
                    holder.contentJellyBean.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (IndexOutOfBoundsException e) {
                    holder.contentJellyBean.setText("There was a problem loading this article's content.");
                    Log.e(TAG, e.getMessage());
                }
            }
            else {
                holder.content.setText(htmlText);
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            }

            setPageShareFunctionality(post, photoUrl, holder);
            // The count comes from the cached post at this position, or 0 if none is cached. A
            // count of exactly 1 uses the singular string; any other count uses the plural string
            // followed by, for example, " (3)".
            int commentCount = (mLoadedPosts.get(position) != null) ? mLoadedPosts.get(position).getCommentCount() : 0;
            if (commentCount == 1)
                holder.commentCountText.setText(mContext.getResources().getString(R.string.view_comment) + " (" + String.valueOf(commentCount) + ")");
            else
                holder.commentCountText.setText(mContext.getResources().getString(R.string.view_comments)  + " (" + String.valueOf(commentCount) + ")");
            // Resets the comment area to its collapsed state: load row visible, spinner hidden,
            // previously rendered comments removed.
            holder.loadCommentLayout.setVisibility(View.VISIBLE);
            holder.loadCommentProgress.setVisibility(View.GONE);
            holder.commentListLayout.removeAllViews();
            // The comment, submit and cancel buttons are wired only when a post is cached at this
            // position.
            if (mLoadedPosts.get(position) != null) {
                setCommentOnClickListeners(mLoadedPosts.get(position), holder, position);
            }

            // The load row gets a click handler only when the post reports at least one comment.
            // With a count of zero, no handler is set here.
            if (post.getCommentCount() > 0) {
                holder.loadCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.loadCommentProgress.setVisibility(View.VISIBLE);
                        // Runs on the thread pool, so it does not queue behind other AsyncTasks
                        // started with plain execute.
                        new LoadCommentsTask(post, holder, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }

        } else {
            holder.title.setText(R.string.trouble_loading_post_hdr);
            holder.landscapeTitle.setText(R.string.trouble_loading_post_hdr);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                holder.contentJellyBean.setText(R.string.trouble_loading_post_content);
            else
                holder.content.setText(R.string.trouble_loading_post_content);
            holder.shareIconContainer.setVisibility(View.GONE);
            holder.commentsContainer.setVisibility(View.GONE);
            holder.loadCommentLayout.setVisibility(View.GONE);
            holder.newCommentLayout.setVisibility(View.GONE);
            holder.commentListLayout.setVisibility(View.GONE);
        }

        // Brings the clear space under the header into view once the page content is set.
        scrollToView(holder.scrollView, holder.clearSpace);
    }

    /**
     * Picks the large thumbnail and falls back to the medium one. With no post, no image list or
     * neither size, the URL is empty and the league's default photo is set directly. Otherwise
     * Picasso loads the URL with the same default photo as placeholder. Returns the chosen URL,
     * which may be empty.
     */
    private String setPagePhoto(final Post post, final ArticleViewHolder holder) {
        Image photo = null;

        if (post != null) {
            ImageList imageList = post.getThumbnailImages();
            if (imageList != null) {
                photo = imageList.getLarge();
                if (photo == null) {
                    photo = imageList.getMedium();
                }
            }
        }

        String url = photo != null ? photo.getUrl() : "";
        if (url.isEmpty()) {
            holder.photoView.setImageResource(mDefaultPhotoResource);
        } else {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(mAppFeed.getLeague().getDefaultPhotoResource())
                    .into(holder.photoView);
        }

        return url;
    }

    /**
     * Attaches share handlers that pass the post's URL and text to mOnShareListener. Each handler
     * also logs an analytics event labelled with its channel. When mHasTelephony is false, the SMS
     * button is hidden instead of wired.
     */
    private void setPageShareFunctionality(final Post post, final String photoUrl, ArticleViewHolder holder) {
        if (mHasTelephony) {
            holder.shareSmsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnShareListener.onSmsShare(post.getUrl());
                    MyApplication.getAnalytics().logShareEvent(mAppFeed.getLeague(), post.getId(), "sms");
                }
            });
        } else {
            holder.shareSmsButton.setVisibility(View.GONE);
        }

        holder.shareEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnShareListener.onEmailShare(post.getUrl(), post.getTitle());
                MyApplication.getAnalytics().logShareEvent(mAppFeed.getLeague(), post.getId(), "email");
            }
        });

        holder.shareTweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnShareListener.onTwitterShare(post.getUrl(), post.getTitle());
                MyApplication.getAnalytics().logShareEvent(mAppFeed.getLeague(), post.getId(), "twitter");
            }
        });

        holder.shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook gets the excerpt as plain text, parsed from HTML with the markup
                // dropped, plus the photo URL chosen in setPagePhoto.
                mOnShareListener.onFacebookShare(post.getUrl(), post.getTitle(), Html.fromHtml(post.getExcerpt()).toString(), photoUrl);
                MyApplication.getAnalytics().logShareEvent(mAppFeed.getLeague(), post.getId(), "facebook");
            }
        });
    }

    /**
     * Parses HTML with this adapter as the image getter, so embedded images become zero-size
     * drawables. It first parses with BulletListTagHandler. If that throws a RuntimeException, it
     * retries without a tag handler, and if that also fails it returns a fixed error message.
     */
    private SpannableStringBuilder getClickableTextFromHtml(String html) {
        Log.d(TAG, "getClickableTextFromHtml: " + html);
        Spanned spanned;
        try {
            spanned = Html.fromHtml(html, this, new BulletListTagHandler());
        } catch (RuntimeException e) {
            Log.e(TAG, "getClickableTextFromHtml: " + e.getMessage());
            try {
                spanned = Html.fromHtml(html, this, null);
            } catch (RuntimeException e2) {
                return new SpannableStringBuilder("There was a problem loading this article's content.");
            }
            e.printStackTrace();
        }
        // Each URLSpan is replaced by a ClickableSpan over the same range with the same flags.
        // Tapping a link then calls mOnLinkClickListener with the URL, instead of URLSpan's
        // default click handling.
        final SpannableStringBuilder clickableText = new SpannableStringBuilder(spanned);
        int length = spanned.length();
        URLSpan[] urls = clickableText.getSpans(0, length, URLSpan.class);
        for (final URLSpan url : urls) {
            clickableText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mOnLinkClickListener.onLinkClick(url.getURL());
                }
            }, clickableText.getSpanStart(url), clickableText.getSpanEnd(url), clickableText.getSpanFlags(url));
            clickableText.removeSpan(url);
        }
        return clickableText;
    }

    /**
     * Start and end markers of the embedded poll scripts that populatePage cuts out of article
     * bodies.
     */
    private static final String pollingJSCodeBeginning = "(function(d,c,j)";
    private static final String pollingJSCodeEnd = "'pd-polldaddy-loader'));";

    /**
     * Posts a comment on post parentId, or a reply to commentParentId when isReply is true, with a
     * loading dialog shown meanwhile. A login problem is turned into a CommentResult carrying an
     * error message rather than a failed response. That way it reaches onSuccess and is shown like
     * a server error.
     */
    private class SubmitCommentTask extends BaseRestAsyncTask<Void, CommentResult> {
        private String comment;
        private String authToken;
        private League league;
        private MaterialDialog dialog;
        private int parentId;
        private int commentParentId;
        private boolean isReply;
        ArticleViewHolder holder;
        private int position;

        public SubmitCommentTask(String comment, String authToken, League league, int parentId, int commentParentId, int position, ArticleViewHolder holder, boolean isReply) {
            this.comment = comment;
            this.authToken = authToken;
            this.league = league;
            this.parentId = parentId;
            this.commentParentId = commentParentId;
            this.isReply = isReply;
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed in onSuccess, onFailure, onException and the two
            // early login returns.
            dialog = DialogUtil.showLoadingDialog(mContext, R.string.submitting_comment);
        }

        @Override
        protected Response<CommentResult> doWork(Void... params) throws Exception {
            NetworkClient client = GraphHolder.getInstance().get(NetworkClient.class);

            // Prevent login request if account is already verified
            if (!mPreferences.isAccountVerified(mPreferences.getUsername())) {
                Response<LoginResult> loginResponse = client.loginUser(mPreferences.getUsername(), mPreferences.getPassword());

                // Do not continue if the login request failed
                if (loginResponse == null || !loginResponse.isSuccessful()) {
                    if (loginResponse == null) {
                        Log.d(TAG, "Login request failed.");
                    } else {
                        Log.d(TAG, "Login request failed. HTTP Code: " + loginResponse.code());
                    }
                    dialog.dismiss();
                    // The account_verification_error text travels inside a successful Response, so
                    // the normal success handling displays it.
                    return Response.success(new CommentResult("", mContext.getString(R.string.account_verification_error), 0));
                }

                // Do not continue if the server reported a login error
                if (!TextUtils.isEmpty(loginResponse.body().getError())) {
                    dialog.dismiss();
                    return Response.success(new CommentResult("", loginResponse.body().getError(), 0));
                }

                // The username is marked verified only after the request succeeded and the server
                // reported no error. Later submissions then skip the login call.
                mPreferences.setAccountVerified(mPreferences.getUsername());
            }

            // A reply carries both the post id and the id of the comment it answers. A top-level
            // comment carries only the post id.
            if (isReply) {
                return client.postReply(mPreferences.getUsername(), mPreferences.getEmail(), parentId, commentParentId, comment, league, authToken);
            }
            return client.postComment(mPreferences.getUsername(), mPreferences.getEmail(), parentId, comment, league, authToken);
        }

        @Override
        public void onSuccess(CommentResult result) {
            DeviceUtil.hideKeyboard(mContext);
            dialog.dismiss();
            // A null result shows a generic error. An empty error field means success: the feed
            // page for this position is fetched again and the success note is shown. Any other
            // error text is shown unchanged. ArticleAsyncTask receives the already dismissed
            // dialog and only dismisses it again if it is still showing.
            if (result == null) {
                DialogUtil.showNotificationDialog(mContext, mContext.getResources().getString(R.string.comment_error_message));
            } else if (TextUtils.isEmpty(result.getError())) {
                new ArticleAsyncTask(holder, mAppFeed, position, dialog).execute(position);
                DialogUtil.showNotificationDialog(mContext, mContext.getResources().getString(R.string.comment_successful));
            } else {
                DialogUtil.showNotificationDialog(mContext, result.getError());
            }
        }

        @Override
        protected void onFailure(ResponseBody errorBody) {
            super.onFailure(errorBody);
            dialog.dismiss();
            DialogUtil.showNotificationDialog(mContext, mContext.getResources().getString(R.string.comment_error_message));
        }

        @Override
        protected void onException(Exception e) {
            super.onException(e);
            dialog.dismiss();
            DialogUtil.showNotificationDialog(mContext, mContext.getResources().getString(R.string.comment_error_message));
        }
    }

    /**
     * Fetches one post's comments off the main thread and renders them into holder. A failure or
     * exception shows a toast, and onFinished hides the spinner that the load row's click
     * revealed.
     */
    private class LoadCommentsTask extends BaseRestAsyncTask<Void, List<Comment>> {
        private Post post;
        private ArticleViewHolder holder;
        private int position;

        LoadCommentsTask(Post post, ArticleViewHolder holder, int position) {
            this.post = post;
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected void onFailure(ResponseBody errorBody) {
            super.onFailure(errorBody);
            Toast.makeText(mContext, R.string.comments_network_error, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onException(Exception e) {
            super.onException(e);
            e.printStackTrace();
            Toast.makeText(mContext, R.string.comments_network_error, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            holder.loadCommentProgress.setVisibility(View.GONE);
        }

        @Override
        protected Response<List<Comment>> doWork(Void... params) throws Exception {
            return GraphHolder.getInstance().get(NetworkClient.class).getComments(post);
        }

        @Override
        protected void onSuccess(List<Comment> commentList) {
            super.onSuccess(commentList);
            // CommentUtil.processComments returns the ordered list. The load row is hidden in
            // every case, but the list is stored on the post and rendered only when it is
            // non-empty.
            ArrayList<Comment> orderedCommentList = CommentUtil.processComments(commentList);
            holder.commentListLayout.removeAllViews();
            holder.loadCommentLayout.setVisibility(View.GONE);
            if (orderedCommentList.size() > 0) {
                post.setComments(orderedCommentList);
                populateComments(post, holder, position);
            }
        }
    }

    /**
     * Clears commentListLayout, then inflates one comment_view per comment in the post's order and
     * appends it. Calling it again therefore replaces the list rather than duplicating it. Each
     * comment view has its own reply editor and buttons, shown and hidden by its listeners.
     */
    private void populateComments(final Post post, final ArticleViewHolder holder, final int position) {
        holder.commentListLayout.removeAllViews();
        if (post.getComments() != null && post.getComments().size() >= 0) {
            for (int i = 0; i < post.getComments().size(); i++) {
                final Comment comment = post.getComments().get(i);
                final View commentView = View.inflate(mContext, R.layout.comment_view, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Indentation is 75 px per nesting level plus a 5 px base: depth 0 gives 5 px,
                // depth 2 gives 155 px. The right margin is fixed at 15 px.
                int px = comment.getCommentDepth() * 75 + 5;
                params.setMargins(px, 0, 15, 0);
                commentView.setLayoutParams(params);

                TextView time = (TextView) commentView.findViewById(R.id.comment_time_user);
                // A relative time with second resolution follows the name and the said or replied
                // string. A parent of 0 marks a top-level comment and selects said.
                String relativeTime = DateUtils.getRelativeTimeSpanString(comment.getDate().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
                if (comment.getParent() == 0) {
                    time.setText(comment.getName() + mContext.getResources().getString(R.string.said) + relativeTime);
                } else {
                    time.setText(comment.getName() + mContext.getResources().getString(R.string.replied) + relativeTime);
                }
                TextView commentContent = (TextView) commentView.findViewById(R.id.comment_content);
                // Opening <p> tags are removed from the comment HTML before it is parsed for
                // display.
                commentContent.setText(Html.fromHtml(comment.getContent().replaceAll("<p>", "")));

                final Button commentSubmitButton = (Button) commentView.findViewById(R.id.comment_reply_submit_button);
                final Button commentCancelButton = (Button) commentView.findViewById(R.id.comment_reply_cancel_button);
                TextView replyButton = (TextView) commentView.findViewById(R.id.comment_reply_button);
                final EditText replyEditText = (EditText) commentView.findViewById(R.id.comment_reply_edittext);

                // Three login states apply. With no token but a stored username, a background
                // LoginTask starts and nothing else is shown. With neither, a prompt asks to log
                // in, and confirming it opens the login dialog and reveals the reply editor. The
                // final check reads the token again and reveals the editor right away only if a
                // token is stored.
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check for AuthToken... try to log in if we do not have one but have username
                        if (TextUtils.isEmpty(mPreferences.getAuthToken()) && !TextUtils.isEmpty(mPreferences.getUsername())) {
                            LoginTask loginTask = new LoginTask(mContext, mPreferences, mPreferences.getUsername(), mPreferences.getPassword(), null);
                            loginTask.execute();
                        } else if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                            builder.content(R.string.you_must_log_in);
                            builder.positiveText(R.string.login);
                            builder.negativeText(R.string.cancel);
                            builder.callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    Runnable cancelRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.newCommentLayout.setVisibility(View.GONE);
                                            replyEditText.setVisibility(View.GONE);
                                            commentSubmitButton.setVisibility(View.GONE);
                                            commentCancelButton.setVisibility(View.GONE);
                                            DeviceUtil.hideKeyboard(mContext);
                                        }
                                    };

                                    // The cancel runnable hides the reply editor, its buttons, the
                                    // page's new-comment layout and the keyboard. It is passed to
                                    // showLoginDialog as its last argument.
                                    mDialogUtil.showLoginDialog(mContext, mPreferences, null, cancelRunnable);

                                    replyEditText.setVisibility(View.VISIBLE);
                                    commentSubmitButton.setVisibility(View.VISIBLE);
                                    commentCancelButton.setVisibility(View.VISIBLE);
                                    DeviceUtil.showKeyboard(mContext);
                                    replyEditText.getParent().requestChildFocus(replyEditText, replyEditText);
                                    scrollToView(holder.scrollView, replyEditText);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    replyEditText.setVisibility(View.GONE);
                                    commentSubmitButton.setVisibility(View.GONE);
                                    commentCancelButton.setVisibility(View.GONE);
                                    DeviceUtil.hideKeyboard(mContext);
                                }
                            });
                            builder.show();
                        }

                        if (!TextUtils.isEmpty(mPreferences.getAuthToken())) {
                            replyEditText.setVisibility(View.VISIBLE);
                            commentSubmitButton.setVisibility(View.VISIBLE);
                            commentCancelButton.setVisibility(View.VISIBLE);
                            DeviceUtil.showKeyboard(mContext);
                            replyEditText.getParent().requestChildFocus(replyEditText, replyEditText);
                            scrollToView(holder.scrollView, replyEditText);
                        }
                    }
                });

                commentSubmitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or whitespace-only text is rejected with a toast before any login
                        // check.
                        if (TextUtils.isEmpty(replyEditText.getText().toString()) || "".equals(replyEditText.getText().toString().trim())) {
                            Toast.makeText(mContext, R.string.empty_comment_error, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                            builder.content(R.string.you_must_log_in);
                            builder.positiveText(R.string.login);
                            builder.negativeText(R.string.cancel);
                            builder.callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    Log.d(TAG, "onPositive: ");
                                    mDialogUtil.showLoginDialog(mContext, mPreferences, null, null);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    replyEditText.setVisibility(View.GONE);
                                    commentSubmitButton.setVisibility(View.GONE);
                                    commentCancelButton.setVisibility(View.GONE);
                                    DeviceUtil.hideKeyboard(mContext);
                                    Log.d(TAG, "onNegative: ");
                                }
                            });
                            builder.show();
                        } else {
                            // Sends a reply whose parent is this comment. Unlike the top-level
                            // submit, this handler does not clear or hide the reply editor.
                            SubmitCommentTask submitComment = new SubmitCommentTask(replyEditText.getText().toString(), mPreferences.getAuthToken(), mAppFeed.getLeague(), post.getId(), comment.getId(), position, holder, true);
                            submitComment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });

                commentCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyEditText.setVisibility(View.GONE);
                        commentSubmitButton.setVisibility(View.GONE);
                        commentCancelButton.setVisibility(View.GONE);
                        DeviceUtil.hideKeyboard(mContext);
                    }
                });

                holder.commentListLayout.addView(commentView);
            }
        }
    }

    /**
     * Wires the page's top-level comment button and the submit and cancel buttons of its
     * new-comment layout. The login handling follows the same three states as the reply button in
     * populateComments.
     */
    private void setCommentOnClickListeners(final Post post, final ArticleViewHolder holder, final int position) {

        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check for AuthToken... try to log in if we do not have one but have username
                if (TextUtils.isEmpty(mPreferences.getAuthToken()) && !TextUtils.isEmpty(mPreferences.getUsername())) {
                    LoginTask loginTask = new LoginTask(mContext, mPreferences, mPreferences.getUsername(), mPreferences.getPassword(), null);
                    loginTask.execute();
                } else if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.content(R.string.you_must_log_in);
                    builder.positiveText(R.string.login);
                    builder.negativeText(R.string.cancel);
                    builder.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            holder.newCommentLayout.setVisibility(View.VISIBLE);
                            DeviceUtil.showKeyboard(mContext);
                            holder.newCommentEdittext.requestFocus();
                            // The layout was just made visible, so with no comments the scroll is
                            // posted to run after layout, when the cancel button's bottom is up to
                            // date. Otherwise scrollToView brings the button into view and then
                            // scrolls 200 px further.
                            if (post.getComments() == null || post.getComments().isEmpty()) {
                                holder.scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.scrollView.smoothScrollTo(0, holder.newCommentCancelButton.getBottom());
                                    }
                                });
                            } else {
                                scrollToView(holder.scrollView, holder.newCommentCancelButton);
                                holder.scrollView.scrollBy(0, 200);
                            }

                            Runnable cancelRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    holder.newCommentLayout.setVisibility(View.GONE);
                                    DeviceUtil.hideKeyboard(mContext);
                                }
                            };

                            mDialogUtil.showLoginDialog(mContext, mPreferences, null, cancelRunnable);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            holder.newCommentLayout.setVisibility(View.GONE);
                            DeviceUtil.hideKeyboard(mContext);
                        }
                    });
                    builder.show();
                }

                // The same reveal-and-scroll steps as the prompt's positive path, run immediately
                // whenever a token is stored at click time.
                if (!TextUtils.isEmpty(mPreferences.getAuthToken())) {
                    holder.newCommentLayout.setVisibility(View.VISIBLE);
                    DeviceUtil.showKeyboard(mContext);
                    holder.newCommentEdittext.requestFocus();
                    if (post.getComments() == null || post.getComments().isEmpty()) {
                        holder.scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.scrollView.smoothScrollTo(0, holder.newCommentCancelButton.getBottom());
                            }
                        });
                    } else {
                        scrollToView(holder.scrollView, holder.newCommentCancelButton);
                        holder.scrollView.scrollBy(0, 200);
                    }
                }
            }
        });

        holder.newCommentSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = holder.newCommentEdittext.getText().toString();
                // Empty or whitespace-only text is rejected with a toast before any login check.
                if (TextUtils.isEmpty(commentText) || "".equals(commentText.trim())) {
                    Toast.makeText(mContext, R.string.empty_comment_error, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPreferences.getAuthToken())) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.content(R.string.you_must_log_in);
                    builder.positiveText(R.string.login);
                    builder.negativeText(R.string.cancel);
                    builder.callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            mDialogUtil.showLoginDialog(mContext, mPreferences, null, null);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            holder.newCommentLayout.setVisibility(View.GONE);
                        }
                    });
                    builder.show();
                } else {
                    // Top-level comments pass 0 as the comment parent. The text is read before the
                    // field is cleared, and the layout and keyboard are hidden without waiting for
                    // the result.
                    SubmitCommentTask submitComment = new SubmitCommentTask(holder.newCommentEdittext.getText().toString(), mPreferences.getAuthToken(), mAppFeed.getLeague(), post.getId(), 0, position, holder, false);
                    submitComment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    holder.newCommentEdittext.setText("");
                    holder.newCommentLayout.setVisibility(View.GONE);
                    DeviceUtil.hideKeyboard(mContext);
                }
            }
        });

        holder.newCommentCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.newCommentLayout.setVisibility(View.GONE);
                DeviceUtil.hideKeyboard(mContext);
            }
        });
    }

    /**
     * Finds the first wp-caption-text marker, moves to the '>' that closes its tag, then deletes
     * everything up to the next '<'. For example, <p class="wp-caption-text">Caption</p> becomes
     * <p class="wp-caption-text"></p>. Only the first caption is removed. A '>' and a later '<'
     * must follow the marker, or charAt throws StringIndexOutOfBoundsException.
     */
    private void removeImageCaption(Post post) {
        String content = post.getContent();
        int i = content.indexOf("wp-caption-text");
        while (content.charAt(i) != '>') {
            i++;
        }
        i++;
        int j = i;
        while (content.charAt(j) != '<') {
            j++;
        }
        content = content.substring(0, i) + content.substring(j);
        post.setContent(content);
    }

    /**
     * Walks up from view, shifting its top and bottom by each ancestor's top minus that ancestor's
     * scroll offset, until it reaches the first ScrollView ancestor. There it computes the
     * vertical delta that brings the view inside the visible window and smooth-scrolls that
     * ScrollView by it. Finally scrollView is smooth-scrolled to the bottom of the last
     * non-ScrollView ancestor reached, which is the topmost ViewGroup if no ScrollView was found.
     */
    private void scrollToView(ScrollView scrollView, View view) {

        int viewTop = view.getTop();
        int viewBottom = view.getBottom();
        View current = view;
        ViewGroup parent;
        while (current.getParent() != null && current.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) current.getParent();
            if (!(parent instanceof ScrollView)) {
                viewTop += parent.getTop() - parent.getScrollY();
                viewBottom += parent.getTop() - parent.getScrollY();
                current = parent;
            } else {
                ScrollView enclosingScrollView = (ScrollView) parent;
                int parentHeight = enclosingScrollView.getHeight();
                int scrollY = enclosingScrollView.getScrollY();
                // The visible window is scrollY..maxY in content coordinates. For example, a
                // height of 800 at scrollY 1000 shows 1000..1800, before the fading-edge trims
                // below.
                int maxY = parentHeight + scrollY;

                // Account for the fading edges at the top and bottom.
                int fadingEdge = enclosingScrollView.getVerticalFadingEdgeLength();
                if (viewTop > 0) {
                    scrollY += fadingEdge;
                }

                if (viewBottom < enclosingScrollView.getChildAt(0).getHeight()) {
                    maxY -= fadingEdge;
                }
                int delta = 0;

                // If the item won't fit in the scroll view, always move relative to the top.
                if (viewBottom > maxY && viewTop > scrollY) {
                    if (viewBottom - viewTop > parentHeight) {
                        delta += viewTop - scrollY;
                    } else {
                        delta += viewBottom - maxY;
                    }
                    final int availableScroll = enclosingScrollView.getChildAt(0).getBottom() - maxY;
                    delta = Math.min(delta, availableScroll);
                } else if (viewTop < scrollY && viewBottom < maxY) {
                    if (viewBottom - viewTop > parentHeight) {
                        delta -= maxY - viewBottom;
                    } else {
                        delta -= scrollY - viewTop;
                    }
                    delta = Math.max(delta, -enclosingScrollView.getScrollY());
                }

                enclosingScrollView.smoothScrollBy(0, delta);
                break;
            }
        }
        scrollView.smoothScrollTo(0, current.getBottom());
    }

    /**
     * Fetches the feed page that contains position. The task fills holder when one of the returned
     * posts falls at that position.
     */
    public void refresh(ArticleViewHolder holder, int position, AppFeed appFeed) {
        ArticleAsyncTask task = new ArticleAsyncTask(holder, appFeed, position);
        task.execute(position);
    }

    /**
     * Multiplies by the system display density and truncates to an int before returning it as a
     * float. For example, 10 dp at density 2.75 gives 27.0.
     */
    public static float dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * One listener per page. The stored position lets it write the title offset onto that page's
     * cached post.
     */
    private class ParallaxScrollListener implements ArticleScrollView.OnVerticalScrollListener {
        private Integer postPosition;

        public ParallaxScrollListener(int postPosition) {
            this.postPosition = postPosition;
        }

        @Override
        public void onVerticalScroll(Integer scrollY, View... view) {
            // view[0] is treated as the header registered in instantiateItem. The page root is its
            // grandparent, where the scroll view and refresh layout are found by id.
            View photoContainer = view[0];
            ViewGroup articleRelativeLayout = (ViewGroup) photoContainer.getParent().getParent();

            ArticleScrollView articleScrollView = (ArticleScrollView) articleRelativeLayout.findViewById(R.id.article_scroll_view);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) articleRelativeLayout.findViewById(R.id.article_view);
            // Pull-to-refresh is enabled only while the page is at the top, so dragging down
            // mid-article scrolls instead of refreshing.
            if (articleScrollView.isAtTop()) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }

            if (!mIsInLandscapeMode) {
                View title = photoContainer.findViewById(R.id.article_title);

                int maxHeight = (int) mContext.getResources().getDimension(R.dimen.article_header_max_height);
                // The header height shrinks by half the scroll distance, clamped to 0..maxHeight.
                // With maxHeight 300, scrollY 200 gives 200 and scrollY 800 gives 0. A negative
                // scrollY such as -100 stays at 300.
                int result = Math.min(Math.max(maxHeight - (scrollY / 2), 0), maxHeight);

                ViewGroup.LayoutParams params = photoContainer.getLayoutParams();
                params.height = result;
                photoContainer.setLayoutParams(params);

                float maxWidth = title.getWidth();

                // The density scaling cancels in the ratio apart from truncation, so scaleHeight
                // is about result/maxHeight. The translation is minus twice the title width times
                // the shrink fraction. A width of 400 at 200 of 300 gives about -(400 × 1/3) × 2 ≈
                // -267. The value moves the shared title view, is stored on the cached post and is
                // sent to the fragment.
                float topWidth = dpToPx(result);
                float scaleHeight = topWidth / dpToPx(maxHeight);
                float translationX = -(maxWidth * (1.0f - scaleHeight)) * 2.f;
                mTitleView.setTranslationX(translationX);

                try {
                    if (mLoadedPosts.get(postPosition) != null) {
                        mLoadedPosts.get(postPosition).setFeedTitleOffset(translationX);
                        mCallback.setLoadedPosts(mLoadedPosts);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "Post not yet loaded");
                }
            }
        }
    }

    /**
     * Loads the feed page containing the requested position and merges its posts into the cache by
     * absolute position. It fills mHolder when one of them is at mPostPosition. The optional
     * dialog is dismissed once posts arrive.
     */
    public class ArticleAsyncTask extends BaseRestAsyncTask<Integer, Feed> {

        private Integer mPosition;
        private MaterialDialog mDialog;
        private ContinuousFeedAdapter mContinuousFeedAdapter;
        private ArticleViewHolder mHolder;
        private AppFeed mFeed;
        private int mPostPosition;

        ArticleAsyncTask(ArticleViewHolder holder, AppFeed appFeed, int postPosition, MaterialDialog dialog) {
            mHolder = holder;
            mFeed = appFeed;
            mPostPosition = postPosition;
            mDialog = dialog;
        }

        ArticleAsyncTask(ArticleViewHolder holder, AppFeed appFeed, int postPosition) {
            mHolder = holder;
            mFeed = appFeed;
            mPostPosition = postPosition;
        }

        @Override
        protected Response<Feed> doWork(Integer... input) throws Exception {
            mPosition = input[0];
            // Pages are 1-based. If DEFAULT_POST_COUNT were 10, position 23 would request page 3,
            // whose first post sits at position 20.
            return GraphHolder.getInstance().get(NetworkClient.class).getFeed(mFeed, (mPosition / NetworkClient.DEFAULT_POST_COUNT) + 1, NetworkClient.DEFAULT_POST_COUNT);
        }

        @Override
        public void onSuccess(Feed feed) {
            // Post i maps to (mPosition / N) × N + i; with N of 10 and mPosition 23, i = 4 is
            // position 24. The clicked position is never overwritten here; reaching it only clears
            // firstLoad. Other posts are cached while fewer than LOADED_POSTS_MAX_SIZE are held.
            // loadedPositionStart only moves down, and loadedPositionEnd is overwritten each pass,
            // ending at this page's last index. notifyDataSetChanged runs after every post, and an
            // empty post list changes nothing.
            for (int i = 0; i < feed.getPosts().size(); i++) {
                final Post post = feed.getPosts().get(i);
                if (mLoadedPosts.size() < LOADED_POSTS_MAX_SIZE) {
                    if ((clickedPosition == (((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i))) {
                        firstLoad = false;
                    } else {

                        mLoadedPosts.put(((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i, post);
                        mLoadedPostIds.put(((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i, post.getId());

                        if (((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i == mPostPosition) {
                            populatePage(post, mHolder, mPostPosition);
                        }
                    }
                }

                if (loadedPositionStart > ((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i) {
                    loadedPositionStart = ((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i;
                }

                loadedPositionEnd = ((mPosition / NetworkClient.DEFAULT_POST_COUNT) * NetworkClient.DEFAULT_POST_COUNT) + i;

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Refetches the feed page of one position and swaps the cached post for the post with the same
     * id from that page. It then repopulates the page and scrolls to the top. If the feed, its
     * post list, the cached post or its id is missing, or no id matches, nothing changes.
     */
    public class SwipeRefreshTask extends BaseRestAsyncTask<Integer, Feed> {
        private AppFeed mFeed;
        private Integer mPosition;
        private ArticleViewHolder mHolder;

        public SwipeRefreshTask(ArticleViewHolder holder, AppFeed appFeed, int position) {
            mHolder = holder;
            mFeed = appFeed;
            mPosition = position;
        }

        @Override
        public void onSuccess(Feed feed) {
            // Find the correct post
            Post matchedPost = null;
            Post loadedPost = mLoadedPosts.get(mPosition);
            if (feed != null && loadedPost != null && feed.getPosts() != null && loadedPost.getId() != null) {
                for (Post post : feed.getPosts()) {
                    // Ids are Integer objects, so they are compared through intValue; == on two
                    // Integers would compare references.
                    if (post.getId() != null && post.getId().intValue() == loadedPost.getId().intValue()) {
                        matchedPost = post;
                        break;
                    }
                }
            } else {
                return;
            }

            if (matchedPost == null) {
                return;
            }

            // Both maps are updated before populatePage, which reads the comment count and decides
            // listener wiring from the cache.
            mLoadedPosts.put(mPosition, matchedPost);
            mLoadedPostIds.put(mPosition, matchedPost.getId());
            populatePage(matchedPost, mHolder, mPosition);
            mHolder.scrollView.scrollTo(0, 0);
        }

        @Override
        protected Response<Feed> doWork(Integer... integers) throws Exception {
            mPosition = integers[0];
            return GraphHolder.getInstance().get(NetworkClient.class).getFeed(mFeed, (mPosition / NetworkClient.DEFAULT_POST_COUNT) + 1, NetworkClient.DEFAULT_POST_COUNT);
        }
    }

    /**
     * Bound to one page's holder and position in instantiateItem.
     */
    public class ArticleOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        private AppFeed appFeed;
        private int position;
        private ArticleViewHolder viewHolder;

        public ArticleOnRefreshListener(int position, ArticleViewHolder viewHolder, AppFeed appFeed) {
            this.position = position;
            this.viewHolder = viewHolder;
            this.appFeed = appFeed;
        }

        @Override
        public void onRefresh() {
            // After a one-second delay on the thread that called onRefresh, the spinner is stopped
            // and the refresh task starts. The spinner does not stay up until the network result
            // arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.swipeRefreshLayout.setRefreshing(false);
                    SwipeRefreshTask task = new SwipeRefreshTask(viewHolder, appFeed, position);
                    task.execute(position);
                }
            }, 1000);
        }
    }

    /**
     * The fields are package-private so the ViewInjector in this package can assign them.
     */
    public static class ArticleViewHolder {
        ArticleScrollView scrollView;
        RelativeLayout header;
        View placeHolder;
        ImageView photoView;
        TextView title;
        AppTextView content;
        View clearSpace;
        AppTextViewJellyBean contentJellyBean;
        TextView landscapeTitle;
        TextView timestamp;
        TextView author;
        LinearLayout shareIconContainer;
        ImageView shareSmsButton;
        ImageView shareEmailButton;
        ImageView shareTweetButton;
        ImageView shareFacebookButton;
        TextView commentCountText;
        TextView commentButton;
        EditText newCommentEdittext;
        LinearLayout newCommentLayout;
        Button newCommentSubmitButton;
        Button newCommentCancelButton;
        LinearLayout commentListLayout;
        SwipeRefreshLayout swipeRefreshLayout;
        LinearLayout commentsContainer;
        LinearLayout loadCommentLayout;
        ProgressBar loadCommentProgress;

        public ArticleViewHolder(View view) {
            // article_content is a different view class depending on SDK level, so it is looked up
            // here by hand. ButterKnife.inject then binds every other field.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                contentJellyBean = (AppTextViewJellyBean) view.findViewById(R.id.article_content);
            else
                content = (AppTextView) view.findViewById(R.id.article_content);

            ButterKnife.inject(this, view);
        }
    }
}
