// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). Real sign-in needs
// Google Play services and a Google Cloud project on the device, which are not here. Only the
// members the app calls. The sign-in screen is an intent with the action
// GoogleSignInClient.SIGN_IN_ACTION; its result intent carries the account as string extras
// "id", "email", "displayName" and "idToken" (GoogleSignIn reads them), as the real screen hands
// an account back to onActivityResult.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mId;
    private final String mEmail;
    private final String mIdToken;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String email, String idToken, String displayName) {
        mId = id;
        mEmail = email;
        mIdToken = idToken;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
