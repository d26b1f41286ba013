// Stand-in for Google Sign-In's GoogleSignInAccount: the local account a sign-in yields.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /**
     * The only getter here; the real account also returns id, email and display name.
     */
    public String getIdToken() {
        return idToken;
    }
}
