/*
 * Binds MainHolder's feed field to the page_feed FrameLayout found in source, and reset clears
 * that field again.
 */
package com.zalbevik.adapters;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class HomeAdapter$MainHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeAdapter.MainHolder target, Object source) {
    target.feed = (FrameLayout) finder.findRequiredView(source, R.id.page_feed, "field 'feed'");
  }

  public static void reset(HomeAdapter.MainHolder target) {
    target.feed = null;
  }
}
