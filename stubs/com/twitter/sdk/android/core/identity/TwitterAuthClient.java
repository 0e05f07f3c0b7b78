/*
 * Stand-in for the Twitter Kit's TwitterAuthClient: authorize starts the authorize screen for a
 * result; a RESULT_OK the user gives with EXTRA_TOKEN, EXTRA_USER_ID and EXTRA_SCREEN_NAME makes
 * the session, anything else fails.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            // The session goes only to the callback here; Twitter Kit's client also makes it the
            // active session of TwitterCore's session manager before it calls success.
            pending.success(new Result<>(new TwitterSession(data.getStringExtra(EXTRA_TOKEN),
                data.getLongExtra(EXTRA_USER_ID, 0), data.getStringExtra(EXTRA_SCREEN_NAME))));
        } else {
            pending.failure(new TwitterException("Authorize failed."));
        }
    }
}
