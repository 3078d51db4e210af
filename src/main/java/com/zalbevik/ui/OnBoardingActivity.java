/*
 * Runs the onboarding flow. A start screen, a league picker and a team picker are stacked as
 * fragments, and the user's choices become a list of AppFeed entries. That list is persisted,
 * added to the push profile, logged to analytics and returned to the caller as the activity
 * result. onCreate injects dependencies and starts four background tasks, each of which parses one
 * league's bundled team JSON into a category list. The fragments call back through the listener
 * methods, which only advance once networkSuccess is set. subscribeToTeam builds the feeds, and a
 * notification dialog then ends the flow through finishWithResult.
 */
package com.zalbevik.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clevertap.android.sdk.CleverTapAPI;
import com.zalbevik.MyApplication;
import com.zalbevik.R;
import com.zalbevik.adapters.model.LeagueModel;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.PersistedFeedDaoHelper;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.model.Category;
import com.zalbevik.network.model.CategoryList;
import com.zalbevik.utils.DialogUtil;
import com.zalbevik.utils.GsonUtils;
import com.zalbevik.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the callback target for the three onboarding fragments and as the listener for radio
 * group changes.
 */
public class OnBoardingActivity extends AppActionBarActivity implements OnBoardingLeagueFragment.OnFragmentInteractionListener, OnBoardingTeamFragment.OnFragmentInteractionListener, OnBoardingStartFragment.OnFragmentInteractionListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = OnBoardingActivity.class.getSimpleName();
    @Inject
    Preferences mPreferences;
    @Inject
    PersistedFeedDaoHelper mPersistedFeedDaoHelper;
    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    CleverTapAPI mCleverTapAPI;
    /**
     * Set to true only by the MLB categories task, when it delivers at least one non-null
     * category. Until then, getStarted and subscribeToLeague ignore calls.
     */
    boolean networkSuccess;
    /**
     * Holds the feeds chosen during onboarding. It is saved in the instance state and returned in
     * the result. On restore it is replaced by the bundle's list, which is null when the key is
     * absent.
     */
    ArrayList<AppFeed> mAppFeed = new ArrayList<>();
    /**
     * The league flags. They are set only by updateLeagueSelections and cleared in
     * subscribeToLeague. They decide which leagues the team fragment shows and which league-wide
     * feeds subscribeToTeam adds.
     */
    private boolean mNBASelected;
    private boolean mMLBSelected;
    private boolean mNFLSelected;
    private boolean mNHLSelected;
    /**
     * Teams for each league, appended by CategoriesTask.onPostExecute and passed to the team
     * fragment.
     */
    private ArrayList<Category> mMlbFilteredCategories = new ArrayList<>();
    private ArrayList<Category> mNflFilteredCategories = new ArrayList<>();
    private ArrayList<Category> mNbaFilteredCategories = new ArrayList<>();
    private ArrayList<Category> mNhlFilteredCategories = new ArrayList<>();
    /**
     * Holds the view id of the checked radio button as set by onCheckedChanged. It stays null
     * until a change and is carried across recreation through the instance state.
     */
    private Integer selectedNotificationLevel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_boarding);
        GraphHolder.getInstance().inject(this);

        // Only a fresh start adds the start fragment. On recreation the fragment manager restores
        // the back stack itself, and adding the fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit);
            ft.add(R.id.fragment_frame, OnBoardingStartFragment.newInstance());
            ft.addToBackStack(null);
            ft.commit();
        } else {
            mAppFeed = savedInstanceState.getParcelableArrayList("appFeeds");

            if (mAppFeed != null) {
                List<LeagueModel> enabledLeagues = new ArrayList<>();
                // Rebuilds the league flags from feeds that report isFullLeague, because the
                // boolean flags are not saved in the bundle. For example, if only an NBA feed
                // reports full league, only mNBASelected becomes true.
                for (AppFeed feed : mAppFeed) {

                    if (feed.isFullLeague()) {
                        enabledLeagues.add(new LeagueModel(feed.getLeague().toString(), true));
                    }
                }
                if (enabledLeagues.size() > 0) {
                    updateLeagueSelections(enabledLeagues);
                }

            }
            // Integer.MAX_VALUE stands for "not saved", because onSaveInstanceState writes this
            // key only when a level is non-null.
            int savedLevel = savedInstanceState.getInt("selectedNotificationLevel", Integer.MAX_VALUE);
            if (savedLevel != Integer.MAX_VALUE) {
                selectedNotificationLevel = savedLevel;
            }
        }
        // Starts as false on every creation, including recreation, so the flow waits for the tasks
        // to finish again.
        networkSuccess = false;
        Log.d(TAG, "onCreate: " + League.getLeague(3).getShortName());
        // One task runs per league. Each parses its own asset and appends to that league's list on
        // the main thread when it completes.
        new CategoriesTask().execute(League.NBA);
        new CategoriesTask().execute(League.NFL);
        new CategoriesTask().execute(League.MLB);
        new CategoriesTask().execute(League.NHL);
    }

    @Override
    public void getStarted() {
        // While the data is not yet loaded, the call does nothing and the start screen stays in
        // place.
        if (networkSuccess) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit);
            ft.add(R.id.fragment_frame, OnBoardingLeagueFragment.newInstance());
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    @Override
    public void subscribeToLeague(List<LeagueModel> list) {
        if (networkSuccess) {
            // The flags are cleared first so that leagues deselected after going back do not stay
            // on. For example, picking NBA, going back and then picking only NHL leaves only
            // mNHLSelected true.
            mNBASelected = false;
            mMLBSelected = false;
            mNFLSelected = false;
            mNHLSelected = false;
            updateLeagueSelections(list);

            // When no league is enabled, no team screen is added and the league picker stays on
            // screen.
            if (mNBASelected || mMLBSelected || mNFLSelected || mNHLSelected) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit);
                // The lists and the flags are both passed in the order MLB, NFL, NBA, NHL.
                ft.add(R.id.fragment_frame, OnBoardingTeamFragment.newInstance(mMlbFilteredCategories, mNflFilteredCategories, mNbaFilteredCategories, mNhlFilteredCategories, mMLBSelected, mNFLSelected, mNBASelected, mNHLSelected));
                ft.addToBackStack(null);
                ft.commit();
            }
        }

    }

    /**
     * Sets a flag for each enabled model whose name equals a league's toString. It only ever sets
     * flags and never clears them, and names that match no league are ignored.
     */
    private void updateLeagueSelections(List<LeagueModel> list) {
        for (LeagueModel model : list) {
            if (model.isEnabled()) {
                if (model.getLeagueName().equals(League.NBA.toString()))
                    mNBASelected = true;
                else if (model.getLeagueName().equals(League.MLB.toString()))
                    mMLBSelected = true;
                else if (model.getLeagueName().equals(League.NFL.toString()))
                    mNFLSelected = true;
                else if (model.getLeagueName().equals(League.NHL.toString()))
                    mNHLSelected = true;
            }
        }
    }


    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("appFeeds", mAppFeed);
        if (selectedNotificationLevel != null) {
            outState.putInt("selectedNotificationLevel", selectedNotificationLevel);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setActionBarTitle(String title) {
        // Skips the title update while the activity is finishing, because fragments detaching
        // during teardown still call this from onDetach.
        if (!isFinishing())
            getSupportActionBar().setTitle(title);
    }

    @Override
    public List<Category> getCurrentCategories() {
        // Collects the team categories in mAppFeed and skips league-wide feeds, whose category is
        // null. It returns an empty list when mAppFeed is null or holds no team feeds.
        List<Category> currentCategories = new ArrayList<>();
        if (mAppFeed != null) {
            for (AppFeed feed : mAppFeed) {
                if (feed.getCategory() != null)
                    currentCategories.add(feed.getCategory());
            }
        }
        return currentCategories;
    }

    @Override
    public void subscribeToTeam(final ArrayList<Category> categories) {
        // Rebuilds the feed list from scratch. League-wide feeds come first in the order MLB, NBA,
        // NFL, NHL, followed by one feed per chosen team. For example, NBA and NFL with three
        // teams gives five feeds.
        mAppFeed.clear();

        AppFeed appFeed;
        if (mMLBSelected) {
            appFeed = new AppFeed(null, League.MLB);
            appFeed.setChannelName(getString(R.string.mlb_top));
            mAppFeed.add(appFeed);
        }
        if (mNBASelected) {
            appFeed = new AppFeed(null, League.NBA);
            appFeed.setChannelName(getString(R.string.nba_top));
            mAppFeed.add(appFeed);
        }
        if (mNFLSelected) {
            appFeed = new AppFeed(null, League.NFL);
            appFeed.setChannelName(getString(R.string.nfl_top));
            mAppFeed.add(appFeed);
        }
        if (mNHLSelected) {
            appFeed = new AppFeed(null, League.NHL);
            appFeed.setChannelName(getString(R.string.phr_top));
            mAppFeed.add(appFeed);
        }
        for (Category category : categories) {
            mAppFeed.add(new AppFeed(category, category.getLeague()));
        }
        // The feeds are stored before any notification choice is made. The dialog branches then
        // update individual rows through createOrUpdate.
        mPersistedFeedDaoHelper.replaceAll(mAppFeed);
        DialogUtil.showNotificationDialog(this, this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog, DialogAction action) {
                CheckBox checkBox = (CheckBox) dialog.getCustomView().findViewById(R.id.policy_ack);
                // When the policy box is unchecked, the handler returns before any change. Nothing
                // is recorded and onboarding is not marked complete.
                if (!checkBox.isChecked()) {

                    Toast.makeText(dialog.getContext(), "Please accept the privacy policy before continuing", Toast.LENGTH_SHORT).show();

                    return;
                }
                int notificationLevel;
                // The level is the index of the chosen radio button. Index 1 turns on top
                // notifications for team feeds only. Index 2 turns on all notifications for every
                // feed, including the league-wide ones. Any other index stores level 0 and changes
                // nothing.
                RadioGroup levels = (RadioGroup) dialog.getCustomView().findViewById(R.id.notifications_selection_group);
                // The checked id is mapped back to its child position. If nothing is checked,
                // getCheckedRadioButtonId gives -1, so the index resolves to -1 and the default
                // branch runs.
                switch (levels.indexOfChild(levels.findViewById(levels.getCheckedRadioButtonId()))) {
                    case 1:
                        for (AppFeed appFeed : mAppFeed) {
                            if (appFeed.getCategory() != null) {
                                appFeed.setReceiveTopNotifications(true);
                                appFeed.setPushNotificationsOn(true);
                                // The channel name is getPushChannelName plus a suffix, and the
                                // same string is added under the channels key of the push profile,
                                // so the stored feed and the profile match.
                                appFeed.setChannelName(getPushChannelName(appFeed) + getString(R.string.top));

                                mCleverTapAPI.profile.addMultiValueForKey(getString(R.string.channels), getPushChannelName(appFeed) + getString(R.string.top));
                                mCleverTapAPI.flush();
                                mPersistedFeedDaoHelper.createOrUpdate(appFeed);
                            }
                        }
                        notificationLevel = 1;
                        break;
                    case 2:
                        for (AppFeed appFeed : mAppFeed) {
                            appFeed.setPushNotificationsOn(true);
                            appFeed.setChannelName(getPushChannelName(appFeed) + getString(R.string.all));

                            mPersistedFeedDaoHelper.createOrUpdate(appFeed);
                            mCleverTapAPI.profile.addMultiValueForKey(getString(R.string.channels), getPushChannelName(appFeed) + getString(R.string.all));
                            mCleverTapAPI.flush();
                        }
                        notificationLevel = 2;
                        break;
                    default:
                        notificationLevel = 0;
                        break;
                }
                dialog.dismiss();
                // The user is marked as onboarded only after accepting the policy and only after
                // the dialog is dismissed.
                mPreferences.setOnboarded(true);
                try {
                    // Counts the chosen leagues; the remaining entries in mAppFeed are team feeds.
                    // For example, two leagues and five feeds log 2 leagues and 3 teams.
                    Boolean[] selected = new Boolean[]{mMLBSelected, mNBASelected, mNFLSelected, mNHLSelected};
                    int selectedCount = 0;
                    for (int i = 0; i < 4; i++) {
                        if (selected[i])
                            selectedCount++;
                    }
                    MyApplication.getAnalytics().logOnboardingEvent(selectedCount, mAppFeed.size() - selectedCount, notificationLevel);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                finishWithResult();

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectedNotificationLevel = group.getCheckedRadioButtonId();
    }

    @Override
    public void onBackPressed() {
        // The start fragment is the first back-stack entry, so Back pops only while a later screen
        // is showing. From the start screen, Back finishes with whatever feeds exist.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else
            finishWithResult();
    }

    public ArrayList<AppFeed> getAppFeed() {
        return mAppFeed;
    }

    public void finishWithResult() {
        // Returns RESULT_OK with the feeds only when at least one feed exists. A null or empty
        // list reports RESULT_CANCELED.
        if (mAppFeed != null && mAppFeed.size() > 0) {
            setResult(RESULT_OK, createResultIntent());
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Intent createResultIntent() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("feeds", mAppFeed);
        return data;
    }

    /**
     * Parses one league's bundled team list off the main thread, then appends the result to that
     * league's list on the main thread.
     */
    private class CategoriesTask extends AsyncTask<League, Void, CategoryList> {

        private League mLeague;

        @Override
        protected CategoryList doInBackground(League... params) {
            mLeague = params[0];
            CategoryList categories;
            // Any league other than MLB, NFL and NBA reads the NHL file.
            if (mLeague == League.MLB) {
                categories = GsonUtils.getGson().fromJson(loadJSONFromAsset("mlb_teams.json"), CategoryList.class);
            } else if (mLeague == League.NFL) {
                categories = GsonUtils.getGson().fromJson(loadJSONFromAsset("nfl_teams.json"), CategoryList.class);
            } else if (mLeague == League.NBA) {
                categories = GsonUtils.getGson().fromJson(loadJSONFromAsset("nba_teams.json"), CategoryList.class);
            } else {
                categories = GsonUtils.getGson().fromJson(loadJSONFromAsset("nhl_teams.json"), CategoryList.class);
            }
            return categories;
        }

        @Override
        protected void onPostExecute(CategoryList categoryList) {
            // Null entries are skipped. Each category is tagged with its league so that
            // subscribeToTeam can build its feed from category.getLeague().
            for (Category category : categoryList.getCategories()) {

                if (category == null)
                    continue;
                if (mLeague == League.MLB) {
                    category.setLeague(League.MLB);
                    mMlbFilteredCategories.add(category);
                    networkSuccess = true;
                } else if (mLeague == League.NFL) {
                    category.setLeague(League.NFL);
                    mNflFilteredCategories.add(category);
                } else if (mLeague == League.NBA) {
                    category.setLeague(League.NBA);
                    mNbaFilteredCategories.add(category);
                } else if (mLeague == League.NHL) {
                    category.setLeague(League.NHL);
                    mNhlFilteredCategories.add(category);
                }
            }
        }
    }

    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8. On an IOException the method prints the trace and returns null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
