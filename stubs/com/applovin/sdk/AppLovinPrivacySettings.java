/*
 * Stand-in for the AppLovin SDK's privacy settings: the user's consent that it would pass on to ad
 * networks is a Log line.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovinPrivacySettings", "user consent " + hasUserConsent);
    }
}
