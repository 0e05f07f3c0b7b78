/*
 * Stand-in for AppLovin MAX's banner view: a FrameLayout; loadAd loads at once, and what it would
 * fetch and refresh is a Log line.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxAdView";
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "load " + adUnitId);
        MaxAd ad = () -> adUnitId;
        listener.onAdLoaded(ad);
    }

    public void startAutoRefresh() {
        Log.i(TAG, "auto refresh on " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i(TAG, "auto refresh off " + adUnitId);
    }
}
