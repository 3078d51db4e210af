/*
 * Backs a searchable list of sports categories grouped by league. Callers store each league's full
 * CategoryList with setLeagueCategories. The filter from getFilter matches titles against the
 * typed text and fills four per-league result lists. getCount, getItem and getView read those
 * lists as one sequence in MLB, NFL, NBA, NHL order. Rows are built from AppFeeds made on demand
 * and styled by whether the feed is already among the saved feeds.
 */
package com.zalbevik.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalbevik.R;
import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.League;
import com.zalbevik.network.model.Category;
import com.zalbevik.network.model.CategoryList;
import com.zalbevik.ui.view.AppTextView;
import com.zalbevik.utils.BackgroundSetter;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter implements Filterable {
   private static final String TAG = SearchListAdapter.class.getSimpleName();

   private static final int LEAGUE_COUNT = League.values().length;

   /**
    * Indexed by League ordinal; a slot stays null until setLeagueCategories fills it, and the
    * filter skips null slots.
    */
   private List<CategoryList> mAllCategoriesByLeague;
   /**
    * Current filter results, one list per league; publishResults clears and refills them, and
    * together they form the rows.
    */
   private ArrayList<Category> mMlbFilteredCategories;
   private ArrayList<Category> mNflFilteredCategories;
   private ArrayList<Category> mNbaFilteredCategories;
   private ArrayList<Category> mNhlFilteredCategories;

   private ArrayList<AppFeed> mSavedFeeds;
   private Context mContext;

   public SearchListAdapter(Context context, ArrayList<AppFeed> savedFeeds) {
      mContext = context;
      mSavedFeeds = savedFeeds;
      mAllCategoriesByLeague = new ArrayList<>(LEAGUE_COUNT);
      // Pre-fill with nulls so set(ordinal, ...) works: set on an empty ArrayList would throw
      // IndexOutOfBoundsException.
      for (int i = 0; i < LEAGUE_COUNT; i++) {
         mAllCategoriesByLeague.add(null);
      }

      mMlbFilteredCategories = new ArrayList<>(0);
      mNflFilteredCategories = new ArrayList<>(0);
      mNbaFilteredCategories = new ArrayList<>(0);
      mNhlFilteredCategories = new ArrayList<>(0);
   }

   /**
    * The visible rows change only after the next filter run, since they come from the filtered
    * lists.
    */
   public void setLeagueCategories(League key, CategoryList categoryList) {
      mAllCategoriesByLeague.set(key.ordinal(), categoryList);
      notifyDataSetChanged();
   }

   public CategoryList getLeagueCategories(League league) {
      return mAllCategoriesByLeague.get(league.ordinal());
   }

   @Override
   public int getCount() {
      return mMlbFilteredCategories.size() + mNflFilteredCategories.size()
              + mNbaFilteredCategories.size() + mNhlFilteredCategories.size();
   }

   @Override
   public Object getItem(int position) {
      // Maps a flat position onto the four lists in order. Example: sizes 2, 3, 1, 4 give 10 rows.
      // Position 6 is not below 2, 6-2=4 is not below 3, and 6-2-3=1 is not below 1, so it reads
      // NHL index 0.
      AppFeed feed;
      if (position < mMlbFilteredCategories.size()) {
         feed = new AppFeed(mMlbFilteredCategories.get(position), League.MLB);
      }
      else if ((position - mMlbFilteredCategories.size()) < mNflFilteredCategories.size()) {
         feed = new AppFeed(mNflFilteredCategories.get(position - mMlbFilteredCategories.size()), League.NFL);
      }
      else if ((position - mMlbFilteredCategories.size() - mNflFilteredCategories.size()) < mNbaFilteredCategories.size()) {
         feed = new AppFeed(mNbaFilteredCategories.get(position - mMlbFilteredCategories.size()
                 - mNflFilteredCategories.size()), League.NBA);
      }
      else {
         feed = new AppFeed(mNhlFilteredCategories.get(position - mMlbFilteredCategories.size()
                 - mNflFilteredCategories.size() - mNbaFilteredCategories.size()), League.NHL);
      }

      return feed;
   }

   @Override
   public long getItemId(int position) {
      // Builds a new AppFeed on each call just to read its id.
      return ((AppFeed) getItem(position)).getUniqueId();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses the recycled row when the list passes one; otherwise it inflates a new row without
      // attaching it to the parent.
      View row = convertView;
      if (row == null) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         row = inflater.inflate(R.layout.search_team_item, parent, false);
      }

      AppFeed feed = (AppFeed) getItem(position);
      AppTextView feedName = (AppTextView) row.findViewById(R.id.search_team_name);

      feedName.setText(feed.getTitle());
      // Both branches set the text color and the background, so a recycled row never keeps the
      // previous row's look.
      if (AppFeed.DoesAppFeedListContainCategory(mSavedFeeds, feed)) {
         feedName.setTextColor(mContext.getResources().getColor(R.color.app_light_gray));
         row.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

      }
      else {
         feedName.setTextColor(mContext.getResources().getColor(android.R.color.white));
         BackgroundSetter.setBackgroundAndKeepPadding(row, mContext.getResources().getDrawable(R.drawable.add_team_background));
      }

      row.setTag(feed);
      return row;
   }

   @Override
   public Filter getFilter() {
      // Returns a new filter on each call; all instances write to the same result lists.
      return new SearchListFilter();
   }

   private class SearchListFilter extends Filter {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
         // Runs off the UI thread. Builds one list per league in ordinal order, matching
         // mAllCategoriesByLeague and the index publishResults reads. Matching is a
         // case-insensitive substring test: "ny" keeps "New York", and an empty text keeps every
         // title.
         FilterResults results = new FilterResults();
         List<ArrayList<Category>> filteredCategories = new ArrayList<>(0);
         CharSequence lowercase = constraint.toString().toLowerCase();
         for (int i = 0; i < League.values().length; i++) {
            filteredCategories.add(new ArrayList<Category>(0));
            CategoryList inCategoryList = mAllCategoriesByLeague.get(i);
            // An unset league still gets its empty list, which keeps the indexes aligned.
            if (inCategoryList == null) continue;

            for (Category category : inCategoryList.getCategories()) {
               if (category.getTitle().toLowerCase().contains(lowercase.toString())) {
                  filteredCategories.get(i).add(category);
               }
            }
         }

         results.count = filteredCategories.size();
         results.values = filteredCategories;
         return results;
      }

      @Override
      @SuppressWarnings("unchecked")
      protected void publishResults(CharSequence constraint, FilterResults results) {
         // Runs on the UI thread; clearing first means no earlier result survives.
         mMlbFilteredCategories.clear();
         mNflFilteredCategories.clear();
         mNbaFilteredCategories.clear();
         mNhlFilteredCategories.clear();

         List<ArrayList<Category>> categories = (List<ArrayList<Category>>) results.values;

         // For each league, a null entry goes first when the filter text occurs in the league's
         // long or short name, and that league's matches follow. An empty text therefore gives
         // every league a null entry, adding one row per league.
         for (int i = 0; i < LEAGUE_COUNT; i++) {
            League league = League.getLeague(i);
            String leagueName = league.getLongName().toLowerCase();
            String shortName = league.getShortName().toLowerCase();
            String filterText = constraint.toString().toLowerCase();
            switch (league) {
               case MLB:
                  if (leagueName.contains(filterText) || shortName.contains(filterText)) {
                     mMlbFilteredCategories.add(null);
                  }

                  for (Category category : categories.get(i)) {
                     Log.d(TAG, "publishResults: " + category.getTitle());
                     mMlbFilteredCategories.add(category);
                  }

                  break;
               case NFL:
                  if (leagueName.contains(filterText) || shortName.contains(filterText)) {
                     mNflFilteredCategories.add(null);
                  }

                  for (Category category : categories.get(i)) {
                     mNflFilteredCategories.add(category);
                  }

                  break;
               case NBA:
                  if (leagueName.contains(filterText) || shortName.contains(filterText)) {
                     mNbaFilteredCategories.add(null);
                  }

                  for (Category category : categories.get(i)) {
                     mNbaFilteredCategories.add(category);
                  }

                  break;
               case NHL:
                  if (leagueName.contains(filterText) || shortName.contains(filterText)) {
                     mNhlFilteredCategories.add(null);
                  }

                  for (Category category : categories.get(i)) {
                     mNhlFilteredCategories.add(category);
                  }

                  break;
               default:
                  break;
            }
         }

         // One refresh after all four lists are rebuilt.
         notifyDataSetChanged();
      }
   }
}
