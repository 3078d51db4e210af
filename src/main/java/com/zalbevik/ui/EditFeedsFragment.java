/*
 * Edits the user's saved feeds. The list of saved rows and a search list are both built over the
 * same mSavedFeeds list, which is edited in place. On creation, one background CategoriesTask per
 * League fetches that league's teams. Each result goes to the search adapter and bumps
 * mLoadedLeagues. search() only shows results once every league has arrived and the search box has
 * text. Picking a result adds a team, or re-subscribes a league row, and then clears the box,
 * which hides the list again. The host reads the final list through getSavedFeeds.
 */
package com.zalbevik.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalbevik.R;
import com.zalbevik.adapters.SavedTeamsListAdapter;
import com.zalbevik.adapters.SearchListAdapter;
import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.CategoryList;
import com.zalbevik.utils.OverlayUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * The saved feeds, one row per league, and a search over every league's teams to add more.
 */
public class EditFeedsFragment extends Fragment implements SavedTeamsListAdapter.SavedTeamsCallbacks {

    private static final String FEEDS_ARG = "feeds";

    @Inject
    OverlayUtil mOverlayUtil;

    private ArrayList<AppFeed> mSavedFeeds;
    private SavedTeamsListAdapter mSavedTeamsListAdapter;
    private SearchListAdapter mSearchListAdapter;
    private EditText mSearchText;
    private ListView mSearchList;
    /**
     * The number of leagues whose categories have arrived; search stays hidden until this equals
     * League.values().length.
     */
    private int mLoadedLeagues;

    public static EditFeedsFragment newInstance(ArrayList<AppFeed> savedFeeds) {
        EditFeedsFragment fragment = new EditFeedsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(FEEDS_ARG, savedFeeds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GraphHolder.getInstance().inject(this);
        // newInstance always puts the list under FEEDS_ARG, but a null list still falls back to an
        // empty one, so later code can add to it.
        mSavedFeeds = getArguments().getParcelableArrayList(FEEDS_ARG);
        if (mSavedFeeds == null) {
            mSavedFeeds = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_feeds, container, false);
        // The same list object goes to both adapters. Edits below change it directly and then
        // notify the saved-list adapter.
        mSavedTeamsListAdapter = new SavedTeamsListAdapter(mSavedFeeds, this);
        ((ListView) view.findViewById(R.id.edit_feeds_saved_list)).setAdapter(mSavedTeamsListAdapter);

        mSearchListAdapter = new SearchListAdapter(getActivity(), mSavedFeeds);
        mSearchList = (ListView) view.findViewById(R.id.edit_feeds_search_list);
        mSearchList.setAdapter(mSearchListAdapter);
        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                addFeed((AppFeed) mSearchListAdapter.getItem(position));
            }
        });
        mSearchText = (EditText) view.findViewById(R.id.edit_feeds_search);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText("") in addFeed.
                search();
            }
        });
        for (League league : League.values()) {
            // Uses the thread pool so the per-league requests run in parallel, instead of queueing
            // one at a time on AsyncTask's default serial executor.
            new CategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, league);
        }
        showOverlay(view);
        return view;
    }

    private void showOverlay(View view) {
        // The overlay shows once; the flag is saved as soon as it appears, not when it is
        // dismissed.
        if (mOverlayUtil.getEditLaunchedBefore()) {
            return;
        }
        final View overlay = view.findViewById(R.id.edit_overlay);
        overlay.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.GONE);
            }
        });
        mOverlayUtil.setEditLaunchedBefore(true);
    }

    /**
     * Shows the matches for the search text once every league's teams are in.
     */
    private void search() {
        // For example, with three leagues of which two have loaded, typed text still leaves the
        // list hidden until the third arrives.
        boolean searching = mSearchText.length() > 0 && mLoadedLeagues == League.values().length;
        mSearchList.setVisibility(searching ? View.VISIBLE : View.GONE);
        if (searching) {
            mSearchListAdapter.getFilter().filter(mSearchText.getText());
        }
    }

    private void addFeed(AppFeed feed) {
        // A league result adds no row. It re-subscribes the saved league row of the same league,
        // and every saved row matching the league is marked.
        if (feed.isFullLeague()) {
            for (AppFeed saved : mSavedFeeds) {
                if (saved.isFullLeague() && saved.getLeague() == feed.getLeague()) {
                    onLeagueSelected(saved, mSavedFeeds.indexOf(saved));
                }
            }
        } else if (!AppFeed.DoesAppFeedListContainCategory(mSavedFeeds, feed)) {
            mSavedFeeds.add(feed);
        }
        mSavedTeamsListAdapter.notifyDataSetChanged();
        // Clearing the box triggers search(), which hides the result list.
        mSearchText.setText("");
    }

    public ArrayList<AppFeed> getSavedFeeds() {
        return mSavedFeeds;
    }

    @Override
    public void onClick(AppFeed feed) {
        // Only team rows can be removed; tapping a league row does nothing. remove matches by
        // identity, which works because the feed passed in is the list's own object.
        if (!feed.isFullLeague()) {
            mSavedFeeds.remove(feed);
            mSavedTeamsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLeagueSelected(AppFeed feed, int position) {
        // The position is not used; only the subscribed flag on the given feed changes.
        feed.setSubscribed(true);
    }

    private class CategoriesTask extends AsyncTask<League, Void, Response<CategoryList>> {
        private League mLeague;

        @Override
        protected Response<CategoryList> doInBackground(League... leagues) {
            // Remembered for onPostExecute, which gets only the response.
            mLeague = leagues[0];
            try {
                return GraphHolder.getInstance().get(NetworkClient.class).getCategories(mLeague);
            } catch (IOException e) {
                // A network failure returns null. That league is then never counted, so search
                // never becomes available.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response<CategoryList> result) {
            // isAdded guards against a result arriving after the fragment left its activity. An
            // unsuccessful or empty response is skipped the same way as a failure.
            if (result != null && result.isSuccessful() && result.body() != null && isAdded()) {
                mSearchListAdapter.setLeagueCategories(mLeague, result.body());
                mLoadedLeagues++;
                // Re-runs the search, so text typed while loading shows results as soon as the
                // last league arrives.
                search();
            }
        }
    }
}
