/*
 * Shared resource ids and settings for the prank screens: the raw sounds for the fire and
 * glass-breaking effects, the cracked-glass drawables, the value ShakeActivity passes to
 * DeviceAlertUtil.vibrationAlert, and the two touch-mode strings.
 */
package com.sellelia.screenpranks.Constants;

import com.sellelia.screenpranks.R;

public interface AppConstants {

    int VIBRATION_DELAY = 100;

    int FIRE_SOUND = R.raw.firewind;

    int GLASS_BREAKING_SOUND = R.raw.sound;

    int FIRE_SOUND_SMALL_ASH = R.raw.firesound;

    int BROKEN_GLASS_IMAGE = R.drawable.broken_glass;

    int BROKEN_GLASS_IMAGE2 = R.drawable.crack_screen_type1_screen;

    int BROKEN_GLASS_IMAGE3 = R.drawable.crack_screen_type2_screen;

    int BROKEN_GLASS_IMAGE4 = R.drawable.crack_screen_type3_screen;

    int BROKEN_GLASS_IMAGE5 = R.drawable.crack_screen_type4_screen;

    /**
     * Values of Helper.touchType: only the first touch cracks the screen, or every touch does.
     */
    String TOUCH_SINGLE = "single";

    String TOUCH_MULTIPLE = "multiple";
}
