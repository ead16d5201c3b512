// Stand-in for the Crashlytics crash-report kit: no crash-report service is served here, so
// exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
