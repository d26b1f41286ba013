package app.async

import app.receivers.CallbackTask
import app.sticker.callbacks.CallbackHolder
import com.lanvedor.space.animated.main.SplashActivity
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity
import com.lanvedor.space.packs.R
import launch.SplashCallback
import toast.ToastHelper

/**
 * Dispatches on taskId, and each case casts target to its own type. A target that does not match
 * its taskId fails with ClassCastException when the task runs.
 */
class TaskRunnable : Runnable {

    var target: Any? = null
    val taskId: Int

    constructor(target: Any?, taskId: Int) {
        this.taskId = taskId
        this.target = target
    }

    override fun run() {
        when (taskId) {
            0 -> {
                ((target as CallbackTask).target as com.google.firebase.storage.e).a()
            }
            3 -> {
                val stickerDetailActivity = target as StickerDetailActivity?
                stickerDetailActivity!!.isAddingToWhatsapp = false
                stickerDetailActivity.addStickerToWhatsapp()
            }
            8 -> {
                val parent = (((target as StickerStore).target as CallbackHolder).target as OnlineStickerPackActivity)
                parent.downloadInfoContainer.visibility = 0
                ToastHelper.makeText(parent, 1, parent.resources.getText(R.string.download_failed)).show()
            }
            12 -> {
                val splashActivity = (target as SplashCallback).target as SplashActivity?
                splashActivity!!.continueLaunch()
            }
        }
    }

}
