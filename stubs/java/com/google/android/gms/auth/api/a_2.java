// Stand-in for Play services' Auth: the Google sign-in API and its entry points.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class a_2 {
    // GOOGLE_SIGN_IN_API
    public static final com.google.android.gms.common.api.a_2 e_3 = new com.google.android.gms.common.api.a_2("Auth.GOOGLE_SIGN_IN_API");
    // GoogleSignInApi
    public static final GoogleSignInApi h = new GoogleSignInApi();
}
