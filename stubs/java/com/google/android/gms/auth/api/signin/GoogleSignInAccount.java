// Stand-in for Play services' GoogleSignInAccount: the signed-in user's id, email and display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    // getId
    public String a() {
        return id;
    }

    // getEmail
    public String c() {
        return email;
    }

    // getDisplayName
    public String d() {
        return displayName;
    }
}
