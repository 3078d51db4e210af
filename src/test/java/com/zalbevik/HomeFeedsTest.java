/*
 * Robolectric tests of the home screen's feed pages, served from a test server that is seeded with
 * a temporary JSON file. Before each test, the server is reset with 20 Red Sox posts, onboarding
 * is marked done, and a Red Sox team feed and the MLB league feed are saved. page waits until a
 * pager child with the given title shows its list. posts unwraps the ContinuousFeedAdapter inside
 * the EndlessAdapter. The tests cover paging, small images, the rating prompt, the top-stories
 * option, a failing feed, refresh and reloading after the app goes to the background. Several
 * tests call seed again mid-test to swap in a seed with one extra, newest post.
 */
package com.zalbevik;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.zalbevik.adapters.ContinuousFeedAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.database.ReadArticle;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.enumeration.FeedOption;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.model.Category;
import com.zalbevik.network.model.Post;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.utils.Preferences;
import com.zalbevik.utils.RatingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static com.zalbevik.TestSupport.texts;
import static com.zalbevik.TestSupport.waitFor;
import static com.zalbevik.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    /**
     * Its id and slug match the "boston-red-sox" category that every seeded post carries.
     */
    private static final Category RED_SOX = new Category(105, "boston-red-sox", "Boston Red Sox");

    /** A seed with the given number of Red Sox posts, 5, 6, 7... minutes old, the first three top stories. */
    static String seed(int posts, String extraTitle) throws Exception {
        StringBuilder json = new StringBuilder("{\"mlb\": {\"posts\": [");
        for (int i = 0; i < posts; i++) {
            // Post i gets id 5000+i, slug sox-i and minutes_ago 5+i, and top is true only while
            // i<3. For example, i=1 gives id 5001, six minutes old, not top. Only i==0 skips the
            // leading comma.
            json.append(i == 0 ? "" : ",").append(String.format("{\"id\": %d, \"slug\": \"sox-%d\", \"title\": \"Sox story %d\","
                    + " \"content\": \"<p>Story %d</p>\", \"author\": \"Writer\", \"minutes_ago\": %d,"
                    + " \"categories\": [\"boston-red-sox\"], \"top\": %b}", 5000 + i, i, i, i, 5 + i, i < 3));
        }
        // The extra post has id 6000, no categories and is 1 minute old, so it is the newest. Its
        // title is inserted into the JSON as is, so it must hold no quote characters.
        if (extraTitle != null) {
            json.append(",{\"id\": 6000, \"slug\": \"extra\", \"title\": \"" + extraTitle + "\", \"content\": \"<p>x</p>\","
                    + " \"author\": \"Writer\", \"minutes_ago\": 1}");
        }
        // createTempFile picks a new name on each call, so each seed gets its own file, and the
        // server is pointed at it by path.
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), json.append("]}}").toString().getBytes("UTF-8"));
        return file.getPath();
    }

    @Before
    public void saveFeeds() throws Exception {
        // Every test starts with 20 posts. The Red Sox team feed is saved before the MLB league
        // feed.
        TestSupport.server().reset(seed(20, null));
        GraphHolder.getInstance().get(Preferences.class).setOnboarded(true);
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).replaceAll(Arrays.asList(
                new AppFeed(RED_SOX, League.MLB), new AppFeed(null, League.MLB)));
    }

    /** The list of the page whose title is the given one. */
    static ListView page(MainActivity main, String title) {
        ViewPager pager = main.findViewById(R.id.home_pager);
        // Waits for a page whose title matches and whose list is visible. The loop after it then
        // returns that page's list, or throws if no page with the title is left.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (((TextView) page.findViewById(R.id.feed_title)).getText().toString().equals(title)
                        && page.findViewById(R.id.feed).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.feed_title)).getText().toString().equals(title)) {
                return page.findViewById(R.id.feed);
            }
        }
        throw new AssertionError(title);
    }

    static ContinuousFeedAdapter posts(ListView list) {
        // The ListView's own adapter is the endless wrapper, and the posts live in the adapter it
        // wraps.
        return (ContinuousFeedAdapter) ((EndlessAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void feedPagesLoadUntilTheFeedEnds() {
        // Marks post 5001, "Sox story 1", as read in MLB before the activity starts.
        GraphHolder.getInstance().get(ReadArticleDaoHelper.class).addArticles(Collections.singletonList(new ReadArticle(League.MLB, 5001)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "Boston Red Sox");
        ContinuousFeedAdapter posts = posts(list);
        // The first load holds 8 of the 20 posts.
        assertEquals(8, posts.getCount());
        View first = posts.getView(0, null, list);
        assertTrue(texts(first).containsAll(Arrays.asList("Sox story 0", "5m ago")));
        // Post 0 is unread and shows no faded lens; post 1, marked read above, shows it.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.faded_image_lens).getVisibility());
        assertEquals(View.VISIBLE, posts.getView(1, null, list).findViewById(R.id.faded_image_lens).getVisibility());

        EndlessAdapter endless = (EndlessAdapter) list.getAdapter();
        // Each request for the endless adapter's last row loads the next page, from 8 to 16 to 20.
        // The third request leaves 20, because the feed has ended.
        for (int expected : new int[]{16, 20, 20}) {
            endless.getView(endless.getCount() - 1, null, list);
            waitFor(() -> posts.getCount() == expected);
        }
        // Once the feed has ended, the wrapper's count equals the 20 posts, with no extra loading
        // row.
        waitFor(() -> endless.getCount() == 20);
        // The last row holds the oldest post, 24 minutes old.
        assertEquals("Sox story 19", ((Post) posts.getItem(19)).getTitle());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void postWithOnlyASmallImageShowsOnADenseScreen() throws Exception {
        // A one-post seed whose only image is 200 by 150, shown on the xhdpi screen that the
        // Config sets.
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), ("{\"mlb\": {\"posts\": [{\"id\": 5000, \"slug\": \"small\", \"title\": \"Small photo\","
                + " \"content\": \"<p>x</p>\", \"author\": \"Writer\", \"image\": {\"url\": \"https://www.baseball-site.example/small.jpg\","
                + " \"width\": 200, \"height\": 150}}]}}").getBytes("UTF-8"));
        TestSupport.server().reset(file.getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "MLB Rumors");
        assertTrue(texts(posts(list).getView(0, null, list)).contains("Small photo"));
    }

    @Test
    public void ratingPromptNoThanksStaysAway() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "MLB Rumors");
        ContinuousFeedAdapter posts = posts(list);
        // Position 2 of the MLB feed holds a rating-prompt item rather than a post.
        assertTrue(((Post) posts.getItem(2)).isRatingPrompt());
        View prompt = posts.getView(2, null, list);
        // Answering "Not really" and then "No, thanks" turns the item back into a plain post, and
        // RatingUtil stops asking.
        withText(prompt, "Not really").performClick();
        withText(prompt, "No, thanks").performClick();
        assertFalse(((Post) posts.getItem(2)).isRatingPrompt());
        assertFalse(GraphHolder.getInstance().get(RatingUtil.class).shouldShowRatingPrompt());

        // A new MainActivity still has no prompt at position 2, so the refusal persists.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((Post) posts(page(again, "MLB Rumors")).getItem(2)).isRatingPrompt());
    }

    @Test
    public void ratingPromptSureThingOpensTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "MLB Rumors");
        View prompt = posts(list).getView(2, null, list);
        // "Yes!" followed by "Sure thing" starts the store activity and shows the leaving toast.
        withText(prompt, "Yes!").performClick();
        withText(prompt, "Sure thing").performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.zalbevik", store.getDataString());
        assertEquals(main.getString(R.string.leaving_trade_rumors), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topStoriesChoiceIsSavedAndShowsOnlyTopStories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "Boston Red Sox");
        ((ViewGroup) list.getParent().getParent()).findViewById(R.id.feed_options).performClick();
        // The options control sits two parents above the list. The dialog it opens lists TOP
        // STORIES as item 1.
        android.app.AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TOP STORIES", shadowOf(panel).getItems()[1].toString());
        shadowOf(panel).clickOnItem(1);

        ContinuousFeedAdapter top = posts(page(main, "Boston Red Sox"));
        // Only the posts seeded with top true, i from 0 to 2, remain.
        assertEquals(3, top.getCount());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The option persists, so a fresh activity also shows only 3 posts.
        assertEquals(3, posts(page(restarted, "Boston Red Sox")).getCount());
        for (AppFeed feed : GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).listAll()) {
            // Only the team feed takes TOP_STORIES; the league feed keeps ALL_STORIES.
            assertEquals(feed.isFullLeague() ? FeedOption.ALL_STORIES : FeedOption.TOP_STORIES, feed.getFeedOption());
        }
    }

    @Test
    public void failedFeedShowsErrorNamingIt() {
        // The only saved feed is a team that no seeded post is tagged with. The dialog that
        // appears names it by its title.
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).replaceAll(Collections.singletonList(
                new AppFeed(new Category(999, "no-such-team", "Nowhere Nine"), League.MLB)));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Nowhere Nine"));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page(main, "MLB Rumors");
        // After the first load, the server is reseeded with one extra, newest post. onRefresh must
        // fetch again for its title to show.
        TestSupport.server().reset(seed(20, "Fresh rumor"));
        main.onRefresh();
        waitFor(() -> texts(main).contains("Fresh rumor"));
        assertNotNull(withText(main.getWindow().getDecorView(), "Fresh rumor"));
    }

    @Test
    public void overlayShowsOnceAndFeedsReloadAfterBackground() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The overlay shows on the first launch.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_overlay).getVisibility());
        page(main, "MLB Rumors");
        TestSupport.server().reset(seed(20, "Fresh rumor"));
        // Reports the UI as hidden and then runs the stop and restart cycle. The feeds reload on
        // return and pick up the reseeded post.
        main.getApplication().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> texts(main).contains("Fresh rumor"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second launch keeps the overlay GONE, so it shows only once.
        assertEquals(View.GONE, again.findViewById(R.id.main_overlay).getVisibility());
    }

    @Test
    public void rowsAfterTheRatingPromptOpenTheirOwnFeedPosition() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = page(main, "MLB Rumors");
        // The prompt takes row 2, so row 3 is the third post, "Sox story 2". The article is told
        // position 2, not 3.
        posts(list).getView(3, null, list).performClick();
        android.os.Bundle article = shadowOf(main).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(2, article.getInt("postPosition"));
        assertEquals("Sox story 2", ((Post) article.getParcelable("preLoadedPosts")).getTitle());
    }
}
