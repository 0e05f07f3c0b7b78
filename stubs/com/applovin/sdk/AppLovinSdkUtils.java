/*
 * Stand-in for the AppLovin SDK's utilities: a tablet is a screen at least 600 dp wide on its
 * smallest side; dp become pixels by the display density.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
