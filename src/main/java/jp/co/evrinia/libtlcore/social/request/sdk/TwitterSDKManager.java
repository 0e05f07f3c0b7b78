/*
 * Singleton that makes sure a Twitter session exists before a share, running the SDK's
 * TwitterAuthClient authorization only when the session manager has no active session. The auth
 * client in progress is kept in a field so that onActivityResult, which the host activity must
 * call, can hand it the authorization result; both outcomes clear it. LoginCallback reports true
 * when a session was already active or has just been set, and false on failure.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.SessionManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TwitterSDKManager {
    public abstract static class LoginCallback {
        public abstract void onResult(boolean isSuccess);
    }

    private static TwitterSDKManager instance = new TwitterSDKManager();

    /**
     * Non-null only while an authorization is in progress; a second login started during that time
     * replaces it.
     */
    private TwitterAuthClient authClient = null;

    private TwitterSDKManager() {

    }

    public static TwitterSDKManager getInstance() {
        return instance;
    }

    public void login(final LoginCallback loginCallback) {
        if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
            authClient = new TwitterAuthClient();
            authClient.authorize(Cocos2dxHelper.getActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    authClient = null;
                    // result.data is handed to the session manager through setActiveSession
                    // before success is reported.
                    SessionManager<TwitterSession> session = TwitterCore.getInstance().getSessionManager();
                    session.setActiveSession(result.data);
                    if (loginCallback != null) {
                        loginCallback.onResult(true);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    authClient = null;
                    if (loginCallback != null) {
                        loginCallback.onResult(false);
                    }
                }
            });
        } else {
            // An existing session counts as success without any further check.
            if (loginCallback != null) {
                loginCallback.onResult(true);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while no authorization is pending are ignored.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
