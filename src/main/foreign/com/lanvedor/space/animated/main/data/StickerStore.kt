/*
 * Keeps one untyped target, picked by the constructor's type, and each method casts it to what its
 * role needs, so only the methods matching that type work. Type 3 gives a HashMap of event
 * accumulators that getAccumulator, getOrCreateAccumulator, stats and logEvents share under the
 * instance lock; logEvents feeds persisted events through getOrCreateAccumulator. Type 5 gives a
 * task for setTaskError, 6 an i9.f writer for f, 8 a set of routes for removeRoute, and 15 a
 * LinkedHashMap filled by putState and read by buildState. The ad callbacks forward to the
 * callback field of a c4.n_2 target. getObjectConstructor picks how to build an instance of a
 * reflected type, using instantiationError for types that cannot be built directly.
 */
package com.lanvedor.space.animated.main.data

// Library roles cut out of src/main/java/com/lanvedor/space/animated/main/data/StickerStore.kt (Facebook app events, kotlinx.serialization
// JSON objects, the gms Task internals, ZXing's UPC-A writer, the image picker's preview padding,
// Pangle rewarded ads, an ad network's preload cache, Gson's constructor lookup, OkHttp's route
// database, and the library targets of the one-argument constructor), kept unchanged; this folder is
// never built. The class header below is the original one: PAGRewardedAdInteractionListener,
// DownloadListener (its download callbacks are DataCallback's, now DownloadCallback), b9.d, v2_2,
// nb.b, va.b and gb.d went with these roles.

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.facebook.imagepipeline.producers.x_2
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import download.DownloadListener
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import jg.r0_2
import md.o2_2
import md.v2_2
import wf.v_2

