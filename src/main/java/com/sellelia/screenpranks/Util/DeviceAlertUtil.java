package com.sellelia.screenpranks.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

public class DeviceAlertUtil {

    public static void soundAlert(final Context context,final int id){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                MediaPlayer mp =  MediaPlayer.create(context, id);
                mp.setLooping(false);
                // A one-shot player is released once it has played through.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mp.start();
            }
        });
    }

    /**
     * The player is created inside a posted Runnable, so the value returned is the previous
     * Helper.mediaPlayer, possibly null, not the new one.
     */
    public static MediaPlayer soundAlertLoop(final Context context, final int id){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Helper.mediaPlayer =  MediaPlayer.create(context, id);
                Helper.mediaPlayer.setLooping(true);
                Helper.mediaPlayer.start();
            }
        });
        return Helper.mediaPlayer;
    }

    /**
     * Only stops a player that is playing, then releases it and drops the reference. A new loop
     * replaces the reference without stopping the old one.
     */
    public static void stopSoundLoop(){
        if (Helper.mediaPlayer !=null && Helper.mediaPlayer.isPlaying()){
            Helper.mediaPlayer.stop();
            Helper.mediaPlayer.release();
            Helper.mediaPlayer = null;
        }
    }

    public static void vibrationAlert(Context context, int milliseconds){
        final Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The int is widened to long milliseconds for this one-shot vibration.
        v.vibrate(milliseconds);
    }
}
