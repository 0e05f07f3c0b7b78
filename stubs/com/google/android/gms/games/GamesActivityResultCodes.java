/* Stand-in for Play Games' GamesActivityResultCodes: the result a games screen gives when the sign-in has gone. */
package com.google.android.gms.games;

public class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
