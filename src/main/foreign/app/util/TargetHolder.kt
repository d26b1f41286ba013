/*
 * Wraps one untyped target and has each method cast it to what its role needs, so only the methods
 * matching the constructor's choice work. The int constructor makes an identity set for kind 12, a
 * ConcurrentHashMap for kind 15 and an AtomicLong otherwise. The String and Bundle constructor
 * stores what b1_2.b returns for the bundle and a path ending in "/dialog/" plus s. getOrCompute
 * reads through getCachedValue and fills the two-level map on a miss. get(i) adds each new bitmap
 * to the identity set, release removes it before recycling, and then maps a task's result Bundle
 * to a returned string or an IOException; a call on a target of the wrong type throws
 * ClassCastException.
 */
package app.util

// Library roles cut out of src/main/java/app/util/TargetHolder.kt (Facebook SDK dialog URL, kotlinx.serialization
// descriptor cache, a lifecycle observer, a DI provider, PhotoView zoom, a Fresco bitmap pool and
// FirebaseInstanceId's RPC result), kept unchanged; this folder is never built. The class header
// below is the original one: Continuation, ValueProvider, StateListener and ObjectPool went with these roles.

import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import com.facebook.internal.b1_2
import com.facebook.internal.s0_2
import com.facebook.s_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.IOException
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.ceil
import cache.CacheKey
import cache.CacheKeys
import config.ConfigSource
import descriptors.TypeDescriptor
import functions.ValueFactory
import inject.InstanceProvider
import inject.ValueProvider
import lifecycle.StateListener
import pools.ObjectPool
import repository.ConfigRepository
import state.StateEvent
import text.StringHelper
import zoom.ZoomAttacher

/**
 * Every method casts target to the one type its role needs, and target is a public var, so
 * replacing it changes what all of them operate on.
 */
