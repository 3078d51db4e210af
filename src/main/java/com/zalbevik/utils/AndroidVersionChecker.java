/*
 * Reports the device's Android SDK level through an injectable singleton instance.
 */
package com.zalbevik.utils;

import android.os.Build;

import javax.inject.Singleton;

@Singleton
public class AndroidVersionChecker {

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
