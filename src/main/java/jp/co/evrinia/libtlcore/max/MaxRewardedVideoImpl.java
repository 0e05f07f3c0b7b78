/*
 * Manages one AppLovin MAX rewarded video, held by a singleton that also listens to it.
 * setupRewardedVideoAd creates the ad on the UI thread and preloadRewardedVideoAd loads it, and
 * each load success or failure reports the new availability to native code. showRewardedVideoAd
 * clears the rewarded flag before showing, onUserRewarded sets it, and closing the ad reports the
 * flag. Native code therefore gets one result for each shown ad that closes or fails to display.
 */
package jp.co.evrinia.libtlcore.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxRewardedVideoImpl implements MaxRewardedAdListener {
    private static MaxRewardedVideoImpl instance = new MaxRewardedVideoImpl();
    private static MaxRewardedVideoImpl getInstance() { return instance; }

    private MaxRewardedAd rewardedAd = null;
    /**
     * Whether the current showing has granted its reward; it is read only when the ad is hidden.
     */
    private boolean rewarded = false;

    public static boolean isReadyRewardedVideoAd()
    {
        return getInstance().getRewardedAd().isReady();
    }

    private MaxRewardedAd getRewardedAd()
    {
        return rewardedAd;
    }

    private void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    private void setRewardedAd(MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public static void preloadRewardedVideoAd()
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaxRewardedVideoImpl.getInstance().getRewardedAd().loadAd();
            }
        });
    }

    public static void setupRewardedVideoAd(final String adUnitId)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create an ad instance.
                getInstance().setRewardedAd( MaxRewardedAd.getInstance( adUnitId, Cocos2dxHelper.getActivity() ) );
                getInstance().getRewardedAd().setListener( MaxRewardedVideoImpl.getInstance() );
            }
        });
    }

    public static void showRewardedVideoAd()
    {
        // Nothing is shown, and no result callback follows, when no ad is loaded.
        if ( !isReadyRewardedVideoAd() ) return;

        // Cleared on the calling thread before the show is posted, so a reward from an earlier
        // showing can't carry over into this one's result.
        getInstance().setRewarded( false );

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show the ad.
                getInstance().getRewardedAd().showAd();
            }
        });
    }

    public void onAdLoaded(final MaxAd ad) {
        nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged( true );
    }

    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
        nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged( false );
    }

    public void onAdDisplayed(final MaxAd ad) {}

    public void onAdHidden(final MaxAd ad) {
        // For example, watching until the reward is granted reports true, while closing before
        // onUserRewarded fires reports false.
        nativeCallbackRewardedVideoResult( rewarded );
    }

    public void onAdClicked(final MaxAd ad) {}

    /**
     * A display failure reports no reward to native code.
     */
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
        // 表示失敗
        nativeCallbackRewardedVideoResult( false );
    }

    public void onRewardedVideoStarted(final MaxAd ad) {}

    public void onRewardedVideoCompleted(final MaxAd ad) {}

    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        // 動画完了
        getInstance().setRewarded( true );
    }

    static native void nativeCallbackRewardedVideoResult(boolean rewarded);

    static native void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean result);
}
