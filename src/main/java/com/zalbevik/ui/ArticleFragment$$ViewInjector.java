/*
 * Binds the fragment's progress bar: inject finds the required article_progressBar view through
 * ButterKnife's finder, and reset clears the reference again.
 */
package com.zalbevik.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class ArticleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ArticleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  public static void reset(ArticleFragment target) {
    target.mProgressBar = null;
  }
}
