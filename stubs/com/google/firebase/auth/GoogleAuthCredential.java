// Stand-in for Firebase Auth's GoogleAuthCredential: holds the Google Sign-In stand-in's id token.
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    final String idToken;
    /**
     * Stored but never read.
     */
    final String accessToken;

    GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
