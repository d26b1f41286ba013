// Stand-in for Firebase Auth's AuthCredential: a credential handed to sign-in or linking.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
