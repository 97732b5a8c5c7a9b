/*
 * Loads banner and interstitial ads, each with a default request.
 */
package com.sellelia.screenpranks.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    /**
     * Builds a new AdRequest on each call, with no targeting.
     */
    public static void loadAds(AdView ads){
        ads.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAd(InterstitialAd interstitial){
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
