/*
 * Robolectric tests of the feed editor. One test opens it from the home screen's menu and follows
 * saved feeds, search results, ticks and the returned result through to the home pager and the
 * database. The other builds the editor straight from an intent extra and checks row recycling,
 * toggles, a duplicate pick and survival across recreation. The helpers compare both lists as
 * ordered lists of the AppFeed titles their adapters hold. search blocks until the result list is
 * visible, so results are read only after it returns.
 */
package com.zalbevik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalbevik.adapters.HomeAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.model.Category;
import com.zalbevik.ui.EditFeedsActivity;
import com.zalbevik.ui.MainActivity;
import com.zalbevik.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalbevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditFeedsTest {

    /**
     * Walks adapter positions 0 to getCount()-1 and casts each item to AppFeed, so it suits only
     * lists whose adapter holds AppFeed items; an empty adapter gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((AppFeed) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static View row(ListView list, String title) {
        List<String> titles = rows(list);
        // Checking presence first means a missing title fails with the full title list in the
        // message, instead of passing index -1 to getView; with duplicate titles, indexOf picks
        // the first.
        assertTrue(titles + " has " + title, titles.contains(title));
        // Passing null as convertView asks the adapter for a view with nothing to recycle, so each
        // call binds a separate view for that position.
        return list.getAdapter().getView(titles.indexOf(title), null, list);
    }

    private static void search(EditFeedsActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.edit_feeds_search)).setText(text);
        // The search list becoming VISIBLE is the signal that the typed text has been applied.
        waitFor(() -> edit.findViewById(R.id.edit_feeds_search_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editFeedsAddsAndRemovesTeams() throws Exception {
        // The server gets no seed path, and onboarding is marked done, as in the other tests that
        // expect the home screen.
        TestSupport.server().reset(null);
        GraphHolder.getInstance().get(Preferences.class).setOnboarded(true);
        // Two saved feeds: the whole MLB league, given by a null category, and the Red Sox team in
        // MLB.
        GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).replaceAll(Arrays.asList(
                new AppFeed(null, League.MLB), new AppFeed(new Category(105, "boston-red-sox", "Boston Red Sox"), League.MLB)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_edit_feeds);
        // The request intent is captured before follow, so that receiveResult can later route the
        // editor's result back to this request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        EditFeedsActivity edit = TestSupport.follow(main, EditFeedsActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_overlay).getVisibility());

        ListView saved = edit.findViewById(R.id.edit_feeds_saved_list);
        // League rows come first in NFL, NBA, NHL, MLB order, then saved teams. Only the saved MLB
        // league and the Red Sox are ticked.
        assertEquals(Arrays.asList("NFL Rumors", "NBA Rumors", "NHL Rumors", "MLB Rumors", "Boston Red Sox"), rows(saved));
        assertFalse(((CheckBox) row(saved, "NFL Rumors").findViewById(R.id.feeds_choose_league_checkbox)).isChecked());
        assertTrue(((CheckBox) row(saved, "MLB Rumors").findViewById(R.id.feeds_choose_league_checkbox)).isChecked());
        CheckBox redSox = row(saved, "Boston Red Sox").findViewById(R.id.feeds_choose_league_checkbox);
        assertTrue(redSox.isChecked());

        ListView results = edit.findViewById(R.id.edit_feeds_search_list);
        search(edit, "boston");
        // The already-saved Red Sox is drawn in app_light_gray, while an unsaved team such as the
        // Celtics is not.
        assertEquals(Arrays.asList("Boston Red Sox", "Boston Celtics", "Boston Bruins"), rows(results));
        int grey = edit.getResources().getColor(R.color.app_light_gray);
        assertEquals(grey, ((TextView) row(results, "Boston Red Sox").findViewById(R.id.search_team_name)).getCurrentTextColor());
        assertTrue(grey != ((TextView) row(results, "Boston Celtics").findViewById(R.id.search_team_name)).getCurrentTextColor());
        // A query need not be a substring of a row's title: "phr" returns the NHL league row
        // alone.
        search(edit, "phr");
        assertEquals(Arrays.asList("NHL Rumors"), rows(results));

        search(edit, "cubs");
        // Clicking a result adds it to the saved list, and unticking a team drops its row, so
        // Chicago Cubs takes the Red Sox's place at the end.
        results.performItemClick(row(results, "Chicago Cubs"), 0, 0);
        redSox.setChecked(false);
        assertEquals(Arrays.asList("NFL Rumors", "NBA Rumors", "NHL Rumors", "MLB Rumors", "Chicago Cubs"), rows(saved));

        // Up: on a device the platform keeps the home screen, and so hands it the result, only when it is singleTop.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        // Up finishes the editor with RESULT_OK. The test delivers that result to main by hand,
        // using the request captured earlier.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        List<String> pages = new ArrayList<>();
        HomeAdapter home = (HomeAdapter) ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter();
        for (int i = 0; i < home.getCount(); i++) {
            pages.add(home.getItem(i).getTitle());
        }
        // Only ticked feeds become home pages, so the unticked NFL, NBA and NHL league rows are
        // left out. The database then holds the same two feeds.
        assertEquals(Arrays.asList("MLB Rumors", "Chicago Cubs"), pages);
        assertEquals(2, GraphHolder.getInstance().get(PersistedFeedDaoHelper.class).listAll().size());
    }

    @Test
    public void leagueRowsAndDuplicatesShapeTheResult() {
        // The same two feeds as the first test, handed in through SAVED_FEEDS_EXTRA rather than
        // loaded from the database.
        ArrayList<AppFeed> feeds = new ArrayList<>(Arrays.asList(new AppFeed(null, League.MLB),
                new AppFeed(new Category(105, "boston-red-sox", "Boston Red Sox"), League.MLB)));
        ActivityController<EditFeedsActivity> controller = Robolectric.buildActivity(EditFeedsActivity.class,
                new Intent().putParcelableArrayListExtra(EditFeedsActivity.SAVED_FEEDS_EXTRA, feeds)).setup();
        EditFeedsActivity edit = controller.get();
        ListView saved = edit.findViewById(R.id.edit_feeds_saved_list);
        // A row the list recycles shows its new feed's tick and leaves its last feed alone.
        View recycled = row(saved, "MLB Rumors");
        // The MLB view is row 3 and NFL is row 0. Rebinding the MLB view to row 0 clears the tick,
        // and binding it back to row 3 restores it.
        saved.getAdapter().getView(rows(saved).indexOf("NFL Rumors"), recycled, saved);
        assertFalse(((CheckBox) recycled.findViewById(R.id.feeds_choose_league_checkbox)).isChecked());
        saved.getAdapter().getView(rows(saved).indexOf("MLB Rumors"), recycled, saved);
        assertTrue(((CheckBox) recycled.findViewById(R.id.feeds_choose_league_checkbox)).isChecked());

        ((CheckBox) row(saved, "NFL Rumors").findViewById(R.id.feeds_choose_league_checkbox)).setChecked(true);
        ((CheckBox) row(saved, "MLB Rumors").findViewById(R.id.feeds_choose_league_checkbox)).setChecked(false);
        ListView results = edit.findViewById(R.id.edit_feeds_search_list);
        search(edit, "boston");
        // The Red Sox are already saved, so this click is a duplicate pick. NBA is then added
        // through search.
        results.performItemClick(row(results, "Boston Red Sox"), 0, 0);
        search(edit, "nba");
        results.performItemClick(row(results, "NBA Rumors"), 0, 0);

        // Turning the screen rebuilds the activity; the edits stay.
        controller.recreate();
        // recreate replaces the activity instance, so the controller must be read again; the old
        // reference points at the destroyed activity.
        edit = controller.get();
        // Back, like Up, puts the edited list into the result intent.
        edit.onBackPressed();
        List<String> result = new ArrayList<>();
        for (AppFeed feed : shadowOf(edit).getResultIntent().<AppFeed>getParcelableArrayListExtra(EditFeedsActivity.SAVED_FEEDS_EXTRA)) {
            result.add(feed.getTitle());
        }
        // NFL was ticked, MLB unticked, NBA added and the duplicate Red Sox kept once, so three
        // feeds remain in this order.
        assertEquals(Arrays.asList("NFL Rumors", "NBA Rumors", "Boston Red Sox"), result);
    }
}
