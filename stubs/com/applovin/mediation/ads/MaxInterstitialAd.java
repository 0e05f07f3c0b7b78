/*
 * Stand-in for AppLovin MAX's interstitial ad: it loads and shows as MaxFullscreenAd says, and the
 * viewer watches it to the end.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }

    @Override
    void watch(MaxAd ad) {
    }
}
