/*
 * Drives ArticleActivity the way a user reaches it: from a home-list row, from an in-body link,
 * and from ACTION_VIEW app links. It checks what each page shows, the intents that sharing starts,
 * and how body HTML is cleaned. Before each test, setUp writes seed() to a temp file and points
 * the shared test server at it. It also saves one MLB AppFeed and sets the onboarding and
 * launched-before flags. Tests that start from home go through startMain and keep mainController,
 * so MainActivity can be paused behind the article and restarted afterwards. Pages are found
 * through the pager's position tags, and every check waits with waitFor instead of a fixed delay.
 */
package com.zalbevik;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalbevik.MyApplication;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.ui.ArticleActivity;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.WebViewActivity;
import com.zalbevik.utils.IndentedBulletSpan;
import com.zalbevik.utils.OverlayUtil;
import com.zalbevik.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import static com.zalbevik.TestSupport.waitFor;
import static com.zalbevik.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading articles, links, sharing and app links, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** MLB: "Post 1" (newest) to "Post 10"; "Post 3" has a list and a link. NFL: rule posts. */
    private static String seed() {
        // Builds ten MLB post objects. For n = 3 the loop produces id 103, slug "post-3", title
        // "Post 3 & Co #1", author "Author 3" and minutes_ago 30. A comma comes before every post
        // after the first, so the array stays valid JSON.
        StringBuilder mlb = new StringBuilder();
        for (int n = 1; n <= 10; n++) {
            // The \\\" sequences become \" in the Java string, so the link's quotes stay escaped
            // inside the JSON content string.
            String body = n == 3
                    ? "<p>Terms:</p><ul><li>Three years</li><li>A club option</li></ul><p>See <a href=\\\"https://news.example/deal\\\">the deal</a>.</p>"
                    : "<p>Body " + n + ".</p>";
            mlb.append(n > 1 ? "," : "").append("{\"id\":").append(100 + n).append(",\"slug\":\"post-").append(n)
                    .append("\",\"title\":\"Post ").append(n).append(n == 3 ? " & Co #1" : "").append("\",\"author\":\"Author ").append(n)
                    .append("\",\"minutes_ago\":").append(n * 10).append(",\"content\":\"").append(body).append("\"}");
        }
        // Adds one post each for nhl and nba, which the app-link test opens. Also adds two nfl
        // posts, "caption" and "poll", whose bodies the content-cleaning tests read.
        return "{\"mlb\":{\"posts\":[" + mlb + "]},\"nhl\":{\"posts\":[{\"id\":401,\"slug\":\"ice-news\",\"title\":\"Ice News\","
                + "\"minutes_ago\":5,\"content\":\"<p>Hockey body.</p>\"}]},\"nba\":{\"posts\":[{\"id\":301,\"slug\":\"hoop-news\","
                + "\"title\":\"Hoop News\",\"minutes_ago\":5,\"content\":\"<p>Hoops body.</p>\"}]},\"nfl\":{\"posts\":["
                + "{\"id\":201,\"slug\":\"caption\",\"title\":\"Caption\",\"minutes_ago\":5,\"content\":\"<p>Intro.</p>"
                + "<p class='wp-caption-text'>Photo credit</p>Final word.\"},"
                + "{\"id\":202,\"slug\":\"poll\",\"title\":\"Poll\",\"minutes_ago\":5,\"content\":\"<p>Vote below.</p><script>"
                + "(function(d,c,j){var x=d;}(document,'script','pd-polldaddy-loader'));</script><p>After poll.</p>\"}]}}";
    }

    /**
     * Set by startMain. It lets a test stop MainActivity while an article is open and restart it
     * later.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed().getBytes("UTF-8"));
        // Each test gets the same fresh data, because reset is given the path of the seed file
        // just written.
        TestSupport.server().reset(file.getPath());
        GraphHolder.getInstance().get(Preferences.class).setOnboarded(true);
        GraphHolder.getInstance().get(OverlayUtil.class).setMainLaunchedBefore(true);
        // replaceAll leaves exactly one saved feed, League.MLB, so the home list shows the seeded
        // MLB posts.
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class)
                .replaceAll(Arrays.asList(new AppFeed(null, League.MLB)));
    }

    private MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // "Post 1" is the newest post, so its row appearing means the list has loaded.
        waitFor(() -> row(main, "Post 1") != null);
        return main;
    }

    /** The shown home-screen row with the given headline. */
    private static View row(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.feed);
        View view = list == null ? null : withText(list, title);
        // withText finds the headline TextView. Walking up to the first ancestor with a click
        // listener gives the tappable row. The result is null if the text is absent or no ancestor
        // is clickable.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls the home list from its top until the row with the given headline shows. */
    private static View shownRow(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.feed);
        View[] found = new View[1];
        // Starts from the top. Each failed check then moves the selection one position down, so
        // the list is stepped through until the row is laid out.
        list.setSelection(0);
        // An always-true wait lets the selection's layout run before the first search.
        waitFor(() -> true);
        waitFor(() -> {
            found[0] = row(main, title);
            if (found[0] == null) {
                list.setSelection(list.getFirstVisiblePosition() + 1);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ActivityController<ArticleActivity> open(Intent intent) {
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup();
    }

    private static ViewPager pager(ArticleActivity article) {
        return article.findViewById(R.id.article_pager);
    }

    /** The article page the pager shows. */
    private static View page(ArticleActivity article) {
        ViewPager pager = pager(article);
        // Pages are tagged with their position as a string: current item 2 looks up tag "2". The
        // result is null until that page exists.
        return pager == null ? null : pager.findViewWithTag(pager.getCurrentItem() + "");
    }

    private static void waitForPage(ArticleActivity article, String title) {
        // Checks for null first, because the page may not be instantiated yet while the adapter
        // loads.
        waitFor(() -> page(article) != null && title.equals(text(page(article), R.id.article_title)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** From the home screen, taps the third post of the MLB feed. */
    private ActivityController<ArticleActivity> openThirdPost() {
        MainActivity main = startMain();
        shownRow(main, "Post 3 & Co #1").performClick();
        // MainActivity is paused and stopped before the article is built, as on a real screen
        // change. A test can then restart it with mainController.
        mainController.pause().stop();
        ActivityController<ArticleActivity> controller = open(shadowOf(main).getNextStartedActivity());
        waitForPage(controller.get(), "Post 3 & Co #1");
        return controller;
    }

    private static String postUrl(String site, int minutesAgo, String slug) {
        // For example, postUrl("mlb", 30, "post-3") gives the mlb server URL, then the month path
        // of 30 minutes ago, then "post-3/".
        return TestSupport.server().url(site) + monthPath(minutesAgo) + slug + "/";
    }

    /** "yyyy/MM/" of a post published the given minutes ago, as the sites date it. */
    private static String monthPath(int minutesAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/");
        // The date uses Chicago time, not the JVM zone, so near a month boundary the path still
        // matches the one the server gives the post.
        format.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        // 60000L makes the multiplication long, so large minute counts cannot overflow int.
        return format.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    @Test
    public void readThirdPostSwipeOnAndSeeReadPostsDimmed() {
        ActivityController<ArticleActivity> controller = openThirdPost();
        ArticleActivity article = controller.get();
        MainActivity main = mainController.get();
        View page = page(article);
        // The feed title sits in the activity's own layout, outside the page, so it is looked up
        // from the decor view.
        assertEquals("MLBTR", text(article.getWindow().getDecorView(), R.id.article_feed_title));
        assertEquals("By Author 3", text(page, R.id.article_author));
        // Post 3 was seeded with minutes_ago 30, which shows as "30m ago".
        assertEquals("Posted 30m ago", text(page, R.id.article_timestamp));
        Spanned body = (Spanned) ((TextView) page.findViewById(R.id.article_content)).getText();
        assertTrue(body.toString().contains("Three years"));
        // The two <li> items of Post 3 must turn into exactly two bullet spans.
        assertEquals(2, body.getSpans(0, body.length(), BulletSpan.class).length);
        // Seeded posts carry no image, so the page shows the MLB default small logo resource.
        assertEquals(R.drawable.baseball_default_logo_small,
                shadowOf(((ImageView) page.findViewById(R.id.article_photo)).getDrawable()).getCreatedFromResId());

        // Steps forward one page at a time, waiting for each title, so Posts 4 to 9 are each shown
        // once.
        pager(article).setCurrentItem(pager(article).getCurrentItem() + 1);
        waitForPage(article, "Post 4");
        for (int n = 5; n <= 9; n++) {
            pager(article).setCurrentItem(pager(article).getCurrentItem() + 1);
            waitForPage(article, "Post " + n);
        }

        controller.pause().stop().destroy();
        // Restarting MainActivity after the article is destroyed lets the home list redraw with
        // the posts read in between.
        mainController.restart().start().resume();
        // A read row shows its lens. Post 3 was opened, Post 2 never was, and Post 4 was swiped
        // to; Post 4 needs scrolling before its row exists.
        waitFor(() -> row(main, "Post 3 & Co #1").findViewById(R.id.faded_image_lens).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(main, "Post 2").findViewById(R.id.faded_image_lens).getVisibility());
        assertEquals(View.VISIBLE, shownRow(main, "Post 4").findViewById(R.id.faded_image_lens).getVisibility());
    }

    @Test
    public void linkInTheBodyOpensInTheWebView() {
        ArticleActivity article = openThirdPost().get();
        TextView content = page(article).findViewById(R.id.article_content);
        Spanned body = (Spanned) content.getText();
        // Post 3's body has a single anchor, so the first ClickableSpan is the deal link. Clicking
        // it with the content view mimics a tap.
        body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(content);
        WebViewActivity web = TestSupport.follow(article, WebViewActivity.class);
        assertEquals("https://news.example/deal", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareIconsStartTheirIntents() {
        // Telephony support plus a default SMS package lets the SMS share target that package
        // directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        ArticleActivity article = openThirdPost().get();
        // Post 3 is 30 minutes old in the seed, which sets its month path.
        String url = postUrl("mlb", 30, "post-3");
        String body = article.getString(R.string.share_article_body);

        page(article).findViewById(R.id.share_message).performClick();
        Intent sms = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("com.example.sms", sms.getPackage());
        // SMS text is the share body, a blank line, then the post URL.
        assertEquals(body + "\n\n" + url, sms.getStringExtra(Intent.EXTRA_TEXT));

        page(article).findViewById(R.id.share_email).performClick();
        // The email share is a chooser, so the real mailto intent is read from its EXTRA_INTENT.
        Intent email = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertEquals("Post 3 & Co #1", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(url));

        page(article).findViewById(R.id.share_twitter).performClick();
        Uri tweet = shadowOf(article).getNextStartedActivity().getData();
        assertEquals("twitter.com", tweet.getHost());
        // Tweet text joins the share body, the title and the URL with single spaces, and is passed
        // in the query parameter "text".
        assertEquals(body + " Post 3 & Co #1 " + url, tweet.getQueryParameter("text"));

        page(article).findViewById(R.id.share_facebook).performClick();
        // Facebook sharing opens WebViewActivity on a share-dialog URL whose href parameter is the
        // post URL.
        WebViewActivity web = TestSupport.follow(article, WebViewActivity.class);
        Uri dialog = Uri.parse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/dialog/share", dialog.getPath());
        assertEquals(url, dialog.getQueryParameter("href"));

        java.util.List<String> shares = new java.util.ArrayList<>();
        // Keeps only tracker hits whose event category is the sharing category, in order. The four
        // taps above must each record one action, in tap order.
        for (java.util.Map<String, String> hit : ((MyApplication) article.getApplication()).getTracker().getHits()) {
            if (article.getString(R.string.sharing_category).equals(hit.get("&ec"))) {
                shares.add(hit.get("&ea"));
            }
        }
        assertEquals(java.util.Arrays.asList("SMS", "Email", "Twitter", "Facebook"), shares);
    }

    @Test
    public void menuSharesTheApp() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_share_app);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The message must hold the Android store link followed by the package name, and the iOS
        // store link; the text itself is the failure message.
        assertTrue(text, text.contains(main.getString(R.string.android_store_link) + "com.zalbevik")
                && text.contains(main.getString(R.string.ios_store_link)));
    }

    /** Links to the live sites the manifest routes, with MLB saved and then on a fresh install. */
    @Test
    public void appLinksOpenTheirArticleUnderTheirLeague() {
        // Columns are base URL, slug, expected title, League name and expected feed title.
        String[][] links = {{"https://www.hockey-site.example/", "ice-news", "Ice News", "NHL", "PHR"},
                {"https://basketball-site.example/", "hoop-news", "Hoop News", "NBA", "Hoops"},
                {"https://www.baseball-site.example/", "post-2", "Post 2", "MLB", "MLBTR"}};
        // Pass 0 runs with the MLB feed saved and onboarding done, as setUp left them. Pass 1
        // clears saved feeds and onboarding, as on a fresh install.
        for (int install = 0; install < 2; install++) {
            if (install == 1) {
                GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).replaceAll(new java.util.ArrayList<>());
                GraphHolder.getInstance().get(Preferences.class).setOnboarded(false);
            }
            for (String[] link : links) {
                // post-2 was seeded 20 minutes ago and the other two posts 5, so each gets the
                // month path the server gives it.
                String url = link[0] + monthPath(link[1].equals("post-2") ? 20 : 5) + link[1] + "/";
                ArticleActivity article = open(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get();
                waitForPage(article, link[2]);
                // An app-linked article shows only that one post, so the pager has a single page.
                assertEquals(1, pager(article).getAdapter().getCount());
                assertEquals(link[4], text(article.getWindow().getDecorView(), R.id.article_feed_title));
                // Each league's default photo resource must be on the page, which shows the photo
                // follows the link's league, not the saved feed.
                assertEquals((int) League.valueOf(link[3]).getDefaultPhotoResource(),
                        shadowOf(((ImageView) page(article).findViewById(R.id.article_photo)).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void appLinkToAnUnknownPostReturnsHome() {
        ArticleActivity article = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.hockey-site.example/" + monthPath(5) + "no-such-post/"))).get();
        waitFor(() -> article.isFinishing());
        assertEquals("An error occurred retrieving the post.", ShadowToast.getTextOfLatestToast());
        // After the error toast, the activity finishes and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules ----

    @Test
    public void aPostInTheSecondBlockFetchesThatBlockAndSwipingBackFetchesTheFirst() {
        MainActivity main = startMain();
        shownRow(main, "Post 10").performClick();
        ArticleActivity article = open(shadowOf(main).getNextStartedActivity()).get();
        waitForPage(article, "Post 10");
        // A count of 10 means opening Post 10 loaded the whole seeded list.
        assertEquals(10, pager(article).getAdapter().getCount());
        // Swiping back from Post 10 to Post 6 must show each earlier title in turn.
        for (int n = 9; n >= 6; n--) {
            pager(article).setCurrentItem(pager(article).getCurrentItem() - 1);
            waitForPage(article, "Post " + n);
        }
    }

    private static String appLinkedContent(String slug) {
        ArticleActivity article = open(new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl("nfl", 5, slug)))).get();
        // Waits for non-empty content, not just a page, because the body can arrive after the page
        // is created.
        waitFor(() -> page(article) != null && text(page(article), R.id.article_content).length() > 0);
        return text(page(article), R.id.article_content);
    }

    @Test
    public void imageCaptionIsRemovedAndTheRestKept() {
        String content = appLinkedContent("caption");
        // The wp-caption-text paragraph must be dropped, while the text before and after it stays,
        // and "Final word." stays last.
        assertTrue(content, content.contains("Intro.") && content.endsWith("Final word."));
        assertFalse(content, content.contains("Photo credit"));
    }

    @Test
    public void bulletKeepsItsGapThroughAParcel() {
        IndentedBulletSpan span = new IndentedBulletSpan(10, 15, 3);
        Parcel parcel = Parcel.obtain();
        // After writing, the read position is rewound to 0, so createFromParcel reads from the
        // start.
        span.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The leading margin from the rebuilt span must equal the original's.
        assertEquals(span.getLeadingMargin(true), IndentedBulletSpan.CREATOR.createFromParcel(parcel).getLeadingMargin(true));
    }

    @Test
    public void pollScriptIsRemoved() {
        String content = appLinkedContent("poll");
        assertTrue(content, content.contains("Vote below.") && content.contains("After poll."));
        // The inline script must leave no trace, while both paragraphs around it stay.
        assertFalse(content, content.contains("polldaddy") || content.contains("function"));
    }
}
