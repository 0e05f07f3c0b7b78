/* Stand-in for the Twitter Kit's TwitterCore: the one session manager of the process. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
