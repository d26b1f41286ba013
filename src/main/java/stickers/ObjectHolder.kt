package stickers

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory

import analytics.EventLogger

import bus.MessageBus

import collections.KeySet

import com.bytedance.sdk.component.MY.IlO.EO
import com.bytedance.sdk.component.MY.IlO.MY_2
import com.bytedance.sdk.component.MY.IlO.bWL
import com.bytedance.sdk.component.MY.IlO.ea
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.firestore.FirebaseFirestore
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.MessageEvent
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.DownloadCallback
import com.lanvedor.space.animated.main.data.StickerDocumentTask
import com.lanvedor.space.animated.main.data.StickerRepository
import com.lanvedor.space.animated.main.data.StickerStats
import com.lanvedor.space.animated.main.module.edit.ChosePhotoFragment
import com.lanvedor.space.animated.main.module.edit.MaskPicFragment
import com.lanvedor.space.animated.main.module.edit.view.ColorSelectListener
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity
import com.lanvedor.space.packs.R

import config.RemoteSettings

import connector.EventConnectorImpl

import di.InstanceHolder
import di.ValueFactory

import download.DownloadTask

import firebase.App

import helpers.AppHelper

import json.JsonEncoderConfig
import json.JsonObjectEncoder

import keys.KeySets

import listeners.DrawableListener

import modules.ServiceModule

import operators.CallableResult
import operators.ObserveOnResult

import paths.PathBuilder

import permission.PermissionCallback

import prefs.CorruptionFallback
import prefs.PreferencesFileProducer

import schedulers.MainThread

import services.Service

import settings.LocaleSettings

import sources.ValueSource

import sync.QueryRef
import sync.QueryViewEntry
import sync.TargetEntry
import sync.TargetSource

import tasks.UploadStep

import text.Strings

import threads.WorkerThreadFactory

import toast.ToastCompat

import tracking.Analytics

import types.StickerType

import upload.UploadManager

import app.sticker.util.StickerUtils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Each method casts value to the one type it needs. Calling a method on a holder built around a
 * different value throws ClassCastException.
 */
