/*
 * Packs many unrelated roles into one holder whose value field each constructor fills and marks
 * with type: an empty Bundle (7), an elastic thread pool (10), the app id preferences with a
 * restore check (8), or a string (19). The other methods cast value to what their role needs: a
 * target source, an encoder configuration, a DownloadTask, an InstanceHolder or ServiceModule, an
 * event connector or a separator. A call on a holder of another role throws ClassCastException. A
 * download runs through the IlO pair: a response streams its body into the task's file in
 * 8192-byte blocks and ends in onCompleted or onFailed, while a transport error fails at once.
 * onDone turns a relative location into a gs reference for the app's bucket and stores it in
 * storageRef.
 */
package stickers

// Library roles cut out of src/main/java/stickers/ObjectHolder.kt (Pangle bidding and download internals, Firestore
// target key sets, Firebase Messaging / datastore / encoder / DI internals, Crashlytics' analytics
// connector, a string joiner, and the body of FirebaseStorage.getReference(location) and RxJava's
// observeOn null check that were inlined into onDone), kept unchanged; this folder is never built.
// The class header below is the original one: BiddingTokenCallback, ValueFactory, ValueSource,
// EventLogger and EO went with these roles.

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import analytics.EventLogger
import collections.KeySet
import com.bytedance.sdk.component.MY.IlO.EO
import com.bytedance.sdk.component.MY.IlO.MY_2
import com.bytedance.sdk.component.MY.IlO.bWL
import com.bytedance.sdk.component.MY.IlO.ea
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.common.internal.Preconditions
import connector.EventConnectorImpl
import di.InstanceHolder
import di.ValueFactory
import download.DownloadTask
import firebase.App
import json.JsonEncoderConfig
import json.JsonObjectEncoder
import keys.KeySets
import listeners.DrawableListener
import modules.ServiceModule
import prefs.CorruptionFallback
import prefs.PreferencesFileProducer
import services.Service
import sources.ValueSource
import sync.QueryRef
import sync.QueryViewEntry
import sync.TargetEntry
import sync.TargetSource
import text.Strings
import threads.WorkerThreadFactory
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ObjectHolder : BiddingTokenCallback, DownloadCallback, ValueFactory, PermissionCallback,
    ColorSelectListener, ValueSource, EventLogger, EO {

    /**
     * A resolved target yields just its own key. Otherwise the result is the union of the synced
     * keys of every view of the target's queries. An unknown target yields the empty set.
     */
    fun resolvePaths(index: Int): KeySet {
        // The state is fetched once, and the target, query and view maps below are all read from
        // that one object.
        val resolver = (value as TargetSource).getState()
        val groupEvent = resolver.targetEntries.get(index) as TargetEntry?

        if (groupEvent == null || !groupEvent.resolved) {
            // A target with no queries, or whose queries have no views, returns this empty set
            // unchanged.
            var path = KeySets.EMPTY
            if (resolver.queriesByTarget.containsKey(index)) {
                // The synced keys of each view are merged in turn, so a key synced by two views
                // appears once in the union.
                for (key in resolver.queriesByTarget.get(index) as List<QueryRef>) {
                    if (resolver.viewsByQuery.containsKey(key)) {
                        val event = resolver.viewsByQuery.get(key) as QueryViewEntry
                        var cat: KeySet = event.view.syncedKeys
                        // Keeps the larger set as the base and iterates the smaller one. For sets
                        // of 3 and 100 this costs 3 inserts instead of 100.
                        if (path.entries.size() < cat.entries.size()) {
                            val temporaryPath: KeySet = path
                            path = cat
                            cat = temporaryPath
                        }

                        val it = cat.iterator()
                        while (it.hasNext()) {
                            val pathEvent = it.next()
                            // insert returns the set to keep, so the result must be reassigned.
                            path = path.insert(pathEvent)
                        }
                    }
                }
            }

            return path
        } else {
            // A resolved target ignores its queries, so the one-key set is returned even when
            // views hold more keys.
            return KeySets.EMPTY.insert(groupEvent.key)
        }
    }

    constructor() {
        type = 7
        value = Bundle()
    }

    constructor(threadFactory: WorkerThreadFactory) {
        // Tasks are never queued, so a burst of 50 tasks with no idle thread starts 50 threads.
        type = 10
        // No core threads, an unbounded maximum and a SynchronousQueue. Each task goes straight to
        // an idle thread or to a new one, and idle threads exit after 60 seconds.
        value = ThreadPoolExecutor(
            0,
            Int.MAX_VALUE, 60L, TimeUnit.SECONDS,
            SynchronousQueue(),
            threadFactory
        )
    }

    constructor(appContext: Context) {
        type = 8
        val context: Context = appContext

        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // value is set before the restore check, because clearAll reaches the preferences through
        // it.
        value = sharedPreferences

        val appIdFile = File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup")
        // The marker lives in the no-backup directory, so it is absent after a restore even when
        // the preferences came back. Non-empty preferences at that point are treated as restored
        // state and cleared. createNewFile succeeds only the first time.
        if (!appIdFile.exists()) {
            try {
                if (appIdFile.createNewFile()) {
                    // synchronized(this) takes the same monitor as the @Synchronized clearAll, so
                    // the emptiness check never runs while a clear is in progress.
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        // clearAll commits synchronously, so the cleared preferences are written
                        // before the constructor returns.
                        clearAll()
                    }
                }
            } catch (e: IOException) {
                // Only the logging depends on the debug level. Either way the preferences are
                // kept, and because the marker still does not exist, the check runs again next
                // time.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d(
                        "FirebaseMessaging",
                        "Error creating file in no backup dir: " + e.message
                    )
                }
            }
        }
    }

    /**
     * Locks the holder itself. value must hold SharedPreferences, which the Context constructor
     * sets.
     */
    @Synchronized
    fun clearAll() {
        (value as SharedPreferences).edit().clear().commit()
    }

    constructor(value: String) {
        type = 19
        this.value = value
    }

    /**
     * Copies another holder's string. A non-String value there throws ClassCastException.
     */
    constructor(value: ObjectHolder) {
        type = 19
        // A source holder whose value is null copies null without error, because the cast is to
        // String?.
        this.value = value.value as String?
    }

    fun toJson(obj: Any?): String {
        // The writer is local, so each call returns only the text for its own obj.
        val writer = StringWriter()
        try {
            // A fresh encoder is built per call from the configuration held in value.
            val encoderConfig = value as JsonEncoderConfig
            // The object encoders, value encoders, fallback and null handling all come from the
            // held configuration, so a given obj encodes the same way for a given configuration.
            val jsonEncoder = JsonObjectEncoder(
                writer, encoderConfig.objectEncoders, encoderConfig.valueEncoders,
                encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues
            )
            jsonEncoder.encode(obj)
            jsonEncoder.finish()
            jsonEncoder.jsonWriter.flush()
        } catch (e: IOException) {
            // whatever was written so far is returned
        }
        return writer.toString()
    }

    /**
     * This overload covers a call that failed without any response; the other IlO handles every
     * response, error statuses included.
     */
    override fun IlO(call: MY_2?, e: IOException) {
        val message = e.message
        // Reports the transport failure with code 30000 and the exception message.
        DownloadTask.onFailed(value as DownloadTask, 30000, message)
    }

    override fun IlO(call: MY_2?, response: bWL?) {
        if (response != null) {
            val task = value as DownloadTask
            var inputStream: InputStream? = null
            var cacheResponse: ea? = null
            try {
                // successful is stored on the task first, because the completion check in finally
                // reads it even when the transfer fails later.
                task.successful = response.tV()
                if (!task.successful) {
                    // An unsuccessful response reports EO() and Cc() from the response instead of
                    // a fixed code, and nothing is written.
                    DownloadTask.onFailed(task, response.EO(), response.Cc())
                } else {
                    cacheResponse = response.vCE()
                    if (task.successful && cacheResponse != null) {
                        // Total length is the value from the body plus startOffset. With offset
                        // 1000 and 5000 more bytes it is 6000, and the flush test subtracts the
                        // offset again.
                        task.totalLength = cacheResponse.IlO() + task.startOffset
                        inputStream = cacheResponse.EO()
                    }

                    if (inputStream != null) {
                        // The one buffer is reused across reads, and bufferedCount marks how much
                        // of it still awaits writing.
                        val buffer = ByteArray(8192)
                        // writePosition starts at startOffset, so the body lands in the file after
                        // the first startOffset bytes rather than at 0.
                        var writePosition: Long = task.startOffset
                        var bufferedCount = 0
                        var totalRead: Long = 0
                        while (true) {
                            // Reads only into the free part of the buffer, so bytes accumulate up
                            // to one 8192-byte block before each write.
                            val read = inputStream.read(buffer, bufferedCount, 8192 - bufferedCount)
                            if (read == -1) {
                                break
                            }
                            // Each read fills only the free part of the buffer, so totalRead
                            // reaches a multiple of 8192 exactly when the buffer is full. With
                            // startOffset 1000 and totalLength 6000, nothing is written until
                            // totalRead reaches 5000, and then one write of 5000 bytes goes to
                            // position 1000.
                            bufferedCount += read
                            totalRead += read.toLong()
                            // write once a full block is buffered or the whole body has arrived
                            val flush = totalRead % 8192L == 0L || totalRead == task.totalLength - task.startOffset
                            task.config.cl()
                            task.config.zPa()
                            if (flush) {
                                // Locked so seek and write on the shared file are not interleaved
                                // with other writers.
                                synchronized(task.lock) {
                                    val targetFile = task.randomAccessFile
                                    val position = writePosition.toInt()
                                    task.config.cl()
                                    try {
                                        // A failed write is not reported here. The length check in
                                        // finally then keeps onCompleted from firing.
                                        targetFile.seek(position.toLong())
                                        targetFile.write(buffer, 0, bufferedCount)
                                    } catch (ignore: Throwable) {
                                    }
                                    // writePosition moves on even when the write threw, so later
                                    // blocks keep their intended offsets.
                                    writePosition += bufferedCount.toLong()
                                    bufferedCount = 0
                                }
                            }
                        }
                        task.config.zPa()
                    } else {
                        // Reached when the successful response has no body from vCE(), which
                        // leaves inputStream null.
                        DownloadTask.onFailed(task, 30003, "input_stream is empty")
                    }
                }
            } catch (ex: Throwable) {
                // Any other error during the transfer reports code 30001.
                DownloadTask.onFailed(task, 30001, ex.message)
            } finally {
                try {
                    inputStream?.close()
                    cacheResponse?.close()
                    response.close()

                    // Completion needs the file length to equal the total length. If a close
                    // throws first, this check is skipped.
                    if (task.successful && task.targetFile.length() == task.totalLength) {
                        DownloadTask.onCompleted(task)
                    }
                } catch (ignore: Throwable) {
                }
            }
        } else {
            // A null response reports code 30002.
            DownloadTask.onFailed(value as DownloadTask, 30002, "response is empty")
        }
    }

    /**
     * Type 6 builds a preferences DataStore whose corrupt file is replaced by the fallback. Every
     * other type returns the service from the module, after requireValue.
     */
    override fun get(): Any {
        when (type) {
            6 -> {
                val appContext = (value as InstanceHolder).instance as Context
                // Each call builds a new DataStore for the file that
                // PreferencesFileProducer(appContext, 0) names; nothing is cached in the holder.
                val store = PreferenceDataStoreFactory.create(
                    corruptionHandler = ReplaceFileCorruptionHandler(CorruptionFallback.INSTANCE),
                    produceFile = PreferencesFileProducer(appContext, 0)
                )
                if (store == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return store
            }
            else -> {
                val adListener = (value as ServiceModule).service as Service

                Analytics.requireValue(adListener)

                return adListener
            }
        }

    }
    override fun onDone(filePath: String, stickerName: String?) {
        // ... (the lines below stood inside the upload branch)
                                val app = App.getInstance()
                                Preconditions.checkArgument(true, "You must call FirebaseApp.initialize() first.")
                                Preconditions.checkArgument(true, "Null is not a valid value for the FirebaseApp.")
                                app.checkNotDeleted()
                                // The bucket comes from the default app's options, so the
                                // reference always points into that app's bucket.
                                val options = app.options
                                val bucket = options.storageBucket
                                // A null storageBucket passes a null URI to b.a; otherwise the
                                // bucket text is parsed as a gs address.
                                val storage = if (bucket == null) {
                                    com.google.firebase.storage.b.a(app, null)
                                } else {
                                    try {
                                        app.checkNotDeleted()
                                        com.google.firebase.storage.b.a(
                                            app,
                                            AppHelper.parseStorageUri("gs://" + options.storageBucket)
                                        )
                                    } catch (e: UnsupportedEncodingException) {
                                        // A bucket that fails to parse is logged with its text and
                                        // rethrown as IllegalArgumentException.
                                        Log.e("FirebaseStorage", "Unable to parse bucket:$bucket", e)
                                        throw IllegalArgumentException("The storage Uri could not be parsed.")
                                    }
                                }
                                Preconditions.checkArgument(
                                    !TextUtils.isEmpty(location),
                                    "location must not be null or empty"
                                )
                                // The location must be a relative path inside the bucket, never a
                                // full URL.
                                val lowerLocation = location.lowercase(Locale.getDefault())
                                if (lowerLocation.startsWith("gs://") || lowerLocation.startsWith("https://") ||
                                    lowerLocation.startsWith("http://")
                                ) {
                                    throw IllegalArgumentException("location should not be a full URL.")
                                }
                                val bucketName = storage.d
                                // An empty bucket name stops here with IllegalStateException,
                                // before any URI is built.
                                if (TextUtils.isEmpty(bucketName)) {
                                    throw IllegalStateException("FirebaseApp was not initialized with a bucket name.")
                                }
                                // The base is the bucket root with path "/", and location is
                                // appended to it below.
                                val uri = Uri.Builder().scheme("gs").authority(bucketName).path("/").build()
                                Preconditions.checkNotNull(uri, "uri must not be null")
                                Preconditions.checkArgument(
                                    TextUtils.isEmpty(bucketName) ||
                                        uri.authority.equals(bucketName, ignoreCase = true),
                                    "The supplied bucketname does not match the storage bucket of the current instance."
                                )
                                Preconditions.checkArgument(uri != null, "storageUri cannot be null")
                                Preconditions.checkArgument(true, "FirebaseApp cannot be null")
                                Preconditions.checkArgument(
                                    !TextUtils.isEmpty(location),
                                    "childName cannot be null or empty"
                                )
                                // The location is normalized before encoding, and one that
                                // normalizes to nothing takes the empty branch below.
                                val normalizedPath = DrawableListener.normalizeSlashes(location)
                                val builder = uri.buildUpon()
                                val encodedPath: String
                                // An empty normalized path appends nothing and leaves a
                                // bucket-root reference, which getDownloadUrl refuses with
                                // IllegalArgumentException.
                                if (TextUtils.isEmpty(normalizedPath)) {
                                    encodedPath = ""
                                } else {
                                    val encoded = Uri.encode(normalizedPath)
                                    Preconditions.checkNotNull(encoded)
                                    // Encodes the whole path and then restores the slashes, so
                                    // separators stay segments while other characters stay
                                    // escaped. For example, "st_stickers/a b" becomes
                                    // "st_stickers/a%20b".
                                    encodedPath = encoded.replace("%2F", "/")
                                }
                                // The encoded URI and the storage instance go into f, and the
                                // result replaces storageRef.
                                storageRef = com.google.firebase.storage.f(
                                    builder.appendEncodedPath(encodedPath).build(),
                                    storage
                                )
                            // This check runs after storageRef is assigned, so a null scheduler
                            // still leaves the new reference in place.
                            if (scheduler == null) {
                                throw NullPointerException("scheduler == null")
                            }
    }

    /**
     * Every bundle goes out under the fixed strings "clx" and "_ae", whatever it holds.
     */
    override fun logEvent(bundle: Bundle) {
        (value as EventConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * Joins the elements with value as the separator. ["a","b","c"] with ", " gives "a, b, c", and
     * no elements give "".
     */
    fun joinElements(elements: Iterable<*>): String {
        // The separator is read from value at each gap, so value must be a CharSequence or null,
        // and a null separator appends "null". A single element ["a"] gives "a" with no separator.
        val iterator = elements.iterator()
        val builder = StringBuilder()
        try {
            if (iterator.hasNext()) {
                builder.append(toCharSequence(iterator.next()))
                while (iterator.hasNext()) {
                    builder.append(value as CharSequence?)
                    builder.append(toCharSequence(iterator.next()))
                }
            }
        } catch (e: IOException) {
            // Appending to a StringBuilder does not throw IOException, so one reaching here is
            // treated as impossible.
            throw AssertionError(e)
        }
        return builder.toString()
    }

    fun toCharSequence(o: Any?): CharSequence {
        // A null element throws NullPointerException rather than appending "null".
        Objects.requireNonNull(o)
        // CharSequence elements are appended as they are, and others go through toString, so 3
        // becomes "3".
        return (if (o is CharSequence) o else o.toString())
    }

    /**
     * Forwards the collected token unchanged to the held callbacks.
     */
    override fun onBiddingTokenCollected(bidToken: String) {
        (value as SignalCallbacks).onSuccess(bidToken)
    }
}
