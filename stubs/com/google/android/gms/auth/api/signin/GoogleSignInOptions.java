// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth). Real sign-in needs
// Google Play services and a Google Cloud project on the device, which are not here. Only the
// members the app calls. The sign-in screen is an intent with the action
// GoogleSignInClient.SIGN_IN_ACTION; its result intent carries the account as string extras
// "id", "email", "displayName" and "idToken" (GoogleSignIn reads them), as the real screen hands
// an account back to onActivityResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * What the sign-in asks for. The stand-in sign-in hands back whatever account its result carries,
 * so the options are only built, not read.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
