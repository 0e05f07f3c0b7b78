/*
 * Stand-in for the Facebook SDK's GraphRequest (the friends request only): no network; the request
 * is logged, and the answer, on the main thread, holds the friends a test put on the stand-in
 * (addFriend, as the Graph API gives them with every field), cut to the fields asked for.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final List<JSONObject> friends = new ArrayList<>();
    private final AccessToken token;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    /** A friend of the signed-in user, as only the server could know it; null clears them all. */
    public static void addFriend(JSONObject friend) {
        if (friend == null) {
            friends.clear();
        } else {
            friends.add(friend);
        }
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String fields = parameters.getString("fields", "id,name");
        Log.i("GraphRequest", "GET /me/friends?fields=" + fields);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isExpired()) {
                callback.onCompleted(null, new GraphResponse(null, "An active access token must be used"));
                return;
            }
            JSONArray array = new JSONArray();
            try {
                for (JSONObject friend : friends) {
                    array.put(pick(friend, fields));
                }
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(null, e.getMessage()));
                return;
            }
            callback.onCompleted(array, new GraphResponse(array, null));
        });
    }

    /** The fields of a list like "id,name,picture{url,is_silhouette}"; an edge keeps its "data". */
    private static JSONObject pick(JSONObject from, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim();
                start = i + 1;
                int brace = field.indexOf('{');
                String name = brace < 0 ? field : field.substring(0, brace);
                Object value = from.opt(name);
                if (brace >= 0 && value instanceof JSONObject) {
                    JSONObject object = (JSONObject) value;
                    String sub = field.substring(brace + 1, field.length() - 1);
                    value = object.has("data")
                        ? new JSONObject().put("data", pick(object.getJSONObject("data"), sub))
                        : pick(object, sub);
                }
                if (value != null) {
                    out.put(name, value);
                }
            }
        }
        return out;
    }
}
