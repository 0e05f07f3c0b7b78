/*
 * Connects the Facebook SDK to native code: it handles login, reads details of the current access
 * token and lists friends, and reports results through JNI callbacks. init registers the login
 * callback on the shared CallbackManager and must run before login. Friend lists are fetched
 * asynchronously, parsed into FacebookProfileModel objects and always returned to native code,
 * empty on failure. The token getters return empty values when no one is logged in.
 */
package jp.co.evrinia.libtlcore.sdkbox.plugin;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jp.co.evrinia.libtlcore.sdkbox.plugin.facebook.FacebookProfileModel;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginFacebook {
    /**
     * The login callback from init is registered on this manager, and the getter hands it out so
     * that login results can be delivered to it.
     */
    private static CallbackManager callbackManager;

    static {
        callbackManager = CallbackManager.Factory.create();
    }

    public static String getAccessToken() {
        // Returns an empty string instead of null when there is no token; getUserId follows the
        // same rule.
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public static void getFriends() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
                try {
                    // A null array still leads to a callback, so native code always receives a
                    // result.
                    if (array == null) {
                        nativeCallbackOnGetFriends(new FacebookProfileModel[0]);
                        return;
                    }

                    List<FacebookProfileModel> models = new ArrayList<FacebookProfileModel>();
                    for (int i = 0, size = array.length(); i < size; i++) {
                        JSONObject innerObject = array.getJSONObject(i);
                        String id = innerObject.getString("id");
                        String name = innerObject.getString("name");

                        String imageUrl = null;
                        JSONObject pictureObject = innerObject.getJSONObject("picture");
                        JSONObject pictureDataObject = pictureObject.getJSONObject("data");
                        // Default silhouette pictures are reported with an empty URL:
                        // is_silhouette true gives "", while a real photo gives its url.
                        if (pictureDataObject.getBoolean("is_silhouette")) {
                            imageUrl = "";
                        } else {
                            imageUrl = pictureDataObject.getString("url");
                        }

                        models.add(new FacebookProfileModel(id, name, imageUrl));
                    }

                    nativeCallbackOnGetFriends(models.toArray(new FacebookProfileModel[]{}));
                } catch (JSONException e) {
                    nativeCallbackOnGetFriends(new FacebookProfileModel[0]);
                }
            }
        });

        Bundle params = new Bundle();
        // Requests exactly the keys the parser reads. Without picture, each entry's getJSONObject
        // would throw and the list would come back empty.
        params.putString("fields", "id,name,picture{url,is_silhouette}");
        request.setParameters(params);
        request.executeAsync();
    }

    public static String[] getPermissionList() {
        // With no token, the result is a zero-length array.
        Set<String> permissions = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getPermissions() : Collections.<String>emptySet();
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);

        return permissionsArray;
    }

    public static String getSDKVersion() {
        return FacebookSdk.getSdkVersion();
    }

    public static String getUserId() {
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "";
    }

    public static void init() {
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                // Error and cancel both report false and success reports true; the message is
                // always empty.
                nativeCallbackOnLogin(false, "");
            }

            @Override
            public void onSuccess(LoginResult result) {
                nativeCallbackOnLogin(true, "");
            }

            @Override
            public void onCancel() {
                nativeCallbackOnLogin(false, "");
            }
        });
    }

    public static boolean isLoggedIn() {
        // An expired token counts as logged out.
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void login(String[] permissions) {
        // Asks only for read permissions; the outcome arrives through the callback registered in
        // init.
        LoginManager.getInstance().logInWithReadPermissions(
            Cocos2dxHelper.getActivity(),
            Arrays.asList(permissions)
        );
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    public static native void nativeCallbackOnGetFriends(FacebookProfileModel[] models);

    public static native void nativeCallbackOnLogin(boolean result, String message);
}
