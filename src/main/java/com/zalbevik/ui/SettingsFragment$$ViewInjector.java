/*
 * Binds the vibrate switch, sound list and login text view of SettingsFragment from the inflated
 * view by id, casting each to its widget type. reset sets all three to null so the fragment stops
 * referencing the destroyed views.
 */
package com.zalbevik.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevik.R;

public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zalbevik.ui.SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vibrate_switch, "field 'mVibrateSwitch'");
    target.mVibrateSwitch = (Switch) view;
    // The list is looked up under the platform id android.R.id.list, not an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.login_setting, "field 'mLoginSetting'");
    target.mLoginSetting = (TextView) view;
  }

  public static void reset(com.zalbevik.ui.SettingsFragment target) {
    target.mVibrateSwitch = null;
    target.mListView = null;
    target.mLoginSetting = null;
  }
}
