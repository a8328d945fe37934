// Stand-in for Play services' GoogleSignInApi: the sign-in intent stands for the sign-in screen, whose result intent carries the chosen account in its extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    // getSignInIntent
    public Intent a(com.google.android.gms.common.api.e client) {
        return new Intent(ACTION_SIGN_IN);
    }

    // getSignInResultFromIntent: an account when the screen gave one, else a failure.
    public b_2 a(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new b_2(null);
        }
        return new b_2(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }

    // signOut
    public PendingResult<Status> b(com.google.android.gms.common.api.e client) {
        return new PendingResult<>(new Status());
    }
}
