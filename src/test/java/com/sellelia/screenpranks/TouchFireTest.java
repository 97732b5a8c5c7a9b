/*
 * Tests the touch-fire prank. The menu button sends the user to the home screen, the service opens
 * TouchFireActivity, and touches there leave fire sprites that each go out three seconds later.
 * The fire sound is read from the static Helper.mediaPlayer, which is expected to play while any
 * sprite is left and to be replaced by a new player once it has stopped.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchFireTest extends PrankHost {

    /** btnFireTouch sends the user home and the service opens TouchFireActivity. */
    private TouchFireActivity openTouchFire() {
        MainActivity menu = menu();
        press(menu.findViewById(R.id.btnFireTouch));
        idle();
        // The menu starts a home-category intent first, and follow skips intents without a
        // component to reach the prank screen.
        assertTrue(shadowOf(menu).peekNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        return follow(TouchFireActivity.class);
    }

    @Test
    public void touchAndDragLeaveFireThatGoesOutThreeSecondsLater() {
        TouchFireActivity fire = openTouchFire();
        RelativeLayout layout = fire.findViewById(R.id.relativeLayout);

        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        touch(layout, MotionEvent.ACTION_MOVE, 120, 320);
        touch(layout, MotionEvent.ACTION_MOVE, 140, 340);
        idle();

        assertEquals(3, layout.getChildCount());
        ImageView first = (ImageView) layout.getChildAt(0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // A touch at (100,300) puts the first sprite's margins at (100,200), which is 100 px above
        // the finger.
        assertEquals(100, place.leftMargin);
        assertEquals(200, place.topMargin);
        assertEquals(1, plays(R.raw.firesound));
        MediaPlayer fireSound = Helper.mediaPlayer;
        assertTrue(fireSound.isPlaying());

        // Three seconds of looper time removes all three sprites and stops the sound.
        later(3000);
        assertEquals(0, layout.getChildCount());
        assertFalse(fireSound.isPlaying());

        fire.onBackPressed();
        assertTrue(fire.isFinishing());
    }

    @Test
    public void theFireSoundPlaysUntilTheLastSpriteGoes() {
        RelativeLayout layout = openTouchFire().findViewById(R.id.relativeLayout);

        touch(layout, MotionEvent.ACTION_DOWN, 100, 300);
        // The second sprite comes at 2 s, so at 3 s only it is left and the sound keeps playing.
        later(2000);
        touch(layout, MotionEvent.ACTION_DOWN, 200, 300);
        later(1000);
        assertEquals(1, layout.getChildCount());
        MediaPlayer fireSound = Helper.mediaPlayer;
        assertTrue(fireSound.isPlaying());

        // At 5 s the second sprite is gone and the sound stops; the next touch makes a second
        // firesound player.
        later(2000);
        assertFalse(fireSound.isPlaying());
        touch(layout, MotionEvent.ACTION_DOWN, 200, 300);
        idle();
        assertEquals(2, plays(R.raw.firesound));
        assertTrue(Helper.mediaPlayer.isPlaying());
    }
}
