// Stand-in for Firebase Auth's FirebaseUser: the local signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * Concrete here with fixed fields, whereas Firebase's own FirebaseUser is abstract.
 */
public class FirebaseUser {
    final String uid;
    final String email;
    final String displayName;
    final boolean anonymous;

    FirebaseUser(String uid, String email, String displayName, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }
}
