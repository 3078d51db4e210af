/*
 * Acts as a ComponentCallbacks2 listener that marks the application as backgrounded when the
 * system reports that its UI was hidden. The configuration and low-memory callbacks do nothing.
 */
package com.zalbevik.utils;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.zalbevik.MyApplication;

public class MemoryBoss implements ComponentCallbacks2 {

    private Context mContext;

    public MemoryBoss(Context myApplication) {
        mContext = myApplication;
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored. The stored context must be a MyApplication, or this cast
        // throws.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ((MyApplication) mContext).setWasBackgrounded(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }
}
