/*
 * Process-wide singleton that initializes the Facebook SDK and forwards activity results to
 * whichever CallbackManager a login or share flow has registered. FacebookSDKRequest sets the
 * manager before it starts a flow and clears it in each callback, so results that arrive while
 * none is set are dropped.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FacebookSDKManager {
    private static FacebookSDKManager instance = new FacebookSDKManager();

    private CallbackManager callbackManager;

    private FacebookSDKManager() {
    }

    public static FacebookSDKManager getInstance() {
        return instance;
    }

    public void initialize() {
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }
}
