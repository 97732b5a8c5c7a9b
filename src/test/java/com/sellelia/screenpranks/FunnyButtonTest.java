package com.sellelia.screenpranks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(3, plays(R.raw.fart));

        fart.onBackPressed();
        follow(MainActivity.class);
    }
}
