/*
 * Sets up the AppLovin SDK. initialize clears the Facebook ads data-processing options, selects
 * MAX mediation and starts SDK initialization with an empty completion listener. The other two
 * methods open the mediation debugger and pass the user's consent choice to AppLovin's privacy
 * settings.
 */
package jp.co.evrinia.libtlcore.max;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MaxImpl {
    public static void initialize(String sdkKey)
    {
        AdSettings.setDataProcessingOptions( new String[] {} );
        AppLovinSdk.getInstance( Cocos2dxHelper.getActivity() ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( Cocos2dxHelper.getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        } );
    }
    public static void showMediationDebugger()
    {
        AppLovinSdk.getInstance( Cocos2dxHelper.getActivity() ).showMediationDebugger();
    }
    public static void setConsent(boolean flag)
    {
        AppLovinPrivacySettings.setHasUserConsent(flag, Cocos2dxHelper.getActivity());
    }
}
