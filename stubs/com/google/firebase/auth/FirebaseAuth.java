// Stand-in for Firebase Auth: signs in a local user (anonymous or from the Google Sign-In stand-in), kept in SharedPreferences.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_auth", 0);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, prefs.getString("email", null),
                prefs.getString("name", null), prefs.getBoolean("anonymous", false));
    }

    /** Keeps an anonymous user already signed in, else starts a new one. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = getCurrentUser();
        return signedIn(user != null && user.isAnonymous() ? user : new FirebaseUser(UUID.randomUUID().toString(), null, null, true));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // The claims are read from the token with no signature or audience check, while
            // Firebase Auth verifies the token with its server; a credential that is not a
            // GoogleAuthCredential fails as a ClassCastException in the task.
            JSONObject claims = claims(credential);
            return signedIn(new FirebaseUser(claims.getString("sub"), claims.optString("email", null), claims.optString("name", null), false));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** The account's email and name join the user, who keeps its uid. */
    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        // Never fails for a credential already tied to another user, unlike Firebase Auth's
        // credential-already-in-use error.
        try {
            JSONObject claims = claims(credential);
            return signedIn(new FirebaseUser(user.uid, claims.optString("email", null), claims.optString("name", null), false));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        prefs().edit().clear().apply();
    }

    /** The id token is JWT-shaped: its middle part holds the account's claims. */
    private static JSONObject claims(AuthCredential credential) throws JSONException {
        String[] parts = ((GoogleAuthCredential) credential).idToken.split("\\.");
        return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE)));
    }

    private static Task<AuthResult> signedIn(FirebaseUser user) {
        prefs().edit().putString("uid", user.uid).putString("email", user.email).putString("name", user.displayName)
                .putBoolean("anonymous", user.anonymous).apply();
        return Tasks.forResult(() -> user);
    }
}
