/*
 * Routes several UI callbacks to one object, target, which each override casts to the concrete
 * type it expects. Sticker loading results go to a StickerRelDetailActivity, the permission result
 * to a ProfileStickersFragment, text color changes to a TextStyleView and keyboard changes to a
 * MySearchActivity. Because of these casts, an instance only serves the callbacks matching the
 * type of its target. The companion function separately loads a sticker pack from a folder on
 * disk, verifies it and records it.
 */
package app.sticker.callbacks

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.sticker.handlers.ActionDialogListener
import app.sticker.util.StickerUtils
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.LoadCallback
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity
import com.lanvedor.space.animated.main.module.edit.view.StickerEditListener
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment
import com.lanvedor.space.animated.main.module.search.MySearchActivity
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity
import com.lanvedor.space.animated.main.pack.StickerPack
import com.lanvedor.space.packs.R
import installer.StickerPackInstaller
import model.TextInfo
import parser.StickerPackParser
import app.sticker.pack.StickerPreviewListener
import permission.PermissionCallback
import textedit.TextStyleView
import util.KeyboardListener
import java.io.ByteArrayInputStream
import java.io.File

class CallbackHolder : LoadCallback, PermissionCallback, StickerEditListener, StickerPreviewListener,
    KeyboardListener {

    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * Leaves target null, so it must be assigned before any callback runs or the cast in that
     * callback throws.
     */
    constructor()

    /**
     * A null list adds nothing, but the loading view is still hidden at the end.
     */
    override fun onLoaded(list: List<StickerInfo>?, isStartup: Boolean?) {
        val activity = target as StickerRelDetailActivity
        if (list != null) {
            // Copies the list so that addBigListBanner and the adapter get the same separate
            // ArrayList.
            val stickers = ArrayList(list)
            StickerRelDetailActivity.addBigListBanner(activity, stickers)
            activity.stickerAdapter.addItems(stickers)
        }
        activity.loadingView.hide()
    }

    companion object {
        /**
         * Loads a StickerPack from disk.
         * @param identifier path of the folder that holds the pack's package.json.
         * @return the StickerPack found there, or `null` if it is missing or invalid.
         */
        @JvmStatic
        fun loadStickerPack(identifier: String): StickerPack? {
            // Any exception from reading, parsing, verifying or saving is logged and turns into a
            // null result.
            try {
                val filePath = identifier + File.separator + "package.json"
                val file = File(filePath)
                if (file.exists()) {
                    val bytes = StickerUtils.readFileBytes(file)

                    // Parse the json.
                    val stickerPack = StickerPackParser.parseStickerPack(
                        ByteArrayInputStream(
                            bytes
                        )
                    )

                    // Only valid packs are recorded and returned.
                    if (StickerPackInstaller.verify(MainApplication.instance, stickerPack) != null) {
                        StickerStore.getInstance().savePackRecord(stickerPack)
                        return stickerPack
                    }
                }
            } catch (e: Exception) {
                Log.e("generate ex", e.localizedMessage ?: e.toString())
            }
            return null
        }
    }

    /**
     * Only hides the loading view, leaving the adapter's existing items unchanged.
     */
    override fun onError() {
        val activity = target as StickerRelDetailActivity
        activity.loadingView.hide()
    }

    /**
     * When isCreate is true, the fragment's activityLauncher starts CreateStickerActivity so the
     * result returns to the fragment; otherwise a non-cancelable dialog explains the permission
     * and hands its OK button to ActionDialogListener.
     */
    override fun onPermissionResult(isCreate: Boolean) {
        val fragment = target as ProfileStickersFragment
        if (isCreate) {
            val intent = Intent(fragment.activity, CreateStickerActivity::class.java)
            fragment.activityLauncher.launch(intent)
        } else {
            // The non-null assertion throws if the fragment is no longer attached to an activity.
            val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.activity!!)
            builder.setTitle(R.string.permission_title)
                .setMessage(R.string.permission_des)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.ok,
                    ActionDialogListener(fragment, 6)
                ).create().show()
        }
    }

    /**
     * The color is a color resource id: the raw id is stored in textInfo, and the resolved color
     * is applied to the view.
     */
    override fun onTextColor(color: Int) {
        val view = target as TextStyleView
        // Creates textInfo on first use so the color has somewhere to be stored.
        if (view.textInfo == null) view.textInfo = TextInfo()
        view.textInfo?.color = color
        view.textView.setTextColor(ContextCompat.getColor(view.context, color))
    }

    /**
     * With the keyboard open, search history replaces the results and the empty text is hidden. On
     * close the results return, but emptyText is not shown again.
     */
    override fun onKeyboardChanged(open: Boolean) {
        var activity = target as MySearchActivity
        if (open) {
            activity.historyList.visibility = View.VISIBLE
            activity.refreshLayout.visibility = View.INVISIBLE
            activity.emptyText.visibility = View.GONE
            return
        }
        activity.historyList.visibility = View.INVISIBLE
        activity.refreshLayout.visibility = View.VISIBLE
    }
}
