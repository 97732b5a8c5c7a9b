// Stand-in for Google's mobile ads AdListener (an ad service, not rebuilt here): the callbacks
// that InterstitialAd's stand-in makes, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
