/*
 * Manages one AppLovin MAX interstitial ad, held by a singleton that is also the ad's listener.
 * setupInterstitialAd creates the ad on the UI thread, preloadInterstitialAd loads it, and
 * showInterstitialAd shows it only when it is ready. Closing the ad reports true to native code
 * and a display failure reports false, while load events are not forwarded. Setup must run first,
 * since every other static method reads the ad through getInterstitialAd.
 */
package jp.co.evrinia.libtlcore.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxInterstitialImpl implements MaxAdListener {
    private static MaxInterstitialImpl instance = new MaxInterstitialImpl();
    private static MaxInterstitialImpl getInstance() { return instance; }

    /**
     * Null until the runnable posted by setupInterstitialAd has run on the UI thread.
     */
    private MaxInterstitialAd interstitialAd = null;

    public static boolean isReadyInterstitialAd()
    {
        return getInstance().getInterstitialAd().isReady();
    }

    private MaxInterstitialAd getInterstitialAd()
    {
        return interstitialAd;
    }

    private void setInterstitialAd(MaxInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public static void preloadInterstitialAd()
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaxInterstitialImpl.getInstance().getInterstitialAd().loadAd();
            }
        });
    }

    public static void setupInterstitialAd(final String adUnitId)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create an ad instance.
                getInstance().setInterstitialAd( new MaxInterstitialAd( adUnitId, Cocos2dxHelper.getActivity() ) );
                getInstance().getInterstitialAd().setListener( MaxInterstitialImpl.getInstance() );
            }
        });
    }

    public static void showInterstitialAd()
    {
        // Readiness is checked on the calling thread before anything is posted; if the ad is not
        // loaded, nothing is shown and no native callback follows.
        if ( !getInstance().getInterstitialAd().isReady() ) return;

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show the ad.
                getInstance().getInterstitialAd().showAd();
            }
        });
    }

    public void onAdLoaded(final MaxAd ad) {
        // ロード成功
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
        // ロード失敗
    }

    public void onAdDisplayed(final MaxAd ad) {
        // 表示
    }

    /**
     * Native code learns that the ad has ended only through this callback or the display-failure
     * one.
     */
    public void onAdHidden(final MaxAd ad) {
        // インタースティシャル広告を閉じた
        nativeCallbackInterstitialResult( true );
    }

    public void onAdClicked(final MaxAd ad) {
        // クリック
    }

    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
        // 表示失敗
        // インタースティシャル広告表示エラー
        nativeCallbackInterstitialResult( false );
    }

    static native void nativeCallbackInterstitialResult(boolean result);
}
