/*
 * Plays a fart sound when the screen opens and again on each tap of its image, and shows a banner
 * ad. Back goes through an interstitial, and closing it or a failed load clears the task and
 * returns to MainActivity.
 */
package com.sellelia.screenpranks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.sellelia.screenpranks.Util.Ads;
import com.sellelia.screenpranks.Util.DeviceAlertUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class FartActivity extends AppCompatActivity {

    private InterstitialAd interstitial;

    // Ads flag
    private boolean isErrorLoadAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fart);

        // The sound plays once at creation, before the user taps anything.
        DeviceAlertUtil.soundAlert(this, R.raw.fart);
        ImageView imageView = findViewById(R.id.fartImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAlertUtil.soundAlert(FartActivity.this, R.raw.fart);
            }
        });

        // Load ads
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());



        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        Ads.loadInterstitialAd(interstitial);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishes this activity and those below it in the task before opening
                // MainActivity, so back from there cannot return here.
                finishAffinity();
                startActivity(new Intent(FartActivity.this, MainActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Lets the next back press skip the ad; a later successful load clears the flag
                // again.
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
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly; leaving depends on the ad path in showAds.
        showAds();
    }

    /**
     * After a load failure this clears the task and opens MainActivity, as onAdClosed does. If the
     * ad is still loading, the user has to press back again.
     */
    public void showAds() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else if (isErrorLoadAds) {
            finishAffinity();
            startActivity(new Intent(FartActivity.this, MainActivity.class));
        } else {
            Ads.loadInterstitialAd(interstitial);
        }
    }
}
