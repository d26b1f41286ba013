/*
 * Routes list-refresh, load-more and bottom-tab callbacks to one stored target object, casting it
 * to the screen type each callback expects. Each callback fits a different host class, so an
 * instance only works for the listener that matches its target. A failed cast throws
 * ClassCastException. setMaskBitmap is a direct call that opens the mask editor on a
 * sticker-creation screen. Refresh also resets the shared ad failure count before reloading
 * stickers.
 */
package app.delegates

import android.graphics.Bitmap

import com.roughike.bottombar.OnTabSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.lanvedor.space.animated.main.MainActivity
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.TitleInfo
import com.lanvedor.space.animated.main.data.StickerCache
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity
import com.lanvedor.space.animated.main.module.edit.MaskPicFragment
import com.lanvedor.space.animated.main.module.profile.view.LikeStickerFragment
import com.lanvedor.space.animated.main.module.sticker.StickerFragment
import com.lanvedor.space.packs.R

import config.AdConfig
import app.sticker.handlers.CallbackAdapter
import router.RouteDispatcher
import stickers.ObjectHolder

/**
 * Shared callback target; [target] decides which callbacks can be used.
 */
class DelegateHandler(val target: Any?, val kind: Int) :
    OnLoadMoreListener,
    OnTabSelectListener,
    OnRefreshListener {

    /**
     * Volatile makes a write from one thread visible to reads on other threads. JvmField exposes
     * the field to Java as a plain static field with no getter.
     */
    companion object {
        @Volatile
        @JvmField
        var instance: DelegateHandler? = null
    }

    /**
     * Target must be a LikeStickerFragment; the load-more state is closed at once as successful,
     * without fetching anything.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (this.target as LikeStickerFragment).refreshLayout.finishLoadMore(true)
    }

    fun setMaskBitmap(bitmap: Bitmap?) {
        val activity: CreateStickerActivity = this.target as CreateStickerActivity
        // The mask fragment is created once and reused. Each call refreshes its host (for the back
        // button) and bitmap before showing it.
        if (activity.maskFragment == null) {
            activity.maskFragment = MaskPicFragment()
        }
        val maskPicFragment: MaskPicFragment = activity.maskFragment
        maskPicFragment.stickerHost = activity.actionHandler
        maskPicFragment.sourceBitmap = bitmap
        activity.showFragment(maskPicFragment)
    }

    /**
     * Target must be a MainActivity. Sticker, search and profile tabs map to pager pages 0, 1 and
     * 2, jumping without scroll animation; unknown ids are ignored.
     */
    override fun onTabSelected(tabId: Int) {
        val mainActivity: MainActivity = this.target as MainActivity
        when (tabId) {
            R.id.tab_pack -> {
                // The pack tab leaves the pager where it is, and instead sets path and target type
                // on a new dispatcher before calling defaultFragment.
                RouteDispatcher(MainApplication.instance).let {
                    it.path = ("/module/pack/editor")
                    it.targetType = ("type_activity")
                    it.defaultFragment()
                }
                return
            }

            R.id.tab_profile -> {
                mainActivity.viewPager.setCurrentItem(2, false)
                return
            }

            R.id.tab_search -> {
                mainActivity.viewPager.setCurrentItem(1, false)
                return
            }

            R.id.tab_sticker -> {
                mainActivity.viewPager.setCurrentItem(0, false)
                return
            }

            else -> return
        }
    }

    /**
     * Target must be a StickerFragment; its presenter and title info feed a forced reload.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val stickerFragment: StickerFragment = this.target as StickerFragment
        val presenter: ObjectHolder = stickerFragment.presenter
        val titleInfo: TitleInfo = stickerFragment.titleInfo
        val refresh: Boolean = true
        // The reset happens only below the threshold: a count of 5 becomes 0, while 6 or more is
        // left unchanged.
        if (AdConfig.getInstance().failureCount < 6) {
            AdConfig.getInstance().failureCount = 0
        }
        // The same refresh flag goes to both the loader and the callback adapter, so they agree
        // that this load replaces rather than appends.
        StickerCache.loadStickers(titleInfo, refresh, CallbackAdapter(16, presenter, refresh))
    }
}
