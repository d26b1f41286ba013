// Library internals cut out of src/main/java/com/lanvedor/space/animated/main/MainApplication.kt, kept unchanged; this
// folder is never built. Fresco.initialize(context, config) inlined (k1.a_2 = Fresco's initialized flag and drawee
// supplier, je.i_2/b7.f = native loader, o2.i_2 = ImagePipelineFactory, z0 = FLog, ef.i_2 = systrace) and its
// OkHttp config (jg.c0/d0_2 = OkHttpClient.Builder/OkHttpClient, k2.b = OkHttpNetworkFetcher, o2.g_2/h_2 =
// ImagePipelineConfig.Builder/config): the app calls Fresco.initialize with OkHttpImagePipelineConfigFactory instead.
// A download library's global setup (c7.h_2 / c5.r_2 / k3.i_2: connect and read timeout 60000 ms, Proxy.NO_PROXY,
// commit) and a library's once-only static hook (animation.AnimationScope.handler = scope.ScopeHandler(3)), which
// no app code reads. InMobiConsent.updateGDPRConsent(obj) inlined (t3.f.a = the InMobi adapter's stored consent).
package com.lanvedor.space.animated.main

class MainApplication {
    /**
     * The steps run in a fixed order on every call, with no early return: the flag in k1.a_2, the
     * native step, the factory in o2.i_2.p, the shared supplier, the builder settings, consent and
     * the animation handler.
     */
    fun onCreate() {
            // 初始化 Fresco
            if (k1.a_2.b) {
                // A repeat call does not stop here: it logs the warning when z0.a_2.a.a(5) returns
                // true and then still runs every step below.
                if (z0.a_2.a.a(5)) {
                    z0.b.b(
                        5, k1.a_2::class.java.simpleName,
                        "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!"
                    )
                }
            } else {
                // k1.a_2.b is set only on the first call, so later calls always take the warning
                // branch.
                k1.a_2.b = true
            }
            // The native step runs only while je.i_2.C() returns false.
            if (!je.i_2.C()) {
                i_2.i()
                // The native initializer is reached by reflection, so a missing class or method
                // does not crash startup; each failure path calls je.i_2.B(f(8)) instead.
                try {
                    // invoke(null, this) calls a static init, passing this application as its
                    // Context argument.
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
                    // The finally block makes i_2.i() run after success and after each caught
                    // failure alike.
                    i_2.i()
                }
            }
            val appContext = applicationContext
            // The same class object serves both as the lock and as the source of the warning's
            // tag.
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
            val initMaker = c7.h_2(applicationContext, 15)
            val builder = r_2(2)
            // Both fields get 60000, and Proxy.NO_PROXY makes connections go direct, ignoring any
            // system proxy.
            builder.d_3 = 60000
            builder.c = 60000
            builder.b_4 = Proxy.NO_PROXY
            // k3.i_2 is built from builder only after all three fields are set, and initMaker.m()
            // runs only once b_4 holds the result.
            initMaker.b_4 = k3.i_2(builder)
            initMaker.m()
                    // InMobi is updated only if it is already initialized; t3.f.a receives the
                    // same object either way.
                    if (InMobiSdk.isSDKInitialized()) {
                        InMobiSdk.updateGDPRConsent(consentConfigObj)
                    }
                    t3.f.a = consentConfigObj
            // Created only once; an existing handler is kept.
            if (AnimationScope.handler == null) {
                AnimationScope.handler = ScopeHandler(3)
            }
    }

    /**
     * Builds the image pipeline config on a client that uses Proxy.NO_PROXY. config.C is cleared
     * whenever config.m is about to change, so it never outlives a proxy change.
     */
    private fun getConfig(): h_2 {
        // Each call builds a fresh c0, so nothing here persists between calls.
        val config = c0()
        val proxy = Proxy.NO_PROXY
        // When m does not already equal NO_PROXY, C is cleared before m is set; when it does, C is
        // kept.
        if (proxy != config.m) {
            config.C = null
        }
        config.m = proxy
        val build = d0_2(config)
        // g_2 is built with this application, then given the client from config wrapped by b and
        // the o2.d.ALWAYS setting before h_2 is built from it.
        val builder = g_2(this)
        builder.c = b(build)
        builder.b = o2.d.ALWAYS
        val imagePipelineConfig = h_2(builder)
        // i_2.i() runs after the config is built and before it is returned.
        i_2.i()
        return imagePipelineConfig
    }
}
