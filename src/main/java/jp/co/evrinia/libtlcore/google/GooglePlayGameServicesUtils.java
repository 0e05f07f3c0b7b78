/*
 * Gives native code a static entry point for each Play Games feature, each one forwarding to the
 * manager singleton. It also holds the two callbacks that send sign-in and sign-out results back
 * to native code on the Cocos2d-x GL thread.
 */
package jp.co.evrinia.libtlcore.google;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GooglePlayGameServicesUtils {

    // signin
    public static void signIn(boolean uiSupport) {
        // uiSupport becomes allowInteractive. A silent success or failure calls onConnectCallback;
        // a shown sign-in screen calls it with its result.
        GooglePlayGameServicesManager.getInstance().signInSilently(uiSupport);
        // 処理終了時、onConnectCallbackが呼ばれる
    }

    public static void signOut() {
        GooglePlayGameServicesManager.getInstance().signOut();
    }

    // getName
    public static String getName() {
        // Blocks until the player lookup ends, so it must not be called on the main thread.
        return GooglePlayGameServicesManager.getInstance().getName();
    }

    // getId
    public static String getId() {
        // Blocks like getName, with the same thread rule.
        return GooglePlayGameServicesManager.getInstance().getId();
    }

    // getServerAuthCode
    public static String getServerAuthCode() {
        return GooglePlayGameServicesManager.getInstance().getServerAuthCode();
    }

    // isConnected

    public static boolean isConnected() {
        return GooglePlayGameServicesManager.getInstance().isConnected();
    }

    // isGoogleServiceAvailable
    public static boolean isGoogleServiceAvailable() {
        return GooglePlayGameServicesManager.getInstance().isGoogleServiceAvailable();
    }

    // unlockAchievement
    public static void unlockAchievement(String uuid) {
        GooglePlayGameServicesManager.getInstance().unlockAchievement(uuid);
    }

    // incrementAchievement
    public static void incrementAchievement(String uuid, int step) {
        GooglePlayGameServicesManager.getInstance().incrementAchievement(uuid, step);
    }

    // displayAchievements
    public static void displayAchievements() {
        GooglePlayGameServicesManager.getInstance().displayAchievements();
    }

    // submitScoreLeaderboard
    public static void submitScoreLeaderboard(String uuid, int num) {
        // The int score is widened to the long that submitScore takes.
        GooglePlayGameServicesManager.getInstance().submitScore(uuid, num);
    }

    // displayLeaderboard
    public static void displayLeaderboard(String uuid) {
        GooglePlayGameServicesManager.getInstance().displayLeaderboard(uuid);
    }

    /**
     * The task listeners run on the main thread, so the result is posted to the GL thread, where
     * the native game code runs. If no native method is linked, the UnsatisfiedLinkError is caught
     * and the result is dropped.
     */
    public static void onConnectCallback(final boolean complete) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    nativeConnectCallback(complete);
                }
                catch (UnsatisfiedLinkError ex) {
                }
            }
        });
    }

    /**
     * Works like onConnectCallback, but for sign-out results.
     */
    public static void onDisconnectCallback(final boolean complete) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    nativeDisconnectCallback(complete);
                }
                catch (UnsatisfiedLinkError ex) {
                }
            }
        });
    }

    /**
     * Implemented in native code and called only on the GL thread through the two methods above.
     */
    public static native void nativeConnectCallback(boolean connected);
    public static native void nativeDisconnectCallback(boolean disconnected);
}
