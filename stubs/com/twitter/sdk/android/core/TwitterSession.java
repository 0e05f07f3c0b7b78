/* Stand-in for the Twitter Kit's TwitterSession: a signed-in user and the token it was given. */
package com.twitter.sdk.android.core;

public class TwitterSession {
    public final String authToken;
    public final long userId;
    private final String userName;

    public TwitterSession(String authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
