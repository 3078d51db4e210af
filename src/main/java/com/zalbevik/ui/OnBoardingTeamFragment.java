/*
 * Lets the user pick teams during onboarding from the sports chosen on the previous step.
 * newInstance packs four category lists and four sport flags into the arguments. onCreate reads
 * them back and merges the lists of the selected sports into one list sorted by title. After
 * onViewCreated binds the views, onActivityCreated hands that list to a ChooseTeamAdapter. A
 * subscribe click passes the adapter's selections to the host activity. onAttach ensures the host
 * implements OnFragmentInteractionListener, and the host also retitles the action bar on resume
 * and detach.
 */
package com.zalbevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.zalbevik.R;
import com.zalbevik.adapters.ChooseTeamAdapter;
import com.zalbevik.network.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OnBoardingTeamFragment extends Fragment {

    private static final String TAG = OnBoardingTeamFragment.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    /**
     * Assigned by the view injector in onViewCreated; it is package-private so that injector, in
     * the same package, can set it.
     */
    ListView mListView;
    ArrayList<Category> mMlbFilteredCategories = new ArrayList<>();
    /**
     * These flags say which sports were chosen; only the lists of sports whose flag is true are
     * merged into mCombinedCategories.
     */
    boolean mMlbSelected;
    boolean mNbaSelected;
    boolean mNflSelected;
    boolean mNhlSelected;
    private static final String NFL_SELECTED_KEY = "nfl_selected_list";
    private static final String NBA_SELECTED_KEY = "nba_selected_list";
    private static final String MLB_SELECTED_KEY = "mlb_selected_list";
    private static final String NHL_SELECTED_KEY = "nhl_selected_list";
    private static final String MLB_CATEGORY_LIST = "mlb_category_list";
    private static final String NFL_CATEGORY_LIST = "nfl_category_list";
    private static final String NBA_CATEGORY_LIST = "nba_category_list";
    private static final String NHL_CATEGORY_LIST = "nhl_category_list";

    /**
     * Holds the merged, title-sorted teams of the selected sports; it is built in onCreate and
     * handed to the adapter.
     */
    private ArrayList<Category> mCombinedCategories = new ArrayList<>();
    private ArrayList<Category> mNflFilteredCategories = new ArrayList<>();
    private ArrayList<Category> mNbaFilteredCategories = new ArrayList<>();
    private ArrayList<Category> mNhlFilteredCategories = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private ChooseTeamAdapter mChooseTeamAdapter;

    /**
     * Values travel in the arguments Bundle so they are still there when the system recreates the
     * fragment through the empty constructor. Category must therefore be Parcelable.
     */
    public static OnBoardingTeamFragment newInstance(ArrayList<Category> mlbFilteredCategories,
            ArrayList<Category> nflFilteredCategories, ArrayList<Category> nbaFilteredCategories,
            ArrayList<Category> nhlFilteredCategories,
            boolean mlbSelected, boolean nflSelected, boolean nbaSelected, boolean nhlSelected) {
        OnBoardingTeamFragment fragment = new OnBoardingTeamFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(MLB_CATEGORY_LIST, mlbFilteredCategories);
        args.putParcelableArrayList(NFL_CATEGORY_LIST, nflFilteredCategories);
        args.putParcelableArrayList(NBA_CATEGORY_LIST, nbaFilteredCategories);
        args.putParcelableArrayList(NHL_CATEGORY_LIST, nhlFilteredCategories);
        args.putBoolean(NBA_SELECTED_KEY, nbaSelected);
        args.putBoolean(NFL_SELECTED_KEY, nflSelected);
        args.putBoolean(MLB_SELECTED_KEY, mlbSelected);
        args.putBoolean(NHL_SELECTED_KEY, nhlSelected);
        fragment.setArguments(args);
        return fragment;
    }

    public OnBoardingTeamFragment() {
        // Required empty public constructor
    }

    /**
     * The host activity provides these callbacks: setting the action bar title and receiving the
     * teams chosen for subscription.
     */
    public interface OnFragmentInteractionListener {
        void setActionBarTitle(String title);

        List<Category> getCurrentCategories();

        void subscribeToTeam(ArrayList<Category> selectedCategories);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each list and flag is read back under the same key newInstance used to store it.
        mMlbFilteredCategories = getArguments().getParcelableArrayList(MLB_CATEGORY_LIST);
        mNflFilteredCategories = getArguments().getParcelableArrayList(NFL_CATEGORY_LIST);
        mNbaFilteredCategories = getArguments().getParcelableArrayList(NBA_CATEGORY_LIST);
        mNhlFilteredCategories = getArguments().getParcelableArrayList(NHL_CATEGORY_LIST);
        mMlbSelected = getArguments().getBoolean(MLB_SELECTED_KEY);
        mNflSelected = getArguments().getBoolean(NFL_SELECTED_KEY);
        mNbaSelected = getArguments().getBoolean(NBA_SELECTED_KEY);
        mNhlSelected = getArguments().getBoolean(NHL_SELECTED_KEY);

        if (getActivity() != null) {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }
        if (getArguments() != null) {
            // The order of the addAll calls does not decide the final order, because the sort
            // below reorders everything. Teams that appear in more than one list are kept as
            // duplicates. For example, MLB with 30 teams and NHL with 32 give 62 entries,
            // interleaved by title.
            if (mMlbSelected) {
                mCombinedCategories.addAll(mMlbFilteredCategories);
            }
            if (mNbaSelected) {
                mCombinedCategories.addAll(mNbaFilteredCategories);
            }
            if (mNflSelected) {
                mCombinedCategories.addAll(mNflFilteredCategories);
            }
            if (mNhlSelected) {
                mCombinedCategories.addAll(mNhlFilteredCategories);
            }
            // String.compareTo is case-sensitive, so uppercase titles sort before lowercase ones
            // ("Zebras" before "apes"). The sort is stable, so equal titles keep their merge
            // order.
            Collections.sort(mCombinedCategories, new Comparator<Category>() {
                @Override
                public int compare(Category c1, Category c2) {
                    return c1.getTitle().compareTo(c2.getTitle());
                }
            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("combinedCats", mCombinedCategories);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the title comes back when the user returns from another
        // screen. mListener is already set because onAttach precedes onResume.
        mListener.setActionBarTitle(getString(R.string.pick_teams));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_on_boarding_team, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onViewCreated has bound mListView.
        setUpAdapter();
    }

    public void setUpAdapter() {
        if (mListView == null) {
            // Create the list view programmatically
            if (getActivity() != null) {
                mListView = new ListView(getActivity());
            }
        }

        // The subscribe handler later reads the user's picks back from this adapter.
        mChooseTeamAdapter = new ChooseTeamAdapter(mCombinedCategories);
        mListView.setAdapter(mChooseTeamAdapter);
        mChooseTeamAdapter.notifyDataSetChanged();
    }

    public void onSubscribeClicked() {
        // A click that arrives before onActivityCreated has built the adapter is ignored.
        if (mChooseTeamAdapter != null) {
            // Subscribe to topics
            mListener.subscribeToTeam(mChooseTeamAdapter.getSelectedCategories());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking at attach time lets later calls through mListener assume a host that implements
        // the callbacks.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Restores the previous step's title as this fragment leaves, then drops the host
        // reference so the detached fragment no longer holds the activity.
        mListener.setActionBarTitle(getString(R.string.pick_sports));
        mListener = null;
    }
}