class StickerStore : PAGRewardedAdInteractionListener, DownloadListener, DataCallback, b9.d, v2_2,
    PermissionCallback, nb.b, va.b, gb.d {

    /**
     * This returns the map's live key view; the lock covers only this call, not the caller's
     * iteration.
     */
    @Synchronized
    fun getStateKeys(): Set<com.facebook.appevents.b> {
        return (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>).keys
    }

    fun putState(key: String, element: wf.j): wf.j? {
        // put returns the element previously under key, or null; replacing a key keeps its first
        // insertion position in the LinkedHashMap.
        return (target as LinkedHashMap<String, wf.j>).put(key, element)
    }

    fun buildState(): v_2 {
        // buildState hands over the same map putState fills, so every put made before this call is
        // included.
        return v_2(target as LinkedHashMap<String, wf.j>)
    }

    fun setTaskError(error: Exception) {
        // Completion is a check-and-set under task.a, so only the first call stores the error;
        // notifyAll wakes threads waiting on that same lock and must run while holding it. A task
        // that is already complete falls through to the throw, outside the lock.
        val task = target as g.g_2
        synchronized(task.a) {
            if (!task.b_4) {
                task.b_4 = true
                task.e = error
                (task.a as java.lang.Object).notifyAll()
                // task.g() runs while the lock is still held, after the error and the completed
                // flag are set.
                task.g()
                return
            }
        }
        throw IllegalStateException("Cannot set the error on a completed task.")
    }

    fun setTaskFlag(value: Boolean) {
        val owner = target as o2_2

        // The flag and owner.H are both passed to owner.c0.c; target must be an o2_2 for the cast.
        owner.c0.c(
            owner.H,
            value
        )
    }

    override fun f(contents: String?, format: Int, hints: EnumMap<*, *>?): e9.b {
        // Only format 15 is accepted. The contents gain a leading zero, so "12345678901" becomes
        // "012345678901", and encoding is passed to target with format 8.
        require(format == 15) {
            "Can only encode UPC-A, but got " + androidx.constraintlayout.core.parser.a_2.D(format)
        }
        val upcaContents = "0$contents"
        return (target as i9.f).f(upcaContents, 8, hints)
    }

    /**
     * Applies the given right padding
     */
    override fun i(width: Int) {
        (target as ImagePreviewDelActivity).h.setPadding(0, 0, width, 0)
    }

    /**
     * Resets the padding
     */
    override fun j() {
        (target as ImagePreviewDelActivity).h.setPadding(
            0,
            0,
            0,
            0
        )
    }

    override fun onAdClicked() {
        // With no callback set, the click is not reported anywhere.
        val callback: MediationAdCallback? = (target as c4.n_2).e
        callback?.reportAdClicked()
    }

    override fun onAdDismissed() {
        // Dismissal maps to onAdClosed on the same callback.
        val callback: MediationAdCallback? = (target as c4.n_2).e
        callback?.onAdClosed()
    }

    /**
     * The impression is reported only after the open event, and only when a callback is set.
     */
    override fun onAdShowed() {
        val adapter = target as c4.n_2
        val callback: MediationAdCallback? = adapter.e
        if (callback != null) {
            callback.onAdOpened()
            adapter.e.reportAdImpression()
        }
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        val callback: MediationRewardedAdCallback? = (target as c4.n_2).e
        // The reward item is ignored; only the callback's onUserEarnedReward is called.
        callback?.onUserEarnedReward()
    }

    /**
     * A failed reward is only logged; the mediation callback is not told.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String?) {
        // A null message is templated as the text null, e.g. code 1 with no message gives "Failed
        // to reward user: null".
        val error: AdError = com.facebook.imagepipeline.nativecode.b.I(
            code, "Failed to reward user: $message"
        )
        Log.d(PangleMediationAdapter.TAG, error.toString())
    }

    /**
     * Type 10 stores a different value type under the same key; the casts fail if the loader's
     * fields hold other types.
     */
    override fun onAdLoaded() {
        when (this.type) {
            10 -> {
                val loader = target as x_2
                (loader.d_3 as pb.a_2).b.put(
                    (loader.c as nb.c_2).a,
                    loader.b_4 as rb.f
                )
            }

            else -> {
                val loader = target as x_2
                (loader.d_3 as pb.a_2).b.put(
                    (loader.c as nb.c_2).a,
                    loader.b_4 as vb.c_2
                )
            }
        }
    }

    /**
     * A state is created only when identifiers are available; otherwise null is returned and the
     * map is left unchanged.
     */
    @Synchronized
    fun getOrCreateAccumulator(accessTokenAppIdPair: com.facebook.appevents.b): com.facebook.appevents.s_2? {
        val stateMap = target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>
        // The lookup and any insert run under the instance lock, so two threads asking for the
        // same new key end up with one stored state.
        var state = stateMap[accessTokenAppIdPair]
        if (state == null) {
            // com.facebook.s_2.a() and the identifier lookup run only on a miss, so hits return
            // without touching them.
            val context = com.facebook.s_2.a()
            val identifiers = com.facebook.internal.b.a(context)
            if (identifiers != null) {
                state = com.facebook.appevents.s_2(identifiers, com.facebook.appevents.h_2.a(context))
            }
        }
        if (state == null) {
            return null
        }
        // For a hit this puts the same object back under its key, leaving the map's contents
        // unchanged.
        stateMap[accessTokenAppIdPair] = state
        return state
    }

    @Synchronized
    fun getAccumulator(accessTokenAppIdPair: com.facebook.appevents.b): com.facebook.appevents.s_2? {
        // Unlike getOrCreateAccumulator this never creates a state; an unknown key gives null.
        return (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>)[accessTokenAppIdPair]
    }

    /**
     * This sums each accumulator's c() under the instance lock.
     */
    @get:Synchronized
    val stats: Int
        get() {
            var eventCount = 0
            for (accumulator in (target as HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>).values) {
                // For example, accumulators whose c() returns 2, 0 and 5 give 7.
                eventCount += accumulator.c()
            }

            return eventCount
        }

    /**
     * Persisted events are appended to the accumulator for their key, and events for keys that get
     * no accumulator are dropped. The nested synchronized call is re-entrant on the same instance.
     */
    @Synchronized
    fun logEvents(persistedEvents: com.facebook.appevents.r_2?) {
        if (persistedEvents == null) {
            return
        }
        // When d3.a_2.b returns true, the map of persistedEvents is not read.
        val crashing = d3.a_2.b(persistedEvents)
        var entries: Set<Map.Entry<*, *>>? = null
        if (!crashing) {
            try {
                entries = persistedEvents.a.entries
            } catch (e: Throwable) {
                // A throw while reading the entries goes to d3.a_2.a with persistedEvents and is
                // not rethrown.
                d3.a_2.a(persistedEvents, e)
            }
        }

        for (entry in entries!!) {
            val accumulator = this.getOrCreateAccumulator(entry.key as com.facebook.appevents.b)
            if (accumulator != null) {
                for (event in entry.value as List<com.facebook.appevents.e>) {
                    // Events are added to the accumulator in list order.
                    accumulator.a(event)
                }
            }
        }
    }

    /**
     * Candidates are tried in a fixed order: EnumSet and EnumMap, then the type's own no-arg
     * constructor, then a default collection or map, then an error for interfaces and abstract
     * classes, and only then unsafe allocation if allowUnsafe is set.
     */
    fun getObjectConstructor(typeToken: x8.a_2, allowUnsafe: Boolean): s8.o_2 {
        val instanceCreators = Collections.EMPTY_MAP
        // b is the full Type, passed to s8.b and tested for ParameterizedType, while a is read as
        // a Class for its modifiers and assignability.
        val tokenType: Type = typeToken.b
        if (instanceCreators[tokenType] != null) {
            throw ClassCastException()
        }
        val rawType = typeToken.a
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        // Any EnumSet subclass matches the first test, while EnumMap must be the exact class.
        val specialConstructor: s8.b? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            s8.b(tokenType, 0)
        } else if (rawType == EnumMap::class.java) {
            s8.b(tokenType, 1)
        } else {
            null
        }
        if (specialConstructor != null) {
            return specialConstructor
        }
        s8.h_2.f()
        var defaultConstructor: s8.o_2? = null
        // Interfaces also carry the abstract modifier, so both skip the no-arg constructor lookup
        // here.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            // A missing no-arg constructor leaves defaultConstructor null and moves on to the
            // collection defaults.
            if (declaredConstructor != null) {
                val reflectionHelper = v8.c_2.a
                val message: String? = try {
                    // Any Exception from making the constructor accessible is turned into the
                    // message below rather than thrown.
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + v8.c_2.b(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message + v8.c_2.e(e)
                }
                // A constructor that cannot be made accessible does not throw here; its message is
                // returned in place of a working constructor.
                if (message != null) {
                    defaultConstructor = androidx.constraintlayout.core.state.a_2(message, 3)
                } else {
                    // The working constructor is wrapped with kind 28, and an access failure with
                    // kind 3 carrying the message.
                    defaultConstructor = androidx.core.view.inputmethod.a_2(declaredConstructor, 28)
                }
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }
        // Concrete types with a no-arg constructor, such as a field declared as ArrayList or
        // HashMap, already returned above, so only interfaces, abstract classes and types lacking
        // one reach these defaults.
        var collectionConstructor: s8.o_2? = null
        // The first implementation the declared type can hold wins. For example, Collection or
        // List gets the ArrayList default, Set gets LinkedHashSet, SortedSet gets TreeSet and
        // Queue gets ArrayDeque.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            if (rawType.isAssignableFrom(ArrayList::class.java)) {
                collectionConstructor = s8.a_2(3)
            } else if (rawType.isAssignableFrom(LinkedHashSet::class.java)) {
                collectionConstructor = s8.a_2(4)
            } else if (rawType.isAssignableFrom(TreeSet::class.java)) {
                collectionConstructor = s8.a_2(5)
            } else if (rawType.isAssignableFrom(ArrayDeque::class.java)) {
                collectionConstructor = s8.a_2(6)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            var stringKeyedTreeMap = false
            if (rawType.isAssignableFrom(s8.n_2::class.java)) {
                stringKeyedTreeMap = true
                // A raw Map keeps the string-keyed choice. A parameterized Map keeps it only when
                // its first type argument resolves to String, so Map<Integer, X> falls through to
                // LinkedHashMap.
                if (tokenType is ParameterizedType) {
                    val actualTypeArguments = tokenType.actualTypeArguments
                    if (actualTypeArguments.isEmpty() || s8.h_2.h(actualTypeArguments[0]) != String::class.java) {
                        stringKeyedTreeMap = false
                    }
                }
            }
            if (stringKeyedTreeMap) {
                collectionConstructor = s8.a_2(7)
            } else if (rawType.isAssignableFrom(LinkedHashMap::class.java)) {
                // When the string-keyed test does not apply, SortedMap fails the LinkedHashMap
                // test and reaches TreeMap, and ConcurrentMap reaches the ConcurrentHashMap
                // branch.
                collectionConstructor = e5.j(29)
            } else if (rawType.isAssignableFrom(TreeMap::class.java)) {
                collectionConstructor = s8.a_2(0)
            } else if (rawType.isAssignableFrom(ConcurrentHashMap::class.java)) {
                collectionConstructor = s8.a_2(1)
            } else if (rawType.isAssignableFrom(ConcurrentSkipListMap::class.java)) {
                collectionConstructor = s8.a_2(2)
            }
        }
        if (collectionConstructor != null) {
            return collectionConstructor
        }
        // This is reached only when no constructor or collection default was found. Interfaces and
        // abstract classes get a descriptive error even when unsafe allocation is allowed.
        val error = instantiationError(rawType)
        if (error != null) {
            return androidx.constraintlayout.core.state.a_2(error, 2)
        }
        if (!allowUnsafe) {
            val message = "Unable to create instance of " + rawType +
                "; Register an InstanceCreator or a TypeAdapter for this type."
            // Reached only for a concrete class with no no-arg constructor and no collection
            // default, when allowUnsafe is false.
            return androidx.constraintlayout.core.state.a_2(message, 4)
        }
        return androidx.core.view.inputmethod.a_2(rawType, 29)
    }

    /**
     * The lock is this instance, the same one the accumulator methods hold; removing an absent
     * route changes nothing.
     */
    @Synchronized
    fun removeRoute(route: r0_2) {
        (target as LinkedHashSet<r0_2>).remove(route)
    }

    /**
     * Type 12 prints the empty-map form.
     */
    override fun toString(): String {
        return when (type) {
            12 -> Collections.EMPTY_MAP.toString()
            else -> super.toString()
        }
    }
    constructor(type: Int) {
        this.type = type
        // Any type not listed leaves target unassigned here, and type 10 only picks a branch in
        // onAdLoaded without setting target.
        when (type) {
            3 -> target = HashMap<com.facebook.appevents.b, com.facebook.appevents.s_2>()
            5 -> target = g.g_2()
            6 -> target = i9.f(0)
            8 -> target = LinkedHashSet<r0_2>()
            11 -> target = m2.l_2(10)
            // Type 12 stores the shared empty list, while toString for type 12 prints the empty
            // map's form.
            12 -> target = Collections.EMPTY_LIST
            15 -> target = LinkedHashMap<String, wf.j>()
            else -> {
            }
        }
    }

    companion object {

        /**
         * A null result means the class is neither an interface nor abstract.
         */
        @JvmStatic
        fun instantiationError(rawType: Class<*>): String? {
            val modifiers: Int = rawType.modifiers
            // The interface check must come first, because interfaces also report the abstract
            // modifier and would otherwise get the abstract-class message.
            return if (Modifier.isInterface(modifiers)) {
                "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.name
            } else if (Modifier.isAbstract(modifiers)) {
                ("Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.name
                        + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class")
            } else null
        }
    }
}
