// Library roles moved unchanged out of src/main/java/app/media/PooledDispatcher.kt: Fresco bitmap pool and disk
// cache, Firestore reference set and index backfill, datatransport, Crashlytics, kotlinx serialization, OkHttp
// headers and gRPC frame logging. Never built.
package app.media

import analytics.EventReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import async.AsyncQueue
import async.TimerId
import backends.ContextFactory
import backends.MetadataRegistry
import breadcrumbs.BreadcrumbReceiver
import cache.CountingCache
import checks.Checks
import clocks.WallClock
import collection.PersistentSortedSet
import com.facebook.imageutils.BitmapUtil
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import common.ValueHolder
import continuations.ChainedContinuation
import crash.CrashController
import deps.SchemaFactory
import disk.DiskStorage
import disk.StoredEntry
import errors.ErrorCode
import events.Relay
import failures.Failures
import filetree.FileTreeVisitor
import frames.Directions
import functions.BinaryFunction
import functions.UnaryFunction
import http.RequestUrl
import io.ByteSequence
import io.DataBuffer
import jvm.ClassMapping
import kotlin.jvm.internal.o_2
import local.BackfillSettings
import local.DocReference
import local.Scheduler
import logging.LogWriter
import memory.BytePool
import memory.LinkedEntry
import model.DatabaseName
import model.DocKey
import names.PackageNameProvider
import pools.BucketMap
import providers.InstanceProvider
import reflection.TypeClass
import references.ResourceReference
import references.ResourceReleaser
import reports.ReportFiles
import reports.ReportStore
import requests.HeaderSet
import result.Outcome
import runnables.TaskRunnable
import serialization.Serializer
import serializers.ClassCache
import serializers.ParametrizedCacheEntry
import serializers.ParametrizedClassCache
import serializers.ParametrizedSerializerCache
import serializers.SerializerCache
import serializers.SerializerHolder
import store.EventStore
import store.SchemaHelper
import store.StoreConfig
import transport.ClientTransport
import transport.SettingKind
import util.ElapsedClock
import util.IndexedValues
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Shared holder whose role is selected by [tag]; [primary] and [secondary] carry the state of that role.
 */
