/*
 * Runs one deferred UI action chosen by taskId, and target is cast to a different type for each
 * id. Id 0 fails a page request held by a CallbackTask, 3 retries adding a sticker, 8 reports a
 * failed download, and 12 resumes the splash launch. Any other id does nothing. Id 8 changes
 * views, so the runnable has to run on the main thread.
 */
package app.async

import android.view.View
import android.widget.Toast
import app.receivers.CallbackTask
import app.sticker.callbacks.CallbackHolder
import com.lanvedor.space.animated.main.SplashActivity
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity
import com.lanvedor.space.packs.R
import launch.SplashCallback
import toast.ToastHelper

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
                ((target as CallbackTask).target as callbacks.PageRequest).onFailed()
            }
            3 -> {
                val stickerDetailActivity = target as StickerDetailActivity?
                stickerDetailActivity!!.isAddingToWhatsapp = false
                stickerDetailActivity.addStickerToWhatsapp()
            }
            8 -> {
                // The target is unwrapped through two holders, first StickerStore and then
                // CallbackHolder, to reach the activity.
                val activity = (((target as StickerStore).target as CallbackHolder).target as OnlineStickerPackActivity)
                activity.downloadInfoContainer.visibility = View.VISIBLE
                ToastHelper.makeText(activity, Toast.LENGTH_LONG, activity.resources.getText(R.string.download_failed)).show()
            }
            12 -> {
                val splashActivity = (target as SplashCallback).target as SplashActivity?
                splashActivity!!.continueLaunch()
            }
        }
    }

}
