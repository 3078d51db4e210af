/*
 * Builds Retrofit services for four league sites and a main site, and wraps their calls in methods
 * that choose a service by League, falling back to NHL for any league not matched earlier. Each
 * service is created on first use by createRetrofit and kept in a field. Every client made there
 * replaces the User-Agent header on each request with one built from versionName, versionCode and
 * sdkVersion. Feed, category and comment methods fill a query map and call execute, which blocks
 * the calling thread; checkForSubscription alone runs asynchronously through enqueue.
 */
package com.zalbevik.network;

import android.os.Build;
import android.util.Log;

import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.FeedOption;
import com.zalbevik.enumeration.League;
import com.zalbevik.network.model.Category;
import com.zalbevik.network.model.CategoryList;
import com.zalbevik.network.model.Comment;
import com.zalbevik.network.model.CommentResult;
import com.zalbevik.network.model.Feed;
import com.zalbevik.network.model.LoginResult;
import com.zalbevik.network.model.Nonce;
import com.zalbevik.network.model.Post;
import com.zalbevik.network.model.RegisterResult;
import com.zalbevik.network.model.RetrievePasswordResult;
import com.zalbevik.network.model.SubscriptionResult;
import com.zalbevik.network.model.ValidateCookieResult;
import com.zalbevik.utils.GsonUtils;
import com.zalbevik.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {

    /**
     * Values for the sites' JSON API: json names the action (get_posts, get_post,
     * get_category_index), and exclude=comments leaves comments out of post responses.
     */
    private static final String GET_POSTS       = "get_posts";
    private static final String GET_POST        = "get_post";
    private static final String GET_CATEGORIES  = "get_category_index";
    private static final String COMMENTS        = "comments";
    private static final String QUERY_EXCLUDE   = "exclude";
    private static final String QUERY_JSON      = "json";
    private static final String QUERY_COUNT     = "count";
    private static final String QUERY_PAGE      = "page";
    private static final String QUERY_CATEGORY  = "category_name";
    private static final String POST_ID         = "post_id";
    /**
     * Category slug for top stories; getFeed joins it to a feed's own slug with "+".
     */
    private static final String TOP_STORIES_SLUG   = "newsstand";
    /**
     * Posts per page when getFeed is called without a count.
     */
    public static final Integer DEFAULT_POST_COUNT = 8;

    // Each site's address is a setting (system property) that defaults to the live site.
    private static final String MLB_BASE_URL           = System.getProperty("zalbevik.url.mlb", "https://www.baseball-site.example/");
    private static final String NFL_BASE_URL           = System.getProperty("zalbevik.url.nfl", "https://www.football-site.example/");
    private static final String NHL_BASE_URL           = System.getProperty("zalbevik.url.nhl", "https://www.hockey-site.example/");
    private static final String NBA_BASE_URL           = System.getProperty("zalbevik.url.nba", "https://basketball-site.example/");
    /**
     * Fixed live addresses used only by getLeagueByUrl, so links to the live sites still map to a
     * league when the base urls are overridden.
     */
    private static final String MLB_AUTH_URL           = "https://www.baseball-site.example/";
    private static final String NFL_AUTH_URL           = "https://www.football-site.example/";
    private static final String NHL_AUTH_URL           = "https://www.hockey-site.example/";
    private static final String NBA_AUTH_URL           = "https://basketball-site.example/";
    /**
     * Base url of AuthService; the league comment and feed services use the league urls above.
     */
    private static final String TRADE_RUMORS_BASE_URL  = System.getProperty("zalbevik.url.main", "https://main-site.example/");

    /**
     * 63072000 * 2 = 126144000 seconds, four 365-day years; the product is computed in int and
     * fits below 2147483647 before widening to long.
     */
    private static final long COOKIE_LIFETIME_IN_SECONDS = 63072000 * 2;

    private static final String USER_AGENT_KEY = "User-Agent";

    private static final String TAG = NetworkClient.class.getSimpleName();
    /**
     * NONE makes the logging interceptor print nothing; BASIC, HEADERS or BODY would log each
     * call.
     */
    private static final HttpLoggingInterceptor.Level LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    /**
     * Read by createUserAgentValue on every request, so changing these fields alters the header
     * even on services already built.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    public int versionCode = 215;
    public String versionName = "1.6.2";


    /**
     * Every call builds a new OkHttpClient, so each cached service has its own connection pool and
     * interceptors.
     */
    public Retrofit createRetrofit(String baseUrl) {
        // The logging interceptor is added as an application interceptor, so it sees each call
        // once. The User-Agent one is a network interceptor, so it also runs for each redirect or
        // retry that reaches the network.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(LOG_LEVEL))
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                // Network interceptors run after OkHttp has added its own default
                                // User-Agent, so that header is removed first; addHeader alone
                                // would send both values.
                                Request requestWithUserAgent = request.newBuilder()
                                        .removeHeader(USER_AGENT_KEY)
                                        .addHeader(USER_AGENT_KEY, createUserAgentValue())
                                        .build();
                                return chain.proceed(requestWithUserAgent);
                            }
                        })
                        .build())
                .build();
    }

    public String createUserAgentValue() {
        // With versionName "1.6.2", versionCode 215 and SDK level 28, this gives "TRA/1.6.2 build
        // 215 (Android28)", with no space before the level.
        return String.format("TRA/%s build %s (Android%s)", versionName, versionCode, sdkVersion);
    }

    //region:Retrofit2 NetworkClient Authorization Builder
    private AuthService mAuthService;

    /**
     * Created once on first call, on the main site's url, and reused after.
     */
    private AuthService getAuthService() {
        if (mAuthService == null) {
            mAuthService = createRetrofit(TRADE_RUMORS_BASE_URL).create(AuthService.class);
        }
        return mAuthService;
    }
    //endregion

    //region:Retrofit2 NetworkClient Comment Service Builder
    CommentService mlbCommentService;
    CommentService nbaCommentService;
    CommentService nflCommentService;
    CommentService nhlCommentService;

    /**
     * The four comment getters below differ only in base url and field; each builds its service on
     * first use and returns the cached one afterwards.
     */
    private CommentService getMLBCommentService() {
        if (mlbCommentService == null) {
            mlbCommentService = createRetrofit(MLB_BASE_URL).create(CommentService.class);
        }
        return mlbCommentService;
    }

    private CommentService getNBACommentService() {
        if (nbaCommentService == null) {
            nbaCommentService = createRetrofit(NBA_BASE_URL).create(CommentService.class);
        }
        return nbaCommentService;
    }

    private CommentService getNFLCommentService() {
        if (nflCommentService == null) {
            nflCommentService = createRetrofit(NFL_BASE_URL).create(CommentService.class);
        }
        return nflCommentService;
    }

    private CommentService getNHLCommentService() {
        if (nhlCommentService == null) {
            nhlCommentService = createRetrofit(NHL_BASE_URL).create(CommentService.class);
        }
        return nhlCommentService;
    }
    //endregion

    //region:Retrofit2 NetworkClient Feed Service Builder
    MLBService mlbService;
    NBAService nbaService;
    NFLService nflService;
    NHLService nhlService;

    /**
     * Feed services follow the same lazy pattern, one per league, each built on that league's base
     * url.
     */
    MLBService getMLBService() {
        if (mlbService == null) {
            mlbService = createRetrofit(MLB_BASE_URL).create(MLBService.class);
        }
        return mlbService;
    }

    NFLService getNFLService() {
        if (nflService == null) {
            nflService = createRetrofit(NFL_BASE_URL).create(NFLService.class);
        }
        return nflService;
    }

    NBAService getNBAService() {
        if (nbaService == null) {
            nbaService = createRetrofit(NBA_BASE_URL).create(NBAService.class);
        }
        return nbaService;
    }

    NHLService getNHLService() {
        if (nhlService == null) {
            nhlService = createRetrofit(NHL_BASE_URL).create(NHLService.class);
        }
        return nhlService;
    }
    //endregion

    //region:General Post Retrieval Methods

    /**
     * This method will return the first page of posts for a saved feed
     * @param feed : the feed to load
     * @return the feed response
     */
    public retrofit2.Response<Feed> getFeed(AppFeed feed) throws IOException {
        return getFeed(feed, 1);
    }

    /**
     * This method returns the appropriate page for the specified Feed.
     * @param feed : the feed to load
     * @param page : The page of posts to grab.
     * @return the feed response corresponding to the request parameters.
     */
    public retrofit2.Response<Feed> getFeed(AppFeed feed, int page) throws IOException {
        return getFeed(feed, page, DEFAULT_POST_COUNT);
    }

    /**
     * Asks the feed's league site for one post using json=get_post, post_id and exclude=comments,
     * so the Feed comes back without comments. A null league throws NullPointerException from
     * equals; any league other than MLB, NFL or NBA goes to the NHL service.
     */
    public retrofit2.Response<Feed> getFeedById(AppFeed feed, int postId) throws IOException {
        League league = feed.getLeague();
        Map<String, Object> queryParam = new HashMap<>();
        queryParam.put(QUERY_JSON, GET_POST);
        queryParam.put(POST_ID, postId);
        queryParam.put(QUERY_EXCLUDE, COMMENTS);

        if (league.equals(League.MLB)) {
            return getMLBService().getMLBFeedQuery(queryParam).execute();
        } else if (league.equals(League.NFL)) {
            return getNFLService().getNFLFeedQuery(queryParam).execute();
        } else if (league.equals(League.NBA)) {
            return getNBAService().getNBAFeedQuery(queryParam).execute();
        } else {
            return getNHLService().getNHLFeedQuery(queryParam).execute();
        }
    }

    /**
     * Fetches one article by rebuilding its year/month/slug path on the site that getLeagueByUrl
     * picks, with json=get_post in the query.
     */
    public retrofit2.Response<Feed> getFeedByUrl(String url) throws IOException{
        Map<String, Object> queryParam = new HashMap<>();
        queryParam.put(QUERY_JSON, GET_POST);
        /*We need to parse this url to screen for what to use
         * in order to send the appropriate fields into
         * the correct net client method */
        String year = "";
        String month = "";
        String articleUrl = "";
        // Takes the text after the first "com"; when the url has no "com", indexOf gives -1 and
        // this starts at index 2.
        String afterDomain = url.substring(url.indexOf("com") + 3);
        // Parsing only happens when something follows both "com" and "com/"; otherwise year, month
        // and article stay empty strings.
        if (!afterDomain.isEmpty() && !url.substring(url.indexOf("com/") + 4).isEmpty()) {
            String[] parsableUrl = url.split("/");
            year = parsableUrl[1];
            month = parsableUrl[2];
            articleUrl = parsableUrl[3];

            //Strip the query suffix from the article slug
            if (articleUrl.contains("?fv-home=true")) {
                // Only this exact suffix is removed; any other query string stays in the slug and
                // is then encoded into the path.
                articleUrl = articleUrl.replace("?fv-home=true", "");
            }
        }

        League league = getLeagueByUrl(url);
        if (league.equals(League.MLB)) {
            return getMLBService().getMLBFeedQuery(year, month, articleUrl, queryParam).execute();
        } else if (league.equals(League.NFL)) {
            return getNFLService().getNFLFeedQuery(year, month, articleUrl, queryParam).execute();
        } else if (league.equals(League.NBA)) {
            return getNBAService().getNBAFeedQuery(year, month, articleUrl, queryParam).execute();
        } else {
            return getNHLService().getNHLFeedQuery(year, month, articleUrl, queryParam).execute();
        }
    }

    /**
     * The league whose site (its configured address or its live one) the url names; NHL otherwise.
     */
    public League getLeagueByUrl(String url) {
        // Checks run in the order MLB, NFL, NBA, each against the league's base url and its fixed
        // live url after removeHttp. The first hit wins, and NHL's addresses are never tested, so
        // a url matching none of them yields NHL.
        if (url.contains(StringUtil.getInstance().removeHttp(MLB_BASE_URL)) ||
                url.contains(StringUtil.getInstance().removeHttp(MLB_AUTH_URL))) {
            return League.MLB;
        } else if (url.contains(StringUtil.getInstance().removeHttp(NFL_BASE_URL)) ||
                url.contains(StringUtil.getInstance().removeHttp(NFL_AUTH_URL))) {
            return League.NFL;
        } else if (url.contains(StringUtil.getInstance().removeHttp(NBA_BASE_URL)) ||
                url.contains(StringUtil.getInstance().removeHttp(NBA_AUTH_URL))) {
            return League.NBA;
        } else {
            return League.NHL;
        }
    }

    /**
     * This method is used to grab the appropriate 'page' of posts for a given Feed.
     * @param feed : defines the feed by category, league, and feed status (regular or top stories)
     * @param page : the page of posts that we want
     * @param count : the number of posts per page
     * @return the feed response for the given page.
     */
    public retrofit2.Response<Feed> getFeed(AppFeed feed, int page, int count) throws IOException {
        // Builds a get_posts query. For a category slug "trades" with TOP_STORIES, page 2 and
        // count 8, the map holds json=get_posts, count=8, category_name=trades+newsstand, page=2
        // and exclude=comments.
        Category category = feed.getCategory();
        League league = feed.getLeague();
        FeedOption feedStatus = feed.getFeedOption();
        Map<String, Object> queryParam = new HashMap<>();
        queryParam.put(QUERY_JSON, GET_POSTS);
        queryParam.put(QUERY_COUNT, count);

        // With a category, its slug always goes in, extended for top stories. Without one, only
        // TOP_STORIES adds category_name, as newsstand alone, and any other option sends no
        // category filter. A null feed option throws NullPointerException in either branch.
        if (category != null) {
            String slug = category.getSlug();
            if (feedStatus.equals(FeedOption.TOP_STORIES)) {
                slug = slug + "+" + TOP_STORIES_SLUG;
            }
            queryParam.put(QUERY_CATEGORY, slug);
        } else if (feedStatus.equals(FeedOption.TOP_STORIES)) {
            queryParam.put(QUERY_CATEGORY, TOP_STORIES_SLUG);
        }

        queryParam.put(QUERY_PAGE, page);
        queryParam.put(QUERY_EXCLUDE, COMMENTS);

        if (league.equals(League.MLB)) {
            return getMLBService().getMLBFeedQuery(queryParam).execute();
        } else if (league.equals(League.NFL)) {
            return getNFLService().getNFLFeedQuery(queryParam).execute();
        } else if (league.equals(League.NBA)) {
            return getNBAService().getNBAFeedQuery(queryParam).execute();
        } else {
            return getNHLService().getNHLFeedQuery(queryParam).execute();
        }
    }

    //endregion

    //region: General Category Retrieval Methods

    /**
     * This method grabs the categories for a given league.
     * @param league : an enumeration denoting which league to grab categories from
     * @return the category list response
     */
    public retrofit2.Response<CategoryList> getCategories(League league) throws IOException {
        // json=get_category_index is the whole query; the league picks the site, with NHL for
        // anything not matched first.
        Map<String, Object> queryParam = new HashMap<>();
        queryParam.put(QUERY_JSON, GET_CATEGORIES);

        if (league.equals(League.MLB)) {
            return getMLBService().getMLBCategoriesQuery(queryParam).execute();
        } else if (league.equals(League.NFL)) {
            return getNFLService().getNFLCategoriesQuery(queryParam).execute();
        } else if (league.equals(League.NBA)) {
            return getNBAService().getNBACategoriesQuery(queryParam).execute();
        } else {
            return getNHLService().getNHLCategoriesQuery(queryParam).execute();
        }
    }
    //endregion

    //region: Comment Service Methods

    public retrofit2.Response<List<Comment>> getComments(Post post) throws IOException {
        // getMLBCommentService serves every league here. With an absolute post url, @Url replaces
        // the MLB base url, so the request goes to the post's own site with json=get_posts and
        // include=comments.
        String url = post.getUrl();
        retrofit2.Response<Feed> response = getMLBCommentService().getComments(
                url, GET_POSTS, COMMENTS)
                .execute();
        if (response.isSuccessful()) {
            // A missing body or posts list, or an empty list, throws inside the try and is turned
            // into a successful response with an empty list. Only the first post's comments are
            // returned.
            try {
                Feed feed = response.body();
                List<Post> postList = feed.getPosts();
                Post postResult = postList.get(0);
                return retrofit2.Response.success(postResult.getComments());
            } catch(NullPointerException | IndexOutOfBoundsException e) {
                Log.e(TAG, e.toString());
                return retrofit2.Response.success(new ArrayList<>());
            }
        } else {
            // Failures keep the server's status code and error body but not the original response
            // headers.
            return retrofit2.Response.error(response.code(), response.errorBody());
        }
    }

    /**
     * username fills both the name and username query values; league chooses the site, with NHL
     * taking any league not matched first.
     */
    public retrofit2.Response<CommentResult> postComment(String username, String email, int postId, String comment, League league, String cookie) throws IOException {
        if (league.equals(League.MLB)) {
            return getMLBCommentService().postComment(
                    username, username, email, cookie, postId, comment)
                    .execute();
        } else if (league.equals(League.NFL)) {
            return getNFLCommentService().postComment(
                    username, username, email, cookie, postId, comment)
                    .execute();
        } else if (league.equals(League.NBA)) {
            return getNBACommentService().postComment(
                    username, username, email, cookie, postId, comment)
                    .execute();
        } else {
            return getNHLCommentService().postComment(
                    username, username, email, cookie, postId, comment)
                    .execute();
        }
    }

    /**
     * Same dispatch as postComment, with parentId sent as comment_parent.
     */
    public retrofit2.Response<CommentResult> postReply(String username, String email, int postId, int parentId, String comment, League league, String cookie) throws IOException {
        if (league.equals(League.MLB)) {
            return getMLBCommentService().postReply(
                    username, username, email, cookie, postId, parentId, comment)
                    .execute();
        } else if (league.equals(League.NFL)) {
            return getNFLCommentService().postReply(
                    username, username, email, cookie, postId, parentId, comment)
                    .execute();
        } else if (league.equals(League.NBA)) {
            return getNBACommentService().postReply(
                    username, username, email, cookie, postId, parentId, comment)
                    .execute();
        } else {
            return getNHLCommentService().postReply(
                    username, username, email, cookie, postId, parentId, comment)
                    .execute();
        }
    }
    //endregion

    //region: Authorization Methods
    public retrofit2.Response<LoginResult> loginUser(String username, String password) throws IOException {
        // The cookie lifetime is sent with every login, so each login requests 126144000 seconds.
        Call<LoginResult> loginResultCall = getAuthService().loginUser(
                username, password, COOKIE_LIFETIME_IN_SECONDS);
        return loginResultCall.execute();
    }

    public retrofit2.Response<Nonce> getNonce() throws IOException {
        // The nonce returned here is what registerUser expects as its nonce argument.
        return getAuthService().getNonce().execute();
    }

    public retrofit2.Response<RegisterResult> registerUser(
            String username, String email, String password, String nonce, String displayName) throws IOException {
        // Registration sends the same cookie lifetime as login.
        Call<RegisterResult> registerResultCall = getAuthService().registerUser(
                username, email, password, nonce, displayName, COOKIE_LIFETIME_IN_SECONDS);
        return registerResultCall.execute();
    }

    public void checkForSubscription(String json_email, Callback<SubscriptionResult> callback) throws IOException {
        Call<SubscriptionResult> subscriptionResultCall = getAuthService().getMembership(json_email);
        // enqueue returns at once; the result or failure goes to callback, which Retrofit on
        // Android runs on the main thread.
        subscriptionResultCall.enqueue(callback);
    }

    public retrofit2.Response<RetrievePasswordResult> retrievePassword(
            String userLogin) throws IOException {
        Call<RetrievePasswordResult> forgotPasswordCall = getAuthService().retrievePassword(userLogin);
        return forgotPasswordCall.execute();
    }

    public retrofit2.Response<ValidateCookieResult> validateCookie(String cookie) throws IOException {
        Call<ValidateCookieResult> validateCookieResultCall = getAuthService().validateCookie(cookie);
        return validateCookieResultCall.execute();
    }
    //endregion
}
