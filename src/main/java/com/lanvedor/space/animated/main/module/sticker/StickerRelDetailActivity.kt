/*
 * Shows one sticker with a two-column grid of related stickers and banner ads, and runs a panel
 * over it for downloading, sharing and adding the sticker to a pack. onCreate reads the "sticker"
 * and "level" extras and puts a header RecyclerPlace with its banner at the top of the adapter. It
 * then asks for related stickers in one of two ways, picked by AdConfig.isRemoteRecommend(): a
 * callable cloud function with a local cache in front of it, or a Firestore query. The panel's
 * look is set only through showState and hideDialogs. openSticker opens nested copies of this
 * screen with a higher level, and a FinishEvent posted on EventBus closes every open copy, because
 * each one registers in onCreate. The result of adding the sticker to a pack comes back to
 * onActivityResult under request code 200.
 */
package com.lanvedor.space.animated.main.module.sticker

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.sticker.handlers.StickerActionListener
import app.sticker.handlers.CallbackAdapter
import app.sticker.handlers.AppSettingsDialogListener
import app.sticker.handlers.RelatedStickerSpanSizeLookup
import app.sticker.handlers.StickerRelScrollTask
import app.sticker.handlers.DismissClickListener

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.wang.avi.AVLoadingIndicatorView
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.basic.BaseActivity
import com.lanvedor.space.animated.main.bean.AdEvent
import com.lanvedor.space.animated.main.bean.FinishEvent
import com.lanvedor.space.animated.main.bean.RecyclerPlace
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.DataSuccessListener
import com.lanvedor.space.animated.main.data.FailureCallback
import com.lanvedor.space.animated.main.data.RecommendHistory
import com.lanvedor.space.animated.main.data.StickerLoadSuccessListener
import com.lanvedor.space.animated.main.data.StickerCache
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter
import com.lanvedor.space.animated.main.pack.StickerPack
import com.lanvedor.space.packs.R

import app.sticker.util.StickerUtils
import app.sticker.util.CacheStore

import presenter.StickerActionPresenter

import app.sticker.callbacks.CallbackHolder

import permission.PermissionHelper
import logging.AppLog

import installer.StickerPackInstaller

import stickers.StickerPaths

import ads.cache.AdManager

import config.AdConfig

import router.RouteDispatcher

import analytics.Analytics

import toast.ToastHelper

import stickers.StickerType

import com.lanvedor.space.animated.main.data.ExcludedIds

import app.util.TargetHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

/**
 * One onClick handles every button in the layout, because this class is itself the
 * View.OnClickListener that onCreate attaches to each of them.
 */
class StickerRelDetailActivity : BaseActivity(), View.OnClickListener, StickerActionListener {
    /**
     * Set to R.string.sticker_downloaded after a download in downloadSticker and after a uri
     * arrives in onUriPicked.
     */
    lateinit var resultDownloadTv: TextView
    /**
     * onCreate labels this button see_more when remote recommendation is on and share_whatsApp
     * when it is off, and the same flag decides what a click on it does. It is made visible after
     * a download or a picked uri.
     */
    lateinit var sendToFriendBtn: TextView
    lateinit var backBtn: ImageView
    lateinit var convertRootView: RelativeLayout
    lateinit var loadingView: AVLoadingIndicatorView
    /**
     * onCreate points this at R.id.new_guide_container, so it is the same view as
     * newGuideContainer. A change made through either field shows up in the other.
     */
    lateinit var guideView: View
    lateinit var stickerRelAdContainer: FrameLayout
    /**
     * Nullable, and read with a safe call in loadDownloadBannerAd, so the download banner is only
     * added when this container was found.
     */
    @JvmField
    var packInstallAdContainer: FrameLayout? = null
    /**
     * Holds only the banner made by loadDownloadBannerAd. That method destroys the old one before
     * making a new one, and onDestroy destroys whichever is current.
     */
    @JvmField
    var bannerAd: AdView? = null

    /**
     * Laid out by a two-span GridLayoutManager whose span sizes come from
     * RelatedStickerSpanSizeLookup.
     */
    lateinit var relatedStickerRv: RecyclerView
    /**
     * Its items list holds mixed objects: the header RecyclerPlace, plain AdViews from
     * addBigListBanner, and whatever the related-sticker loaders add. onDestroy walks this list to
     * destroy the ad views in it.
     */
    lateinit var stickerAdapter: RelativeStickerAdapter
    lateinit var newGalleryContainer: View
    lateinit var newGuideContainer: View
    /**
     * This view and the three containers below it are only switched on and off, either through
     * showState or as a group through hideDialogs.
     */
    lateinit var downloadingView: View
    lateinit var loadingStatusContainer: View
    lateinit var downloadFinishContainer: View
    lateinit var bottomShareContainer: View
    lateinit var closeTv: TextView

    /**
     * Staging list for the adapter. onCreate puts the header at index 0 and then copies the whole
     * list into the adapter's items.
     */
    @JvmField
    val places = ArrayList<Any>()
    @JvmField
    val presenter = StickerActionPresenter(this)

    /**
     * While either busy or animating is true, downloadSticker returns at once and hideDialogs does
     * not bring the float button back.
     */
    @JvmField
    var busy = false
    @JvmField
    var animating = false
    /**
     * Decides which pack id the enable-pack intent in downloadSticker carries:
     * "my_space_ani_stickers" when true, "my_space_stickers" when false.
     */
    @JvmField
    var addedAnimatedPack = false

