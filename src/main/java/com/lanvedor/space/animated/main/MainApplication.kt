/*
 * Publishes this Application through static fields as soon as its base context is attached, then
 * in onCreate runs the heavy startup only when the current process name equals the package name.
 * That startup sets up the image pipeline with a proxy-less OkHttp client and registers the router
 * tables before starting the router. It then starts the attribution and ad SDKs, passes any stored
 * GDPR consent to several ad networks, starts Google Mobile Ads and requests the push token. For
 * devices whose primary locale country is US, a remote config flag may cap the ad content rating.
 * Activity lifecycle callbacks are registered last, so they exist only in the main process.
 */
package com.lanvedor.space.animated.main

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Process

import config.AdConfig

import logging.AppLog

import app.sticker.util.CacheStore

import callbacks.AdsInitListener
import callbacks.AppLifecycleCallbacks

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.data.PushTokenListener

import java.net.Proxy
import java.util.Locale

import okhttp3.OkHttpClient

import org.json.JSONObject

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MainApplication : Application() {
    var pid = 0

    companion object {
        /**
         * Assigned in attachBaseContext, so code that runs after that, including onCreate below,
         * sees a non-null value.
         */
        @JvmField
        var instance: MainApplication? = null
        @JvmField
        var sessionCount = 0
    }

    /**
     * Runs before any ContentProvider and before onCreate, so instance and
     * StickerStore.application are already set when later startup code reads them.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Set first so logging is on for everything that runs later during startup.
        AppLog.debug = true
        StickerStore.application = this
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        val packageName = applicationContext.packageName
        val myPid = Process.myPid()
        val activityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // When the system reports no running processes, onCreate returns here and none of the SDKs
        // below are initialized.
        if (activityManager.runningAppProcesses == null) {
            return
        }
        // Keeps the name of the entry whose pid matches this process; if no entry matches,
        // processName stays empty and the main-process branch below is skipped.
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == myPid) {
                processName = appProcess.processName
            }
        }

        // 只在主进程中初始化
        if (packageName == processName) {
            val config = getConfig()
            // 初始化 Fresco
            Fresco.initialize(this, config)
            // ARouter finds its route tables by scanning the APK's dex files, which a JVM host lacks:
            // they are handed to it by name before init, as its register plugin does on Android.
            val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            register.isAccessible = true
            // Each table name is appended to the fixed prefix, giving four class names such as
            // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
            for (table in arrayOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app")) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$" + table)
            }
            ARouter.init(this)
            Adjust.initSdk(AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION))
            AdConfig.getInstance()
            AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this)
            AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.ADMOB))
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

            // The stored flag defaults to false, so without a saved value no network receives a
            // consent signal. All of these calls share one try, so if one throws, the networks
            // after it stay unset and startup carries on silently.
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
                    InMobiConsent.updateGDPRConsent(consentConfigObj)
                    MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(this, 1)
                } catch (_: Exception) {
                }
            }
            // Runs after the consent block, so the consent settings applied above are already in
            // place when Mobile Ads starts.
            MobileAds.initialize(this, AdsInitListener())
            // 获取 FCM token
            val messaging = FirebaseMessaging.getInstance()
            val task: Task<String> = messaging.token
            @Suppress("UNCHECKED_CAST")
            task.addOnCompleteListener(PushTokenListener(5) as OnCompleteListener<String>)
            // Country stays US whenever resources, configuration or locale are missing, or when
            // anything in the block throws. On API 24 and later the first entry of the locale list
            // is used, so a device set to fr-CA then en-US gives CA. Older versions read the
            // single configuration locale.
            var country = "US"
            try {
                val application: Application? = instance
                if (application != null && application.getResources() != null) {
                    val resources: Resources = application.getResources()
                    val configuration = resources.configuration
                    if (configuration != null) {
                        var locale: Locale?
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val locales = configuration.locales
                            locale = if (locales != null && locales.size() > 0) {
                                locales.get(0)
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

            // The comparison ignores case. getLong yields 0 for a key with no value, so only a
            // positive remote value rebuilds the current request configuration with a maximum
            // content rating of T; toBuilder keeps the other settings already in place.
            if (("US").equals(country, ignoreCase = true)) {
                AdConfig.getInstance()
                if (FirebaseRemoteConfig.getInstance().getLong("SHOULD_CLOSE_ADMOB_FILTER") > 0L) {
                    val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            }
            registerActivityLifecycleCallbacks(AppLifecycleCallbacks(this))
        }

    }


    /**
     * Builds the image pipeline config: images come through an OkHttp client that uses
     * Proxy.NO_PROXY, and are downsampled to their view's size.
     */
    private fun getConfig(): ImagePipelineConfig {
        // With Proxy.NO_PROXY the client connects directly and ignores any system proxy settings.
        val client = OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build()
        return OkHttpImagePipelineConfigFactory.newBuilder(this, client)
            .setDownsampleEnabled(true).build()
    }
}
