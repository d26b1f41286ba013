/*
 * Gives one holder class many listener roles. Each method casts the shared target field to the
 * object its role needs: a key=value list, the access token preferences, a File, a DynamicHolder
 * with a context, an ImagePreviewActivity, a MediationHolder, a VungleInterstitialAdapter or a
 * GameContainerActivity. The constructor fills target only with the list (type 9) or the
 * preferences, so every other method needs target to already hold its own type, or its cast throws
 * ClassCastException. Ad events go to whatever callback the target holds when the event arrives,
 * and are dropped when it holds none.
 */
package listeners

// Library roles cut out of src/main/java/listeners/ListenerHolder.kt (Facebook SDK token preferences, a key=value
// collector, Cronet's file channel, Google datatransport, the image picker's preview screen, Pangle
// and Vungle mediation), kept unchanged; this folder is never built. The class header below is the
// original one: PAGInterstitialAdInteractionListener, m0_2, c_2, AdEventListener, EventListener and
// Provider went with these roles.

import ads.AdEventListener
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.facebook.FacebookSdk
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.lzy.imagepicker.ui.ImagePreviewActivity
import com.vungle.ads.b2_2
import com.vungle.ads.m0_2
import com.vungle.ads.y
import com.vungle.mediation.VungleInterstitialAdapter
import app.core.DynamicHolder
import core.EventListener
import inject.Provider
import mediation.MediationHolder
import org.chromium.net.c_2
import transport.EventTransport
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.channels.FileChannel

/**
 * An instance honours only the interfaces that fit what target holds; the others cast target and
 * fail.
 */
