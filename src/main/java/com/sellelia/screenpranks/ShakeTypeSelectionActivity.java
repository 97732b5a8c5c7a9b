/*
 * Lets the user pick one of four crack images for the shake prank. Each button writes its image
 * constant to the static Helper.crackType, closes the task's activities and then starts
 * BackgroundService, so the choice has to be stored before the service runs.
 */
package com.sellelia.screenpranks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sellelia.screenpranks.Util.BackgroundService;
import com.sellelia.screenpranks.Util.Helper;

import static com.sellelia.screenpranks.Constants.AppConstants.BROKEN_GLASS_IMAGE2;
import static com.sellelia.screenpranks.Constants.AppConstants.BROKEN_GLASS_IMAGE3;
import static com.sellelia.screenpranks.Constants.AppConstants.BROKEN_GLASS_IMAGE4;
import static com.sellelia.screenpranks.Constants.AppConstants.BROKEN_GLASS_IMAGE5;

/**
 * Picks the crack image that ShakeActivity shows, then hands over to BackgroundService, which
 * opens ShakeActivity (Helper.activitySelector is still 2 from the menu).
 */
public class ShakeTypeSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_type_selection);

        // Button n maps to image n+1, so btnCrack1 gives BROKEN_GLASS_IMAGE2 and btnCrack4 gives
        // BROKEN_GLASS_IMAGE5; BROKEN_GLASS_IMAGE itself is not offered here.
        setCrackButton(R.id.btnCrack1, BROKEN_GLASS_IMAGE2);
        setCrackButton(R.id.btnCrack2, BROKEN_GLASS_IMAGE3);
        setCrackButton(R.id.btnCrack3, BROKEN_GLASS_IMAGE4);
        setCrackButton(R.id.btnCrack4, BROKEN_GLASS_IMAGE5);
    }

    private void setCrackButton(int buttonId, final int crackType) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice reaches the prank only through this static field, not through the
                // Intent, so it is set before startService.
                Helper.crackType = crackType;
                // Closes this picker and the activities beneath it in the task before the service
                // brings up the prank screen.
                finishAffinity();
                startService(new Intent(ShakeTypeSelectionActivity.this, BackgroundService.class));
            }
        });
    }
}
