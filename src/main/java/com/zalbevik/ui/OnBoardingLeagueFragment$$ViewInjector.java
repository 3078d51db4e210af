/*
 * Binds OnBoardingLeagueFragment's views from an inflated layout. It looks up the recycler view
 * and routes clicks on the subscribe button to clickSubscribe. reset clears only the recycler view
 * reference.
 */
package com.zalbevik.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class OnBoardingLeagueFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zalbevik.ui.OnBoardingLeagueFragment target, Object source) {
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in that failure.
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.choose_league_recycler_view, "field 'mRecyclerView'");
    View view;
    // Subscribe Button
    view = finder.findRequiredView(source, R.id.subscribe_button, "method 'clickSubscribe'");
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          View p0
        ) {
          target.clickSubscribe();
        }
      });
  }
  public static void reset(com.zalbevik.ui.OnBoardingLeagueFragment target) {
    target.mRecyclerView = null;
  }
}
