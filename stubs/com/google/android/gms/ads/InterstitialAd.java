// Stand-in for Google's mobile ads InterstitialAd (an ad service, not rebuilt here). There is no
// ad network: a load answers later on the main thread, as the real service answers
// asynchronously, with a blank ad, and show() opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here, unlike the real class, whose loadAd throws without it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A shown ad is used up, as the real one is: the next show needs another load. */
    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
