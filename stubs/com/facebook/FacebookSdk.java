/*
 * Stand-in for the Facebook SDK's FacebookSdk: keeps the application context given at start and
 * tells the SDK's version.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static final String VERSION = "5.15.3";
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getSdkVersion() {
        return VERSION;
    }
}
