/*
 * Stand-in for AppLovin MAX's rewarded ad, one per ad unit id: it loads and shows as
 * MaxFullscreenAd says, and the viewer watches it to the end and is rewarded. A viewer who closes
 * the ad early is set only by a test's call on setWatchesToEnd(false).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener listener;
    private boolean watchesToEnd = true;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    public void setWatchesToEnd(boolean watchesToEnd) {
        this.watchesToEnd = watchesToEnd;
    }

    @Override
    void watch(MaxAd ad) {
        listener.onRewardedVideoStarted(ad);
        if (watchesToEnd) {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {});
        }
    }
}