class ListenerHolder : PAGInterstitialAdInteractionListener, Reloader, Observer, PermissionCallback, m0_2,
    RefreshListener, c_2, OnUserEarnedRewardListener, AdEventListener, EventListener, Provider {


    // Type 9 collects "key=value" pairs; any other type wraps the Facebook access token preferences.
    constructor(type: Int) {
        this.type = type
        when (type) {
            // The list starts empty, so toString gives [] until addPair runs.
            9 -> target = ArrayList<String>()
            else -> {
                // Every type other than 9, including 0 or negative values, takes this branch.
                val preferences: SharedPreferences = FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
                target = preferences
            }
        }
    }

    /**
     * This only works on holders built with type 9. It stores "key=value", so addPair(3, "n") adds
     * "n=3", and a null key or value appears as "null".
     */
    @Suppress("UNCHECKED_CAST")
    fun addPair(value: Any?, key: String?) {
        (target as ArrayList<String>).add(key + "=" + value)
    }

    /**
     * Types other than 9 use the inherited Object text of class name and hash code, even if target
     * holds a list.
     */
    override fun toString(): String {
        return when (type) {
            // For type 9 this prints the collected pairs in list form, such as [n=3, m=x].
            9 -> (target as ArrayList<*>).toString()
            else -> super.toString()
        }
    }


    @Throws(FileNotFoundException::class)
    override fun c(): FileChannel {
        // Every call opens a new stream that the caller owns. Closing the returned channel also
        // closes the stream. A missing file throws FileNotFoundException.
        return FileInputStream(target as File).channel
    }


    override fun get(): Any {
        // priority is read on every call, so a change to it reaches only transports built
        // afterwards.
        val priority = EventTransport.priority
        // Every call builds a new EventTransport from the holder's target context.
        return EventTransport((target as DynamicHolder).target as Context, "com.google.android.datatransport.events", priority)
    }


    /**
     * p is made visible on every call. With a navigation_bar_height of 48 px, the first call sets
     * its height to 48 and requests layout, and later calls leave the height alone.
     */
    override fun adjustNavigationBarPadding(deviceOrientation: Int) {
        val activity = target as ImagePreviewActivity
        activity.p.setVisibility(View.VISIBLE)
        val params: ViewGroup.LayoutParams = activity.p.getLayoutParams()
        // Height 0 means the bar has not been sized yet, so later calls only make it visible
        // again.
        if (params.height == 0) {
            var navigationBarHeight = 0
            // The name is looked up in the android package, so the height is the system navigation
            // bar dimension, not one the app defines.
            val resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the dimension does not exist. The height then stays 0,
            // and the next call tries the lookup again.
            if (resourceId > 0) {
                navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId)
            }
            params.height = navigationBarHeight
            activity.p.requestLayout()
        }
    }

    /**
     * GONE also frees the space p took. Its height is kept, so the next adjustNavigationBarPadding
     * shows it at the same size without measuring again.
     */
    override fun hideNavigationBar() {
        (target as ImagePreviewActivity).p.setVisibility(View.GONE)
    }


    override fun onAdClicked() {
        // callback is read afresh for each event, so a callback set or cleared between events
        // affects the next event.
        val callback: MediationAdCallback? = (target as MediationHolder).callback
        // Events that arrive while no callback is set are dropped.
        if (callback != null) {
            callback.reportAdClicked()
        }
    }

    override fun onAdDismissed() {
        val callback: MediationAdCallback? = (target as MediationHolder).callback
        if (callback != null) {
            callback.onAdClosed()
        }
    }

    override fun onAdShowed() {
        val holder = target as MediationHolder
        val callback: MediationAdCallback? = holder.callback
        if (callback != null) {
            // The open is reported before the impression.
            callback.onAdOpened()
            holder.callback.reportAdImpression()
        }
    }


    /**
     * The end of the ad maps to onAdClosed and its start to onAdOpened, on the object that
     * k(adapter) returns.
     */
    override fun onAdEnd(baseAd: y) {
        val adapter = target as VungleInterstitialAdapter
        // Each ad event is forwarded only when k(adapter) is non-null. k is called again for the
        // forward itself.
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClosed(adapter)
        }
    }

    override fun onAdLeftApplication(baseAd: y) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLeftApplication(adapter)
        }
    }

    override fun onAdStart(baseAd: y) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdOpened(adapter)
        }
    }

    override fun onAdLoaded(baseAd: y) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLoaded(adapter)
        }
    }

    /**
     * Impressions reaching this method are not passed on to any callback.
     */
    override fun onAdImpression(baseAd: y) {
    }


    /**
     * Clicks are forwarded with the adapter itself as the argument, as every forward in this group
     * does.
     */
    override fun onAdClicked(baseAd: y) {
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClicked(adapter)
        }
    }

    override fun onAdFailedToLoad(baseAd: y, adError: b2_2) {
        // The converted error is logged before it is forwarded.
        val error: AdError = VungleMediationAdapter.getAdError(adError)
        Log.w(VungleMediationAdapter.TAG, error.toString())
        // The same converted error feeds both the warning and onAdFailedToLoad, so the log matches
        // what the adapter receives.
        val adapter = target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdFailedToLoad(adapter, error)
        }
    }

    override fun onAdFailedToPlay(baseAd: y, adError: b2_2) {
        // Play failures are only logged and are never forwarded.
        val error: AdError = VungleMediationAdapter.getAdError(adError)
        Log.w(VungleMediationAdapter.TAG, error.toString())
    }
}

// The rewarded-ad role of another version's game screen (module.game.GameContainerActivity, with
// reward.RewardCallback; nothing in this version opens that screen), moved unchanged out of
// src/main/java/listeners/ListenerHolder.kt with its imports and its OnUserEarnedRewardListener header entry.

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.lanvedor.space.animated.main.module.game.GameContainerActivity
import reward.RewardCallback

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Only the rewardCallback that the target holds at the time of the event receives the
        // reward; with none set, the reward is dropped.
        val rewardCallback: RewardCallback? = (target as GameContainerActivity).rewardCallback
        if (rewardCallback != null) {
            // The reward is always reported as "1", whatever rewardItem holds.
            rewardCallback.onReward("1")
        }
    }
