/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): the activity that the engine
 * runs in, its assets, and the GL thread, whose work is posted to the main thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
