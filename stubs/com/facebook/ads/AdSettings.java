/*
 * Stand-in for the Audience Network SDK's AdSettings: the data processing options it would send
 * with ad requests are a Log line.
 */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        Log.i("AdSettings", "data processing options " + Arrays.toString(options));
    }
}
