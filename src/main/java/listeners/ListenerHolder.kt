/*
 * Routes callbacks from several UI libraries (list paging and pull-to-refresh, RxJava, a
 * permission request, bottom-bar tab taps) to one wrapped target object. Each callback casts
 * target to the one concrete type it expects, so a holder may be registered only for the callbacks
 * that match its target. A mismatch throws ClassCastException. Only onNext does work among the
 * Observer methods; subscription, errors and completion are ignored.
 */
package listeners

import android.graphics.Bitmap
import androidx.appcompat.app.AlertDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.roughike.bottombar.TabSelectionInterceptor
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment
import com.lanvedor.space.animated.main.module.trending.TrendingFragment
import com.lanvedor.space.packs.R
import emoji.EmojiListener
import app.delegates.DelegateHandler
import app.sticker.handlers.ActionDialogListener
import app.sticker.handlers.DismissClickListener
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import permission.PermissionCallback
import router.RouteDispatcher

/**
 * Shared listener whose behaviour depends on the type of the wrapped object.
 */
class ListenerHolder : OnLoadMoreListener, Observer<Any>, PermissionCallback, OnRefreshListener,
    TabSelectionInterceptor {

    @JvmField
    val type: Int

    @JvmField
    val target: Any

    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    fun onBitmap(bitmap: Bitmap) {
    }

    /**
     * Paging appends packs, so loadPacks gets false, while onRefresh below reloads trending with
     * true.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (target as StickerPackFragment).loadPacks(false)
    }

    /**
     * MainActivity's bottom bar: the pack tab never becomes the selected tab; its tap opens the
     * pack editor through the tab listener and the bar stays on the shown page.
     */
    override fun shouldInterceptTabSelection(oldTabId: Int, newTabId: Int): Boolean {
        // Any other tab id returns false, and the bar selects that tab normally.
        if (newTabId != R.id.tab_pack) {
            return false
        }
        // Forwards the tab id to a DelegateHandler built on the same target with code 9.
        DelegateHandler(target, 9).onTabSelected(newTabId)
        return true
    }

    override fun onPermissionResult(granted: Boolean) {
        val activity = target as LocalStickerPackActivity
        if (granted) {
            // When granted, the sticker edit route opens as an activity launched from this
            // activity with request code 66.
            val dispatcher = RouteDispatcher(MainApplication.instance)
            dispatcher.path = "/module/edit/sticker"
            dispatcher.targetType = "type_activity"
            dispatcher.route(66, activity)
        } else {
            // When denied, a cancelable dialog offers a cancel button that dismisses it and a
            // settings button handled by ActionDialogListener.
            AlertDialog.Builder(activity)
                .setMessage(R.string.no_perssion)
                .setCancelable(true)
                .setPositiveButton(android.R.string.cancel, DismissClickListener(6))
                .setNeutralButton(R.string.setting, ActionDialogListener(activity, 5))
                .create().show()
        }
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Any) {
        // Unchecked cast: each emitted item must be a List of StickerInfo. The list goes to the
        // target with false.
        val list = t as List<StickerInfo>
        (target as EmojiListener).onEmojisLoaded(list, false)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        (target as TrendingFragment).loadTrending(true)
    }
}
