// Stand-in for Fabric, which starts crash-report kits: no such service is served here, so it only
// logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
