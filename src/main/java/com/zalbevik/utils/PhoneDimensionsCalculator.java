/*
 * Static helpers that read the default display's size in pixels and derive orientation-independent
 * dimensions from it. The portrait width is the shorter side and the portrait height and landscape
 * width are the longer side, so results stay the same when the device rotates.
 */
package com.zalbevik.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneDimensionsCalculator {

    /**
     * getSize fills the Point with the display's width and height in pixels for the current
     * rotation.
     */
    public static Point getPhoneSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Returns the shorter side; a 1920x1080 reading gives 1080 in either orientation.
     */
    public static int getPortraitWidth(Context context) {
        Point phoneSize = getPhoneSize(context);

        if (phoneSize.x < phoneSize.y) {
            return phoneSize.x;
        } else {
            return phoneSize.y;
        }
    }

    public static int getPortraitHeight(Context context) {
        Point phoneSize = getPhoneSize(context);

        // On a square display, both branches give the same value.
        if (phoneSize.x > phoneSize.y) {
            return phoneSize.x;
        } else {
            return phoneSize.y;
        }
    }

    public static int getLandscapeWidth(Context context) {
        return getPortraitHeight(context);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adds 0.5 for rounding when the caller casts to int: 3 dp at density 1.5 gives 5.0.
        return dp * metrics.density + 0.5f;
    }
}
