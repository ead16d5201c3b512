/*
 * Finds the activity class by name from the package's launch intent instead of naming
 * FlashlightActivity. It runs that activity through setup and three seconds of the main looper.
 * Then it casts the activity to FlashlightActivity to read mCamera, isPause and modeint. Native
 * graphics mode makes drawing the decor view produce real pixels for the saved picture.
 */
package com.dorridex.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone does: the host declares the phone's features, opens the launcher
 * activity from the manifest, lets it run, then prints what the screen shows and saves a picture
 * of it to target/flashlight.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // These are the same features as a phone with a camera flash, so the activity starts with
        // the torch rather than the screen flash.
        for (String name : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH}) {
            FeatureInfo feature = new FeatureInfo();
            feature.name = name;
            shadowOf(packageManager).addSystemAvailableFeature(feature);
        }
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

        // The launch intent names the manifest's launcher activity. It is null when none is
        // declared, and then the next line throws.
        Intent launcher = packageManager.getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Passing the launcher intent lets the activity read it as if a phone's launcher had
        // opened it.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Three seconds of the clock let start-up timers run, including the interstitial, which
        // the activity test expects within 1200 ms.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // This cast throws if the launcher activity is some other class.
        FlashlightActivity flashlight = (FlashlightActivity) activity;
        Camera camera = flashlight.mCamera;
        String torch = camera == null ? "no camera" : camera.getParameters().getFlashMode();
        boolean screenFlash = activity.findViewById(R.id.screen_flash).getVisibility() == View.VISIBLE;
        System.out.println("Started " + activity.getClass().getSimpleName());
        // isPause true means the light is off.
        System.out.println("Light: " + (flashlight.isPause ? "off" : "on") + ", mode " + flashlight.modeint);
        System.out.println("Camera flash mode: " + torch + ", screen flash: " + (screenFlash ? "shown" : "hidden"));

        View decor = activity.getWindow().getDecorView();
        // setup() has laid the decor view out by now; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        // The quality argument of 100 has no effect for PNG.
        try (FileOutputStream out = new FileOutputStream("target/flashlight.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/flashlight.png");
    }
}
