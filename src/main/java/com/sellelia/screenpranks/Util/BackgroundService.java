/*
 * Works as a started service that opens the prank screen selected by Helper.activitySelector each
 * time it receives a start command. It also asks the system to restart it after it is killed.
 */
package com.sellelia.screenpranks.Util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.sellelia.screenpranks.BlowActivity;
import com.sellelia.screenpranks.ShakeActivity;
import com.sellelia.screenpranks.TouchActivity;
import com.sellelia.screenpranks.TouchFireActivity;

public class BackgroundService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only values 1 to 4 launch a screen. Any other value, including the initial 0, starts
        // nothing, but the service still returns sticky.
        switch (Helper.activitySelector){
            case 1:
                Intent touchIntent = new Intent(this, TouchActivity.class);
                // A new-task flag is needed because the activity is started from a Service context
                // rather than an Activity.
                touchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(touchIntent);
                break;
            case 2:
                Intent sensorIntent = new Intent(this, ShakeActivity.class);
                sensorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sensorIntent);
                break;
            case 3:
                Intent touchFireIntent = new Intent(this, TouchFireActivity.class);
                touchFireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(touchFireIntent);
                break;
            case 4:
                Intent blowIntent = new Intent(this, BlowActivity.class);
                blowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(blowIntent);
                break;
        }
        // START_STICKY has the system recreate the service after it is killed. It then calls this
        // method again, possibly with a null intent.
        return START_STICKY;
    }
}
