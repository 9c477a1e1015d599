// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). Real sign-in needs
// Google Play services and a Google Cloud project on the device, which are not here. Only the
// members the app calls. The sign-in screen is an intent with the action
// GoogleSignInClient.SIGN_IN_ACTION; its result intent carries the account as string extras
// "id", "email", "displayName" and "idToken" (GoogleSignIn reads them), as the real screen hands
// an account back to onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }

    /**
     * Nothing is kept signed in by the stand-in, so this completes at once.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
