/*
 * Routes permission and data-loading callbacks to the screen held in target, and casts target to
 * the type each callback expects. Permission results need a StickerDetailActivity and load results
 * need a CreateStickerFragment, or the cast throws. onLoaded replaces the stickers in the
 * fragment's adapter and hides the loading view, while onError only hides it.
 */
package app.core

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.sticker.handlers.StickerDetailClickListener
import app.sticker.handlers.DismissClickListener
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.LoadCallback
import com.lanvedor.space.animated.main.module.profile.view.CreateStickerFragment
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity
import com.lanvedor.space.packs.R
import permission.PermissionCallback

class DynamicHolder(var target: Any?, val type: Int) :
   PermissionCallback,
   LoadCallback {

   override fun onError() {
      val fragment: CreateStickerFragment = target as CreateStickerFragment
      // INVISIBLE, so the view keeps its layout space.
      fragment.loadingView.visibility = View.INVISIBLE
   }

   override fun onPermissionResult(granted: Boolean) {
      // Granted downloads the shown sticker. Denied shows a dialog with a settings button.
      if (granted) {
         val activity = target as StickerDetailActivity
         activity.actionPresenter.download(activity.stickerInfo)
      } else {

         val activity = target as StickerDetailActivity
         AlertDialog.Builder(activity).setMessage(R.string.no_perssion).setCancelable(true).setPositiveButton(
            android.R.string.cancel,
            DismissClickListener(0)
         ).setNeutralButton(
            R.string.setting,
            StickerDetailClickListener(activity, 0)
         ).create().show()
      }
   }

   /**
    * A null or empty result keeps the stickers already shown, and the loading view is hidden
    * either way.
    */
   override fun onLoaded(list: List<StickerInfo>?, hasMore: Boolean?) {
      val fragment: CreateStickerFragment = target as CreateStickerFragment
      if (list != null && list.size > 0) {
         val adapter = fragment.adapter
         // Clearing before addAll makes the list match the new result instead of growing, and
         // notifyDataSetChanged then redraws every row.
         adapter.stickers.clear()
         adapter.stickers.addAll(list)
         adapter.notifyDataSetChanged()
      }
      fragment.loadingView.visibility = View.INVISIBLE
   }

}
