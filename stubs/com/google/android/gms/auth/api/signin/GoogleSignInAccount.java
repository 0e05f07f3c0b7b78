/* Stand-in for Google Sign-In's GoogleSignInAccount: an account's id, name and server auth code. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final String mServerAuthCode;

    public GoogleSignInAccount(String id, String displayName, String serverAuthCode) {
        mId = id;
        mDisplayName = displayName;
        mServerAuthCode = serverAuthCode;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
