/*
 * Stand-in for AppLovin MAX's interstitial ad: loadAd loads at once; showAd shows the loaded ad
 * (a Log line) and the viewer watches it to the end and closes it. Showing with no ad loaded
 * (e.g. a second show of one loaded ad) is a display failure.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private static final int NOT_READY = -24;
    private final String adUnitId;
    private MaxAdListener listener;
    private volatile boolean loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("MaxInterstitialAd", "load " + adUnitId);
        loaded = true;
        listener.onAdLoaded(() -> adUnitId);
    }

    public boolean isReady() {
        return loaded;
    }

    public void showAd() {
        MaxAd ad = () -> adUnitId;
        if (!loaded) {
            listener.onAdDisplayFailed(ad, NOT_READY);
            return;
        }
        loaded = false;
        Log.i("MaxInterstitialAd", "show " + adUnitId);
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
