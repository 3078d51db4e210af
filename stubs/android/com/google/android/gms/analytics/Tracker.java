// Stand-in for the Google Analytics Tracker: sent hits are kept in a list, never sent anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker() {
    }

    public void send(Map<String, String> params) {
        mHits.add(params);
    }

    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
