/*
 * Checks the menu's touch feedback on btnTouch: while the finger is down the button shows the
 * small image and nothing starts, and lifting the finger restores the full image and leads,
 * through the service, to TouchTypeSelectionActivity.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PrankHost {

    /**
     * Images are compared by ConstantState because each getDrawable call returns a new Drawable,
     * while drawables from the same resource share their constant state.
     */
    private static Drawable.ConstantState image(MainActivity menu, int drawableId) {
        return menu.getResources().getDrawable(drawableId, null).getConstantState();
    }

    @Test
    public void pressingAButtonSwapsItsImageAndCarriesTheChoiceOutAfterTheAd() {
        MainActivity menu = menu();
        Button btnTouch = menu.findViewById(R.id.btnTouch);

        touch(btnTouch, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(image(menu, R.drawable.touch_break_small), btnTouch.getBackground().getConstantState());
        // Nothing has started on the down event, so the action happens on release.
        assertNull(shadowOf(menu).peekNextStartedActivity());

        touch(btnTouch, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(image(menu, R.drawable.touch_break), btnTouch.getBackground().getConstantState());
        follow(TouchTypeSelectionActivity.class);
    }
}
