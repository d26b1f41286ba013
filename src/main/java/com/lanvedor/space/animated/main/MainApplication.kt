package com.lanvedor.space.animated.main

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Process

import adconfig.AdConfig

import applog.AppLog

import animation.AnimationScope

import b7.f

import c5.r_2

import app.sticker.util.CacheStore

import callbacks.AdsInitListener
import callbacks.AppLifecycleCallbacks

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import com.lanvedor.space.animated.main.data.StickerPackRepository
import com.lanvedor.space.animated.main.data.PushTokenListener

import ef.i_2

import java.lang.reflect.InvocationTargetException
import java.net.Proxy
import java.util.Locale

import jg.c0
import jg.d0_2

import k2.b

import o2.g_2
import o2.h_2

import org.json.JSONObject

import remoteconfig.RemoteConfig

import scope.ScopeHandler

class MainApplication : Application() {
    var pid = 0

    companion object {
        @JvmField
        var instance: MainApplication? = null
        @JvmField
        var sessionCount = 0
    }

    /**
     * Runs before any ContentProvider and before onCreate, so instance and
     * StickerPackRepository.application are already set when later startup code reads them.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        AppLog.enabled = true
        StickerPackRepository.application = this
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        val packageName = applicationContext.packageName
        val myPid = Process.myPid()
        val activityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // If the running-process list is null, this process cannot be named, and onCreate returns
        // with nothing below initialized.
        if (activityManager.runningAppProcesses == null) {
            return
        }
        // Takes the name of the entry whose pid matches this process; if none matches, processName
        // stays empty and the main-process block is skipped.
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == myPid) {
                processName = appProcess.processName
            }
        }

        // 只在主进程中初始化
        if (packageName == processName) {
            val config = getConfig()
            // 初始化 Fresco
            if (k1.a_2.b) {
                if (z0.a_2.a.a(5)) {
                    z0.b.b(
                        5, k1.a_2::class.java.simpleName,
                        "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!"
                    )
                }
            } else {
                k1.a_2.b = true
            }
            if (!je.i_2.C()) {
                i_2.i()
                // The native initializer is reached by reflection, so a missing class or method
                // does not crash startup; each failure path calls je.i_2.B(f(8)) instead.
                try {
                    Class.forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer")
                        .getMethod("init", Context::class.java).invoke(null, this)
                } catch (_: ClassNotFoundException) {
                    je.i_2.B(f(8))
                } catch (_: IllegalAccessException) {
                    je.i_2.B(f(8))
                } catch (_: InvocationTargetException) {
                    je.i_2.B(f(8))
                } catch (_: NoSuchMethodException) {
                    je.i_2.B(f(8))
                } finally {
                    i_2.i()
                }
            }
            val appContext = applicationContext
            val factoryClass = o2.i_2::class.java
            // Locking on the class keeps concurrent calls from interleaving; a second call logs a
            // warning but still replaces o2.i_2.p with a new instance built from config.
            synchronized(factoryClass) {
                if (o2.i_2.p != null && z0.a_2.a.a(5)) {
                    z0.b.b(
                        5, factoryClass.simpleName,
                        "ImagePipelineFactory has already been initialized! `ImagePipelineFactory.initialize(...)` should only be called once to avoid unexpected behavior."
                    )
                }
                o2.i_2.p = o2.i_2(config)
            }
            i_2.i()
            // One supplier is stored in both k1.a_2.a and SimpleDraweeView.i, so both share the
            // same instance.
            val supplier = k1.d(appContext)
            k1.a_2.a = supplier
            SimpleDraweeView.i = supplier
            i_2.i()
            i_2.i()
            Adjust.initSdk(AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION))
            val initMaker = c7.h_2(applicationContext, 15)
            val builder = r_2(2)
            // Both fields get 60000, and Proxy.NO_PROXY makes connections go direct, ignoring any
            // system proxy.
            builder.d_3 = 60000
            builder.c = 60000
            builder.b_4 = Proxy.NO_PROXY
            initMaker.b_4 = k3.i_2(builder)
            initMaker.m()
            AdConfig.getInstance()
            AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this)
            AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.ADMOB))
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

            // Consent is forwarded only when the stored flag is true; with no stored value nothing
            // is sent. An exception from one SDK skips every SDK after it in this block, and is
            // swallowed so startup continues.
            if (CacheStore.prefs.getBoolean("user_consent_gdpr_key", false)) {
                try {
                    val metaData = MetaData(this)
                    metaData.set("gdpr.consent", true)
                    metaData.commit()
                    VunglePrivacySettings.setGDPRStatus(true, "1.0.0")
                    AppLovinPrivacySettings.setHasUserConsent(true, this)

                    val consentConfigObj = JSONObject()
                    consentConfigObj.put("gdpr", "1")
                    consentConfigObj.put("gdpr_consent_available", true)
                    // InMobi is updated only if it is already initialized; t3.f.a receives the
                    // same object either way.
                    if (InMobiSdk.isSDKInitialized()) {
                        InMobiSdk.updateGDPRConsent(consentConfigObj)
                    }
                    t3.f.a = consentConfigObj
                    MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(this, 1)
                } catch (_: Exception) {
                }
            }
            // Runs after the consent block, so the values above are already applied when this is
            // called.
            MobileAds.initialize(this, AdsInitListener())
            // 获取 FCM token
            val messaging = FirebaseMessaging.getInstance()
            val instanceId = messaging.b
            val task: Task<String>
            // Both branches yield one Task, so PushTokenListener is attached exactly once: from
            // messaging.b when it is non-null, otherwise from a runnable on messaging.g that
            // completes the source.
            if (instanceId != null) {
                task = (instanceId as c7.g_2).a()
            } else {
                val source = TaskCompletionSource<String>()
                val tokenRunnable = com.vungle.ads.internal.ui.b(15, messaging, source)
                messaging.g.execute(tokenRunnable)
                task = source.task
            }
            task.addOnCompleteListener(PushTokenListener(5))
            // country stays "US" when resources, configuration or locale are missing or anything
            // throws. On API 24 and later an empty LocaleList also leaves "US".
            var country = "US"
            try {
                val application: Application? = instance
                if (application != null && application.getResources() != null) {
                    val resources: Resources = application.getResources()
                    val configuration = resources.configuration
                    if (configuration != null) {
                        var locale: Locale?
                        if (Build.VERSION.SDK_INT >= 24) {
                            val locales = configuration.locales
                            locale = if (locales != null && locales.size() > 0) {
                                androidx.webkit.internal.a_2.k(locales)
                            } else {
                                null
                            }
                            if (locale != null) {
                                country = locale.country
                            }
                        } else {
                            locale = configuration.locale
                            country = locale?.country ?: "US"
                        }
                    } else {
                        country = "US"
                    }
                } else {
                    country = "US"
                }
            } catch (_: Exception) {
            }

            // The comparison ignores case. The T content rating is applied only for US and only
            // when SHOULD_CLOSE_ADMOB_FILTER is above zero.
            if (("US").equals(country, ignoreCase = true)) {
                AdConfig.getInstance()
                if (RemoteConfig.getInstance().getLong("SHOULD_CLOSE_ADMOB_FILTER") > 0L) {
                    val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            }
            // Created only once; an existing handler is kept.
            if (AnimationScope.handler == null) {
                AnimationScope.handler = ScopeHandler(3)
            }
            registerActivityLifecycleCallbacks(AppLifecycleCallbacks(this))
        }

    }


    /**
     * Builds the image pipeline config on a client that uses Proxy.NO_PROXY. config.C is cleared
     * whenever config.m is about to change, so it never outlives a proxy change.
     */
    private fun getConfig(): h_2 {
        val config = c0()
        val proxy = Proxy.NO_PROXY
        if (proxy != config.m) {
            config.C = null
        }
        config.m = proxy
        val build = d0_2(config)
        val builder = g_2(this)
        builder.c = b(build)
        builder.b = o2.d.ALWAYS
        val imagePipelineConfig = h_2(builder)
        i_2.i()
        return imagePipelineConfig
    }
}
