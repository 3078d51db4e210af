/*
 * Swaps a view's background while keeping its padding: the four padding values are read first,
 * then reapplied after the new drawable is set.
 */
package com.zalbevik.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundSetter {

    public static void setBackgroundAndKeepPadding(View view, Drawable drawable) {
        Integer paddingTop, paddingBot, paddingLeft, paddingRight;
        paddingTop = view.getPaddingTop();
        paddingBot = view.getPaddingBottom();
        // Relative padding methods are only available above Jelly Bean (API 16)
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            paddingLeft = view.getPaddingStart();
            paddingRight = view.getPaddingEnd();
            view.setBackground(drawable);
            // Start/end padding is restored relatively so right-to-left layouts keep it on the
            // same sides.
            view.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBot);
        }
        else {
            paddingLeft = view.getPaddingLeft();
            paddingRight = view.getPaddingRight();
            view.setBackgroundDrawable(drawable);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBot);
        }
    }
}
