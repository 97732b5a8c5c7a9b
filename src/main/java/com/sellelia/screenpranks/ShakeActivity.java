/*
 * Shows a cracked-screen picture once the phone is shaken hard, and sends Back through an
 * interstitial ad before returning to MainActivity. onCreate registers an accelerometer listener,
 * seeds the filter fields with gravity and starts loading the ad, while onResume and onPause
 * register and unregister the listener. The listener keeps a filtered change in acceleration
 * magnitude. The first time that value passes 15, it sets Helper.crackType, stretched to the
 * display, as the layout background, vibrates and plays the glass sound. Back calls showAds, which
 * shows the ad, falls back to MainActivity after a failed load, or retries the load.
 */
package com.sellelia.screenpranks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.Ads;
import com.sellelia.screenpranks.Util.DeviceAlertUtil;
import com.sellelia.screenpranks.Util.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import static com.sellelia.screenpranks.Constants.AppConstants.GLASS_BREAKING_SOUND;
import static com.sellelia.screenpranks.Constants.AppConstants.VIBRATION_DELAY;

public class ShakeActivity extends AppCompatActivity {

    // accelerometer variables
    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity

    /**
     * Set by onAdFailedToLoad and cleared by onAdLoaded, so it reflects only the latest load
     * attempt; showAds reads it to choose between returning to the menu and retrying.
     */
    private boolean isErrorLoadAds = false;

    RelativeLayout layout;
    //initilize custom ads
    private InterstitialAd interstitial;

    private Context context;
    /**
     * Set after the first crack and never reset, so the crack, vibration and sound happen at most
     * once per activity instance.
     */
    private boolean alreadyTriggered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);

        // get sensor of device
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        //initialize moving variable
        mAccel = 0.00f;
        // Seeding both values with gravity makes the first delta near zero for a phone at rest,
        // instead of a jump of about 9.8 from zero that would feed the filter.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        //get reference to layout of activity whose background shows the cracked screen
        layout = findViewById(R.id.layout);
        context =this;

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        Ads.loadInterstitialAd(interstitial);

        //ad event listeners
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so MainActivity starts on a fresh stack rather than returning
                // here.
                finishAffinity();
                startActivity(new Intent(ShakeActivity.this, MainActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Remembered so showAds can go back to the menu instead of waiting on an ad that
                // failed to load.
                isErrorLoadAds = true;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isErrorLoadAds = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector, about 9.81 at rest whatever way the phone is
            // held, so only changes in force matter, not orientation.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the old value and adds the new change, so small jitters
            // fade. For example, with mAccel at 10, a delta of 6 gives 15, which does not pass the
            // check, while a delta of 7 gives 16 and triggers.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            if (mAccel > 15 && !alreadyTriggered) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Helper.crackType);
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // Stretches the image to exactly the display size, so the drawable's aspect ratio
                // is not kept.
                bitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, false);
                layout.setBackground(new BitmapDrawable(getResources(), bitmap));
                DeviceAlertUtil.vibrationAlert(context, VIBRATION_DELAY);
                DeviceAlertUtil.soundAlert(context, GLASS_BREAKING_SOUND);
                alreadyTriggered = true;
            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is needed here because onPause removes the listener each time the activity
        // leaves the foreground.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        // Stops accelerometer updates while the activity is not in the foreground, so no shake can
        // trigger the crack then.
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // showAds either shows the loaded ad, goes back to the menu, or starts another ad load.
        showAds();
    }

    public void showAds() {
        if (interstitial.isLoaded())
            interstitial.show();
        else if (isErrorLoadAds) {
            finishAffinity();
            startActivity(new Intent(ShakeActivity.this, MainActivity.class));
        }
        else Ads.loadInterstitialAd(interstitial);
    }


}
