/*
 * Robolectric tests of onboarding, which MainActivity starts while onboarding is not yet done. The
 * shared helper walks the start, league and team screens, picks MLB, NHL and two teams, and
 * returns the notification dialog. Two tests then accept with a push level and check the saved
 * feeds' push flags and channel names, the CleverTap "channels" property and the home pager. The
 * third backs out from the start screen and checks that onboarding stays undone. Results reach the
 * home screen through receiveResult, using the intent peeked from main before following it.
 */
package com.zalbevik;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clevertap.android.sdk.CleverTapAPI;
import com.zalbevik.adapters.ChooseTeamAdapter;
import com.zalbevik.adapters.HomeAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.model.Category;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zalbevik.TestSupport.texts;
import static com.zalbevik.TestSupport.waitFor;
import static com.zalbevik.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** Start screen, MLB and NHL, two teams, then the notification dialog. */
    private MaterialDialog pickMlbAndNhlAndTwoTeams(OnBoardingActivity onBoarding) {
        waitFor(() -> withText(onBoarding.getWindow().getDecorView(), "Get started") != null);
        Thread.yield();
        // Clicks "Get started" again on each poll until the league list shows "MLB Rumors".
        waitFor(() -> {
            withText(onBoarding.getWindow().getDecorView(), "Get started").performClick();
            return withText(onBoarding.getWindow().getDecorView(), "MLB Rumors") != null;
        });
        withText(onBoarding.getWindow().getDecorView(), "MLB Rumors").performClick();
        withText(onBoarding.getWindow().getDecorView(), "NHL Rumors").performClick();
        withText(onBoarding.getWindow().getDecorView(), "Subscribe").performClick();
        // Three back-stack entries mark the arrival at the team screen.
        waitFor(() -> onBoarding.getSupportFragmentManager().getBackStackEntryCount() == 3);

        ListView teams = onBoarding.findViewById(R.id.choose_team_list_view);
        ChooseTeamAdapter adapter = (ChooseTeamAdapter) teams.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Category team = adapter.getItem(i);
            assertTrue(team.getLeague() == League.MLB || team.getLeague() == League.NHL);
            titles.add(team.getTitle());
        }
        // The team list holds only MLB and NHL teams, 62 of them, already sorted by title.
        assertEquals(62, titles.size());
        List<String> sorted = new ArrayList<>(titles);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, titles);
        for (String team : new String[]{"Chicago Cubs", "Toronto Maple Leafs"}) {
            // Rows are found by their index in that sorted title list.
            adapter.getView(titles.indexOf(team), null, teams).performClick();
        }
        List<androidx.fragment.app.Fragment> screens = onBoarding.getSupportFragmentManager().getFragments();
        // The newest fragment, last in getFragments, holds the subscribe button.
        screens.get(screens.size() - 1).getView().findViewById(R.id.subscribe_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private OnBoardingActivity startFresh(MainActivity main) {
        return TestSupport.follow(main, OnBoardingActivity.class);
    }

    @Test
    public void onboardingSavesChosenFeedsAndHomeShowsThem() throws Exception {
        TestSupport.server().reset(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Peeked before startFresh so receiveResult can match the result to this request.
        Intent onBoardingIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        OnBoardingActivity onBoarding = startFresh(main);
        MaterialDialog dialog = pickMlbAndNhlAndTwoTeams(onBoarding);

        // Without the policy checkbox ticked, the positive button only shows a toast and leaves
        // the dialog open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please accept the privacy policy before continuing", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.getCustomView().findViewById(R.id.policy_ack)).setChecked(true);
        ((RadioButton) withText(dialog.getCustomView(), "All stories")).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(onBoarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onBoarding).getResultCode());

        shadowOf(main).receiveResult(onBoardingIntent, Activity.RESULT_OK, shadowOf(onBoarding).getResultIntent());
        ViewPager pager = main.findViewById(R.id.home_pager);
        HomeAdapter home = (HomeAdapter) pager.getAdapter();
        List<String> feeds = new ArrayList<>();
        for (int i = 0; i < home.getCount(); i++) {
            AppFeed feed = home.getItem(i);
            feeds.add(feed.getTitle());
            assertTrue(feed.isPushNotificationsOn());
        }
        assertEquals(4, feeds.size());
        assertEquals("MLB Rumors", feeds.get(0));
        // The two leagues come first, MLB then NHL. The teams follow, and their order is not
        // checked.
        assertEquals("NHL Rumors", feeds.get(1));
        assertTrue(feeds.containsAll(java.util.Arrays.asList("Chicago Cubs", "Toronto Maple Leafs")));
        waitFor(() -> texts(main).contains("Cubs Extend Closer Ezra Dunmore"));
        // The "All stories" level gives channel names ending in _all, one per saved feed.
        assertTrue(CleverTapAPI.getInstance(main).profile.getProperty("channels").containsAll(java.util.Arrays.asList(
                "mlb_all", "nhl_nhl_rumors_all", "mlb_chicago_cubs_all", "nhl_toronto_maple_leafs_all")));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No activity is started on a relaunch, so onboarding is not shown again, and the four
        // pages persist.
        assertNull(shadowOf(restarted).getNextStartedActivity());
        assertEquals(4, ((ViewPager) restarted.findViewById(R.id.home_pager)).getAdapter().getCount());
    }

    @Test
    public void teamLevelTurnsOnTopPushForTeamFeedsOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnBoardingActivity onBoarding = startFresh(main);
        MaterialDialog dialog = pickMlbAndNhlAndTwoTeams(onBoarding);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.policy_ack)).setChecked(true);
        ((RadioButton) withText(dialog.getCustomView(), "Top stories for my teams")).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        for (AppFeed feed : GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).listAll()) {
            // With "Top stories for my teams", league feeds have push off, and team feeds have it
            // on with _top channels.
            assertEquals(feed.getTitle(), !feed.isFullLeague(), feed.isPushNotificationsOn());
            if (!feed.isFullLeague()) {
                assertTrue(feed.getChannelName(), feed.getChannelName().endsWith("_top"));
            }
        }
        assertTrue(CleverTapAPI.getInstance(main).profile.getProperty("channels").contains("mlb_chicago_cubs_top"));
    }

    @Test
    public void backOnStartScreenCancelsOnboarding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnBoardingActivity onBoarding = startFresh(main);
        // Back on the start screen cancels onboarding, and onboarding stays undone.
        onBoarding.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(onBoarding).getResultCode());
        assertFalse(GraphHolder.getInstance().get(com.zalbevik.utils.Preferences.class).isOnboarded());
    }
}