    /**
     * onClick compares this with "share_to_other" and "share_to_whatsApp". With any other value,
     * null included, open_wa_tv does nothing and send_to_friend shares nothing.
     */
    @JvmField
    var shareType: String? = null
    /**
     * Comes from the "sticker" extra. When it is null, onCreate adds no header or banner, and the
     * Firestore path runs no query.
     */
    @JvmField
    var sticker: StickerInfo? = null
    /**
     * Nesting depth. openSticker passes level + 1 to the next screen. The close button appears
     * from level 2 on, and from level 3 on the back key closes the whole chain instead of one
     * screen.
     */
    @JvmField
    var level = INITIAL_LEVEL
    /**
     * Set by onUriPicked and passed as the share target to StickerActionPresenter.shareSticker. It
     * may still be null when a share button is pressed.
     */
    @JvmField
    var pickedUri: Uri? = null
    /**
     * Passed to StickerUtils.exportStickerFile when the sticker is saved to storage rather than
     * added to a pack.
     */
    @JvmField
    var exportName: String? = null

    //float button
    lateinit var countTv: TextView
    /**
     * floatImgIcon, countTv and floatBtn make up the float button. showFloatButton shows it only
     * while CallbackAdapter's target list has entries.
     */
    lateinit var floatImgIcon: SimpleDraweeView
    lateinit var floatBtn: View
    lateinit var gridLayoutManager: GridLayoutManager

    @JvmField
    val permissionHelper = PermissionHelper(this)

