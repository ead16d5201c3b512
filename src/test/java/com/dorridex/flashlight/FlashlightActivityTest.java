/*
 * Drives FlashlightActivity under Robolectric and checks what a user would see, hear and feel: the
 * torch's flash mode, the screen flash, sounds, vibration, button art, the mode dial, blink and
 * SOS timing, the compass needle and the interstitial. Each test calls start() with or without the
 * camera flash feature. It then moves the main looper's fake clock with idle(), so timed steps run
 * at exact times. The helpers read state through package fields of the activity, its views and
 * Robolectric shadows, and they send touch, sensor and surface events into the activity.
 */
package com.dorridex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    private ActivityController<FlashlightActivity> controller;
    private FlashlightActivity activity;
    /**
     * The sensor added in start(); heading() names it as the source of its events so that they
     * reach the activity's listener.
     */
    private Sensor orientation;

    /** Starts the launcher activity on a phone with the given features and an orientation sensor. */
    private void start(String... features) {
        Context context = RuntimeEnvironment.getApplication();
        // Each name becomes a system feature that PackageManager reports as available. With
        // FEATURE_CAMERA alone, the tests expect the screen flash instead of the torch.
        for (String name : features) {
            FeatureInfo feature = new FeatureInfo();
            feature.name = name;
            shadowOf(context.getPackageManager()).addSystemAvailableFeature(feature);
        }
        // An orientation sensor is added in every case, because the compass tests feed headings
        // through it.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
        // setup() runs create, start and resume and makes the activity visible, so the light is
        // already on when start() returns.
        controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        activity = controller.get();
    }

    private void startWithFlash() {
        start(PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH);
    }

    @After
    public void tearDown() {
        // onDestroy ends the process, so the test only stops the bus from calling this activity.
        DataCenter.unregisterObserver(activity);
    }

    /**
     * Runs every main-looper task that falls due within the given time; posted blink, SOS and
     * needle steps advance only through this.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean torchOn() {
        Camera camera = activity.mCamera;
        // The torch counts as on only while a camera is held and its flash mode is torch; a
        // released camera (null field) counts as off.
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ShadowSoundPool sounds() {
        // mSoundPool is private, so it is read by reflection; its shadow records which sound
        // resources were played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
    }

    private int buttonArt() {
        // The resource id the power button's background was created from tells the on art from the
        // off art.
        return shadowOf(activity.findViewById(R.id.click_view).getBackground()).getCreatedFromResId();
    }

    private void click() {
        activity.findViewById(R.id.click_view).performClick();
    }

    /** Drags the dial sideways by the given fraction of its width. */
    private void drag(float fraction) {
        View dial = activity.findViewById(R.id.light_switch);
        // The drag starts at x=100 and moves by fraction times the dial width. The dial adds this
        // to the progress it already had and clamps it to -1..1, so drag(2f) from 0.5 stops at 1.
        float to = 100 + fraction * dial.getWidth();
        // DOWN stores the start point and current progress, MOVE sets and reports the new
        // progress, and UP goes to View's own handling.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    private void heading(float degrees) {
        // The heading is the first value of the event; the compass test expects the needle to
        // settle at 360 minus it, so 10 gives 350, -10 gives 10 and 90 gives 270.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {degrees, 0, 0}).build());
    }

    private float needle() {
        return activity.findViewById(R.id.compass_pointer).getRotation();
    }

    private ShadowSurfaceView.FakeSurfaceHolder holder() {
        return shadowOf((SurfaceView) activity.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
    }

    /** Tells the activity that its preview surface was created, or destroyed. */
    private void surface(boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = holder();
        // The test calls every callback the activity registered on the fake holder directly, so it
        // decides when the surface appears and goes.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void appStartSetsUpCrashReportsAnalyticsAndInterstitial() {
        startWithFlash();
        // Fabric.with logs each kit's class name, so this shows that a Crashlytics kit was passed.
        assertEquals("with Crashlytics", ShadowLog.getLogsForTag("Fabric").get(0).msg);
        assertEquals("InApp/Openapp", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        // Before the clock runs, no interstitial has opened, because the load result is posted to
        // the main looper.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        // With a camera flash, the interstitial is expected to open within 1200 ms of start.
        // Without one it takes about 6 s (see interstitialWaitsWithoutCamera).
        idle(1200);
        // The interstitial loaded, its listener told DataCenter, and the activity showed it.
        assertEquals("onAdOpened", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void mainScreenOpensWithTorchOnInSolidMode() {
        startWithFlash();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // 1f is full window brightness, overriding the system setting while the activity is shown.
        assertEquals(1f, lp.screenBrightness, 0);
        assertTrue(torchOn());
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        assertFalse(shown(R.id.screen_flash));
        assertTrue(sounds().wasResourcePlayed(R.raw.light_switch_on));
        // The shadow Vibrator keeps the duration of the last vibrate call; turning the light on is
        // expected to vibrate for 15 ms.
        assertEquals(15, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(R.drawable.flashlight_button_on, buttonArt());
        assertTrue(shown(R.id.compass_top_view));
        // Mode 0 is solid: the light stays on.
        idle(3000);
        assertTrue(torchOn());
    }

    @Test
    public void powerButtonTurnsLightOffAndOnAgain() {
        startWithFlash();
        click();
        assertFalse(torchOn());
        assertFalse(shadowOf(activity.mCamera).isPreviewing());
        assertTrue(sounds().wasResourcePlayed(R.raw.light_switch_off));
        assertEquals(R.drawable.flashlight_button_close, buttonArt());
        // The compass top view is shown only while the light is on.
        assertFalse(shown(R.id.compass_top_view));
        click();
        assertTrue(torchOn());
        assertEquals(R.drawable.flashlight_button_on, buttonArt());
        assertTrue(shown(R.id.compass_top_view));
    }

    @Test
    public void modeDialMapsDragToModes() {
        startWithFlash();
        // This forgets the start-up switch sound, so the checks below see only sounds caused by
        // the drags.
        sounds().clearPlayed();
        // Progress -0.3 still maps to mode 0. Staying in the mode already set is expected to play
        // no switch sound.
        drag(-0.3f);
        assertEquals(0, (int) activity.modeint);
        assertFalse(sounds().wasResourcePlayed(R.raw.light_switch_on));
        drag(0.8f); // from -0.3 to 0.5: the middle
        // The expected modes follow progress times 10 over 0..1: 0.1 gives 1, 0.3 gives 3, 0.5
        // gives 5 (a 330 ms period), and 1 gives 10.
        assertEquals(5, (int) activity.modeint);
        assertEquals(330, (int) activity.milliseconds);
        assertTrue(sounds().wasResourcePlayed(R.raw.light_switch_on));
        // From 0.5, a drag of 2 widths clamps at progress 1, which gives mode 10, SOS.
        drag(2f);
        assertEquals(10, (int) activity.modeint);
        assertTrue(activity.isSosMode);
        // From 1, minus one width reaches progress 0, which gives mode 0, solid.
        drag(-1f);
        assertEquals(0, (int) activity.modeint);
        assertTrue(activity.isSolidMode);
    }

    @Test
    public void blinkModeTogglesAtItsPeriod() {
        startWithFlash();
        // From progress 0, this drag reaches 0.1, which gives mode 1: 1000 ms on, then 1000 ms
        // off.
        drag(0.1f); // mode 1: 1000 ms
        assertTrue(torchOn());
        idle(999);
        assertTrue(torchOn());
        // The light must still be on at 999 ms and go off at 1000 ms, so the first toggle comes
        // exactly one period after the drag.
        idle(1);
        assertFalse(torchOn());
        idle(1000);
        assertTrue(torchOn());
    }

    @Test
    public void sosFollowsItsSequenceAndWraps() {
        startWithFlash();
        // From progress 0, a drag of one width gives progress 1, mode 10, SOS.
        drag(1f);
        // Each entry is both the on time and the following off time: 3 short, 3 long, 3 short.
        // The 9 entries take 12 s, then the sequence starts again.
        long[] at = {250, 750, 3250, 3750, 4250, 9250, 9750, 14750, 15500};
        // The times fit a 500 ms short entry and a 1000 ms long one. On 0-500 and off 500-1000, so
        // 250 is on and 750 off. The first long is on 3000-4000 and off 4000-5000, covering 3250,
        // 3750 and 4250. The fourth short is on 9000-9500. After 12000 the sequence wraps: 14750
        // falls in the third short's off, and 15500 lies in the first long's on.
        boolean[] on = {true, false, true, true, false, true, false, false, true};
        long now = 0;
        for (int i = 0; i < at.length; i++) {
            // idle() takes a duration, so each step advances by the gap to the next check time.
            idle(at[i] - now);
            now = at[i];
            assertEquals("at " + now + " ms", on[i], torchOn());
        }
    }

    @Test
    public void modeChosenWhileOffAppliesOnNextOn() {
        startWithFlash();
        // The light is off first, so the mode chosen next must neither light it nor start
        // blinking.
        click();
        drag(0.3f); // mode 3: 600 ms
        assertEquals(3, (int) activity.modeint);
        idle(2000);
        assertFalse(torchOn());
        // Turning the light on uses the mode chosen while it was off: on now, then off 600 ms
        // later.
        click();
        assertTrue(torchOn());
        idle(600);
        assertFalse(torchOn());
        click();
        drag(-0.3f); // back to mode 0, solid
        // While the power is off, going back to solid must keep the torch off.
        assertFalse(torchOn());
    }

    @Test
    public void screenFlashIsTheLightWithoutCameraFlash() {
        start(PackageManager.FEATURE_CAMERA);
        // Without the flash feature no camera is held, and the screen_flash view serves as the
        // light, following the power button.
        assertNull(activity.mCamera);
        assertTrue(shown(R.id.screen_flash));
        click();
        assertFalse(shown(R.id.screen_flash));
        click();
        assertTrue(shown(R.id.screen_flash));
    }

    @Test
    public void compassNeedleTakesTheShorterWayAndStopsOnPause() {
        startWithFlash();
        heading(10); // target 350: from 0 the needle goes down through 360
        idle(20);
        // After 20 ms the needle has started but still lies between 350 and 360. It went down from
        // 0 through 360 rather than the long way up.
        assertTrue(needle() > 350 && needle() < 360);
        idle(5000);
        // A half-degree tolerance allows for the animation stopping just short of the target.
        assertEquals(350, needle(), 0.5);
        heading(-10); // target 10: from 350 it goes up through 360
        idle(20);
        assertTrue(needle() > 350);
        idle(5000);
        assertEquals(10, needle(), 0.5);

        heading(90); // target 270
        // Pausing mid-turn must freeze the needle at 10 and unregister the sensor listener. On
        // resume it finishes turning to the heading sent before the pause.
        controller.pause();
        idle(1000);
        assertEquals(10, needle(), 0.5);
        assertTrue(sensors().getListeners().isEmpty());
        controller.resume();
        idle(5000);
        assertEquals(270, needle(), 0.5);
    }

    @Test
    public void pauseTurnsLightOffAndResumeReacquiresCamera() {
        startWithFlash();
        drag(0.1f); // mode 1: the blink step queued before the pause must not light it after
        Camera camera = activity.mCamera;
        controller.pause();
        // The pause releases the camera and clears the field; resume must get a new one.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.mCamera);
        assertFalse(shown(R.id.screen_flash));
        controller.resume();
        assertNotNull(activity.mCamera);
        // 2500 ms covers more than two mode 1 periods, and the light must stay off through them
        // after resume, with the button showing the off art.
        idle(2500);
        assertFalse(torchOn());
        assertEquals(R.drawable.flashlight_button_close, buttonArt());
        assertFalse(shown(R.id.compass_top_view));
        click();
        assertTrue(torchOn());
    }

    @Test
    public void interstitialPauseLeavesLightOnOnce() {
        startWithFlash();
        // Lets the interstitial open first. The first pause after it is expected to keep the torch
        // on, and the next pause to turn it off.
        idle(1200);
        controller.pause();
        // The ad hides the activity, which destroys the preview surface.
        surface(false);
        assertTrue(torchOn());
        controller.resume();
        // Recreating the surface after resume must leave the torch on.
        surface(true);
        assertTrue(torchOn());
        controller.pause();
        assertFalse(torchOn());
    }

    @Test
    public void interstitialWaitsWithoutCamera() {
        start(PackageManager.FEATURE_CAMERA);
        // Starting the activity takes a few frames of the clock, so the checks leave 100 ms either side.
        idle(1200 + 4900);
        // Without a camera flash, the interstitial is expected about 6 s after start: nothing by
        // about 6100 ms, opened by about 6300 ms.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        idle(200);
        assertEquals("onAdOpened", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void previewFollowsTheSurface() {
        startWithFlash();
        ShadowSurfaceView.FakeSurfaceHolder holder = holder();
        click();
        // With the light off the preview is stopped, and creating the surface starts it again.
        assertFalse(shadowOf(activity.mCamera).isPreviewing());
        surface(true);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        activity.mCamera.stopPreview();
        // A surface change must restart a preview that was stopped.
        holder.emitSurfaceChanged(0, 1, 1);
        assertTrue(shadowOf(activity.mCamera).isPreviewing());
        Camera camera = activity.mCamera;
        // Destroying the surface releases the camera and clears mCamera.
        surface(false);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.mCamera);
    }
}
