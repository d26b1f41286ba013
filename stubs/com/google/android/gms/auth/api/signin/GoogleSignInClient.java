// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent opens the local sign-in screen with this install's account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** One local account per install: its id is made once and kept. */
    public Intent getSignInIntent() {
        SharedPreferences prefs = context.getSharedPreferences("google_sign_in", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        String email = options.email ? "user-" + id.substring(0, 8) + "@localhost" : null;
        Intent intent = new Intent(context, SignInHubActivity.class).putExtra("id", id).putExtra("email", email);
        if (options.serverClientId != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", id).put("aud", options.serverClientId).putOpt("email", email);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                // The token is unsigned ("alg" none) and carries only sub, aud and email, unlike
                // Google's id token, which is a signed JWT with more claims.
                intent.putExtra("idToken", Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(), flags) + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return intent;
    }
}
