/*
 * Stand-in for Google Sign-In's GoogleSignIn: the device's signed-in account. Only the sign-in
 * screen's user (a test's own setLastSignedInAccount call) can sign an account in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    private static GoogleSignInAccount sAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        sAccount = account;
    }
}
