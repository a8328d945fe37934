// Stand-in for Play services' GoogleSignInOptions: what sign-in asks for (the stand-in's screen always gives id, email and name).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    // DEFAULT_SIGN_IN
    public static final GoogleSignInOptions d_3 = new GoogleSignInOptions();

    // Builder
    public static class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        // requestEmail
        public a_2 b() {
            return this;
        }

        // build
        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
