/*
 * Stand-in for what AppLovin MAX's interstitial and rewarded ads share: loadAd loads at once; showAd
 * shows the loaded ad (a Log line) and the viewer watches it and closes it. Showing with no ad
 * loaded (e.g. a second show of one loaded ad) is a display failure.
 */
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    private static final int NOT_READY = -24;
    final String adUnitId;
    private MaxAdListener listener;
    private volatile boolean loaded;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** What happens between the ad showing and its close. */
    abstract void watch(MaxAd ad);

    public void loadAd() {
        Log.i(getClass().getSimpleName(), "load " + adUnitId);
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
        Log.i(getClass().getSimpleName(), "show " + adUnitId);
        listener.onAdDisplayed(ad);
        watch(ad);
        listener.onAdHidden(ad);
    }
}
