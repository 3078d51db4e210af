package com.zalbevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalbevik.R;

/**
 * The first onboarding screen: a welcome and the get-started button.
 */
public class OnBoardingStartFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public static OnBoardingStartFragment newInstance() {
        return new OnBoardingStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_start, container, false);
        view.findViewById(R.id.get_started_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.getStarted();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    public interface OnFragmentInteractionListener {
        void getStarted();
    }
}
