/*
 * ButterKnife view binding for ContinuousFeedAdapter.Holder: inject looks up each view by id
 * inside the inflated row and casts it into the matching holder field, and reset sets those fields
 * back to null.
 */
package com.zalbevik.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class ContinuousFeedAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zalbevik.adapters.ContinuousFeedAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_layout, "field 'previewLayout'");
    target.previewLayout = (CardView) view;
    view = finder.findRequiredView(source, R.id.preview_headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.preview_timestamp, "field 'timestamp'");
    target.timestamp = (TextView) view;
    // The image view is optional, so a layout without preview_image leaves photo null instead of
    // failing the way the required lookups above would.
    view = finder.findOptionalView(source, R.id.preview_image);
    target.photo = (ImageView) view;
  }

  public static void reset(com.zalbevik.adapters.ContinuousFeedAdapter.Holder target) {
    target.previewLayout = null;
    target.headline = null;
    target.timestamp = null;
    target.photo = null;
  }
}
