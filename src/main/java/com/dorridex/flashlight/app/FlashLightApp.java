/*
 * Sets up crash reporting, logs an app-open analytics event and starts loading one interstitial ad
 * when the application process is created. When the ad finishes loading, its listener waits
 * briefly and then hands the ad object to DataCenter under the AD_LOADED key, so other parts of
 * the app can show it. A static helper separately reports whether the device declares a camera
 * flash.
 */
package com.dorridex.flashlight.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorridex.flashlight.Analytics;
import com.dorridex.flashlight.DataCenter;
import com.dorridex.flashlight.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

public class FlashLightApp extends Application {

    private InterstitialAd mInterstitialAd;

    /**
     * Only onAdLoaded does real work here, and onAdOpened only logs; the other callbacks keep the
     * default behaviour or do nothing.
     */
    private AdListener mInterstitialListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The ad reaches DataCenter subscribers about 1200 ms after loading, not at once, with
            // 0 passed as the second argument.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        DataCenter.notifyData(DataCenter.AD_LOADED, 0, mInterstitialAd);

                }
            }, 1200);
        }

        @Override
        public void onAdOpened() {
            Log.d("Ads","onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdClosed() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics()); // set up crash report
        Analytics.getInstance(getApplicationContext()).sendEvent("InApp", "Openapp");
        // Devices whose ids are added here are served test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("86D5AFA5633A5555287450196FA9EC09")
                .addTestDevice("E5DEBD6EF1F615CFEB0D84D2745D4A4C")
                .addTestDevice("48C6D5DE524A438038F8567AFCECB9CB")
                .addTestDevice("72585D5F90414815DF5173D4A355DF17")
                .addTestDevice("C5E97FC52B89D7E5534B0188EBC062D5")
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(mInterstitialListener);
    }

    /**
     * Scans every feature the system reports and stops at the first FEATURE_CAMERA_FLASH match, so
     * an empty feature list yields false.
     */
    public static boolean isSupportFlashlight(Context context) {
        boolean isFlasher = false;

        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                isFlasher = true;
                break;

            }
        }
        return isFlasher;
    }
}
