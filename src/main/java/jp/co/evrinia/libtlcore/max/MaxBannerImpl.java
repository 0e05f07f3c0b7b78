/*
 * Shows a single AppLovin MAX banner pinned to the bottom of the activity's content view.
 * setupBannerAd creates the view, attaches it hidden and starts its first load. showBannerAd and
 * hideBannerAd then switch its visibility together with auto-refresh. Every step runs on the UI
 * thread, and all three share the static bannerView, so setupBannerAd must be called before either
 * of the others.
 */
package jp.co.evrinia.libtlcore.max;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxBannerImpl implements MaxAdViewAdListener {
    /**
     * Null until setupBannerAd's runnable has run; each later setup call replaces the reference
     * with a new view.
     */
    private static MaxAdView bannerView = null;

    /**
     * The one listener object registered on the banner view; its callbacks only route a load
     * failure on to onBannerLoadFailed.
     */
    private static MaxBannerImpl instance = new MaxBannerImpl();
    private static MaxBannerImpl getInstance() { return instance; }

    public static void hideBannerAd()
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
            }
        });
    }

    public static void setupBannerAd(final String adUnitId)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView = new MaxAdView( adUnitId, Cocos2dxHelper.getActivity() );
                bannerView.setListener( MaxBannerImpl.getInstance() );

                // Stretch to the width of the screen
                int width = ViewGroup.LayoutParams.MATCH_PARENT;

                // Banner height on phones and tablets is 50 and 90, respectively
                int heightDp = AppLovinSdkUtils.isTablet( Cocos2dxHelper.getActivity() ) ? 90 : 50;

                // The height is converted from dp to pixels, so on a phone 50 dp becomes 150 px at
                // a screen density of 3.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, AppLovinSdkUtils.dpToPx( Cocos2dxHelper.getActivity(), heightDp ) );
                params.gravity = Gravity.BOTTOM;
                bannerView.setLayoutParams( params );

                ViewGroup rootView = Cocos2dxHelper.getActivity().findViewById( android.R.id.content );
                rootView.addView( bannerView );

                // The banner stays hidden while its ad loads; only showBannerAd makes it visible
                // and starts auto-refresh.
                bannerView.setVisibility(View.GONE);
                bannerView.loadAd();
            }
        });
    }

    public static void showBannerAd()
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.startAutoRefresh();
            }
        });
    }
    public void onAdLoaded(final MaxAd ad) {}
    /**
     * A load failure is passed to onBannerLoadFailed, whose body is empty, so nothing reaches
     * native code.
     */
    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
        onBannerLoadFailed();
    }
    public void onAdDisplayed(final MaxAd ad) {}
    public void onAdHidden(final MaxAd ad) {}
    public void onAdClicked(final MaxAd ad) {}
    public void onAdExpanded(final MaxAd ad) {}
    public void onAdCollapsed(final MaxAd ad) {}
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {}
    public void onBannerLoadFailed() {}
}
