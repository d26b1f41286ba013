/*
 * Acts as one callback object for downloads, permission results and colour picks, and each
 * callback casts `value` to the screen it works on. So `value` must hold a StickerDetailActivity,
 * ChosePhotoFragment or MaskPicFragment before the matching callback fires, or the cast throws. A
 * lazily built shared instance holds a HashMap instead. The main path is onFinished. It moves
 * itself to the main thread, then compresses and checks the downloaded file. Next it moves the
 * file by image kind and refreshes the installed pack, may start an upload chain, and finally
 * records the download in counters, analytics and an EventBus event.
 */
package stickers

import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.ContextCompat

import analytics.Analytics

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.MessageEvent
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.DownloadCallback
import com.lanvedor.space.animated.main.data.SetDataTask
import com.lanvedor.space.animated.main.data.StickerCache
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.edit.ChosePhotoFragment
import com.lanvedor.space.animated.main.module.edit.MaskPicFragment
import com.lanvedor.space.animated.main.module.edit.view.ColorSelectListener
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity
import com.lanvedor.space.packs.R

import installer.StickerPackInstaller

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import org.greenrobot.eventbus.EventBus

import permission.PermissionCallback

import settings.LocaleSettings

import tasks.UploadStep

import toast.ToastHelper

import upload.UploadManager

import app.sticker.util.StickerUtils

import android.os.Looper

import java.io.File

class ObjectHolder : DownloadCallback, PermissionCallback, ColorSelectListener {
    /**
     * Holds the target of every callback cast; on the shared instance it holds a HashMap<Any?,
     * Any?> instead.
     */
    @JvmField
    var value: Any? = null

    /**
     * Set once per constructor.
     */
    @JvmField
    val type: Int

    companion object {
        @JvmField
        var instance: ObjectHolder? = null

        @JvmStatic
        fun getInstance(): ObjectHolder {
            // The first null check skips the lock once the instance exists; the second, inside the
            // lock, stops two threads that both saw null from each building a holder.
            if (instance == null) {

                synchronized(ObjectHolder::class.java) {
                    if (instance == null) {
                        val holder = ObjectHolder(0)
                        holder.value = HashMap<Any?, Any?>()
                        // The map is attached before the holder is published, so a caller never
                        // gets the shared holder with a null value.
                        instance = holder
                    }
                }
            }

            return instance!!
        }
    }

    constructor(target: Any?, _type: Int) {
        type = _type
        value = target
    }

    constructor(_type: Int) {
        type = _type
    }

    /**
     * colorRes is a colour resource id, resolved to a colour int through the fragment's context,
     * which must be non-null (the fragment attached) or `!!` throws.
     */
    override fun setBackgroundColor(colorRes: Int) {
        val fragment = value as MaskPicFragment
        fragment.maskImageView.setBackgroundColor(ContextCompat.getColor(fragment.context!!, colorRes))
    }

    override fun onError() {
        (value as StickerDetailActivity).isDownloading = false
    }

    override fun onPermissionResult(granted: Boolean) {
        // A denied permission does nothing; the photo list is only loaded once access is granted.
        if (granted) {
            (value as ChosePhotoFragment).loadPhotos()
        }
    }

    /**
     * Progress reports are ignored; only the finish and error callbacks change the activity.
     */
    override fun onProgress(
        progress: Int,
        total: Int,
        transferredBytes: String?
    ) {

    }

