/*
 * Drives a flashlight screen with three controls: a rotary switch picks one of eleven modes
 * (steady, nine blink speeds, SOS), a button toggles the light, and a compass needle follows the
 * orientation sensor. The light comes from the camera torch when a camera opens, and from a
 * full-brightness screen view otherwise. Blinking is a two-step chain on blinkHandler:
 * lightRunnable turns the flash on and queues darkRunnable, which turns it off and queues
 * lightRunnable again. Lifecycle callbacks release and reopen the camera, and an interstitial ad
 * arriving through DataCenter is shown without switching the light off.
 */
package com.dorridex.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.dorridex.flashlight.app.FlashLightApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class FlashlightActivity extends AppCompatActivity implements SurfaceHolder.Callback,DataObservable{

    private static final String TAG =  FlashlightActivity.class.getSimpleName();


    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private View mScreenFlash;
    private AdView mAdView;
    private CompassView mPointer;
    private Sensor mOrientationSensor;
    private SensorManager mSensorManager;
    private ImageView mPoint;
    // Sounds
    private SoundPool mSoundPool;
    private int mSoundOnId = 0;
    private int mSoundOffId = 0;

    Context mContext;
    Camera mCamera;
    Vibrator vibrator;
    Camera.Parameters parameters;
    /**
     * True while the light is off or the activity is destroyed; queued blink steps check it and
     * stop the chain.
     */
    Boolean isPause=true;
    /**
     * Current mode, from 0 to maxMode: 0 is steady, 1 to 9 blink with shrinking intervals, and 10
     * is SOS.
     */
    Integer modeint = 0;
    /**
     * Blink half-period in ms: outside SOS, each on phase and each off phase lasts this long.
     */
    Integer milliseconds = 0;
    Boolean isSolidMode=false;
    Boolean isSosMode=false;
    /**
     * Set just before an interstitial is shown, so the onPause it causes keeps the light on;
     * onPause clears it again.
     */
    Boolean isPausedByAd=false;

    // SOS blink durations in milliseconds
    private int[] mSosSequence={500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
    /**
     * Position in mSosSequence. Each entry times one on phase and the off phase after it;
     * darkRunnable then advances the index, wrapping after the ninth entry.
     */
    private int mSosIndex = 0;
    /**
     * Screen width in pixels, used as the divisor in pxToModeint; a value of zero makes that
     * method return mode 0.
     */
    int maxPxOffset = 0;
    int minPxOffset = 0;
    /**
     * Multiplier on the swipe fraction in pxToModeint; at 1, the full screen width maps to the top
     * mode.
     */
    float mXScale = 1;

    int maxMode = 10;
    /**
     * True only while mCamera is open; flashOn and flashOff use the torch when it is set and the
     * screen view otherwise.
     */
    boolean isCameraReady = false;
    final Handler blinkHandler = new Handler();
    private Runnable lightRunnable = new Runnable() {
        // On step of the blink chain: turns the flash on and queues darkRunnable. In steady mode
        // or while paused, nothing is queued, so the chain ends here.
        @Override
        public void run() {
            if (isSolidMode) {
                //如果是常亮模式，直接跳过;
            } else if (isPause) {
            } else {
                flashOn();
                dark();
            }
        }
    };
    /**
     * Off step: turns the flash off, then queues lightRunnable before advancing the SOS index, so
     * the off phase just queued uses the same entry as the preceding on phase.
     */
    private Runnable darkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSolidMode) {
                //如果是常亮模式，直接跳过;
            } else if (isPause) {

            } else {
                flashOff();
                light();
                if (isSosMode){
                    mSosIndex =(mSosIndex+1)%mSosSequence.length;
                }
            }
        }
    };
    private ImageView mclick_view;
    private ImageView mcompass_top_view;
    private RotatToggleButton mLightSwitch;
    private AccelerateInterpolator mInterpolator;
    private final float MAX_ROTATE_DEGREE = 1.0f;
    /**
     * The direction mark of compass point
     */
    private float mDirection;

    /**
     * Indicats that the animation of compass is need to stop;
     */
    private boolean mStopDrawing;
    /**
     * Indicate the target direction;
     */
    private float mTargetDirection;
    /**
     * Whether the user has the light switched on. onModeChange only starts output while it is
     * true, and playSound picks the on or off sample from it.
     */
    private boolean mIsOpen=true;

    protected final Handler mHandler = new Handler();
    /**
     * Every 20 ms, moves mDirection part of the way toward mTargetDirection, redraws the needle
     * and reposts itself. A null pointer view or mStopDrawing ends the loop, and onResume starts
     * it again.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine to targetDirection
                    float to = mTargetDirection;
                    // Takes the shorter way round the circle: with mDirection 350 and a target of
                    // 10, the raw gap is -340, so to becomes 370 and the needle turns +20 rather
                    // than -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // After this clamp, |distance| is at most 1, so the interpolation input below
                    // is 0.3. AccelerateInterpolator with its default factor squares that to 0.09,
                    // so each frame covers 9% of the gap: from 350 toward 370 the needle goes to
                    // 351.8, then about 353.4, slowing as it nears.
                    if (Math.abs(distance) > MAX_ROTATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROTATE_DEGREE
                                : (-1.0f * MAX_ROTATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator
                            .getInterpolation(Math.abs(distance) > MAX_ROTATE_DEGREE ? 0.4f
                                    : 0.3f)));
                    mPointer.updateDirection(mDirection);
                }
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };
    /**
     * Takes the first orientation-type sensor, if there is one. Without it, mOrientationSensor
     * stays null, onResume and onPause skip the listener, and the target direction never changes.
     */
    private void initServices() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> listOrientationSensors = mSensorManager
                .getSensorList(Sensor.TYPE_ORIENTATION);
        if (listOrientationSensors != null && listOrientationSensors.size() > 0) {
            mOrientationSensor = listOrientationSensors.get(0);
        }
    }
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] is the azimuth in degrees; it is negated and normalized, so an azimuth of
            // 90 becomes 270.
            mTargetDirection = normalizeDegree(event.values[0] * -1.0f);
        }
    };


    /**
     * Maps any angle of -720 or more into [0, 360): -90 gives 630 % 360 = 270, and 370 gives 1090
     * % 360 = 10.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }
    private void initView() {

        mPointer = findViewById(R.id.compass_pointer);
        mInterpolator = new AccelerateInterpolator();
        mScreenFlash = findViewById(R.id.screen_flash);

        mAdView = findViewById(R.id.adView);

        mLightSwitch = findViewById(R.id.light_switch);
        mLightSwitch.setRotatDrawableResource(R.drawable.flashlight_turntable_img);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int w_screen = displaymetrics.widthPixels;

        mclick_view = findViewById(R.id.click_view);
        mcompass_top_view = findViewById(R.id.compass_top_view);
        mPoint = findViewById(R.id.point);
        // Progress is a fraction. Multiplying by the screen width here and dividing by it in
        // pxToModeint gives the fraction back, so progress 0.5 selects mode 5. Only a change of
        // mode re-triggers the flash and the click, so dragging within one band does neither.
        mLightSwitch.setProgressChangeListen(new RotatToggleButton.ProgressChangeListen() {
            @Override
            public void onProgress(float progress) {
                // Negative rotation counts as zero, which is the steady mode.
                if (progress < 0) {
                    progress = 0;
                }
                int tmodeint = pxToModeint(progress * w_screen);
                if (tmodeint != modeint) {
                    modeint = tmodeint;
                    onModeChange();
                    playSound();
                }
            }
        });
    }
    /**
     * Starts in steady mode with the light on. State is set first, and the layout is inflated
     * before initView looks up views. prepareCamera opens the torch if possible, then open() turns
     * it on, vibrates and plays the on sound. The banner ad loads one second later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modeint = 0;
        milliseconds = 100;
        isSolidMode = true;
        isSosMode = false;
        isPause = false;
        mContext = this.getApplicationContext();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        maxPxOffset = displaymetrics.widthPixels;
        minPxOffset = -maxPxOffset;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full window brightness, so the screen-view fallback gives as much light as the display
        // can.
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);
        // Prepare sounds
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
        // Sample ids that playSound chooses between according to mIsOpen.
        mSoundOnId = mSoundPool.load(this, R.raw.light_switch_on, 1);
        mSoundOffId = mSoundPool.load(this, R.raw.light_switch_off, 1);

        setContentView(R.layout.main);
        DataCenter.registerObserver(this);
        initView();
        initServices();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // open() below calls prepareCamera again; isCameraReady makes that second call return at
        // once.
        prepareCamera();
        open();

        // The button toggles between open and close; each vibrates for 15 ms and plays its sound.
        findViewById(R.id.click_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpen){
                    close();
                }else {
                    open();

                }
            }
        });

        // addTestDevice marks these device ids so the banner serves test ads on them.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("86D5AFA5633A5555287450196FA9EC09")
                .addTestDevice("E5DEBD6EF1F615CFEB0D84D2745D4A4C")
                .addTestDevice("48C6D5DE524A438038F8567AFCECB9CB")
                .addTestDevice("72585D5F90414815DF5173D4A355DF17")
                .addTestDevice("C5E97FC52B89D7E5534B0188EBC062D5")
                .build();

        Log.d("loaded","start");
        // The banner request is sent one second after onCreate. adRequest is effectively final,
        // which lets the anonymous Runnable capture it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                 mAdView.loadAd(adRequest);
            }
        }, 1000);

    }



    /**
     * open the light.
     */
    private void open(){
        // mIsOpen and isPause are set before onModeChange, so the check() it triggers runs, and
        // the first lightRunnable actually turns the flash on instead of returning.
        mIsOpen = true;
        isPause = false;
        prepareCamera();
        onModeChange();
        vibrator.vibrate(15);
        playSound();
        mclick_view.setBackgroundResource(R.drawable.flashlight_button_on);
        mcompass_top_view.setVisibility(View.VISIBLE);
    }

    /**
     * close the light;
     */
    private void close(){
        // Setting isPause stops any blink step already queued from turning the flash back on after
        // flashOff. Clearing mIsOpen first makes playSound choose the off sample.
        mIsOpen = false;
        isPause = true;
        flashOff();
        vibrator.vibrate(15);
        playSound();
        mclick_view.setBackgroundResource(R.drawable.flashlight_button_close);
        mcompass_top_view.setVisibility(View.GONE);
    }

    /**
     * Fraction = xpx / width * mXScale, capped at 1, then times 11, truncated and capped at 10. At
     * width 1080, xpx 540 gives 5.5, so mode 5; xpx 1080 gives 11, capped to 10. Math.abs maps
     * -540 to mode 5 as well.
     */
    private int pxToModeint(float xpx) {
        int res = 0;
        if (maxPxOffset == 0) {
            res = 0;
        } else {
            float coffset = xpx / maxPxOffset * mXScale;
            if (coffset > 1) {
                coffset = 1;
            }
            res = Math.abs((int) (coffset * (maxMode + 1)));
            if (res > maxMode) {
                res = maxMode ;
            }
        }
        return res;
    }

    /**
     * Clears the SOS flag, steady flag and SOS position, then sets the flags and the interval from
     * modeint. Output starts through check() only while the light is on.
     */
    private void onModeChange() {
        isSosMode = false;
        mSosIndex = 0;
        isSolidMode = false;

        if (modeint == 0) {
            isSolidMode = true;
            milliseconds = 500;
        } else if (modeint < 10){
            if (modeint==1)
            {
                milliseconds = 1000;
            }
            if (modeint==2)
            {
                milliseconds = 800;
            }
            if (modeint==3)
            {
                milliseconds = 600;
            }
            if (modeint==4)
            {
                milliseconds = 420;
            }
            if (modeint==5)
            {
                milliseconds = 330;
            }
            if (modeint==6)
            {
                milliseconds = 280;
            }
            if (modeint==7)
            {
                milliseconds = 200;
            }
            if (modeint==8)
            {
                milliseconds = 150;
            }
            if (modeint==9)
            {
                milliseconds = 100;
            }
        } else if (modeint ==10){
            // While isSosMode is set, light() and dark() take their delays from mSosSequence
            // rather than milliseconds.
            milliseconds = 50;
            isSosMode = true;
        }
        if (mIsOpen) {
            check();
        }
    }

    /**
     * Relies on mIsOpen being up to date: open and close change it before calling here, and a mode
     * change plays the sample for the current state.
     */
    private void playSound() {
        // Play sounds
        if (mIsOpen) {
            mSoundPool.play(mSoundOnId, 1, 1, 1, 0, 1);
        } else {
            mSoundPool.play(mSoundOffId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Returns at once while the camera is ready. Otherwise, if FlashLightApp reports flash
     * support, it opens the camera and wires the SurfaceView holder once, registering this
     * activity for surface callbacks. It then restarts the preview and returns whether mCamera is
     * open. A failed Camera.open is sent to Crashlytics and leaves mCamera null.
     */
    private boolean prepareCamera() {
        Log.d("Function","prepareCamera");
        if (isCameraReady) {
            return true;
        }
        if (!FlashLightApp.isSupportFlashlight(mContext)) {
            Log.e("DEBUG","no camera");
        } else {

            if (mCamera == null) {
                try {
                    mCamera = Camera.open();
                    Log.v("ObjectCode", "LedCamera:whyCamera=" + mCamera.hashCode());
                    Log.v("ObjectCode", "LedCamera:activityObj=" + mCamera.hashCode() );
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

            // A null mSurfaceView means the holder has not been wired yet; after the first pass,
            // the same holder is reused each time the camera is reopened.
            if (mCamera != null && mSurfaceView == null) {
                mSurfaceView = findViewById(R.id.surface_view);
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.addCallback(this);
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            restartPreview();
        }

        // isCameraReady mirrors whether mCamera is open.
        if (mCamera == null) {
            Log.e("DEBUG","camera not found");
            isCameraReady = false;
            return false;
        } else {
            isCameraReady = true;
            return true;
        }
    }

    /**
     * Clears the ready flag, so flash calls fall back to the screen view until prepareCamera opens
     * the camera again.
     */
    private void releaseCamera() {
        Log.d("Function","releaseCamera");
        isCameraReady = false;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Torch path: starts the preview on the holder, then sets FLASH_MODE_TORCH. If setParameters
     * throws, the camera is released and the method calls itself; with isCameraReady now false,
     * that call only shows the screen view. Without a camera, only the screen view is shown.
     */
    private void flashOn() {
        Log.d("Function","flashOn");
        if (isCameraReady) {
            mScreenFlash.setVisibility(View.GONE);

            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e(TAG, "Error starting camera preview: " + e.getMessage(), e);
            }

            parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                releaseCamera();
                Crashlytics.logException(e);
                Log.e(TAG, "Error mCamera.setParameters: " + e.getMessage(), e);
                flashOn();
            }
        } else {
            mScreenFlash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The screen view is hidden in every case. With a camera, the torch is switched off and the
     * preview stopped; if that throws, the camera is released and the repeat call only hides the
     * view again.
     */
    private void flashOff() {
        Log.d("Function","flashOff");

        mScreenFlash.setVisibility(View.GONE);

        if (isCameraReady) {
            parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            try {
                mCamera.setParameters(parameters);
                mCamera.stopPreview();
            } catch (Exception e) {
                releaseCamera();
                Crashlytics.logException(e);
                Log.e(TAG, "Error mCamera.setParameters: " + e.getMessage(), e);
                flashOff();
            }
        }
    }

    /**
     * Queues the next on step after the interval, or after the current SOS entry (index 3 gives
     * 1000 ms). Removing a pending copy first keeps at most one lightRunnable queued.
     */
    private void light() {
        blinkHandler.removeCallbacks(lightRunnable);
        blinkHandler.postDelayed(lightRunnable, isSosMode ? mSosSequence[mSosIndex] : milliseconds);
    }

    /**
     * Because of this removal, when check() restarts the chain, any off step queued in the
     * previous cycle is dropped too.
     */
    private void dark() {
        blinkHandler.removeCallbacks(darkRunnable);
        blinkHandler.postDelayed(darkRunnable, isSosMode ? mSosSequence[mSosIndex] : milliseconds);
    }

    private void continuous() {
        Log.d("Function","continuous");
        flashOn();
    }


    /**
     * Starts output for the current mode. Steady turns the flash on once; blinking drops any
     * queued on step and runs one at once, which flashes on and queues the off step.
     */
    private void check() {
        Log.d("Function","check");

        if (isSolidMode) {
            continuous();
        } else {
            blinkHandler.removeCallbacks(lightRunnable);
            lightRunnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.unregisterObserver(this);
        Log.d("Function","onDestroy");
        // Any blink step still queued now does nothing.
        isPause=true;
        mAdView.destroy();
        mSoundPool.release();
        if (mIsOpen) {
        }
        releaseCamera();
        // Ends the whole process after the camera has been released.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        Log.d("Function","onPause");

        Log.d("Ads", "onPause, set loading GONE");
        mAdView.pause();

        // When an interstitial from mInterstitialHandler causes the pause, the light and camera
        // keep running and only the flag is cleared. Any other pause turns the light off, releases
        // the camera and shows the off button.
        if (isPausedByAd) {
            //Ads pauses this app;
            isPausedByAd = false;
        } else {
            mIsOpen = false;
            isPause = true;
            Log.d("OnPause", "True");

            Log.v("OnPause", "Cam isn't null");
            flashOff();
            Log.v("OnPause", "CamPreview stopped");
            releaseCamera();
            Log.v("OnPause", "CamReleased");
            mclick_view.setBackgroundResource(R.drawable.flashlight_button_close);
            mcompass_top_view.setVisibility(View.GONE);
        }

        //compass
        mStopDrawing = true;
        // mStopDrawing stops the compass updater from reposting; the listener is removed only when
        // a sensor exists, matching onResume.
        if (mOrientationSensor != null) {
            mSensorManager
                    .unregisterListener(mOrientationSensorEventListener);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays paused while the light is off, so a blink step queued before the pause ends the
        // chain.
        isPause = !mIsOpen;
        mAdView.resume();
        Log.v("OnResume", "True");
        // Reopens a camera released by onPause or surfaceDestroyed. After a normal pause mIsOpen
        // is false, so the light stays off until the button turns it on.
        prepareCamera();
        //compass
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Cleared before posting, so the updater keeps reposting itself every 20 ms.
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    /**
     * Stops, then restarts the camera preview on mSurfaceHolder. Both failures are only logged, so
     * a surface that isn't ready leaves the preview stopped until a surface callback calls this
     * again.
     */
    private void restartPreview() {
        Log.d("Function", "restartPreview");

        //Camera Preview
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            try {
                if (mSurfaceHolder.getSurface() == null) {
                    Log.d(TAG, "surface is not ready");
                }
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("Function", "surfaceChanged");
        restartPreview();
    }

    /**
     * Runs once the surface exists; a preview started earlier in prepareCamera may have failed, so
     * it is restarted here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Function", "surfaceCreated");
        restartPreview();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Function", "surfaceDestroyed");
        // isCameraReady becomes false, so later flash calls use the screen view until
        // prepareCamera runs. While the light is on (the interstitial's pause), the camera is kept.
        if (!mIsOpen) {
            releaseCamera();
        }
    }

    /**
     * Bound to the thread that created the activity, so an ad delivered through DataCenter from
     * another thread is still shown from that thread. isPausedByAd is set before show so onPause
     * recognizes the pause the ad causes.
     */
    Handler mInterstitialHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            isPausedByAd = true;
            ((InterstitialAd) msg.obj).show();

        }
    };
    /**
     * Only AD_LOADED is handled, and its value must be an InterstitialAd, because the handler
     * casts it. With the camera open, the message is sent for immediate handling.
     */
    @Override
    public void onDataChange(int action, long params, Object value) {
        if (action == DataCenter.AD_LOADED) {
            Message msg = mInterstitialHandler.obtainMessage();
            msg.obj = value;
            if (mCamera != null) {
                mInterstitialHandler.sendMessage(msg);
            } else {
                //delay 5 seconds if camera is off;
                mInterstitialHandler.sendMessageDelayed(msg, 5000);
            }

        }
    }
}
