/*
 * Offers two buttons that both go through startPrank and differ only in the touch type string they
 * store. startPrank writes the type to the static Helper.touchType, closes the task's activities
 * and starts BackgroundService.
 */
package com.sellelia.screenpranks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sellelia.screenpranks.Util.BackgroundService;
import com.sellelia.screenpranks.Util.Helper;

import static com.sellelia.screenpranks.Constants.AppConstants.TOUCH_MULTIPLE;
import static com.sellelia.screenpranks.Constants.AppConstants.TOUCH_SINGLE;

/**
 * Picks the touch type for the touch break prank, then hands over to BackgroundService, which
 * opens TouchActivity (Helper.activitySelector is still 1 from the menu).
 */
public class TouchTypeSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_type_selection);

        Button btnSingle = findViewById(R.id.btnSingle);
        Button btnMultiple = findViewById(R.id.btnMultiple);

        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrank(TOUCH_SINGLE);
            }
        });

        btnMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrank(TOUCH_MULTIPLE);
            }
        });
    }

    /**
     * The type must be stored before startService, because it reaches TouchActivity only through
     * Helper and not through the Intent.
     */
    private void startPrank(String touchType) {
        Helper.touchType = touchType;
        finishAffinity();
        startService(new Intent(this, BackgroundService.class));
    }
}