    override fun onFinished(filePath: String, stickerName: String?) {
        val activity: StickerDetailActivity = value as StickerDetailActivity
        // The download reports on its own thread; the screen is changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts this same call with the same arguments; on the main thread the looper check
            // passes and the body runs once.
            activity.runOnUiThread { onFinished(filePath, stickerName) }
            return
        }
        activity.isDownloading = false
        // The file is compressed before the check, so the check sees the compressed result.
        StickerUtils.compressStickerFile(File(filePath))
        if (!StickerUtils.checkStickerFile(File(filePath))) {
            // API level 25 alone shows the message through ToastHelper.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastHelper.makeText(
                    activity, Toast.LENGTH_LONG, activity.resources.getText(
                        R.string.sticker_failed
                    )
                ).show()
            } else {
                Toast.makeText(activity, R.string.sticker_failed, Toast.LENGTH_LONG).show()
            }
            val file: File? = StickerUtils.getFile(filePath)
            // Deletes only an existing regular file, so a missing path or a directory is left
            // alone.
            if (file != null && file.exists() && file.isFile) {
                file.delete()
            }
            // On a failed check nothing else changes: the activity's other fields, counters and
            // events stay untouched.
            return
        }

        // The markers on the branches below mark 2 as animated and 1 as static.
        val imageKind: Int = StickerUtils.getImageKind(File(filePath))

        var stickerPath: String? = null
        // Any file type other than 1 or 2 copies nothing. stickerPath then stays null, which skips the
        // upload below and clears stickerFileName.
        if (imageKind == 2) {//animate
            stickerPath = StickerPaths.getStickerPath("my_space_ani_stickers", StickerInfo.buildStickerName(activity.stickerInfo.id))
            // Registration and pack updates happen only if the move reports success, but
            // stickerPath is set before the move either way.
            if (StickerUtils.moveFile(StickerUtils.getFile(filePath), StickerUtils.getFile(stickerPath), true)) {
                StickerStore.getInstance()
                    .addToList("download_ani_sticker", StickerInfo.buildStickerName(stickerName))
                val pack = StickerStore.getInstance().createStickerPack(activity.stickerInfo)
                // With no pack, isAnimated keeps its earlier value, yet onStickerAdded is still
                // called.
                if (pack != null) {
                    StickerPackInstaller.updatePack(activity, pack)
                    activity.isAnimated = true
                }

                StickerDetailActivity.onStickerAdded(
                    activity, activity.stickerInfo.id,
                    StickerType.StickerTypeAnimated
                )
            }
        } else if (imageKind == 1) {//static
            stickerPath = StickerPaths.getStickerPath("my_space_stickers", StickerInfo.buildStickerName(activity.stickerInfo.id))
            if (StickerUtils.moveFile(StickerUtils.getFile(filePath), StickerUtils.getFile(stickerPath), true)) {
                StickerStore.getInstance()
                    .addToList("download_sticker", StickerInfo.buildStickerName(stickerName))
                val pack = StickerStore.getInstance().createUgcStickerPack(activity.stickerInfo)
                if (pack != null) {
                    StickerPackInstaller.updatePack(activity, pack)
                    activity.isAnimated = false
                }

                StickerDetailActivity.onStickerAdded(activity, activity.stickerInfo.id, StickerType.StickerTypeDownload)
            }
        }

        var storageRef: StorageReference? = null
        // An upload starts only when all of these hold: shouldUp, a non-empty path and country, a
        // positive remote-config value, a non-empty sticker id, and an id that is not already
        // being uploaded.
        if (activity.shouldUp) {
            // makes sure the settings instance exists before its values are read
            LocaleSettings.getInstance()
            val country = LocaleSettings.getCountry()
            if (!TextUtils.isEmpty(
                    stickerPath
                ) && !TextUtils.isEmpty(country)
            ) {
                LocaleSettings.getInstance()
                if (FirebaseRemoteConfig.getInstance().getLong("s_u_st") > 0L) {
                    val manager: UploadManager = UploadManager.getInstance()
                    val file = File(stickerPath!!)
                    val sticker: StickerInfo? = activity.stickerInfo
                    if (sticker != null && !TextUtils.isEmpty(sticker.id)) {
                        val stickerIds = manager.uploadingIds
                        // The id is added to uploadingIds before the chain starts, so a second
                        // finish for the same sticker skips the upload.
                        if (!stickerIds.contains(sticker.id)) {
                            LocaleSettings.getInstance()
                            sticker.contentLang =
                                LocaleSettings.getLanguage()
                            sticker.thumbStatus = 3L
                            // A code of 300 becomes 504; any other code, for example 200, becomes
                            // 404.
                            sticker.code = if (sticker.code == 300L) 504L else 404L

                            sticker.authorId = StickerUtils.getUserId()
                            sticker.authorName =
                                StickerUtils.getUserName()
                            // The thumbnail and the origin both point at the same original image.
                            sticker.setThumbImg(sticker.getOriginal())
                            sticker.setOriginImg(sticker.getOriginal())
                            stickerIds.add(sticker.id)

                            Analytics.logEvent("event_start_pu")

                            val stickerId = sticker.id
                            val docRef =
                                FirebaseFirestore.getInstance().collection("st_stickers").document(stickerId)
                            val stickerFileName: String? = StickerInfo.buildStickerName(sticker.id)
                            // If the built file name is empty, storageRef stays null and is still
                            // handed to the file-upload step.
                            if (!TextUtils.isEmpty(stickerFileName)) {
                                val location = "st_stickers/" + stickerFileName
                                storageRef = FirebaseStorage.getInstance().getReference(location)
                            }

                            val documentTask = SetDataTask(docRef, sticker, 0)
                            // Runs in sequence: the document write, then the file upload to
                            // storageRef, then a second step on the document; the result is
                            // delivered on the main thread to the final UploadStep with the
                            // manager.
                            val uploadChain = Observable.create(documentTask)
                                .flatMap(UploadStep(storageRef, false, file, 3))
                                .flatMap(UploadStep(sticker, false, docRef, 2))
                            val scheduler = AndroidSchedulers.mainThread()
                            uploadChain.observeOn(scheduler).subscribe(UploadStep(1, manager, sticker))
                        }
                    }
                }
            }
        }

        // Set whether or not an upload started; null when the image kind was neither 1 nor 2.
        activity.stickerFileName = stickerPath
        activity.addStickerToWhatsapp()
        // Counts, analytics and the EventBus post run for every sticker that passed the file
        // check, whatever its kind.
        StickerCache.incrementDownloadCount(activity.stickerInfo.id)
        MainApplication.sessionCount++

        Analytics.logEvent("event_download_sticker")
        EventBus.getDefault().post(MessageEvent(activity.stickerInfo.id))
        // Only remote stickers that are not the user's own are logged as downloads.
        if (!activity.fromSticker && !activity.isPrivate) {
            val sticker: StickerInfo? = activity.stickerInfo
            if (sticker != null) {
                // A null stickerInfo skips only this log, but the earlier lines read
                // stickerInfo.id without a null check.
                StickerCache.logDownload(sticker)
            }
        }
    }
}
