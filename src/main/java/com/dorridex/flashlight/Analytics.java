package com.dorridex.flashlight;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's events. No analytics service is served here, so each event is written to the
 * Android log under the tag Analytics.
 */
public class Analytics {
    private static Analytics sInstance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void sendEvent(String category, String action) {
        Log.i("Analytics", category + "/" + action);
    }
}
