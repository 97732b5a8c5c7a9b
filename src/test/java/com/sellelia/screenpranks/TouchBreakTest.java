/*
 * Runs the touch prank in both touch types, reaching TouchActivity through the menu, the type
 * picker and the service. The tests touch the layout directly and then check the added crack
 * views, the shadow vibrator and PrankHost.plays.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Constants.AppConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchBreakTest extends PrankHost {

    /** btnTouch, then the touch type's button, then the service opens TouchActivity. */
    private RelativeLayout openTouchBreak(int touchTypeButton) {
        press(menu().findViewById(R.id.btnTouch));
        follow(TouchTypeSelectionActivity.class).findViewById(touchTypeButton).performClick();
        return follow(TouchActivity.class).findViewById(R.id.layout);
    }

    @Test
    public void eachTouchCracksTheScreenAtThatPointWithVibrationAndSound() {
        RelativeLayout layout = openTouchBreak(R.id.btnMultiple);
        Vibrator vibrator = (Vibrator) layout.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        touch(layout, MotionEvent.ACTION_DOWN, 100, 150);
        idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(AppConstants.VIBRATION_DELAY, shadowOf(vibrator).getMilliseconds());
        touch(layout, MotionEvent.ACTION_UP, 100, 150);
        // Advancing the looper by the vibration's length ends it, so the next touch can be seen
        // starting a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.VIBRATION_DELAY));
        assertFalse(shadowOf(vibrator).isVibrating());
        touch(layout, MotionEvent.ACTION_DOWN, 200, 300);
        idle();
        assertTrue(shadowOf(vibrator).isVibrating());

        // The up event adds nothing, so the two downs give two crack views.
        assertEquals(2, layout.getChildCount());
        // broken_glass is 120x120, so each crack's corner is 60 px up and left of the touch.
        View first = layout.getChildAt(0);
        View second = layout.getChildAt(1);
        // The first touch at (100,150) minus 60 gives (40,90); the second at (200,300) gives
        // (140,240).
        assertEquals(40f, first.getX(), 0f);
        assertEquals(90f, first.getY(), 0f);
        assertEquals(140f, second.getX(), 0f);
        assertEquals(240f, second.getY(), 0f);
        assertEquals(2, plays(R.raw.sound));
    }

    @Test
    public void singleCracksOnlyOnTheFirstTouch() {
        RelativeLayout layout = openTouchBreak(R.id.btnSingle);

        touch(layout, MotionEvent.ACTION_DOWN, 100, 150);
        // A second down with no up in between still counts as a touch-down; only the single type
        // stops it from cracking.
        touch(layout, MotionEvent.ACTION_DOWN, 200, 300);
        idle();

        assertEquals(1, layout.getChildCount());
        assertEquals(1, plays(R.raw.sound));
    }
}
