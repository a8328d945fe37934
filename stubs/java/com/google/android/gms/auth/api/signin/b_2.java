// Stand-in for Play services' GoogleSignInResult: the signed-in account, or none on failure.
package com.google.android.gms.auth.api.signin;

public class b_2 {
    private final GoogleSignInAccount account;

    public b_2(GoogleSignInAccount account) {
        this.account = account;
    }

    // getSignInAccount
    public GoogleSignInAccount a() {
        return account;
    }

    // isSuccess
    public boolean c() {
        return account != null;
    }
}
