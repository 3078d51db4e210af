/*
 * ButterKnife view binding for ContinuousFeedAdapter.RatingPromptHolder: inject finds the title
 * and both buttons by id in the inflated prompt and stores them in the holder, and reset clears
 * the references.
 */
package com.zalbevik.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class ContinuousFeedAdapter$RatingPromptHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zalbevik.adapters.ContinuousFeedAdapter.RatingPromptHolder target, Object source) {
    View view;
    // All three lookups are required, so the rating_prompt layout must contain each of these ids.
    view = finder.findRequiredView(source, R.id.rating_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.rating_no_button, "field 'noButton'");
    target.noButton = (Button) view;
    view = finder.findRequiredView(source, R.id.rating_yes_button, "field 'yesButton'");
    target.yesButton = (Button) view;
  }

  public static void reset(com.zalbevik.adapters.ContinuousFeedAdapter.RatingPromptHolder target) {
    target.title = null;
    target.noButton = null;
    target.yesButton = null;
  }
}
