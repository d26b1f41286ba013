/*
 * Serves three roles from one BroadcastReceiver class, chosen by constructor: the no-argument one
 * watches connectivity, the owner-only one watches profile changes, and the owner-plus-Byte one
 * watches access token changes. For connectivity, owner has to be set to a ListCallback before
 * register() subscribes through that callback's context. The first broadcast that shows a
 * connected network starts a sync, then unregisters and clears owner so the work runs once. The
 * other two kinds check the intent action and refresh a widget held in the owner's e_3 field.
 */
package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log

import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.internal.m0_2
import com.facebook.login.widget.LoginButton
import com.facebook.login.widget.ProfilePictureView
import com.facebook.s_2
import com.google.firebase.iid.FirebaseInstanceId

class EventBroadcastReceiver : BroadcastReceiver {
    // 0: connectivity changes, 1: access token changes, anything else: profile changes
    val kind: Int
    var owner: Any? = null

    constructor() : super() {
        this.kind = 0;
    }

    constructor(owner: m0_2) : super() {
        this.kind = 2;
        this.owner = owner;
    }

    /**
     * The Byte parameter only tells this overload apart from the owner-only one; its value is
     * never read.
     */
    constructor(owner: m0_2, dummy: Byte) : super() {
        this.kind = 1;
        this.owner = owner;
    }

    fun register() {
        val firebaseState = FirebaseInstanceId.j;
        // Logs only when the tag is loggable at level 3, which is Log.DEBUG.
        if ((("FirebaseInstanceId".let {Log.isLoggable(it, 3);})) || ((Build.VERSION.SDK_INT == 23) && ("FirebaseInstanceId".let {Log.isLoggable(it, 3);}))) {
            Log.d("FirebaseInstanceId", "Connectivity change received registered");
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        (owner as ListCallback) .getContext() .registerReceiver(this, intentFilter);
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                val callback = owner as ListCallback?;
                if (callback != null) {
                    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                    val connectivityManager = (callback .getContext() .getSystemService("connectivity") ) as ConnectivityManager?;
                    val networkInfo: NetworkInfo? =
                        if (connectivityManager != null) connectivityManager .getActiveNetworkInfo() else null;
                    // A missing manager, no active network or a network still connecting all leave
                    // the receiver registered to wait for the next broadcast.
                    if (networkInfo != null && networkInfo .isConnected()) {
                        if (("FirebaseInstanceId" .let{ Log.isLoggable(it, 3) }) || (Build.VERSION.SDK_INT == 23) && ("FirebaseInstanceId" .let{ Log.isLoggable(it, 3) })) {
                            Log.d("FirebaseInstanceId", "Connectivity changed. Starting background sync.")
                        }
                        FirebaseInstanceId.d(0L, owner as ListCallback);
                        (owner as ListCallback).getContext().unregisterReceiver(this);
                        // With owner cleared, the null check above skips any broadcast that is
                        // still delivered.
                        owner = null;
                    }
                }
            }
            1 -> {
                // Broadcasts with any other action are ignored.
                if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED" == intent.action) {
                    val sdkInstance = s_2.a
                    val oldAccessToken = intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN")
                    val newAccessToken = intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN")
                    val loginButton = ((owner as m0_2).e_3 as LoginButton)
                    loginButton .k()
                    loginButton .i()
                }
            }
            else -> {
                // A null new profile sends a null id to setProfileId, and e(true) is called either
                // way.
                if (("com.facebook.sdk.ACTION_CURRENT_PROFILE_CHANGED" == intent.action)) {
                    val oldProfile = intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_OLD_PROFILE")
                    val profile = intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_NEW_PROFILE")
                    var profileId: String? = null
                    if (profile != null) {
                        profileId = profile.a
                    }
                    val profilePictureView = (owner as m0_2) .e_3 as ProfilePictureView
                    profilePictureView .setProfileId(profileId)
                    profilePictureView .e(true)
                }
            }
        }
    }
}
