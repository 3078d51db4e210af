// Stand-in for the CleverTap SDK, written from this app's callers only.
// It checks the manifest meta-data and permissions, keeps profile multi-values in memory and
// recognizes CleverTap pushes by their "wzrk_pn" marker. It has no server: nothing is sent.
package com.clevertap.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CleverTapAPI {
    private static CleverTapAPI sInstance;

    public final Profile profile = new Profile();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (sInstance != null) {
            return sInstance;
        }
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        if (metaData == null || !metaData.containsKey("CLEVERTAP_ACCOUNT_ID")
                || !metaData.containsKey("CLEVERTAP_TOKEN")) {
            throw new CleverTapMetaDataNotFoundException(
                    "CLEVERTAP_ACCOUNT_ID and CLEVERTAP_TOKEN meta-data are required");
        }
        // The permissions must be requested in the app's manifest.
        List<String> requested;
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            requested = permissions == null ? new ArrayList<String>() : Arrays.asList(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            requested = new ArrayList<>();
        }
        if (!requested.contains(Manifest.permission.INTERNET)
                || !requested.contains(Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new CleverTapPermissionsNotSatisfied(
                    "INTERNET and ACCESS_NETWORK_STATE permissions are required");
        }
        sInstance = new CleverTapAPI();
        return sInstance;
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public void flush() {
        // No server: the profile values already live in memory and there is nothing to hand on.
    }

    public static class Profile {
        private final Map<String, Set<String>> mValues = new HashMap<>();

        /**
         * The real SDK also queues a profile change for upload to CleverTap; here the value only
         * joins this in-memory set.
         */
        public void addMultiValueForKey(String key, String value) {
            Set<String> values = mValues.get(key);
            if (values == null) {
                values = new LinkedHashSet<>();
                mValues.put(key, values);
            }
            values.add(value);
        }

        public Set<String> getProperty(String key) {
            return mValues.get(key);
        }
    }
}