class ObjectHolder : BiddingTokenCallback, DownloadCallback, ValueFactory, PermissionCallback,
    ColorSelectListener, ValueSource, EventLogger, EO {
    @JvmField
    var value: Any? = null

    /**
     * Set once per constructor. get() branches on it.
     */
    @JvmField
    val type: Int

    companion object {
        @JvmField
        var instance: ObjectHolder? = null

        /**
         * Double-checked creation, so the map-backed holder with type 0 is built at most once
         * under the class lock.
         */
        @JvmStatic
        fun getInstance(): ObjectHolder {
            if (instance == null) {

                synchronized(ObjectHolder::class.java) {
                    if (instance == null) {
                        val holder = ObjectHolder(0)
                        holder.value = HashMap<Any?, Any?>()
                        instance = holder
                    }
                }
            }

            return instance!!
        }
    }

    /**
     * A resolved target yields just its own key. Otherwise the result is the union of the synced
     * keys of every view of the target's queries. An unknown target yields the empty set.
     */
    fun resolvePaths(index: Int): KeySet {
        val resolver = (value as TargetSource).getState()
        val groupEvent = resolver.targetEntries.get(index) as TargetEntry?

        if (groupEvent == null || !groupEvent.resolved) {
            var path = KeySets.EMPTY
            if (resolver.queriesByTarget.containsKey(index)) {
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
            return KeySets.EMPTY.insert(groupEvent.key)
        }
    }

    constructor(o: Any?, _type: Int) {
        type = _type
        value = o
    }

    constructor(_type: Int) {
        type = _type
    }

    constructor() {
        type = 7
        value = Bundle()
    }

    constructor(threadFactory: WorkerThreadFactory) {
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
        value = sharedPreferences

        val appIdFile = File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup")
        // The marker lives in the no-backup directory, so it is absent after a restore even when
        // the preferences came back. Non-empty preferences at that point are treated as restored
        // state and cleared. createNewFile succeeds only the first time.
        if (!appIdFile.exists()) {
            try {
                if (appIdFile.createNewFile()) {
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        clearAll()
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d(
                        "FirebaseMessaging",
                        "Error creating file in no backup dir: " + e.message
                    )
                }
            }
        }
    }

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
        this.value = value.value as String?
    }

    override fun setBackgroundColor(colorRes: Int) {
        val fragment = value as MaskPicFragment
        // Throws if the fragment is no longer attached to a context.
        fragment.previewView.setBackgroundColor(ContextCompat.getColor(fragment.context!!, colorRes))
    }

    override fun onError() {
        (value as StickerDetailActivity).isDownloading = false
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            (value as ChosePhotoFragment).pickPhoto()
        }
    }

    fun toJson(obj: Any?): String {
        val writer = StringWriter()
        try {
            // A fresh encoder is built per call from the configuration held in value.
            val encoderConfig = value as JsonEncoderConfig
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
                task.successful = response.tV()
                if (!task.successful) {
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
                        val buffer = ByteArray(8192)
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
                                    writePosition += bufferedCount.toLong()
                                    bufferedCount = 0
                                }
                            }
                        }
                        task.config.zPa()
                    } else {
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

    override fun onProgress(
        progress: Int,
        total: Int,
        transferredBytes: String?
    ) {

    }

    /**
     * An invalid file is announced, deleted and not recorded.
     */
    override fun onDone(filePath: String, stickerName: String?) {
        val activity: StickerDetailActivity = value as StickerDetailActivity
        activity.isDownloading = false
        StickerUtils.inspectFile(File(filePath))
        if (!StickerUtils.isValidFile(File(filePath))) {
            // API level 25 alone shows the message through ToastCompat.
            if (Build.VERSION.SDK_INT == 25) {
                ToastCompat.makeText(
                    activity, Toast.LENGTH_LONG, activity.resources.getText(
                        R.string.sticker_failed
                    )
                ).show()
            } else {
                Toast.makeText(activity, R.string.sticker_failed, Toast.LENGTH_LONG).show()
            }
            val file: File? = StickerUtils.getFile(filePath)
            if (file != null && file.exists() && file.isFile) {
                file.delete()
            }
            return
        }

        val fileTypes: Int = StickerUtils.getFileType(File(filePath))

        var storageRef: com.google.firebase.storage.f? = null
        var pathGif: String? = null
        // Any file type other than 1 or 2 copies nothing. pathGif then stays null, which skips the
        // upload below and clears stickerPath.
        if (fileTypes == 2) {//animate
            pathGif = PathBuilder.build("my_space_ani_stickers", activity.stickerInfo.id)
            // Recording and adding the sticker to a pack depend on the copy succeeding. A null
            // pack skips the sync.
            if (StickerUtils.copyFile(StickerUtils.getFile(filePath), StickerUtils.getFile(pathGif), true)) {
                StickerRepository.getInstance()
                    .recordDownload("download_ani_sticker", StickerInfo.buildStickerName(stickerName))
                val pack = StickerRepository.getInstance().addAnimatedSticker(activity.stickerInfo)
                if (pack != null) {
                    AppHelper.syncPack(activity, pack)
                    activity.isAnimatedPack = true
                }

                StickerDetailActivity.onStickerAdded(
                    activity, activity.stickerInfo.id,
                    StickerType.StickerTypeAnimated
                )
            }
        } else if (fileTypes == 1) {//static
            pathGif = PathBuilder.build("my_space_stickers", activity.stickerInfo.id)
            if (StickerUtils.copyFile(StickerUtils.getFile(filePath), StickerUtils.getFile(pathGif), true)) {
                StickerRepository.getInstance()
                    .recordDownload("download_sticker", StickerInfo.buildStickerName(stickerName))
                val pack = StickerRepository.getInstance().addSticker(activity.stickerInfo)
                if (pack != null) {
                    AppHelper.syncPack(activity, pack)
                    activity.isAnimatedPack = false
                }

                StickerDetailActivity.onStickerAdded(activity, activity.stickerInfo.id, StickerType.StickerTypeDownload)
            }
        }

        // Uploads only when allowed, when a path and a country exist, and when the remote "s_u_st"
        // value is positive.
        if (activity.canUpload) {
            // makes sure the settings instance exists before its values are read
            LocaleSettings.getInstance()
            val country = LocaleSettings.getCountry()
            if (!TextUtils.isEmpty(
                    pathGif
                ) && !TextUtils.isEmpty(country)
            ) {
                LocaleSettings.getInstance()
                if (RemoteSettings.getInstance().getLong("s_u_st") > 0L) {
                    val instance: UploadManager = UploadManager.getInstance()
                    val file = File(pathGif!!)
                    val sticker: StickerInfo? = activity.stickerInfo
                    if (sticker != null && !TextUtils.isEmpty(sticker.id)) {
                        val stickerIds = instance.uploadingIds
                        // The id is added before the upload starts, so a second callback for the
                        // same sticker does not start another upload.
                        if (!stickerIds.contains(sticker.id)) {
                            LocaleSettings.getInstance()
                            sticker.contentLang =
                                LocaleSettings.getLanguage()
                            sticker.thumbStatus = 3L
                            // Code 300 becomes 504, and any other code becomes 404.
                            sticker.code = if (sticker.code == 300L) 504L else 404L

                            sticker.authorId = StickerUtils.getUserId()
                            sticker.authorName =
                                StickerUtils.getUserName()
                            sticker.setThumbImg(sticker.getOriginal())
                            sticker.setOriginImg(sticker.getOriginal())
                            stickerIds.add(sticker.id)

                            Analytics.logEvent("event_start_pu")

                            val stickerId = sticker.id
                            val docRef =
                                FirebaseFirestore.c().b("st_stickers").j(stickerId)
                            val stickerFileName: String? = StickerInfo.buildStickerName(sticker.id)
                            if (!TextUtils.isEmpty(stickerFileName)) {
                                val location = Strings.concat("st_stickers/", stickerFileName)
                                val app = App.getInstance()
                                Preconditions.checkArgument(true, "You must call FirebaseApp.initialize() first.")
                                Preconditions.checkArgument(true, "Null is not a valid value for the FirebaseApp.")
                                app.checkNotDeleted()
                                val options = app.options
                                val bucket = options.storageBucket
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
                                if (TextUtils.isEmpty(bucketName)) {
                                    throw IllegalStateException("FirebaseApp was not initialized with a bucket name.")
                                }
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
                                val normalizedPath = DrawableListener.normalizeSlashes(location)
                                val builder = uri.buildUpon()
                                val encodedPath: String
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
                                storageRef = com.google.firebase.storage.f(
                                    builder.appendEncodedPath(encodedPath).build(),
                                    storage
                                )
                            }

                            val documentTask = StickerDocumentTask(docRef, sticker, 0)
                            // Each flatMap step runs after the previous one emits, so the order is
                            // document task, file step, document step. Results are observed on the
                            // main-thread scheduler.
                            val uploadChain = CallableResult(documentTask, 0)
                                .flatMap(UploadStep(storageRef, false, file, 3))
                                .flatMap(UploadStep(sticker, false, docRef, 2))
                            val scheduler = MainThread.scheduler
                            if (scheduler == null) {
                                throw NullPointerException("scheduler == null")
                            }
                            ObserveOnResult(uploadChain, scheduler).subscribe(UploadStep(1, instance, sticker))
                        }
                    }
                }
            }
        }

        // Runs for every valid file, whether or not a copy or an upload happened.
        activity.stickerPath = pathGif
        activity.refreshDownloadState()
        StickerStats.increaseDownloads(activity.stickerInfo.id)
        MainApplication.downloadCount++

        Analytics.logEvent("event_download_sticker")
        MessageBus.getDefault().post(MessageEvent(activity.stickerInfo.id))
        // Only remote stickers that are not the user's own are saved to recents.
        if (!activity.isLocal && !activity.isOwn) {
            val sticker: StickerInfo? = activity.stickerInfo
            if (sticker != null) {
                StickerStats.saveRecent(sticker)
            }
        }
    }

    override fun logEvent(bundle: Bundle) {
        (value as EventConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * Joins the elements with value as the separator. ["a","b","c"] with ", " gives "a, b, c", and
     * no elements give "".
     */
    fun joinElements(elements: Iterable<*>): String {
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
        return (if (o is CharSequence) o else o.toString())
    }

    /**
     * Forwards the collected token unchanged to the held callbacks.
     */
    override fun onBiddingTokenCollected(bidToken: String) {
        (value as SignalCallbacks).onSuccess(bidToken)
    }
}
