/*
 * Opens the fart prank from the menu's btnBullet and checks, through PrankHost.plays, that a new
 * player is made and played on opening and on each tap of fartImage.
 */
package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FunnyButtonTest extends PrankHost {

    @Test
    public void theFartPlaysOnOpenAndOnEachTapThenBackGoesToTheMenu() {
        press(menu().findViewById(R.id.btnBullet));
        FartActivity fart = follow(FartActivity.class);
        assertEquals(1, plays(R.raw.fart));

        fart.findViewById(R.id.fartImage).performClick();
        fart.findViewById(R.id.fartImage).performClick();
        idle();
        // The play on opening plus the two taps make 3 players for R.raw.fart.
        assertEquals(3, plays(R.raw.fart));

        // Each one-shot player is released once it has played through.
        later(1000);
        // State END shows that each player was released; the check runs over every recorded
        // player, not only the fart ones.
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }

        fart.onBackPressed();
        follow(MainActivity.class);
    }
}
