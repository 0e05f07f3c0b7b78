/*
 * Receives the tweet composer's broadcasts, deletes the temporary image copies, and reports 1
 * upload success, 2 cancel or 3 upload failure to native code through onShareFinished on the GL
 * thread. Actions other than those three only clear the images.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TwitterSDKResultReceiver extends BroadcastReceiver {
    public static void handleShareResult(int resultCode) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinished(resultCode);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every received action, including ones that report no result.
        TwitterSDKRequest.clearTempImages();
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // 成功
            handleShareResult(1);
        }
        else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())){
            // キャンセル
            handleShareResult(2);
        }
        else if("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())){
            // 失敗
            handleShareResult(3);
        }
    }

    /**
     * 共有結果
     *
     * @param resultCode 1:共有に成功 2:キャンセル 3:エラー
     */
    public static native void onShareFinished(int resultCode);
}
