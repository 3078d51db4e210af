/*
 * Converts dp to pixels and reads and writes the flags recording whether the main and edit screens
 * were launched before; the flags are delegated to the injected Preferences.
 */
package com.zalbevik.utils;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayUtil {

    @Inject
    Preferences preferences;

    /**
     * The added 0.5 makes a later int cast round to nearest. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which casts to 5.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public boolean getMainLaunchedBefore() {
        return preferences.getMainLaunchedBefore();
    }

    public void setMainLaunchedBefore(boolean mainLaunchedBefore) {
        preferences.setMainLaunchedBefore(mainLaunchedBefore);
    }

    public boolean getEditLaunchedBefore() {
        return preferences.getEditLaunchedBefore();
    }

    public void setEditLaunchedBefore(boolean editLaunchedBefore) {
        preferences.setEditLaunchedBefore(editLaunchedBefore);
    }
}
