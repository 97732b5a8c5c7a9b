package com.sellelia.screenpranks.Util;

import android.media.MediaPlayer;

public class Helper {

    //Selects Activity For Particular Prank
    public static int activitySelector = 0;

    /**
     * amplitude and prevAmp are shared across classes, so one writer affects every reader.
     */
    public static int amplitude = 0;
    public static int prevAmp = 0;

    //Alert Sound
    public static MediaPlayer mediaPlayer = null;

    //Selects the operation of touch
    public static String touchType = "";

    //Screen crack type
    public static int crackType = 0;
}