class TargetHolder(var target: Any?) :
    Continuation<Any?, Any?>,
    LoadCallback,
    ValueProvider,
    StateListener,
    ObjectPool,
    PermissionCallback,
    ActionListener {

    /**
     * A null bundle is replaced by an empty one before the dialog path is built.
     */
    constructor(s: String, bundle: Bundle?) : this(
        b1_2.b(if (bundle == null) Bundle() else bundle, s0_2.h(), s_2.e() + "/dialog/" + s)
    )

    /**
     * Kind 12 gives a set that compares entries by identity, which the bitmap pool methods use.
     * Kind 15 gives the cache map, and any other kind gives an AtomicLong.
     */
    constructor(kind: Int) : this(
        when (kind) {
            // The IdentityHashMap backing makes membership depend on reference identity, so each
            // Bitmap object from get(i) is tracked separately even if two compare equal.
            12 -> Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())

            15 -> ConcurrentHashMap<Any, Any>(1)

            else -> AtomicLong()
        }
    )

    /** Returns the value cached for [key], or `null` if nothing has been stored for it yet. */
    fun getCachedValue(key: TypeDescriptor): Any? {
        // The cache has two levels: the outer map is keyed by descriptor, and the inner map is
        // keyed by CacheKeys.DEFAULT.
        val property: CacheKey = CacheKeys.DEFAULT
        // The cast fails unless target came from kind 15; a descriptor never stored gives a null
        // inner map and so a null result.
        val classValueValues: Map<Any, Any?>? =
            (this.target as ConcurrentHashMap<Any, Any>).get(key) as Map<Any, Any?>?
        val currentValue: Any? = if (classValueValues != null) classValueValues.get(property) else null
        if (currentValue == null) {
            return null
        }
        return currentValue
    }

    /**
     * These lifecycle callbacks ignore their events and change nothing.
     */
    override fun onCleared(b: StateEvent?) {
    }

    override fun onDestroyed(b: StateEvent?) {
    }

    override fun get(): Any? {
        // target must be an InstanceProvider whose instance is a ConfigSource; each call builds a
        // new ConfigRepository, so no two callers share one.
        val source: ConfigSource = (this.target as InstanceProvider).instance as ConfigSource
        return ConfigRepository(source)
    }

    /** Returns the value cached for [key], computing it with [a] and storing it when absent. */
    fun getOrCompute(key: TypeDescriptor, a: ValueFactory): Any? {
        val property: CacheKey = CacheKeys.DEFAULT
        val cachedValue: Any? = getCachedValue(key)
        // A hit returns at once, without calling the factory.
        if (cachedValue != null) {
            return cachedValue
        }
        // The inner map is a ConcurrentHashMap, so a null from the factory makes the later put
        // throw.
        val value: Any? = a.invoke()
        val cache: ConcurrentHashMap<Any, Any> = this.target as ConcurrentHashMap<Any, Any>
        var values: Any? = cache.get(key)
        if (values == null) {
            // The inner map is created on the first store for a descriptor; capacity 1 fits its
            // single DEFAULT key.
            values = ConcurrentHashMap<Any, Any?>(1)
            cache.put(key, values)
        }
        (values as MutableMap<Any, Any?>).put(property, value)
        return value
    }

    override fun onDetached(b: StateEvent?) {
    }

    /**
     * Updates the image display scale given a multiplicative scale factor and a pivot coordinate.
     */
    fun scaleImage(f: Float, f2: Float, f3: Float) {
        val attacher: ZoomAttacher = this.target as ZoomAttacher
        // Shrinking (f < 1) always applies, while growing stops once the scale reaches maxScale.
        // The check uses the scale before this step, so one step can end above maxScale.
        if (!(attacher.getScale() < attacher.maxScale) && !(f < 1.0f)) {
            return
        }
        // postScale multiplies about the pivot (f2, f3), which stays fixed: f = 2 at pivot (100,
        // 50) moves the point (110, 50) to (120, 50); applyMatrix follows every change to
        // scaleMatrix.
        attacher.scaleMatrix.postScale(f, f, f2, f3)
        attacher.applyMatrix()
    }

    override fun release(t: Any?) {
        // The bitmap leaves the tracking set before it is recycled.
        val bitmap: Bitmap = t as Bitmap
        (this.target as MutableSet<Bitmap?>).remove(bitmap)
        bitmap.recycle()
    }

    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        // An IOException from the task is rethrown as is.
        val bundle: BaseBundle? = task.getResult(IOException::class.java) as Bundle?
        if (bundle == null) {
            // A missing bundle fails the same way as a bundle with no known key.
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // Checked in order: registration_id, then unregistered, then error. "RST" becomes
        // INSTANCE_ID_RESET and any other error text is thrown as given. A bundle with none of
        // these is logged and fails as SERVICE_NOT_AVAILABLE.
        val string: String? = bundle.getString("registration_id")
        if (string != null) {
            // registration_id wins even when the bundle also holds an error.
            return string
        }
        val string2: String? = bundle.getString("unregistered")
        if (string2 != null) {
            return string2
        }
        val string3: String? = bundle.getString("error")
        if ("RST" == string3) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (string3 != null) {
            throw IOException(string3)
        }
        val valueOf: String = bundle.toString()
        // The builder is sized for the 21-character prefix plus the bundle text, and the new
        // Throwable attaches a stack trace to the warning.
        Log.w(
            "FirebaseInstanceId",
            StringHelper.concat(
                StringBuilder(valueOf.length + 21),
                "Unexpected response: ",
                valueOf
            ),
            Throwable()
        )
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    override fun get(i: Int): Any? {
        // Width is 1 and height is i / 2 rounded up. RGB_565 uses 2 bytes per pixel, so i = 5
        // gives a 1x3 bitmap of 6 bytes, at least i bytes.
        val bitmap: Bitmap =
            Bitmap.createBitmap(1, ceil((i / 2.0)).toInt(), Bitmap.Config.RGB_565)
        (this.target as MutableSet<Bitmap?>).add(bitmap)
        // The bitmap stays in the identity set until release removes it; i = 0 asks for height 0,
        // which Bitmap.createBitmap rejects with IllegalArgumentException.
        return bitmap
    }
}
