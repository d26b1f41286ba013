/*
 * Forwards sticker-loading, permission and load-more callbacks to one stored target, casting it to
 * the type each callback needs. Only the callbacks that match the target's actual class can run.
 * The no-argument constructor leaves target null, so it must be assigned before any callback
 * fires, or the cast throws. Loading results hide the progress indicator first and then feed the
 * detail screen's banner step and adapter.
 */
package app.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import app.sticker.handlers.ActionDialogListener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.wang.avi.AVLoadingIndicatorView
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.bean.TitleInfo
import com.lanvedor.space.animated.main.data.LoadCallback
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment
import com.lanvedor.space.animated.main.module.search.SearchActivity
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter
import com.lanvedor.space.packs.R

import permission.PermissionCallback
import router.RouteDispatcher

/**
 * Holds a single target object and forwards the callbacks it implements to that target.
 */
class TargetHolder(@JvmField var target: Any?) :
    LoadCallback,
    PermissionCallback,
    OnLoadMoreListener {

    constructor() : this(null)

    /**
     * The loading indicator is hidden if present; no retry or message follows.
     */
    override fun onError() {
        val loadingView: AVLoadingIndicatorView? = (this.target as StickerRelDetailActivity).loadingView
        if (loadingView != null) {
            loadingView.hide()
        }
    }

    /**
     * The search is rerun with the current query text and the activity's timestamp, so paging
     * continues the same query.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val activity: SearchActivity = this.target as SearchActivity
        SearchActivity.startSearch(activity, activity.searchView.query.toString(), activity.timestamp, false)
    }

    /**
     * If permission is granted, the call routes to the sticker editor with code 66 and the
     * fragment's activity. Otherwise it shows a dialog that cannot be dismissed. activity!! throws
     * if the fragment is detached.
     */
    override fun onPermissionResult(granted: Boolean) {
        val fragment: Fragment = this.target as CreatStickerPackFragment
        if (granted) {
            RouteDispatcher(MainApplication.instance).let {
                it.path = ("/module/edit/sticker")
                it.targetType = ("type_activity")
                it.route(66, fragment.activity)
            }
            return
        }
        AlertDialog.Builder(fragment.activity!!).setTitle(R.string.permission_title)
            .setMessage(R.string.permission_des).setCancelable(false)
            .setPositiveButton(R.string.ok, ActionDialogListener(fragment, 4)).create().show()
    }

    /**
     * The indicator is hidden even when items is null. A non-null list goes first to
     * addBigListBanner and then to the adapter. A null adapter skips only the second step.
     */
    override fun onLoaded(items: MutableList<StickerInfo>?, hasMore: Boolean?) {
        val activity: StickerRelDetailActivity = this.target as StickerRelDetailActivity
        val loadingView: AVLoadingIndicatorView? = activity.loadingView
        if (loadingView != null) {
            loadingView.hide()
        }
        if (items != null) {
            StickerRelDetailActivity.addBigListBanner(activity, items as MutableList<TitleInfo?>)
            val adapter: RelativeStickerAdapter? = activity.stickerAdapter
            if (adapter != null) {
                adapter.addItems(items as MutableList<TitleInfo?>)
            }
        }
    }

}
