/*
 * Binds the views of one feed page to HomeAdapter.ListHolder: inject looks up five views by id in
 * source and casts each one into its field, and reset nulls the same five fields. Each lookup is
 * given the field's name, so a missing view can be reported by that name.
 */
package com.zalbevik.adapters;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class HomeAdapter$ListHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeAdapter.ListHolder target, Object source) {
    target.feedTitle = (TextView) finder.findRequiredView(source, R.id.feed_title, "field 'feedTitle'");
    target.spinner = (ImageView) finder.findRequiredView(source, R.id.feed_options, "field 'spinner'");
    target.feedHListView = (ListView) finder.findRequiredView(source, R.id.feed, "field 'feedHListView'");
    target.feedDefaultImageView = (ImageView) finder.findRequiredView(source, R.id.feed_default_image, "field 'feedDefaultImageView'");
    target.cardView = (CardView) finder.findRequiredView(source, R.id.feed_cardHolder, "field 'cardView'");
  }

  public static void reset(HomeAdapter.ListHolder target) {
    target.feedTitle = null;
    target.spinner = null;
    target.feedHListView = null;
    target.feedDefaultImageView = null;
    target.cardView = null;
  }
}