class PooledDispatcher :
    KeyResolver,
    ResourceReleaser,
    InstanceProvider,
    FileTreeVisitor,
    Scheduler,
    ParametrizedSerializerCache,
    SerializerCache,
    SuccessContinuation<Any?, Any?> {
    companion object {
        /**
         * Returns true only for a non-null bitmap that is neither recycled nor immutable. A null
         * is rejected silently, while the other two rejections log a warning. offerBitmap checks a
         * bitmap on the way into the pool and takeBitmapForSize checks it again on the way out, so
         * a bitmap recycled while pooled is caught at either end.
         */
        @JvmStatic
        fun isReusableBitmap(bitmap: Bitmap?): Boolean {
            // A pooled bitmap must be live and mutable; recycled or immutable bitmaps cannot be
            // handed out for reuse.
            if (bitmap == null) {
                return false
            }
            if (bitmap.isRecycled) {
                LogWriter.warn("BitmapPoolBackend", "Cannot reuse a recycled bitmap: %s", bitmap)
                return false
            }
            if (!bitmap.isMutable) {
                LogWriter.warn("BitmapPoolBackend", "Cannot reuse an immutable bitmap: %s", bitmap)
                return false
            }
            return true
        }

        /**
         * Formats frame payloads for the frame logger below. Bytes are read out of the buffer as
         * hex, two characters per byte, so a 10-byte payload prints as 20 hex characters with no
         * marker.
         */
        @JvmStatic
        fun bufferToDebugString(buffer: DataBuffer): String {
            val size = buffer.size
            // Payloads up to 64 bytes are printed whole. Longer ones show only the first 64 bytes
            // as hex followed by "...", so a 100-byte buffer prints 128 hex characters and the
            // marker.
            return if (size <= 64L) {
                buffer.readAll().toHex()
            } else {
                // In this branch size is already above 64, so the minimum is always 64 and exactly
                // 64 bytes are read.
                buffer.read(Math.min(size, 64L).toInt()).toHex() + "..."
            }
        }

    }


    /**
     * The tag selects the role and fixes how primary and secondary are cast. For example, 11 is a
     * request, 12 is database info, 16 is a disk scan, 25 is a bitmap pool, and 27 and 28 are
     * serializer caches.
     */
    constructor(type: Int, dp: Any?, cls: Any?) {
        // The fields are stored without any check. Each method later casts primary and secondary
        // to the types its role needs, so a value of the wrong type shows up only as a
        // ClassCastException at its first use.
        tag = type
        primary = dp
        secondary = cls
    }


    /**
     * The Boolean argument is not stored, and both slots start null.
     */
    constructor(tag: Int, primary: Boolean) {
        this.tag = tag
        this.primary = null
        this.secondary = null
    }

    /**
     * The Context goes to secondary and primary stays null. createBackendFactory reads the Context
     * from secondary and treats a null primary as a backend map that has not been built yet.
     */
    constructor(firebaseApp: Context, tag: Int) {
        this.tag = tag
        this.primary = null
        this.secondary = firebaseApp
    }

    /**
     * The argument order is crossed: the first argument lands in secondary and the third in
     * primary, and the Boolean is not stored.
     */
    constructor(channelsProvider: Any?, tag: Boolean, dp: Any?, type: Int) {
        this.tag = type
        this.secondary = channelsProvider
        this.primary = dp
    }

    constructor(ra: BytePool, pooledByteStreams: IndexedValues) {
        this.tag = 26
        secondary = ra
        primary = pooledByteStreams
    }

    /**
     * Builds the tag 11 request from a builder whose primary holds the header holder that
     * setHeader edits. That holder is handed to HeaderSet, and the builder's URL goes to
     * secondary, where toString prints it.
     */
    constructor(builder: PooledDispatcher) {
        tag = 11
        secondary = builder.secondary as RequestUrl?
        primary = HeaderSet(builder.primary as ValueHolder)
    }

    constructor(type: Int) {
        tag = type
        // Tags 21, 24, 9 and 25 get fresh containers of their own. Every other tag value ends up
        // as a frame logger, which isLoggable2 and the log methods below read back from the two
        // slots.
        when (type) {
            21 -> {
                // Both sets start empty. Secondary is ordered by key and primary by target, so
                // lookups by either use an ordered range.
                val list = Collections.EMPTY_LIST
                secondary = PersistentSortedSet(list, DocReference.BY_KEY)
                primary = PersistentSortedSet(list, DocReference.BY_TARGET)
            }
            24 -> {
                secondary = AtomicLong()
                primary = AtomicLong()
            }
            9 -> {
                // Tag 9 keeps a string-to-string map in secondary and leaves primary null.
                secondary = HashMap<String?, String?>()
                primary = null
            }
            25 -> {
                // The bitmap pool splits its state. The HashSet in secondary records which bitmaps
                // are pooled, and the BucketMap in primary holds them grouped by byte size, as
                // offerBitmap and the two take methods expect.
                secondary = HashSet<Bitmap?>()
                primary = BucketMap()
            }
            else -> {
                // Other tags become a frame logger for ClientTransport at level FINE. The logger
                // goes in secondary and the level in primary.
                val level = Level.FINE
                // The logger is looked up by the transport class name, so the level configured for
                // that logger name decides whether isLoggable2 lets frame logging through.
                val logger = Logger.getLogger(ClientTransport::class.java.name)
                Checks.requireNonNull(level, "level")
                primary = level
                Checks.requireNonNull(logger, "logger")
                secondary = logger
            }
        }
    }

    constructor(compute: UnaryFunction) {
        // Tag 27 serves findSerializer. The cache in primary is keyed by Java class and is built
        // with this dispatcher passed in, while the function is kept in secondary.
        tag = 27
        secondary = compute as o_2
        primary = ClassCache(this)
    }

    constructor(app: AppInstanceHolder.App, executor: Executor, scheduler: ScheduledExecutorService) : this(27) {
        throw UnsupportedOperationException()
    }

    constructor(compute: BinaryFunction) {
        // Tag 28 serves invokeCached: on a cache miss the BinaryFunction in secondary builds the
        // serializer for the class and its argument list.
        tag = 28
        secondary = compute as o_2
        primary = ParametrizedClassCache()
    }

    constructor(mVar: DiskStorage) {
        // Tag 16 gathers count files during a file tree walk. collectCountFile parses each visited
        // file against the DiskStorage in primary and appends matches to the list in secondary,
        // which starts empty.
        tag = 16
        primary = mVar
        secondary = ArrayList<StoredEntry>()
    }

    override fun resolveKey(item: Any?): Int {
        // The key comes from the entry's referenced value, not from the entry itself. That value
        // is passed to the KeyResolver in secondary as it is, even when the reference yields null.
        val node = item as CacheEntry
        val value = node.valueRef.get()
        return (this.secondary as KeyResolver).resolveKey(value)
    }

    override fun invokeCached(c: TypeClass, key: ArrayList<*>): Any? {
        // Lookups are two-level: first the per-class entry by Java class, then the serializer map
        // by argument list. ArrayList equality compares elements in order, so two distinct lists
        // holding the same type arguments hit the same slot.
        val id = ClassMapping.javaClassOf(c)
        val cacheEntry =
            ((this.primary as ParametrizedClassCache).get(id) as ParametrizedCacheEntry).serializers as ConcurrentHashMap<Any?, Any?>

        var result = cacheEntry.get(key)
        if (result == null) {
            val created: Any? = try {
                (secondary as BinaryFunction).invoke(c, key) as Serializer?
            } catch (error: Throwable) {
                // A failure is wrapped and cached like a success, so later calls with the same key
                // return it without calling the factory again.
                Failures.createFailure(error)
            }
            // Wrapping in Outcome gives a non-null map value even when the factory returns null,
            // which ConcurrentHashMap would otherwise refuse to store. It also lets a failure be
            // stored the same way.
            result = Outcome(created)
            // If another thread stored an Outcome for this key first, that one is used, so every
            // caller shares one cached result.
            val race = cacheEntry.putIfAbsent(key, result)
            if (race != null) {
                result = race
            }
        }

        return (result as Outcome).value
    }

    override fun findSerializer(c: TypeClass): Serializer? {
        val id = ClassMapping.javaClassOf(c)
        // Unlike invokeCached there is no miss handling here; creating and holding the serializer
        // for a class is left to ClassCache.
        return ((primary as ClassCache).get(id) as SerializerHolder).serializer
    }

    override fun collectCountFile(file: File) {
        // Files whose names the parser does not recognize come back as null and are skipped, as
        // are recognized files of any type other than the count type.
        val nameParts = DiskStorage.parseFileInfo(primary as DiskStorage, file)
        // The parser hands back the shared type constant, so identity is compared.
        if (nameParts != null && nameParts.type === ".cnt") {
            (secondary as ArrayList<Any>).add(StoredEntry(file, nameParts.resourceId))
        }
    }

    /** Whether any reference is held for [key]. */
    fun containsKey(key: DocKey): Boolean {
        // The search starts at the first reference at or after (key, 0) in key order. The key is
        // there only if that first reference carries it.
        val reference = DocReference(key, 0)
        val iterator = (secondary as PersistentSortedSet).iteratorFrom(reference)
        if (!(iterator.inner as Iterator<*>).hasNext()) {
            return false
        }
        // Only the key is compared, so a reference under any target id counts as holding the key.
        return (iterator.next() as DocReference).key == key
    }

    /** Removes every reference held for [targetId] and returns the keys that were referenced. */
    fun removeReferencesForId(targetId: Int): PersistentSortedSet {
        // The primary set is ordered by target. The walk starts at the first reference for
        // targetId and stops at the first reference with a different target.
        val emptyKey = DocKey.empty()
        val start = DocReference(emptyKey, targetId)
        val iterator = (primary as PersistentSortedSet).iteratorFrom(start)
        // insert returns a set that is assigned back, so keys is reassigned on every step. A
        // target id with no references returns this empty set unchanged.
        var keys = DocKey.EMPTY_SET
        while ((iterator.inner as Iterator<*>).hasNext()) {
            val reference = iterator.next() as DocReference
            if (reference.targetId != targetId) {
                break
            }
            keys = keys.insert(reference.key)
            // Both sets must hold the same references; only their order differs. Each removal is
            // therefore done on both.
            secondary = (secondary as PersistentSortedSet).remove(reference)
            primary = (primary as PersistentSortedSet).remove(reference)
        }
        // Only references under targetId were removed, so a key that is also held under another
        // target stays in both sets under that target.
        return keys
    }

    fun removeFromPool(bitmap: Any?) {
        // A null bitmap is ignored, so the take methods can pass an empty result straight through.
        // The set is guarded by this object's lock, the same lock offerBitmap uses when it adds.
        if (bitmap != null) {
            synchronized(this) { (secondary as HashSet<Any?>).remove(bitmap) }
        }
    }

    override fun start() {
        // The index backfill first runs after the initial delay on the async queue.
        val value = BackfillSettings.INITIAL_DELAY
        (secondary as AsyncQueue).enqueueAfterDelay(TimerId.INDEX_BACKFILL, value, TaskRunnable(this, 10))
    }


    override fun onFileRemoved(file: File?) {}
    override fun onFileSkipped(file: File?) {}

    fun offerBitmap(value: Any?) {
        // A null value fails this cast before isReusableBitmap is reached.
        val bitmap = value as Bitmap
        if (isReusableBitmap(bitmap)) {
            var inserted = false
            // Set membership stops the same bitmap from entering the bucket map twice. The set is
            // guarded by this object and the bucket map by its own lock.
            synchronized(this) { inserted = (secondary as HashSet<Any?>).add(bitmap) }

            // Bitmaps are keyed by byte size, so two bitmaps with different dimensions but equal
            // byte counts share a bucket and are interchangeable for takeBitmapForSize.
            if (inserted) {
                (primary as BucketMap).put(BitmapUtil.getSizeInBytes(bitmap), bitmap)
            }
        }
    }

    fun takeLastBitmap(): Any? {
        // The bucket map stays locked through the read and the unlink, so a concurrent take cannot
        // see the tail after its last bitmap is gone. Bitmaps are taken from the tail, the
        // opposite end from where takeBitmapForSize moves the buckets it serves.
        val bucketMap = primary as BucketMap
        var bitmap: Any? = null
        synchronized(bucketMap) {
            // A null tail means the bucket list is empty. Null is returned, and removeFromPool
            // ignores it.
            val dVar = bucketMap.tail as LinkedEntry?
            if (dVar == null) {
                bitmap = null
            } else {
                bitmap = dVar.values.pollLast()
                // An emptied bucket is unlinked and dropped from the sparse array, so the tail
                // does not stay on a bucket with no bitmaps.
                if (dVar.values.isEmpty()) {
                    bucketMap.unlink(dVar)
                    (bucketMap.buckets as SparseArray<*>).remove(dVar.key)
                }
            }
        }
        // The bitmap leaves the membership set only after it is out of the bucket, so it can be
        // offered again later. A null bitmap is ignored.
        removeFromPool(bitmap)
        return bitmap
    }

    /**
     * Buckets are keyed by byte size, as offerBitmap stores them, so t must be a size in bytes.
     */
    fun takeBitmapForSize(t: Int): Bitmap? {
        val bucketMap = primary as BucketMap
        var taken: Any? = null
        synchronized(bucketMap) {
            // Only a bucket of exactly t bytes is consulted, so a request for 4000 bytes never
            // gets a larger bitmap from another bucket. If no such bucket exists, the result is
            // null.
            val dVar = (bucketMap.buckets as SparseArray<*>).get(t) as LinkedEntry?
            if (dVar == null) {
                taken = null
            } else {
                // pollFirst takes from the end of the bucket opposite to takeLastBitmap's
                // pollLast.
                taken = dVar.values.pollFirst()
                // Move the bucket to the front of the most-recently-used list.
                if ((bucketMap.head as LinkedEntry?) !== dVar) {
                    bucketMap.unlink(dVar)
                    val linkedNode = bucketMap.head as LinkedEntry?
                    if (linkedNode == null) {
                        // A null head means the unlink left the list empty, so this bucket becomes
                        // the only node, both head and tail.
                        bucketMap.head = dVar
                        bucketMap.tail = dVar
                    } else {
                        dVar.next = linkedNode
                        linkedNode.prev = dVar
                        bucketMap.head = dVar
                    }
                }
            }
        }
        // Until this runs, the bitmap is still in the membership set. An offer of the same bitmap
        // in the meantime is refused, so it cannot be pooled twice.
        removeFromPool(taken)
        val bitmap = taken as Bitmap?
        if (bitmap != null && isReusableBitmap(bitmap)) {
            // The bitmap is cleared to transparent so its old pixels do not show through on reuse.
            // A bitmap recycled while pooled is not returned.
            bitmap.eraseColor(0)
            return bitmap
        }
        // A bitmap that fails the check has already left both the bucket and the set, so it is
        // dropped from the pool instead of being returned.
        return null
    }

    override fun then(i: Any?): Task<Any?> {
        // Continuation for a Boolean result. False deletes every cached crash report and completes
        // at once. True releases the data collection task and chains further work on the task in
        // secondary. The non-null cast fails if the result is null.
        val send = i as Boolean
        val controller = primary as CrashController

        if (!send) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
            }

            val filenameFilter = CrashController.CRASH_FILE_FILTER
            // When sending is declined, crash files and every report in the three report
            // directories are deleted before the unsent-reports task completes.
            for (file in ReportFiles.safeList((controller.fileStore.directory as File).listFiles(filenameFilter)) as List<File>) {
                file.delete()
            }

            val reportFiles = (controller.reportManager.store as ReportStore).files
            ReportStore.deleteFiles(ReportFiles.safeList((reportFiles.reportsDir as File).listFiles()))
            ReportStore.deleteFiles(ReportFiles.safeList((reportFiles.priorityReportsDir as File).listFiles()))
            ReportStore.deleteFiles(ReportFiles.safeList((reportFiles.nativeReportsDir as File).listFiles()))

            // trySetResult does not throw when the task is already complete, so completing it a
            // second time is ignored.
            controller.unsentReportsHandled.trySetResult(null)
            // A task already completed with null is returned, so anything chained after this
            // continuation runs right away.
            return Tasks.forResult(null)
        }

        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
        }
        val arbiter = controller.dataCollectionArbiter
        if (!send) {
            throw java.lang.IllegalStateException("An invalid data collection token was used.")
        }
        (arbiter.dataCollectionTask as TaskCompletionSource<Any?>).trySetResult(null)
        // Completing the arbiter's task first releases whatever was chained on it, before the
        // follow-up work is queued.
        val executor = controller.workerPool.executor
        // The continuation runs on the worker pool's executor and only if the task in secondary
        // succeeds. If that task fails, the returned task fails with the same exception.
        return (secondary as Task<Any?>).onSuccessTask(executor, ChainedContinuation(this, 18))
    }

    override fun toString(): String {

        return when (tag) {
            // Only tags 11 and 12 have a custom form; every other tag falls back to Object's
            // class-and-hash text.
            11 -> "Request{url=" + (secondary as RequestUrl?) + "}"
            12 -> "DatabaseInfo(databaseId:" + (secondary as DatabaseName?) + " host:firestore.googleapis.com)"
            else -> super.toString()
        }

    }

    fun onAnalyticsMessage(j: Int, arguments: Bundle) {
        // The message is built on every call, even when verbose logging is off; only the Log call
        // itself is guarded.
        val logMessage = "Analytics listener received message. ID: $j, Extras: $arguments"

        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", logMessage, null)
        }

        // A message with no "name" extra is dropped without routing.
        val eventName: String? = arguments.getString("name")

        if (eventName != null) {
            // Missing params become an empty bundle, so its "_o" lookup yields null and the event
            // goes to the relay in primary.
            val eventParams: Bundle = arguments.getBundle("params") ?: Bundle()
            val onEvent: EventReceiver?
            if ("clx" == eventParams.getString("_o")) {
                onEvent = secondary as BreadcrumbReceiver?
            } else {
                onEvent = primary as Relay?
            }
            // Either receiver slot may be null, and the event is then dropped.
            if (onEvent != null) {
                onEvent.onEvent(eventName, eventParams)
            }
        }
    }

    override fun get(): Any {
        // Each call builds a new object, and nothing is cached between calls.
        return when (tag) {
            3 -> {
                // Tag 3 builds a metadata registry; every other tag builds an event store with
                // fresh clocks and the default config.
                val context = (secondary as ValueHolder).value as Context
                val factory = (primary as Relay).get()
                MetadataRegistry(context, factory as ContextFactory)
            }
            else -> {
                val schema = (secondary as SchemaFactory).get()
                EventStore(
                    WallClock(11),
                    ElapsedClock(11),
                    StoreConfig.DEFAULT,
                    schema as SchemaHelper,
                    primary as PackageNameProvider
                )
            }
        }
    }

    override fun release(dp: Any?) {
        // The argument is not read. The cache comes from primary, and the entry being released
        // comes from secondary.
        val cache = primary as CountingCache
        var entry: CacheEntry? = secondary as CacheEntry

        var flag = false
        var groupInfo: ResourceReference? = null
        // Releasing the client, checking exclusivity and taking the reference to close form one
        // step under the cache lock.
        synchronized(cache) {
            cache.releaseClient(entry)
            flag = cache.addToExclusives(entry)
            groupInfo = cache.takeReferenceToClose(entry)
        }

        // The reference is closed after the lock is released, so its release code runs without the
        // cache lock held.
        ResourceReference.closeSafely(groupInfo)
        if (!flag) {
            entry = null
        }
        // The observer is told only when this release made the entry exclusive.
        if (entry != null) {
            val node2 = entry.observer
            if (node2 != null) {
                // The observer gets the entry's key and true, marking that the entry has just
                // become exclusive.
                node2.onExclusivityChanged(entry.key, true)
            }
        }

        // Parameters are refreshed before eviction so eviction works against the current limits.
        cache.updateCacheParams()
        cache.evictEntries()

    }

    fun createBackendFactory(str: String): CctBackendFactory? {
        // The map is built once on first use. Any lookup failure stores an empty map, so later
        // calls also return null without retrying.
        if ((primary as Map<*, *>?) == null) {
            val androidContext: Context = (secondary as Context)
            val metadata: Bundle?
            try {
                val packageManager: PackageManager? = androidContext.getPackageManager()
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metadata = null
                } else {
                    // GET_META_DATA is needed for the returned ServiceInfo to carry its meta-data
                    // bundle; without that flag metaData is null.
                    val serviceInfo: ServiceInfo? =
                        packageManager.getServiceInfo(
                            ComponentName(androidContext, TransportBackendDiscovery::class.java),
                            PackageManager.GET_META_DATA
                        )
                    if (serviceInfo != null) {
                        // metaData is null when the service declares no meta-data. That case is
                        // handled like any other lookup failure and caches an empty map.
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        metadata = null
                    }
                }
            } catch (unused: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }

            if (metadata == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                primary = Collections.EMPTY_MAP
            } else {

                val hashMap = HashMap<String, String>()

                for (obj: String in metadata.keySet()) {
                    val obj2: Any? = metadata.get(obj)
                    // Only String values under keys with the "backend:" prefix count; any other
                    // meta-data entry is skipped.
                    if (obj2 is String && obj.startsWith("backend:")) {

                        for (part: String in obj2.split(",")) {

                            // The predicate trims spaces and control characters at both ends, so "
                            // a " becomes "a". Empty pieces from "a,,b" or from a trailing comma
                            // are skipped.
                            val trim = part.trim { it <= ' ' }
                            if (!trim.isEmpty()) {
                                // The key after the 8-character "backend:" prefix becomes the
                                // value. Each comma-separated name in the entry maps to it, so
                                // "backend:x" = "a, b" gives a -> x and b -> x. A later entry
                                // naming the same backend overwrites an earlier one.
                                hashMap.put(trim, obj.substring(8))
                            }
                        }
                    }
                }

                primary = hashMap
            }
        }

        // A name with no registered backend returns null here without any reflection.
        val className = (primary as Map<*, *>).get(str) as String?
        if (className == null) {
            return null
        }
        try {
            // The class needs an accessible no-argument constructor and must extend
            // CctBackendFactory. Every reflection failure below is logged and turned into null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    fun setHeader(name: String, value: String?) {
        // primary holds the builder's header holder, whose value is the flat list edited below.
        val builder = primary as ValueHolder

        // An empty name is rejected before its characters are checked.
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        var index = 0
        var limit = name.length
        while (index < limit) {
            val c = name[index]
            // Only printable ASCII 0x20 to 0x7e is allowed, so a tab or any non-ASCII character is
            // rejected.
            if (c <= '\u001f' || c >= '\u007f') {
                // For example, a tab at index 2 of the name is reported as "Unexpected char 0x09
                // at 2", since %#04x pads to four characters including the 0x prefix.
                val formatted = String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", c.code, index, name)
                throw IllegalArgumentException(formatted)
            }
            ++index
        }

        // The name is fully validated first, so a bad name is reported even when the value is also
        // null.
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }
        // The value gets the same printable-ASCII check as the name, character by character,
        // before any header is touched, so a rejected value leaves the list unchanged.
        index = 0
        limit = value.length
        while (index < limit) {
            val c = value[index]
            if (c <= '\u001f' || c >= '\u007f') {
                val formatted = String.format(Locale.US, "Unexpected char %#04x at %d in header value: %s", c.code, index, value)
                throw IllegalArgumentException(formatted)
            }
            ++index
        }

        // Replaces any existing headers with the same case-insensitive name.
        val headers = builder.value as ArrayList<String>
        var i = 0
        while (i < headers.size) {
            // Headers are stored flat as name, value, name, value. Removing twice at i drops one
            // pair, and i -= 2 cancels the step below so the pair that moved into i is checked
            // too. For example, setting "a" on [A,1,B,2,a,3] leaves [B,2] before the new pair is
            // added.
            if (name.equals(headers[i], ignoreCase = true)) {
                headers.removeAt(i)
                headers.removeAt(i)
                i -= 2
            }
            i += 2
        }
        headers.add(name)
        // The stored value has leading and trailing characters up to the space character trimmed;
        // the name is stored as given.
        headers.add(value.trim { it <= ' ' })
    }

    /**
     * The level comes from primary and the logger from secondary. Every log method checks this
     * first and builds nothing when it is false.
     */
    fun isLoggable2(): Boolean {
        return (secondary as Logger).isLoggable(primary as Level)
    }

    /**
     * Directions.label(i) gives the direction text, i2 is the stream id and z the end-of-stream
     * flag. The length printed is the argument, not the buffer size, so it can differ from the
     * bytes shown.
     */
    fun logData(i: Int, i2: Int, buffer: DataBuffer, length: Int, z: Boolean) {
        // The message string is built only when the logger accepts the level, which keeps frame
        // logging cheap when it is off.
        if (isLoggable2()) {
            (secondary as Logger).log(
                primary as Level,
                Directions.label(i) + " DATA: streamId=" + i2 + " endStream=" + z + " length=" + length + " bytes=" + bufferToDebugString(
                    buffer
                )
            )
        }
    }

    fun logGoAway(i: Int, i2: Int, errorCode: ErrorCode?, debugData: ByteSequence) {
        if (isLoggable2()) {
            val direction = Directions.label(i)
            // The length is taken from the debug data itself, so it reports the full size even
            // when the hex dump stops after 64 bytes.
            val length = debugData.length()
            val buffer = DataBuffer()
            // The debug data is copied into a buffer so it can share the same hex formatting as
            // frame data.
            buffer.write(debugData)
            (secondary as Logger).log(
                primary as Level,
                direction + " GO_AWAY: lastStreamId=" + i2 + " errorCode=" + errorCode + " length=" + length + " bytes=" + bufferToDebugString(
                    buffer
                )
            )
        }
    }

    /**
     * The ping payload j2 is printed as a decimal number rather than as hex.
     */
    fun logPing(i: Int, j2: Long) {
        if (isLoggable2()) {
            (secondary as Logger).log(
                primary as Level,
                Directions.label(i) + " PING: ack=false bytes=" + j2
            )
        }
    }

    /**
     * A null errorCode prints as "null" through string concatenation.
     */
    fun logRstStream(i: Int, i2: Int, errorCode: ErrorCode?) {
        if (isLoggable2()) {
            (secondary as Logger).log(
                primary as Level,
                Directions.label(i) + " RST_STREAM: streamId=" + i2 + " errorCode=" + errorCode
            )
        }
    }

    fun logSettings(i: Int, settings: IndexedValues) {
        if (isLoggable2()) {
            val sb = StringBuilder().append(Directions.label(i)).append(" SETTINGS: ack=false settings=")

            val enumMap: EnumMap<SettingKind, Int> = EnumMap<SettingKind, Int>(SettingKind::class.java)
            // Only settings marked as set are included. EnumMap prints them in the declaration
            // order of SettingKind.
            for (kind in SettingKind.values()) {
                if (settings.isSet(kind.id)) {
                    // The value array is indexed by kind.id, the same index that isSet tested.
                    enumMap.put(kind, (settings.values as IntArray)[kind.id])
                }
            }

            (secondary as Logger).log(primary as Level, sb.append(enumMap.toString()).toString())
        }
    }

    /**
     * The stream id and the increment are printed as plain decimals.
     */
    fun logWindowUpdate(i: Int, i2: Int, j: Long) {
        if (isLoggable2()) {
            (secondary as Logger).log(
                primary as Level,
                Directions.label(i) + " WINDOW_UPDATE: streamId=" + i2 + " windowSizeIncrement=" + j
            )
        }
    }

}