    /**
     * Only on API 25 (N_MR1) is the toast made through ToastHelper. Every other API level uses the
     * platform Toast. The open_wa_tv branch picks its toast the same way.
     */
    override fun onIdReceived(message: String?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastHelper.makeText(
                this,
                Toast.LENGTH_LONG,
                message
            ).show()
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Stores the uri and switches the panel to state 2, the finished view, with the send button
     * shown.
     */
    override fun onUriPicked(uri: Uri?) {
        pickedUri = uri
        resultDownloadTv.setText(R.string.sticker_downloaded)
        sendToFriendBtn.visibility = View.VISIBLE
        showState(2)
    }

    /**
     * Returns the panel to state 1, where the loading status is visible.
     */
    override fun onCancel() {
        showState(1)
    }

    override fun onDone() {
        hideDialogs()
    }

    /**
     * Request code 200 belongs to the enable-pack intents started in downloadSticker. Results for
     * other codes only reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // A cancel comes in two forms. With data, the error is logged, shown and cleaned up.
            // With no data, an update prompt is shown instead.
            if (resultCode == Activity.RESULT_CANCELED) {
                Analytics.logEvent("event_add_sticker_failed")
                if (data != null) {
                    val cancelled = data.getBooleanExtra("user_cancelled", false)
                    if (cancelled) {
                        Analytics.logEvent("event_add_sticker_user_cancel")
                    }
                    // The failure dialog appears for any non-null message, even an empty one. The
                    // cleanup below runs only for a message that is not empty.
                    val msg = data.getStringExtra("validation_error")
                    if (!TextUtils.isEmpty(msg)) {
                        Analytics.logEvent("event_add_sticker_err")
                    }
                    if (msg != null && !isFinishing) {
                        AlertDialog.Builder(this)
                            .setMessage(R.string.sticker_failed)
                            .setCancelable(true)
                            .setPositiveButton(
                                android.R.string.ok,
                                DismissClickListener(3)
                            )
                            .create()
                            .show()

                        if (!TextUtils.isEmpty(msg)) {
                            // the error carries the uri of the rejected sticker after ':'
                            try {
                                // Empty pieces at the end are dropped, and exactly two pieces must
                                // remain. For example, "bad:/a/b/12.webp" gives the path
                                // "/a/b/12.webp" and the file name "12.webp", and "bad:x.webp:"
                                // counts as two pieces. Any further colon gives more pieces, and
                                // the cleanup is skipped.
                                val parts = msg.split(":").dropLastWhile { it.isEmpty() }
                                if (parts.size == 2) {
                                    val path = parts[1]
                                    if (!TextUtils.isEmpty(path)) {
                                        val uri = Uri.parse(path)
                                        if (uri != null) {
                                            val fileName = uri.lastPathSegment
                                            // Only file names ending in .webp go on to the removal
                                            // steps.
                                            if (!TextUtils.isEmpty(fileName) && fileName!!.endsWith(
                                                    ".webp"
                                                )
                                            ) {
                                                val stickerStore =
                                                    StickerStore.getInstance()
                                                var pack: StickerPack? = null
                                                // The static pack is tried first. The animated pack
                                                // is tried only when the first removal did not
                                                // return a pack. A non-null result is taken as the
                                                // pack that held the file.
                                                if (stickerStore.containsPack("my_space_stickers")) {
                                                    pack = stickerStore.removeSticker(
                                                        fileName,
                                                        "my_space_stickers"
                                                    )
                                                }
                                                if (pack == null && stickerStore.containsPack(
                                                        "my_space_ani_stickers"
                                                    )
                                                ) {
                                                    pack = stickerStore.removeSticker(
                                                        fileName,
                                                        "my_space_ani_stickers"
                                                    )
                                                }
                                                if (pack != null) {
                                                    // The changed pack is handed to
                                                    // StickerPackInstaller.updatePack only when one of
                                                    // the two removals returned it.
                                                    StickerPackInstaller.updatePack(
                                                        this,
                                                        pack
                                                    )
                                                }
                                                // The file is deleted from the folder of the pack
                                                // that held it. A failed delete is ignored so that
                                                // the file name is still removed from both download
                                                // lists below. The removal happens whether or not a
                                                // pack was found.
                                                try {
                                                    if (pack != null) {
                                                        File(StickerPaths.getStickerPath(pack.identifier, fileName)).delete()
                                                    }
                                                } catch (e: java.lang.Exception) {
                                                }
                                                stickerStore.removeFromList(
                                                    "download_sticker",
                                                    fileName
                                                )
                                                stickerStore.removeFromList(
                                                    "download_ani_sticker",
                                                    fileName
                                                )
                                            }
                                        }
                                    }
                                }
                            } catch (e1: java.lang.Exception) {
                            }
                        }
                    }
                } else {
                    // When no data comes back, a not_install event is logged only if neither
                    // package name is enabled. The update prompt is shown in either case, and its
                    // neutral button goes to AppSettingsDialogListener.
                    if (!StickerUtils.isPackageEnabled(packageManager, "com.lanvedor") &&
                        !StickerUtils.isPackageEnabled(packageManager, "com.lanvedor.w4b")
                    ) {
                        Analytics.logEvent("event_add_sticker_not_install")
                    }
                    AlertDialog.Builder(this)
                        .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                        .setCancelable(true)
                        .setPositiveButton(
                            android.R.string.ok,
                            DismissClickListener(4)
                        )
                        .setNeutralButton(
                            R.string.add_pack_fail_prompt_update_play_link,
                            AppSettingsDialogListener(this, 1)
                        )
                        .create()
                        .show()
                    return
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // A success is logged on RESULT_OK. Any other result code for request 200 does
                // nothing.
                Analytics.logEvent("event_install_sticker_success")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_back -> {
                // Closes only this screen, unlike tv_close, which reaches every open copy.
                super.finish()
            }
            R.id.tv_close -> {
                // Every FinishEvent subscriber gets this event, and that includes each open copy
                // of this screen (see onFinishEvent), so the whole chain closes, this copy too.
                EventBus.getDefault().post(FinishEvent())
            }
            // Opens the pack editor and then closes the whole chain of detail screens through
            // FinishEvent.
            R.id.custom_float_btn -> {
                Analytics.logEvent("event_click_float_btn")
                val router = RouteDispatcher(MainApplication.instance)
                router.path = "/module/pack/editor"
                router.targetType = "type_activity"
                router.defaultFragment()
                EventBus.getDefault().post(FinishEvent())
            }
            // Opens the report screen with type 1 and the sticker id under "repId". When the
            // sticker or its id is missing, the click does nothing.
            R.id.more_btn -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                val info = sticker
                if (info != null && !TextUtils.isEmpty(info.id)) {
                    bundle.putString("repId", info.id)
                    val router = RouteDispatcher(MainApplication.instance)
                    router.path = "/module/report"
                    router.targetType = "type_activity"
                    (router.extras as Bundle).putBundle("report", bundle)
                    router.defaultFragment()
                }
            }
            // The guide close, a tap on the dimmed root and the bottom-share close all do the same
            // thing: they hide the panel and, in remote-recommendation mode, scroll toward the
            // related stickers.
            R.id.close_guide -> {
                hideDialogs()
                AdConfig.getInstance()
                if (AdConfig.isRemoteRecommend()) {
                    scrollToRelated()
                }
            }
            R.id.convert_root_view -> {
                AdConfig.getInstance()
                if (AdConfig.isRemoteRecommend()) {
                    scrollToRelated()
                }
                hideDialogs()
            }
            // "share_to_other" records the share and sends pickedUri. "share_to_whatsApp" tries to
            // launch the package com.lanvedor.
            R.id.open_wa_tv -> {
                if ("share_to_other" == shareType) {
                    CacheStore.recordShare(sticker)
                    StickerActionPresenter.shareSticker(
                        this,
                        pickedUri
                    )
                } else if ("share_to_whatsApp" == shareType) {
                    Analytics.logEvent("event_open_wa")
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // resolveActivity then checks that the intent has a default handler. If the
                    // activity still cannot be started, the exception is swallowed and no message
                    // is shown.
                    val whatsappIntent =
                        packageManager.getLaunchIntentForPackage("com.lanvedor")
                    if (whatsappIntent != null &&
                        packageManager.resolveActivity(
                            whatsappIntent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        ) != null
                    ) {
                        try {
                            startActivity(whatsappIntent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    } else {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                            ToastHelper.makeText(
                                this,
                                Toast.LENGTH_LONG,
                                resources.getText(R.string.wa_not_install)
                            ).show()
                        } else {
                            Toast.makeText(
                                this,
                                R.string.wa_not_install,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    // The native-ad preload runs whether or not the launch worked, and only when
                    // appOpenCache has no entry for the splash unit id.
                    val splashId =
                        AdManager.getInstance().splashAdUnitId
                    if (!AdManager.getInstance().appOpenCache
                            .containsKey(splashId)
                    ) {
                        AdManager.getInstance()
                        AdManager.loadNativeAd(splashId)
                    }
                }
            }
            // Help switches the panel to state 4, which shows either the guide or the gallery
            // prompt.
            R.id.help_btn -> {
                showState(4)
            }
            // Asks any app that can view an image directory to open. When no app answers, the
            // exception is swallowed.
            R.id.open_gallery -> {
                try {
                    val goPhoto = Intent(Intent.ACTION_VIEW)
                    goPhoto.type = "vnd.android.cursor.dir/image"
                    startActivity(goPhoto)
                } catch (e: java.lang.Exception) {
                }
            }
            R.id.close_bottom_share_dialog -> {
                AdConfig.getInstance()
                if (AdConfig.isRemoteRecommend()) {
                    scrollToRelated()
                }
                hideDialogs()
            }
            // In remote-recommendation mode this button is labelled see_more and only scrolls.
            // Otherwise it shares only when shareType is "share_to_other". In both modes the panel
            // is hidden afterwards.
            R.id.send_to_friend -> {
                AdConfig.getInstance()
                if (AdConfig.isRemoteRecommend()) {
                    scrollToRelated()
                } else {
                    if (shareType == "share_to_other") {
                        CacheStore.recordShare(sticker)
                        StickerActionPresenter.shareSticker(
                            this,
                            pickedUri
                        )
                    }
                }
                hideDialogs()
            }
        }
    }

    /**
     * Has two paths, chosen by StickerUtils.isWhatsAppInstalled. Without that app, the sticker
     * file is exported to storage. With it, a first-run guide may be shown and an enable-pack
     * intent is started, whose result comes back to onActivityResult. Before either path, the
     * panel moves to state 2.
     */
    fun downloadSticker() {
        if (busy || animating) {
            return
        }
        showState(2)
        if (!StickerUtils.isWhatsAppInstalled(this)) {
            // From Android 10 (Q) on, the write permission is not checked. Below that, the export
            // runs only if the permission is granted or the activity is finishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                isFinishing || ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // When the export path is null or empty, no toast is shown. The path is formatted
                // into R.string.saved.
                val exportPath = StickerUtils.exportStickerFile(this, exportName)
                if (!TextUtils.isEmpty(exportPath)) {
                    if (!isFinishing) {
                        resultDownloadTv.setText(R.string.sticker_downloaded)
                        ToastHelper.makeText(
                            this,
                            Toast.LENGTH_LONG,
                            String.format(getString(R.string.saved), exportPath)
                        ).show()
                    }

                }
            }

            // The event is logged and the text set even when the export was skipped or returned no
            // path.
            Analytics.logEvent("event_add_sticker_to_photo")
            resultDownloadTv.setText(R.string.sticker_downloaded)
        } else {
            // The "first" preference defaults to true. The first call shows the guide and stores
            // false, so every later call hides it.
            if (CacheStore.prefs.getBoolean(
                    "first",
                    true
                )
            ) {
                guideView.visibility = View.VISIBLE
                CacheStore.put("first", false)
            } else {
                guideView.visibility = View.GONE
            }
            // Both intents carry the pack id, the authority of this app's sticker content provider
            // and a display name. Only the id and the name differ between the two.
            if (addedAnimatedPack) {
                val intent = Intent()
                intent.action =
                    "com.lanvedor.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra(
                    "sticker_pack_id",
                    "my_space_ani_stickers"
                )
                intent.putExtra(
                    "sticker_pack_authority",
                    "com.lanvedor.space.packs.stickercontentprovider"
                )
                intent.putExtra(
                    "sticker_pack_name",
                    "My Animated Stickers"
                )
                // If no app handles the action, the exception is swallowed and nothing is shown.
                try {
                    startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                }
            } else {
                val intent = Intent()
                intent.action =
                    "com.lanvedor.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra(
                    "sticker_pack_id",
                    "my_space_stickers"
                )
                intent.putExtra(
                    "sticker_pack_authority",
                    "com.lanvedor.space.packs.stickercontentprovider"
                )
                intent.putExtra(
                    "sticker_pack_name",
                    "My Stickers"
                )
                try {
                    startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        // Reached on every path past the busy and animating check, so the send button ends up
        // visible after any attempt.
        sendToFriendBtn.visibility = View.VISIBLE
    }

    /**
     * Runs only when the adapter holds more than 3 items. The task is posted to the RecyclerView's
     * message queue, so it runs after any pending layout.
     */
    fun scrollToRelated() {
        if (stickerAdapter.items.size > 3) {
            relatedStickerRv.post(StickerRelScrollTask(this, 0))
        }
    }

    /**
     * Accepts states 1 to 4, and any other value changes nothing. A view is touched only when its
     * visibility differs from the target. States 3 and 4 leave the loading-status and
     * download-finish containers as they were.
     */
    fun showState(state: Int) {
        //loading,choose sticker
        if (state == 1) {
            if (convertRootView!!.visibility != View.VISIBLE) {
                convertRootView!!.visibility = View.VISIBLE
            }
            if (bottomShareContainer!!.visibility != View.GONE) {
                bottomShareContainer!!.visibility = View.GONE
            }
            if (downloadingView!!.visibility != View.VISIBLE) {
                downloadingView!!.visibility = View.VISIBLE
            }
            if (loadingStatusContainer!!.visibility != View.VISIBLE) {
                loadingStatusContainer!!.visibility = View.VISIBLE
            }
            if (downloadFinishContainer!!.visibility != View.GONE) {
                downloadFinishContainer!!.visibility = View.GONE
            }
            if (newGalleryContainer!!.visibility != View.GONE) {
                newGalleryContainer!!.visibility = View.GONE
            }
            if (newGuideContainer!!.visibility != View.GONE) {
                newGuideContainer!!.visibility = View.GONE
            }
        } else if (state == 2) {
            if (convertRootView!!.visibility != View.VISIBLE) {
                convertRootView!!.visibility = View.VISIBLE
            }
            if (bottomShareContainer!!.visibility != View.GONE) {
                bottomShareContainer!!.visibility = View.GONE
            }
            if (downloadingView!!.visibility != View.VISIBLE) {
                downloadingView!!.visibility = View.VISIBLE
            }
            if (loadingStatusContainer!!.visibility != View.GONE) {
                loadingStatusContainer!!.visibility = View.GONE
            }
            if (downloadFinishContainer!!.visibility != View.VISIBLE) {
                downloadFinishContainer!!.visibility = View.VISIBLE
            }
            if (newGalleryContainer!!.visibility != View.GONE) {
                newGalleryContainer!!.visibility = View.GONE
            }
            if (newGuideContainer!!.visibility != View.GONE) {
                newGuideContainer!!.visibility = View.GONE
            }
        } else if (state == 3) { //bottom share
            if (convertRootView!!.visibility != View.VISIBLE) {
                convertRootView!!.visibility = View.VISIBLE
            }
            if (bottomShareContainer!!.visibility != View.VISIBLE) {
                bottomShareContainer!!.visibility = View.VISIBLE
            }
            if (downloadingView!!.visibility != View.GONE) {
                downloadingView!!.visibility = View.GONE
            }
            if (newGalleryContainer!!.visibility != View.GONE) {
                newGalleryContainer!!.visibility = View.GONE
            }
            if (newGuideContainer!!.visibility != View.GONE) {
                newGuideContainer!!.visibility = View.GONE
            }
        } else if (state == 4) { //help
            if (convertRootView!!.visibility != View.VISIBLE) {
                convertRootView!!.visibility = View.VISIBLE
            }
            if (bottomShareContainer!!.visibility != View.GONE) {
                bottomShareContainer!!.visibility = View.GONE
            }
            if (downloadingView!!.visibility != View.GONE) {
                downloadingView!!.visibility = View.GONE
            }
            if (!StickerUtils.isWhatsAppInstalled(this)) {
                if (newGuideContainer!!.visibility != View.GONE) {
                    newGuideContainer!!.visibility = View.GONE
                }
                if (newGalleryContainer!!.visibility != View.VISIBLE) {
                    newGalleryContainer!!.visibility = View.VISIBLE
                }
            } else {
                if (newGuideContainer!!.visibility != View.VISIBLE) {
                    newGuideContainer!!.visibility = View.VISIBLE
                }
                if (newGalleryContainer!!.visibility != View.GONE) {
                    newGalleryContainer!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides the root, the share container and the downloading view. The inner containers keep
     * their visibility until the next showState call sets them. When the screen is idle, the float
     * button comes back with its pulse.
     */
    fun hideDialogs() {

        convertRootView.visibility = View.GONE
        bottomShareContainer.visibility = View.GONE
        downloadingView.visibility = View.GONE
        if (!animating && !busy) {
            showFloatButton(true)
        }
    }

    //进入引导下载大图页面
    fun openSticker(sticker: StickerInfo?) {
        // Opens a new copy of this screen with the sticker as a JSON extra and a level one higher.
        // For example, a screen at level 1 opens one at level 2, which shows the close button.
        val router = RouteDispatcher(MainApplication.instance)
        router.path = "/module/sticker/reldetail"
        router.targetType = "type_activity"
        router.putJsonExtra(sticker, "sticker")
        (router.extras as Bundle).putInt("level", level + 1)
        router.defaultFragment()
    }

    /**
     * The count label shows the size of CallbackAdapter's target list. The thumbnail shows the
     * last sticker uri through Fresco, with animations set to autoplay. An empty list hides the
     * button.
     */
    fun showFloatButton(appear: Boolean) {
        if ((CallbackAdapter.getInstance().target as ArrayList<*>).size > 0) {
            floatBtn.visibility = View.VISIBLE
            countTv.text = "" + (CallbackAdapter.getInstance().target as ArrayList<*>).size
            val lastUri: Uri? = CallbackAdapter.getInstance().getStickerUri()
            if (lastUri != null) {
                val builder = Fresco.newDraweeControllerBuilder()
                builder.setUri(lastUri)
                builder.setAutoPlayAnimations(true)
                val request = builder.build()
                floatImgIcon.setController(request)
            }
            if (appear) {
                // Scales from 1x to 2x around the view's centre. With repeatCount 3 and REVERSE,
                // it runs four passes of 1200 ms: grow, shrink, grow, shrink. That is 4800 ms in
                // all, ending at normal size.
                val scaleAnimation = ScaleAnimation(
                    1.0f, 2.0f, 1.0f,
                    2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
                scaleAnimation.repeatCount = 3
                scaleAnimation.duration = 1200L
                scaleAnimation.repeatMode = Animation.REVERSE
                countTv.startAnimation(scaleAnimation)
            }
        } else {
            floatBtn.visibility = View.GONE
        }

    }

    /**
     * The old banner is taken out of its parent and destroyed. A cached banner from popBannerView
     * is used if there is one. Otherwise a new MEDIUM_RECTANGLE AdView is built and loaded. The
     * result goes into packInstallAdContainer.
     */
    fun loadDownloadBannerAd() {
        val oldAd: AdView? = bannerAd
        if (oldAd != null) {
            if (oldAd.parent != null) {
                (oldAd.parent as ViewGroup).removeView(oldAd)
            }
            oldAd.destroy()
            bannerAd = null
        }
        val unitId: String? = AdManager.getInstance().getAdUnitId("sticker_rel_banner_download")
        bannerAd = AdManager.getInstance().popBannerView(unitId)
        AdManager.getInstance()
        val adSize = AdSize.MEDIUM_RECTANGLE
        if (bannerAd == null && !TextUtils.isEmpty(unitId)) {
            AdManager.getInstance()
            // Built with AdManager's context instead of this activity, unlike the banners made in
            // onCreate and addBigListBanner.
            val ad = AdView(AdManager.getContext())
            bannerAd = ad
            ad.setAdUnitId(unitId)
            ad.setAdSize(adSize)
            AdManager.getInstance()
            val request: AdRequest = AdManager.buildRequest(adSize, unitId)
            ad.loadAd(request)
            ad.setOnPaidEventListener(ExcludedIds(2))
        }
        // No banner exists when no unit id is set, and then nothing is added.
        if (bannerAd != null) packInstallAdContainer?.addView(bannerAd)
        // Called after the banner is placed, on every path, including when unitId is empty.
        AdManager.getInstance().loadBanner(unitId, MainApplication.instance, adSize)
    }

    /**
     * setContentView must run before every findViewById below. Registering with EventBus early
     * means this copy receives FinishEvent for as long as it exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_rel_detail)
        initStatusBar()
        sticker = BaseActivity.getExtra(intent, "sticker", StickerInfo::class.java)
        // Int::class.javaObjectType asks for java.lang.Integer, so a missing "level" extra comes
        // back as null and level keeps INITIAL_LEVEL, rather than an unboxed 0 being taken as a
        // value that was passed.
        val lv: Int? =
            BaseActivity.getExtra(intent, "level", Int::class.javaObjectType)
        if (lv != null) {
            level = lv
        }
        EventBus.getDefault().register(this)
        resultDownloadTv = findViewById(R.id.result_download_tv)
        sendToFriendBtn = findViewById(R.id.send_to_friend)
        backBtn = findViewById(R.id.tv_back)
        convertRootView = findViewById(R.id.convert_root_view)
        newGalleryContainer = findViewById(R.id.new_gallery_container)
        newGuideContainer = findViewById(R.id.new_guide_container)
        downloadingView = findViewById(R.id.downloading_view)
        loadingStatusContainer = findViewById(R.id.loading_status_container)
        val downloadDetailTv = findViewById<TextView>(R.id.download_detail_tv)
        downloadFinishContainer = findViewById(R.id.download_finish_container)
        bottomShareContainer = findViewById(R.id.bottom_share_container)
        val downloadLoadingView: AVLoadingIndicatorView =
            findViewById(R.id.download_load_avi)
        loadingView = findViewById(R.id.rel_loading)
        val sharePreviewImg = findViewById<SimpleDraweeView>(R.id.share_preview_img)
        closeTv = findViewById(R.id.tv_close)
        stickerRelAdContainer = findViewById(R.id.sticker_rel_ad_container)
        packInstallAdContainer = findViewById<FrameLayout>(R.id.pack_install_ad_container)
        relatedStickerRv = findViewById(R.id.related_sticker_rv)

        floatImgIcon = findViewById(R.id.float_img_icon)
        countTv = findViewById(R.id.count_tv)
        floatBtn = findViewById(R.id.custom_float_btn)
        floatBtn.setOnClickListener(this)
        backBtn.setOnClickListener(this)
        sendToFriendBtn.setOnClickListener(this)
        closeTv.setOnClickListener(this)
        guideView = findViewById(R.id.new_guide_container)
        findViewById<View>(R.id.close_guide).setOnClickListener(this)
        findViewById<View>(R.id.open_wa_tv).setOnClickListener(this)
        findViewById<View>(R.id.more_btn).setOnClickListener(this)
        findViewById<View>(R.id.share_whatsapp_tv).setOnClickListener(this)
        findViewById<View>(R.id.copy_link_tv).setOnClickListener(this)
        findViewById<View>(R.id.share_facebook_tv).setOnClickListener(this)
        findViewById<View>(R.id.share_instgram_tv).setOnClickListener(this)
        findViewById<View>(R.id.share_telegram_tv).setOnClickListener(this)
        findViewById<View>(R.id.more_btn).setOnClickListener(this)
        findViewById<View>(R.id.close_bottom_share_dialog).setOnClickListener(this)
        findViewById<View>(R.id.help_btn).setOnClickListener(this)
        findViewById<View>(R.id.open_gallery).setOnClickListener(this)
        convertRootView.setOnClickListener(this)
        // The close button is shown only when level is greater than 1, that is, from the second
        // nested screen on.
        if (level > 1) {
            closeTv.visibility = View.VISIBLE
        } else {
            closeTv.visibility = View.GONE
        }
            stickerAdapter = RelativeStickerAdapter()
            stickerAdapter.activity = this
            gridLayoutManager = GridLayoutManager(this, 2)
            relatedStickerRv.layoutManager = gridLayoutManager
            // Span sizes come from RelatedStickerSpanSizeLookup, which is given this activity.
            gridLayoutManager.spanSizeLookup = RelatedStickerSpanSizeLookup(this)
        relatedStickerRv.adapter=stickerAdapter
            AdConfig.getInstance()
            if (AdConfig.isRemoteRecommend()) {
                sendToFriendBtn.setText(R.string.see_more)
            } else {
                sendToFriendBtn.setText(R.string.share_whatsApp)
            }
            showFloatButton(false)
            if (sticker != null) {
                val place = RecyclerPlace()
                place.setContent(sticker)
                val unitId: String? =
                    AdManager.getInstance().getAdUnitId("sticker_rel_detail_banner")
                AdManager.getInstance()
                // AdSize.SMART_BANNER is used when AdManager has no banner size set.
                var adSize: AdSize? = AdManager.bannerSize
                if (adSize == null) {
                    adSize = AdSize.SMART_BANNER
                }
                // A preloaded banner from popBannerView is reused if one is available. Otherwise a
                // new AdView is made and loaded here. Either way, loadBanner is then asked to load
                // another banner for the same unit id.
                var adView: AdView? =
                    AdManager.getInstance().popBannerView(unitId)
                if (adView == null) {
                    adView = AdView(this)
                    adView.setAdSize(adSize)
                    adView.setAdUnitId(unitId)
                    AdManager.getInstance()
                    val request: AdRequest = AdManager.buildRequest(adSize, unitId)
                    adView.loadAd(request)
                    adView.setOnPaidEventListener(
                        ExcludedIds(2)
                    )
                }
                place.setAdView(adView)
                AdManager.getInstance()
                    .loadBanner(
                        unitId,
                        MainApplication.instance,
                        adSize
                    )
                // The header goes to index 0 of places, and the adapter's items are replaced with
                // places as a whole before notifyDataSetChanged.
                val datas = places
                datas.add(0, place)
                val adapter: RelativeStickerAdapter =
                    stickerAdapter
                val items = adapter.items
                items.clear()
                items.addAll(datas)
                adapter.notifyDataSetChanged()
                Analytics.logEvent("event_open_rel_sticker_detail")
                val info = sticker
                if (info != null && info.thumb != null) {
                    var wholeUrl = Uri.parse(info.thumb).toString()
                    try {
                        wholeUrl = URLEncoder.encode(wholeUrl, "UTF-8")
                    } catch (e: Exception) {
                    }
                    if (wholeUrl != null) {
                        if (AppLog.debug) {
                            Log.d("encode url", wholeUrl)
                        }
                        val shareSticker =
                            "https://functions.example/share/ss"
                        val builder = Uri.parse(shareSticker).buildUpon()
                        builder.appendQueryParameter("imgurl", wholeUrl).appendQueryParameter(
                            "stickerId",
                            info.id
                        )
                        // the share link is built but not used here
                        builder.build()
                    }
                }
            }
            // The loading indicator is shown before either lookup starts. Neither branch here
            // hides it.
            loadingView.show()
            AdConfig.getInstance()
            if (AdConfig.isRemoteRecommend()) {
                // 远程拉取更多
                val stickersList: MutableList<String?> =
                    ArrayList()
                // The id list starts with the current sticker and is filled from recent history
                // without duplicates, up to 5 ids. For example, current "a" and history [b, a, c,
                // d, e, f] give [a, b, c, d, e]: "a" is skipped and the loop stops once the size
                // reaches 5.
                if (sticker != null && !TextUtils.isEmpty(sticker!!.id)) {
                    stickersList.add(sticker!!.id)
                }
                val count2Gen: Int = 5
                RecommendHistory.getInstance()
                val lastRecommendations =
                    RecommendHistory.getRecentIds()
                if (!lastRecommendations.isEmpty()) {
                    for (id in lastRecommendations) {
                        if (!stickersList.contains(id)) {
                            stickersList.add(id)
                        }
                        if (stickersList.size >= count2Gen) {
                            break
                        }
                    }
                }
                // The current id is recorded only after the history has been read.
                RecommendHistory.addRecentId(sticker?.id)
                val callback: CallbackHolder =
                    CallbackHolder(this)
                // The list is sent as a JSON array string, with null ids as JSON null. For
                // example, [a, b] becomes ["a","b"].
                val idArray: JsonArray =
                    JsonArray()
                val ids: Iterator<String?> =
                    stickersList.iterator()
                while (ids.hasNext()) {
                    val id = ids.next()
                    idArray.add(if (id == null) JsonNull.INSTANCE else JsonPrimitive(id))
                }
                AdConfig.getInstance()
                // Any value below 1, such as 0, is replaced by 7 before it is sent and before it
                // is used in the cache key.
                var contentLang: Long = AdConfig.getContentLang()
                if (contentLang < 1L) {
                    contentLang = 7L
                }
                val params: MutableMap<String, Any?> = HashMap()
                params.put("ids", idArray.toString())
                params.put("contentLang", java.lang.Long.valueOf(contentLang))
                AdConfig.getInstance()
                params.put(
                    "config",
                    AdConfig.getString("strategy_config")
                )
                // The cache key is the hash of the first id joined with contentLang. For example,
                // id "a" with language 7 hashes "a7". No key is made when the list is empty or its
                // first id is empty.
                var cacheKey: String? = null
                if (!stickersList.isEmpty()) {
                    val firstId: String? = stickersList[0]
                    if (!TextUtils.isEmpty(firstId)) {
                        cacheKey = CacheStore.hash(firstId + contentLang)
                    }
                    if (!TextUtils.isEmpty(cacheKey)) {
                        val cache = StickerCache.stickerListCache
                        if (cache.get(cacheKey!!) != null) {
                            // The cached list is copied before it is handed to onLoaded, so the
                            // callback does not get the cached list itself. A hit with a non-empty
                            // list returns before any remote call.
                            val cachedStickers = ArrayList(
                                cache.get(cacheKey) as List<StickerInfo>
                            )
                            if (cachedStickers != null && !cachedStickers.isEmpty()) {
                                callback.onLoaded(cachedStickers, true)
                                return
                            }
                        }
                    }
                }
                // The server's "guessLike" function answers with the related stickers. The key is
                // passed along for the success path.
                val functions = FirebaseFunctions.getInstance()
                val callTask = functions.getHttpsCallable("guessLike").call(params)
                // The cacheKey, possibly null, goes to the success listener. Failures go to
                // FailureCallback with this same callback.
                callTask.addOnSuccessListener(
                    StickerLoadSuccessListener(
                        callback,
                        cacheKey
                    )
                )
                    .addOnFailureListener(
                        FailureCallback(
                            callback,
                            2
                        )
                    )
            } else {
                // When remote recommendation is off, the relation subcollection of
                // recommend/<sticker id> is read, ordered by rate from highest to lowest. Without
                // an id, no query is made.
                val stickerId: String? = sticker?.id
                val callback: TargetHolder =
                    TargetHolder(this)
                if (!TextUtils.isEmpty(stickerId)) {
                    val ref =
                        FirebaseFirestore.getInstance().collection("recommend")
                            .document(stickerId!!)
                    ref.collection("relation")
                        .orderBy("rate", Query.Direction.DESCENDING).get()
                        .addOnSuccessListener(
                            DataSuccessListener(
                                callback,
                                2
                            )
                        )
                        .addOnFailureListener(
                            FailureCallback(
                                callback,
                                1
                            )
                        )
                }
            }
        }

    /**
     * The detail counter is reset, the banners are destroyed and the back event is posted before
     * this screen stops listening.
     */
    override fun onDestroy() {
        AdManager.getInstance().pendingCount = 0
        bannerAd?.destroy()
        // Ad views sit in the adapter list in two forms: plain AdViews inserted by
        // addBigListBanner and views wrapped in a RecyclerPlace, like the header. Both kinds are
        // destroyed here.
        for (item in stickerAdapter.items) {
            if (item is AdView) item.destroy() else if (item is RecyclerPlace) item.adView?.destroy()
        }
        super.onDestroy()
        EventBus.getDefault().post(AdEvent(AdEvent.AdEventType.AdEventTypeDetailBack))
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. The isFinishing check keeps a copy that is already closing,
     * for example through the back button, from calling finish a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        if (!isFinishing) {
            super.finish()
        }
    }

    /**
     * Handles back on key up and returns true to consume it. Other keys go to super. For example,
     * at level 3 back posts FinishEvent for the whole chain, while at level 2 only this screen
     * closes.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (level > 2) {
                EventBus.getDefault().post(FinishEvent())
            } else if (!isFinishing) {
                super.finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object {
        /**
         * The level used when no "level" extra is given. The first screen that openSticker opens
         * from here gets level 1.
         */
        const val INITIAL_LEVEL = 0

        /**
         * Runs only when the list has at least 6 items and the activity is not finishing. A
         * MEDIUM_RECTANGLE ad is inserted at index 6. With exactly 6 items it goes at the end, and
         * with 10 items it becomes the 7th entry and pushes the rest down by one.
         */
        @JvmStatic
        fun addBigListBanner(
            activity: StickerRelDetailActivity,
            datas: MutableList<*>
        ) {
            if (datas.size >= 6 && !activity.isFinishing) {
                AdManager.getInstance()
                val adSize = AdSize.MEDIUM_RECTANGLE
                val ad = AdView(activity)
                ad.setAdSize(adSize)
                val adUnitId: String? =
                    AdManager.getInstance().getAdUnitId("sticker_rel_big_list_banner")
                ad.setAdUnitId(adUnitId)
                (datas as MutableList<Any>).add(6, ad)
                if (!ad.isLoading) {
                    AdManager.getInstance()
                    val request: AdRequest = AdManager.buildRequest(adSize, adUnitId)
                    ad.loadAd(request)
                }
                ad.setOnPaidEventListener(
                    ExcludedIds(0)
                )
            }
        }

        /**
         * Adds a local sticker entry with the given name and type.
         */
        @JvmStatic
        fun addLocalSticker(
            activity: StickerRelDetailActivity,
            id: String?,
            type: StickerType?
        ) {
            // Null or empty ids are ignored.
            if (TextUtils.isEmpty(id)) {
                return
            }
            // The name is not passed in but is made from the id by StickerInfo.buildStickerName.
            val name = StickerInfo.buildStickerName(id)
            val sticker =
                LocalSticker()
            sticker.setType(type)
            sticker.setStickerName(name)
            // The sticker is added to the same CallbackAdapter instance whose target list
            // showFloatButton counts.
            CallbackAdapter.getInstance().addSticker(sticker)
        }
    }
}
