/*
 * Shows the league picker screen of onboarding, a vertical list backed by ChooseLeagueAdapter.
 * When the subscribe button is clicked, the adapter's current league list is handed to the host
 * activity. The host must implement OnFragmentInteractionListener, which is checked in onAttach.
 * The listener also sets the action bar title on resume and on detach. The layout manager is
 * created in onCreate, and views are bound in onViewCreated just before the adapter is set up.
 */
package com.zalbevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalbevik.R;
import com.zalbevik.adapters.ChooseLeagueAdapter;
import com.zalbevik.adapters.model.LeagueModel;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.ui.decorator.SpacingItemDecoration;
import com.zalbevik.utils.Preferences;

import java.util.List;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OnBoardingLeagueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnBoardingLeagueFragment extends Fragment {
    ChooseLeagueAdapter mChooseLeagueAdapter;
    /**
     * Bound by the view injector in onViewCreated.
     */
    RecyclerView mRecyclerView;
    @Inject
    Preferences mPreferences;
    private LinearLayoutManager mLayoutManager;
    private OnFragmentInteractionListener mListener;

    public OnBoardingLeagueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OnBoardingLeagueFragment.
     */
    public static OnBoardingLeagueFragment newInstance() {
        OnBoardingLeagueFragment fragment = new OnBoardingLeagueFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GraphHolder.getInstance().inject(this);

        // The layout manager is created here, before onViewCreated passes it to the recycler view.
        // Without an activity it stays null.
        if (getActivity() != null)
            mLayoutManager = new LinearLayoutManager(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        mListener.setActionBarTitle(getString(R.string.pick_sports));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_on_boarding_league, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        setUpAdapter();
    }

    public void setUpAdapter() {
        // Falls back to a new RecyclerView when binding left the field null. That view is not part
        // of the inflated layout.
        if (mRecyclerView == null && getActivity() != null)
            mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passes 6 dp as the second spacing value, converted to pixels for the current density. At
        // density 2.0 that is 12 px; the int cast drops any fraction.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 0, 0));
        mChooseLeagueAdapter = new ChooseLeagueAdapter();
        mRecyclerView.setAdapter(mChooseLeagueAdapter);
        mChooseLeagueAdapter.notifyDataSetChanged();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails at attach time.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the title for the previous screen when leaving. This call runs before mListener
        // is cleared.
        mListener.setActionBarTitle(getString(R.string.get_started));
        mListener = null;
    }

    public void clickSubscribe() {
        // Clicks after detach are ignored because mListener is null by then.
        if (mListener != null)
            mListener.subscribeToLeague(mChooseLeagueAdapter.getLeagueList());
    }

    /**
     * Implemented by OnBoardingActivity, which checks that the team data has loaded before moving
     * to the next screen.
     */
    public interface OnFragmentInteractionListener {
        public void setActionBarTitle(String title);
        void subscribeToLeague(List<LeagueModel> league);

    }

}
