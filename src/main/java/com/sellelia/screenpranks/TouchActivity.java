/*
 * Adds a crack image at each touch-down point on the full-screen layout, with a vibration and a
 * glass sound. The alreadyCracked flag is the only state: it is set after the first crack and,
 * together with the static Helper.touchType written by the type picker, decides whether a later
 * touch cracks again.
 */
package com.sellelia.screenpranks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellelia.screenpranks.Util.AddCrackUtil;
import com.sellelia.screenpranks.Util.DeviceAlertUtil;
import com.sellelia.screenpranks.Util.Helper;

import static com.sellelia.screenpranks.Constants.AppConstants.BROKEN_GLASS_IMAGE;
import static com.sellelia.screenpranks.Constants.AppConstants.GLASS_BREAKING_SOUND;
import static com.sellelia.screenpranks.Constants.AppConstants.TOUCH_MULTIPLE;
import static com.sellelia.screenpranks.Constants.AppConstants.VIBRATION_DELAY;

/**
 * Cracks the screen where it is touched, with vibration and sound: only the first touch with the
 * "single" touch type, every touch with "multiple".
 */
public class TouchActivity extends AppCompatActivity {

    RelativeLayout layout;
    /**
     * Starts false and is never reset, so in single mode the screen cracks once for the life of
     * this activity.
     */
    private boolean alreadyCracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch);

        layout = findViewById(R.id.layout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts, so dragging or lifting the finger adds nothing; equals
                // is called on the constant, so a null Helper.touchType behaves like single.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && (!alreadyCracked || TOUCH_MULTIPLE.equals(Helper.touchType))) {
                    // The touch point is truncated to whole pixels in the layout's own
                    // coordinates.
                    AddCrackUtil.addViewToExistingView(TouchActivity.this, layout,
                            (int) event.getX(), (int) event.getY(), BROKEN_GLASS_IMAGE);
                    DeviceAlertUtil.vibrationAlert(TouchActivity.this, VIBRATION_DELAY);
                    DeviceAlertUtil.soundAlert(TouchActivity.this, GLASS_BREAKING_SOUND);
                    alreadyCracked = true;
                }
                // Returning true consumes every event, including those that add no crack, so the
                // layout keeps receiving the rest of the gesture.
                return true;
            }
        });
    }
}
