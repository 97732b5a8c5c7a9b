/*
 * Drives the shake prank through the menu, the crack picker and the service, then feeds fake
 * accelerometer readings to ShakeActivity. An accelerometer is added to the shadow SensorManager
 * before each test so the activity has one to register with. sense sends each reading along the z
 * axis and idles the main looper, so the crack is applied before the asserts.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeBreakTest extends PrankHost {

    private final Context context = RuntimeEnvironment.getApplication();
    private SensorManager sensorManager;
    private Sensor accelerometer;

    @Before
    public void addAccelerometer() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until one is added.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    /** btnShake, then the third crack's button, then the service opens ShakeActivity. */
    private ShakeActivity openShakeBreak() {
        press(menu().findViewById(R.id.btnShake));
        // btnCrack3 stores BROKEN_GLASS_IMAGE4, and the pixel check in the first test depends on
        // that image.
        follow(ShakeTypeSelectionActivity.class).findViewById(R.id.btnCrack3).performClick();
        return follow(ShakeActivity.class);
    }

    /** A reading whose magnitude is the given acceleration, gravity included. */
    private void sense(float magnitude) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[] {0, 0, magnitude}).build());
        idle();
    }

    @Test
    public void aHardShakeCracksTheScreenWithTheChosenCrackThenBackGoesToTheMenu() {
        ShakeActivity shake = openShakeBreak();
        RelativeLayout layout = shake.findViewById(R.id.layout);

        // One reading 20 above rest is enough to crack.
        sense(SensorManager.GRAVITY_EARTH + 20);

        BitmapDrawable crack = (BitmapDrawable) layout.getBackground();
        // The crack bitmap is scaled to the root view's width.
        assertEquals(layout.getRootView().getWidth(), crack.getBitmap().getWidth());
        // crack_screen_type3_screen is a cyan shape; its centre stays at the screen's centre.
        assertEquals(0xFF4DD0E1, crack.getBitmap().getPixel(crack.getBitmap().getWidth() / 2,
                crack.getBitmap().getHeight() / 2));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The crack comes with one vibration of VIBRATION_DELAY ms and one play of R.raw.sound.
        assertEquals(AppConstants.VIBRATION_DELAY, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, plays(R.raw.sound));

        shake.onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void onlyTheFirstShakePastTheThresholdCracks() {
        ShakeActivity shake = openShakeBreak();
        RelativeLayout layout = shake.findViewById(R.id.layout);

        // At rest, and a small movement: the filtered change stays under 15.
        sense(SensorManager.GRAVITY_EARTH);
        sense(SensorManager.GRAVITY_EARTH + 10);
        assertNull(layout.getBackground());
        assertEquals(0, plays(R.raw.sound));

        sense(SensorManager.GRAVITY_EARTH + 30);
        Drawable crack = layout.getBackground();
        // Back to rest, then a second hard shake: the background stays the same object and the
        // sound has still played only once.
        sense(SensorManager.GRAVITY_EARTH);
        sense(SensorManager.GRAVITY_EARTH + 30);
        assertSame(crack, layout.getBackground());
        assertEquals(1, plays(R.raw.sound));
    }
}
