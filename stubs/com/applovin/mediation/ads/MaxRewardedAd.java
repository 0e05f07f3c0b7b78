/*
 * Stand-in for AppLovin MAX's rewarded ad, one per ad unit id: loadAd loads at once; showAd shows
 * the loaded ad (a Log line) and the viewer watches it to the end, is rewarded and closes it.
 * Showing with no ad loaded is a display failure. A viewer who closes the ad early is set only by
 * a test's call on setWatchesToEnd(false).
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final int NOT_READY = -24;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private volatile boolean loaded;
    private boolean watchesToEnd = true;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setWatchesToEnd(boolean watchesToEnd) {
        this.watchesToEnd = watchesToEnd;
    }

    public void loadAd() {
        Log.i("MaxRewardedAd", "load " + adUnitId);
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
        Log.i("MaxRewardedAd", "show " + adUnitId);
        listener.onAdDisplayed(ad);
        listener.onRewardedVideoStarted(ad);
        if (watchesToEnd) {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {});
        }
        listener.onAdHidden(ad);
    }
}
