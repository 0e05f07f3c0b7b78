/*
 * Shares one image to Facebook through the SDK's ShareDialog, first logging in with the
 * public_profile read permission when there is no valid access token. After login, shareImage
 * decodes the bitmap from a file path or from the APK assets and shows the dialog. Both flows
 * register a fresh CallbackManager with FacebookSDKManager, and each callback clears it; the host
 * activity must pass its onActivityResult calls to that manager for the callbacks to fire.
 * Outcomes reach native code as 1 success, 2 cancel or 3 error through onShareFinished, run on the
 * GL thread.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookSDKRequest {
    /**
     * ログイン後、画像を投稿します
     *
     * @param imagePath 画像のパス
     */

    static void shareImageAfterLogin(String imagePath) {
        // The login-success path calls shareImage directly and makes no further token check.
        shareImage(imagePath);
    }


    /**
     * 画像を投稿します
     * ログイン済みの状態にして呼び出して下さい
     *
     * @param imagePath 画像のパス
     */
    private static void shareImage(String imagePath) {
        Bitmap bitmap = null;
        if (imagePath.startsWith("assets/")) {
            // Assetsにある場合、BitmapFactory.decodeFileでは読み込みができないので、
            // 一度InputStreamにしてから読み込む
            try {
                // Example: "assets/img/a.png" splits into "" and "img/a.png", giving the
                // AssetManager-relative path "img/a.png".
                String assetPath = imagePath.split("assets/")[1];
                InputStream is = Cocos2dxHelper.getAssetManager().open(assetPath);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
            }
        } else {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        // An unreadable path or an asset IOException leaves bitmap null, and the method returns
        // without calling handleShareResult, so native code gets no result for that attempt.
        if (bitmap == null) {
            return;
        }

        final SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        final ShareDialog shareDialog = new ShareDialog(Cocos2dxHelper.getActivity());
        CallbackManager callbackManager = CallbackManager.Factory.create();
        // Registered before show so that the dialog's activity result, forwarded by
        // FacebookSDKManager, reaches the callback below.
        FacebookSDKManager.getInstance().setCallbackManager(callbackManager);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(FacebookException error) {
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(3);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(1);
            }

            @Override
            public void onCancel() {
                FacebookSDKManager.getInstance().setCallbackManager(null);
                handleShareResult(2);
            }
        });
        shareDialog.show(content);
    }


    public static boolean canShare() {
        // Checks only whether the dialog can show photo content; login state plays no part.
        return ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * 共有結果を通知します
     *
     * @param resultCode 1:共有に成功 2:キャンセル 3:エラー
     */
    public static void handleShareResult(int resultCode) {
        // Posts to the Cocos2d-x GL thread so the native onShareFinished runs there rather than on
        // the thread the SDK callback arrived on.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinished(resultCode);
            }
        });
    }

    /**
     * 画像投稿します
     * ログインしていない場合は先にログインを行います
     *
     * @param imagePath 画像のパス
     */
    public static void share(String imagePath) {
        // Counts as logged in only when a current token exists and it is not expired;
        // otherwise a login runs first and the share follows it.
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if (isLoggedIn) {
            shareImage(imagePath);
        } else {
            // ログインしていない場合、先にログインを行う
            CallbackManager callbackManager = CallbackManager.Factory.create();
            // Registered before logInWithReadPermissions so the login activity's result reaches
            // this callback through FacebookSDKManager.onActivityResult.
            FacebookSDKManager.getInstance().setCallbackManager(callbackManager);

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onError(FacebookException error) {
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    handleShareResult(3);
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    // The login manager is cleared first, and shareImage then installs its own
                    // manager for the dialog.
                    shareImageAfterLogin(imagePath);
                }

                @Override
                public void onCancel() {
                    FacebookSDKManager.getInstance().setCallbackManager(null);
                    // A cancelled login is reported as a cancelled share (2), and a login error as
                    // a share error (3).
                    handleShareResult(2);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), Arrays.asList("public_profile"));
        }
    }

    /**
     * 共有結果
     *
     * @param resultCode 1:共有に成功 2:キャンセル 3:エラー
     */
    public static native void onShareFinished(int resultCode);

}
