// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). Real sign-in needs
// Google Play services and a Google Cloud project on the device, which are not here. Only the
// members the app calls. The sign-in screen is an intent with the action
// GoogleSignInClient.SIGN_IN_ACTION; its result intent carries the account as string extras
// "id", "email", "displayName" and "idToken" (GoogleSignIn reads them), as the real screen hands
// an account back to onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED of the real library: the screen returned no account.
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account the sign-in result carries; an ApiException when there is no result (internal
     * error, as the real library answers) or it holds no account (cancelled).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        String id = data.getStringExtra("id");
        String email = data.getStringExtra("email");
        if (id == null && email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, email,
                data.getStringExtra("idToken"), data.getStringExtra("displayName")));
    }
}
