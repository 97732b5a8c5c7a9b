/*
 * Shows the main menu of five buttons. Each click stores a choice number in
 * Helper.activitySelector and goes through showAds, and processClick acts on that number once the
 * interstitial closes, or at once if it failed to load. The choice opens the touch or shake
 * selection screen or the fart screen, or, for fire touch and blow, sends the app home and starts
 * BackgroundService. The buttons handle their own touches to swap between pressed and normal
 * backgrounds and fire the click on release.
 */
package com.sellelia.screenpranks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sellelia.screenpranks.Util.Ads;
import com.sellelia.screenpranks.Util.BackgroundService;
import com.sellelia.screenpranks.Util.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    ProgressDialog progressDialog;
    private AdView mAdView;
    private InterstitialAd interstitial;

    /**
     * Set on a failed interstitial load and cleared on success; when set, showAds acts on the
     * choice without an ad.
     */
    private boolean isErrorLoadAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button btnTouch = findViewById(R.id.btnTouch);
        Button btnShake = findViewById(R.id.btnShake);
        Button btnBlow = findViewById(R.id.btnBlow);
        Button btnFireTouch = findViewById(R.id.btnFireTouch);
        Button btnBullet = findViewById(R.id.btnBullet);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Ad...");


        showBannerAd();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        Ads.loadInterstitialAd(interstitial);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Acts on the choice stored before the ad was shown.
                processClick();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isErrorLoadAds = true;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isErrorLoadAds = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


        btnTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in a static field because the choice is acted on later, from the ad
                // callback.
                Helper.activitySelector = 1;
                showAds();
            }
        });

        btnShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.activitySelector = 2;
                showAds();
            }
        });

        btnFireTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.activitySelector = 3;
                showAds();
            }
        });

        btnBlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.activitySelector = 4;
                showAds();
            }
        });

        btnBullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.activitySelector = 5;
                showAds();
            }
        });

        /* Button onTouch() Effect */
        btnBlow.setOnTouchListener(this);
        btnBullet.setOnTouchListener(this);
        btnFireTouch.setOnTouchListener(this);
        btnShake.setOnTouchListener(this);
        btnTouch.setOnTouchListener(this);
    }

    private void showBannerAd() {
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Picks the normal and pressed (_small) drawable names for the touched button, shows the
     * pressed one on ACTION_DOWN, and on ACTION_UP restores the normal one and fires the click.
     * Returning true consumes the events, so the button's own click handling does not run and
     * callOnClick is the only path to its listener.
     */
    @Override
    public boolean onTouch(View button, MotionEvent event) {
        String[] drawableImageName = new String[2];
        switch (button.getId()) {
            case R.id.btnTouch:
                drawableImageName[0] = "touch_break";
                drawableImageName[1] = "touch_break_small";
                break;
            case R.id.btnShake:
                drawableImageName[0] = "shake_break";
                drawableImageName[1] = "shake_break_small";
                break;
            case R.id.btnFireTouch:
                drawableImageName[0] = "touch_fire";
                drawableImageName[1] = "touch_fire_small";
                break;
            case R.id.btnBlow:
                drawableImageName[0] = "blow_fire";
                drawableImageName[1] = "blow_fire_small";
                break;
            case R.id.btnBullet:
                drawableImageName[0] = "funny_button";
                drawableImageName[1] = "funny_button_small";
                break;
            default:
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drawables are looked up by name at run time, so each name must match a drawable
                // resource in the package.
                button.setBackground(getResources().getDrawable(getResources().getIdentifier(drawableImageName[1], "drawable", getPackageName())));
                break;
            case MotionEvent.ACTION_UP:
                button.setBackground(getResources().getDrawable(getResources().getIdentifier(drawableImageName[0], "drawable", getPackageName())));
                button.callOnClick();
                break;
            default:
                break;
        }

        return true;
    }

    /* Lifecycle Methods */
    // To override and handle ads lifecycle
    @Override
    public void onPause() {
        // The banner is paused before the superclass call here and resumed after it in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends the user to the home screen with a HOME intent, leaving the app in the background.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and any below it in the task instead of returning to an earlier
        // screen.
        finishAffinity();
    }

    /* Interstitial Ads */
    /* Show Ad */
    public void showAds() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else if (isErrorLoadAds) {
            processClick();
        } else {
            // While the ad is still loading, the click only requests it again; the user has to tap
            // again.
            Ads.loadInterstitialAd(interstitial);
        }
    }

    /* On Interstitial ad close perform actions */
    void processClick() {
        // Routes on Helper.activitySelector; every case calls finishAffinity, so this menu does
        // not stay under the next screen.
        Intent i;
        switch (Helper.activitySelector) {
            case 1:
                i = new Intent(this, TouchTypeSelectionActivity.class);
                finishAffinity();
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, ShakeTypeSelectionActivity.class);
                finishAffinity();
                startActivity(i);
                break;
            case 3:
                // Cases 3 and 4 do the same thing: the home screen comes up, the menu closes, and
                // BackgroundService is started.
                minimizeApp();
                finishAffinity();
                startService(new Intent(this, BackgroundService.class));
                break;
            case 4:
                minimizeApp();
                finishAffinity();
                startService(new Intent(this, BackgroundService.class));
                break;
            case 5:
                i = new Intent(this, FartActivity.class);
                finishAffinity();
                startActivity(i);
                break;
            // Any other value falls back to the touch selection screen, the same as case 1.
            default:
                i = new Intent(this, TouchTypeSelectionActivity.class);
                finishAffinity();
                startActivity(i);
                break;
        }
    }
}
