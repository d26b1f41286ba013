/*
 * Wraps one of many deferred calls as a single Runnable, so it can be posted to any executor,
 * handler or UI thread that accepts one. A constructor stores an integer kind, an owner and two
 * arguments, and run() switches on that kind to cast the three values back to concrete types and
 * invoke the matching static helper or handler method. Every branch casts without checks, so the
 * kind must agree with the types stored; a mismatch only shows up as a ClassCastException when
 * run() executes. Kinds 0 through 28 have their own branches, and every other value falls into the
 * last one.
 */
package app.callbacks

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsSession

import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.applovin.impl.a1_2
import com.applovin.impl.d5_2
import com.applovin.impl.g4_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q0_2
import com.applovin.impl.q4_2
import com.applovin.impl.r1_2
import com.applovin.impl.r4_2
import com.applovin.impl.s3_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.u0
import com.applovin.impl.x6_2
import com.applovin.impl.y1_2
import com.applovin.impl.y7_2
import com.applovin.impl.z1_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.facebook.m_2
import com.facebook.u_2
import com.google.android.gms.common.util.BiConsumer
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import com.vungle.ads.internal.protos.Sdk.SDKError

import networking.NetworkCall

import java.util.concurrent.Executor

class CallbackRunnable : Runnable {
    // Selects which deferred call run() performs
    val kind: Int
    /**
     * Receiver or first argument of the target call; for kind 0 it is itself the BiConsumer that
     * gets invoked.
     */
    val owner: Any?
    val param1: Any?
    val param2: Any?

    constructor(owner: Any?, error: Enum<*>?, message: String?, kind: Int) {
        // The enum-and-message overload stores the message in param1 and the error in param2, the
        // reverse of its parameter order; kinds 23 and 24 read param2 before param1, which
        // restores the error-then-message order for the callee.
        this.kind = kind
        this.owner = owner
        this.param2 = error
        this.param1 = message
    }

    constructor(owner: Any?, param1: Any?, param2: Any?, kind: Int) {
        // This overload keeps the arguments in the order given, for every kind whose callee takes
        // (owner, param1, param2).
        this.kind = kind
        this.owner = owner
        this.param1 = param1
        this.param2 = param2
    }

