/*
 * Binds the team list and subscribe button of OnBoardingTeamFragment from an inflated view by id.
 * The list is stored in the fragment's field, and button clicks go to onSubscribeClicked. reset
 * clears the stored list reference.
 */
package com.zalbevik.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class OnBoardingTeamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zalbevik.ui.OnBoardingTeamFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the target in that failure.
    view = finder.findRequiredView(source, R.id.choose_team_list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.subscribe_button, "method 'onSubscribeClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onSubscribeClicked();
        }
      });
  }

  public static void reset(com.zalbevik.ui.OnBoardingTeamFragment target) {
    // Only the list field needs clearing, because the click listener lives on the button itself.
    target.mListView = null;
  }
}
