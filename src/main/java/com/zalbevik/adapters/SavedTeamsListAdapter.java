/*
 * List adapter for the saved teams screen, in which each row shows a feed's title and a checkbox
 * bound to its subscribed flag. The constructor inserts four unsubscribed whole-league rows at the
 * front of the caller's own list and then prunes duplicate leagues, so the caller's list is
 * changed. Unticking a row marks it unsubscribed and reports it through
 * SavedTeamsCallbacks.onClick. The static helpers build push channel names from a feed's league
 * tag, title and push type.
 */
package com.zalbevik.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalbevik.R;
import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.FeedOption;
import com.zalbevik.enumeration.League;
import com.zalbevik.ui.view.AppTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SavedTeamsListAdapter extends BaseAdapter {
  public static final String TAG = SavedTeamsListAdapter.class.getSimpleName();
  private static final int MLB_INDEX = 0;
  private static final int NFL_INDEX = 1;
  private static final int NBA_INDEX = 2;
  private static final int NHL_INDEX = 3;
  /**
   * Maps each league to the index of its placeholder row. The indices stay valid while
   * removeDuplicateLeagues scans the list, because it removes entries only after the loop.
   */
  private static Map<League, Integer> LEAGUE_INDICES;

  private ArrayList<AppFeed> mFeeds;
  private SavedTeamsCallbacks mOnSavedTeamsCallbacks;

  static {
    LEAGUE_INDICES = new HashMap<>();
    LEAGUE_INDICES.put(League.MLB, MLB_INDEX);
    LEAGUE_INDICES.put(League.NFL, NFL_INDEX);
    LEAGUE_INDICES.put(League.NBA, NBA_INDEX);
    LEAGUE_INDICES.put(League.NHL, NHL_INDEX);
  }

  public SavedTeamsListAdapter(ArrayList<AppFeed> appFeeds, SavedTeamsCallbacks callbacks) {
    this.mFeeds = appFeeds;
    populateUncheckedLeagues();
    this.mOnSavedTeamsCallbacks = callbacks;
  }

  /**
   * Each insert shifts the caller's feeds right by one, so after the four inserts the placeholders
   * sit at 0 to 3 and the caller's feeds start at index 4.
   */
  private void populateUncheckedLeagues() {
    AppFeed mlbTeams = new AppFeed(null, League.MLB);
    mlbTeams.setSubscribed(false);
    mFeeds.add(MLB_INDEX, mlbTeams);
    AppFeed nflTeams = new AppFeed(null, League.NFL);
    nflTeams.setSubscribed(false);
    mFeeds.add(NFL_INDEX, nflTeams);
    AppFeed nbaTeams = new AppFeed(null, League.NBA);
    nbaTeams.setSubscribed(false);
    mFeeds.add(NBA_INDEX, nbaTeams);
    AppFeed nhlTeams = new AppFeed(null, League.NHL);
    nhlTeams.setSubscribed(false);
    mFeeds.add(NHL_INDEX, nhlTeams);
    removeDuplicateLeagues();
  }

  /**
   * Scans the caller's feeds from index 4 onward. A subscribed whole-league feed marks its
   * league's placeholder for removal, an unsubscribed whole-league feed marks itself, and any
   * other feed is set to subscribed. removeAll runs after the loop and drops every element equal
   * to a marked one.
   */
  private void removeDuplicateLeagues() {
    ArrayList<AppFeed> feedsToRemove = new ArrayList<>();
    for (int i = NHL_INDEX + 1; i < mFeeds.size(); i++) {
      AppFeed feed = mFeeds.get(i);
      if (feed.isFullLeague()) {
        if (feed.isSubscribed()) {
          feedsToRemove.add(mFeeds.get(LEAGUE_INDICES.get(feed.getLeague())));
        } else {
          feedsToRemove.add(feed);
        }
      } else {
        feed.setSubscribed(true);
      }
    }
    mFeeds.removeAll(feedsToRemove);
  }

  @Override public int getCount() {
    return mFeeds.size();
  }

  @Override public Object getItem(int position) {
    return mFeeds.get(position);
  }

  public ArrayList getItems() {
    return mFeeds;
  }

  @Override public long getItemId(int position) {
    return mFeeds.get(position).getUniqueId();
  }

  /**
   * Ids come from each feed's unique id, but they are reported as unstable only on API level
   * KITKAT_WATCH.
   */
  @Override public boolean hasStableIds() {
    return Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.saved_team_item, parent, false);
    }

    final AppFeed appFeed = (AppFeed) getItem(position);
    final AppTextView teamName = (AppTextView) convertView.findViewById(R.id.saved_team_name);
    teamName.setText(appFeed.getTitle());

    CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.feeds_choose_league_checkbox);
    // A recycled row still carries its last feed's listener; it must not hear this row's ticks.
    checkBox.setOnCheckedChangeListener(null);
    // A whole-league row tags its container with the league tag and shows its subscribed state.
    // Every other row is drawn ticked, whatever its flag.
    if (appFeed.isFullLeague()) {
      View leagueContainer =
              convertView.findViewById(R.id.feeds_choose_league_checkbox_container);
      leagueContainer.setTag(appFeed.getLeagueTag());
      checkBox.setChecked(appFeed.isSubscribed());
    } else {
      checkBox.setChecked(true);
    }
    // The listener reads the row's feed back from this tag.
    checkBox.setTag(appFeed);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton checkBoxView, boolean isChecked) {
        AppFeed rowFeed = (AppFeed) checkBoxView.getTag();
        // Only unticking reaches the callbacks; ticking just sets the flag.
        if (!isChecked) {
          rowFeed.setSubscribed(false);
          mOnSavedTeamsCallbacks.onClick(rowFeed);
        } else {
          rowFeed.setSubscribed(true);
        }
      }
    });

    return convertView;
  }

  /**
   * General channel names are {@code <leagueAbbrev>_<feedTitleUnderscored>_<pushType>},
   * however MLBTR, PFR and Hoops feeds use {@code <leagueAbbrev>_<pushType>}; they're the
   * exceptions.
   */
  public static String getPushChannelName(AppFeed appFeed, boolean isTopAndAll) {
    String subscriptionTag;
    if (appFeed.getShortTitle().equals("MLBTR") || appFeed.getShortTitle().equals("PFR") ||
            appFeed.getShortTitle()
                    .equals("Hoops")) {
      subscriptionTag = appFeed.getLeagueTag() + "_" + isAllOrTop(appFeed, isTopAndAll);
    } else {
      // The title is lowercased, stripped of everything except letters, digits and whitespace, and
      // its spaces become underscores. For example, a title of "Red Sox!" with a league tag of mlb
      // and a type of all gives mlb_red_sox_all.
      String feedTitleUnderscored = appFeed.getTitle()
              .toLowerCase()
              .replaceAll("[^a-zA-Z0-9\\s]", "")
              .replaceAll(" ", "_");
      subscriptionTag = appFeed.getLeagueTag() + "_" + feedTitleUnderscored +
              "_" + isAllOrTop(appFeed, isTopAndAll);
      if (subscriptionTag.equals("mlb_transactions_mlbtr")) {
        subscriptionTag = "mlb_transactions";
      } else if (subscriptionTag.equals("nfl_transactions_pfr")) {
        subscriptionTag = "nfl_transactions";
      } else if (subscriptionTag.equals("hoops_transactions_hoops")) {
        subscriptionTag = "nba_transactions";
      }
    }
    return subscriptionTag;
  }

  /**
   * A feed counts as top when its option is TOP_STORIES or it receives top notifications. Such a
   * feed yields top, or all when isTopAndAll is set; any other feed yields the reverse.
   */
  public static String isAllOrTop(AppFeed feed, boolean isTopAndAll) {
    // When the flag is set the opposite push type is returned
    if (!isTopAndAll) {
      return feed.getFeedOption().equals(
              FeedOption.TOP_STORIES
      ) ? "top" : feed.isReceiveTopNotifications() ? "top" : "all";
    } else {
      return feed.getFeedOption().equals(
              FeedOption.TOP_STORIES
      ) ? "all" : feed.isReceiveTopNotifications() ? "all" : "top";
    }
  }

  /**
   * onClick receives a row's feed right after it was unticked and marked unsubscribed.
   */
  public interface SavedTeamsCallbacks {
    void onClick(AppFeed feed);
    void onLeagueSelected(AppFeed feed, int position);
  }
}