    override fun run() {
        // Casts to generic types such as List<String?> or ValueCallback<String> check only the raw
        // type because of erasure, so a wrong element type slips through here and fails later
        // inside the callee.
        @Suppress("UNCHECKED_CAST") when (kind) {
            0 -> {
                (owner as BiConsumer<String?, CallbackPayload?>).accept(param1 as String?, param2 as CallbackPayload?)
            }
            1 -> {
                ApsAdViewImpl.d((owner as ApsAdViewImpl?), param1 as String?, param2 as ValueCallback<String>?)
            }
            2 -> {
                // param2 is passed on as Any? without a cast, so any value is accepted for it.
                ApsAsyncUtil.a(
                    (owner as ApsAsyncUtil.ApsExecutionListener?),
                    (param1 as ApsResult<Any?, Exception?>?),
                    param2
                )
            }
            3 -> {
                DtbOmSdkSessionManager.c(
                    (owner as DtbOmSdkSessionManager?),
                    param1 as View?,
                    param2 as FriendlyObstructionPurpose?
                )
            }
            4 -> {
                // Kinds 4 and 5 share the owner type and the CustomTabsSession argument; kind 4
                // passes a single item, kind 5 a list of them.
                a1_2.c((owner as a1_2?), param1 as com.applovin.impl.sdk.ad.b?, param2 as CustomTabsSession?)
            }
            5 -> {
                a1_2.a((owner as a1_2?), param1 as List<com.applovin.impl.sdk.ad.b?>?, param2 as CustomTabsSession?)
            }
            6 -> {
                com.applovin.impl.adview.a_2.o(
                    (owner as com.applovin.impl.adview.a_2?),
                    param1 as String?,
                    param2 as String?
                )
            }
            7 -> {
                d5_2.e(
                    (owner as d5_2?),
                    param1 as r4_2?,
                    param2 as q4_2.a_2?
                )
            }
            8 -> {
                g4_2.a((owner as g4_2?), param1 as Executor?, (param2 as g4_2.b?))
            }
            9 -> {
                // Here the owner is a MaxAdReviewListener rather than an instance of l2_2, the
                // class whose static method is called.
                l2_2.B(
                    (owner as MaxAdReviewListener?),
                    param1 as String?,
                    param2 as MaxAd?
                )
            }
            10 -> {
                MaxAdViewImpl.m(
                    (owner as MaxAdViewImpl?),
                    param1 as com.applovin.impl.mediation.ads.a_2.a_3?,
                    param2 as com.applovin.impl.h_2?
                )
            }
            11 -> {
                MaxFullscreenAdImpl.b.a(
                    (owner as MaxFullscreenAdImpl.b?),
                    param1 as String?,
                    param2 as MaxError?
                )
            }
            12 -> {
                r1_2.o(
                    (owner as r1_2?),
                    param1 as com.applovin.impl.b?,
                    (param2 as g4_2?)
                )
            }
            13 -> {
                s3_2.d((owner as s3_2?), param1 as String?, param2 as Runnable?)
            }
            14 -> {
                s3_2.g((owner as s3_2?), param1 as View?, param2 as List<Any?>?)
            }
            15 -> {
                com.applovin.impl.sdk.network.b.e(
                    (owner as com.applovin.impl.sdk.network.b?),
                    param1 as com.applovin.impl.sdk.network.d?,
                    param2 as AppLovinPostbackListener?
                )
            }
            16 -> {
                // The owner is cast to com.applovin.impl.sdk.k, not to ImageViewUtils, and is
                // passed first along with the bitmap and target view.
                ImageViewUtils.g(
                    (owner as com.applovin.impl.sdk.k?),
                    param1 as Bitmap?,
                    param2 as ImageView?
                )
            }
            17 -> {
                u0.b(
                    (owner as u0?),
                    param1 as q0_2?,
                    param2 as Activity?
                )
            }
            18 -> {
                x6_2.b(
                    (owner as com.applovin.impl.sdk.k?),
                    param1 as String?,
                    param2 as com.applovin.impl.sdk.ad.b?
                )
            }
            19 -> {
                y7_2.f(
                    (owner as y7_2?),
                    param1 as com.applovin.impl.sdk.network.e?,
                    param2 as AppLovinPostbackListener?
                )
            }
            20 -> {
                z1_2.b(
                    (owner as z1_2?),
                    param1 as y1_2?,
                    param2 as List<String?>?
                )
            }
            21 -> {
                // Unlike most branches, this cast is to a non-null type, so a null owner throws
                // here before anything is called.
                var handler = owner as CustomTabLoginMethodHandler
                val request = param1 as LoginClient.Request?
                val bundle = param2 as Bundle?
                try {
                    // i runs first, then n reports success with a null error; an m_2 thrown by
                    // either call is caught, and n is called again with a null bundle and the
                    // exception.
                    handler .i(request, bundle)
                    handler .n(request, bundle, null as m_2?)
                } catch (e: m_2) {
                    handler .n(request, null, e)
                }
            }
            22 -> {
                var handler = owner as NativeAppLoginMethodHandler
                val request = param1 as LoginClient.Request?
                val bundle = param2 as Bundle?
                try {
                    // i runs first, then o; the u_2 clause is tested before m_2, so if u_2 is a
                    // subtype of m_2 it still gets the detailed handling below.
                    handler .i(request, bundle)
                    handler .o(request, bundle)
                } catch (e: u_2) {
                    val facebookRequestError = e .a
                    // Unpacks the error object held in e.a and passes its d field, the result of
                    // a() and b as a string to n.
                    handler .n(request, facebookRequestError .d, facebookRequestError .a(), facebookRequestError .b .toString())
                } catch (e: m_2) {
                    // A plain m_2 is reported with only its message, and null in place of the
                    // bundle and the last string.
                    handler .n(request, null, e .message, null as String?)
                }
            }
            23 -> {
                // param2 is passed before param1, which gives the callee the error and then the
                // message as first given to the enum constructor.
                LoadOperationState.b(
                    (owner as LoadOperationState?),
                    param2 as UnityAds.UnityAdsLoadError?,
                    param1 as String?
                )
            }
            24 -> {
                // Same reordering as kind 23: the initialization error goes before the message.
                SdkProperties.a(
                    (owner as IUnityAdsInitializationListener?),
                    param2 as UnityAds.UnityAdsInitializationError?,
                    param1 as String?
                )
            }
            25 -> {
                WebView.a(
                    (owner as WebView?),
                    param1 as String?,
                    param2 as ValueCallback<String>?
                )
            }
            26 -> {
                com.vungle.ads.p_2.c(
                    (owner as SDKError.b?),
                    param1 as String?,
                    param2 as com.vungle.ads.internal.util.k?
                )
            }
            27 -> {
                com.vungle.ads.internal.downloader.h_2.a(
                    (owner as com.vungle.ads.internal.downloader.i_2?),
                    param1 as com.vungle.ads.internal.downloader.h_2?,
                    param2 as com.vungle.ads.internal.downloader.g_2?
                )
            }
            28 -> {
                com.vungle.ads.internal.load.c_2.b.b(
                    (owner as com.vungle.ads.internal.load.c_2?),
                    param1 as com.vungle.ads.internal.downloader.i_2?,
                    param2 as com.vungle.ads.internal.downloader.a_2?
                )
            }
            else -> {
                // Any kind outside 0 to 28, including negative values, ends up here, so a wrong
                // kind surfaces as a cast failure in this branch.
                com.vungle.ads.internal.load.d.a.b(
                    (owner as com.vungle.ads.internal.load.d?),
                    param1 as NetworkCall?,
                    param2 as com.vungle.ads.internal.network.f?
                )
            }
        }
    }
}
