/*
 * Runs the sticker search screen: a results grid with load-more paging, a list of recent search
 * terms and a bottom banner ad. onCreate binds the views, loads up to three saved terms from
 * CacheStore and passes the activity to the listeners for query text, the back and action buttons,
 * keyboard state and load-more. performSearch switches the screen into its loading state and calls
 * the searchSticker cloud function, handing the outcome to a PageRequest built with the activity.
 * The HistoryCallback methods keep searchHistory, the saved copy and the history adapter in step
 * by updating all three after each change.
 */
package com.lanvedor.space.animated.main.module.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.cache.AdManager
import app.async.CompletionDispatcher
import app.async.SearchApi
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.BaseAdView
import com.google.firebase.functions.FirebaseFunctions
import callbacks.PageRequest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wang.avi.AVLoadingIndicatorView
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.basic.BaseActivity
import com.lanvedor.space.animated.main.bean.SearchSuggest
import com.lanvedor.space.animated.main.bean.StickerInfo
import com.lanvedor.space.animated.main.data.ExcludedIds
import com.lanvedor.space.animated.main.data.StickerStore
import com.lanvedor.space.animated.main.module.search.widget.MySearchAdapter
import com.lanvedor.space.animated.main.module.search.widget.SearchHistoryAdapter
import com.lanvedor.space.packs.R
import continuations.TaskResultContinuation
import helpers.KeyboardWatcher
import app.sticker.util.CacheStore
import app.sticker.callbacks.CallbackHolder
import router.RouteDispatcher
import searchactions.HistorySpanSizeLookup
import searchactions.SearchClickListener
import searchactions.SearchQueryTextListener
import searchui.HistoryCallback

class MySearchActivity : BaseActivity(), HistoryCallback {
    lateinit var searchView: SearchView
    lateinit var historyList: RecyclerView
    lateinit var resultList: RecyclerView
    lateinit var resultAdapter: MySearchAdapter
    lateinit var historyAdapter: SearchHistoryAdapter
    lateinit var loadingView: AVLoadingIndicatorView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var emptyText: TextView
    lateinit var adContainer: FrameLayout
    @JvmField
    var searchHistory: MutableList<String> = ArrayList()

    /**
     * Saves the empty list instead of deleting the stored one, then gives the adapter an empty
     * suggestion list.
     */
    override fun clearHistory() {
        searchHistory.clear()
        CacheStore.saveSearchHistory(searchHistory)
        historyAdapter.setHistoryData(toSuggestList(searchHistory))
    }

    override fun removeHistory(keyword: String) {
        // An unknown keyword is ignored, so nothing is saved or redrawn; remove drops only the
        // first entry equal to it.
        if (searchHistory.contains(keyword)) {
            searchHistory.remove(keyword)
            CacheStore.saveSearchHistory(searchHistory)
            historyAdapter.setHistoryData(toSuggestList(searchHistory))
        }
    }

    override fun fillQuery(keyword: String) {
        // Passing true submits the query, so the SearchQueryTextListener runs exactly as for a
        // typed search.
        searchView.setQuery(keyword, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_layout)

        searchView = findViewById(R.id.search_view)
        historyList = findViewById(R.id.search_history)
        resultList = findViewById(R.id.search_result_rv)
        loadingView = findViewById(R.id.loading_sticker)
        refreshLayout = findViewById(R.id.refreshLayout)
        emptyText = findViewById(R.id.result_empty_tv)
        adContainer = findViewById(R.id.search_ad_container)

        val adapter = MySearchAdapter()
        // The result adapter starts empty and keeps this activity as its host.
        adapter.items = ArrayList<StickerInfo>()
        adapter.activity = this
        resultAdapter = adapter
        historyAdapter = SearchHistoryAdapter(this)
        resultList.adapter = resultAdapter
        resultList.layoutManager = GridLayoutManager(this, 3)
        // History uses two columns, and the span lookup decides for each item how many of them it
        // covers.
        historyList.layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = HistorySpanSizeLookup(this@MySearchActivity)
        }
        historyList.adapter = historyAdapter

        searchView.setIconified(false)
        searchView.onActionViewExpanded()

        // Load-more on the results goes to a StickerStore given this activity, while
        // pull-to-refresh is turned off.
        refreshLayout.setOnLoadMoreListener(StickerStore(this, 17))
        refreshLayout.setEnableRefresh(false)
        val backBtn: View = findViewById(R.id.back_img)
        // Both buttons use SearchClickListener with the activity and are told apart by the 0 or 1
        // passed with it.
        backBtn.setOnClickListener(SearchClickListener(this, 0))
        val actionBtn: View = findViewById(R.id.action_btn)
        actionBtn.setOnClickListener(SearchClickListener(this, 1))
        searchView.setOnQueryTextListener(SearchQueryTextListener(this))
        KeyboardWatcher.attach(this).callback = CallbackHolder(this)

        // Only the first three stored terms are kept: with five saved terms, subList(0, 3) copies
        // entries 0 to 2, and with two saved terms both are copied. A null result leaves the
        // history empty and the adapter untouched.
        val list = CacheStore.getSearchHistory()
        if (list != null) {
            if (list.size >= 3) {
                searchHistory.addAll(list.subList(0, 3))
            } else {
                searchHistory.addAll(list)
            }
            historyAdapter.setHistoryData(toSuggestList(searchHistory))
        }

        initStatusBar()

        // The detail banner is loaded here only when none is cached for its unit id, so reopening
        // search does not request a second one.
        val detailBannerId = AdManager.getInstance().getAdUnitId("sticker_detail_banner")
        if (!AdManager.getInstance().bannerCache.containsKey(detailBannerId)) {
            AdManager.getInstance()
            // A null bannerSize falls back to SMART_BANNER, here and for the bottom banner below.
            val adSize = AdManager.bannerSize ?: AdSize.SMART_BANNER
            AdManager.getInstance().loadBanner(detailBannerId, MainApplication.instance, adSize)
        }

        val bannerId = AdManager.getInstance().getAdUnitId("search_bottom_ad")
        // The bottom banner reuses a view from popBannerView when one is returned.
        var bannerView: BaseAdView? = AdManager.getInstance().popBannerView(bannerId)
        AdManager.getInstance()
        val bannerAdSize = AdManager.bannerSize ?: AdSize.SMART_BANNER

        // The container is emptied first, so it never holds more than one banner.
        if (adContainer.childCount > 0) {
            adContainer.removeAllViews()
        }
        // When nothing was cached and a unit id exists, a new AdView is built that loads its own
        // request and sends paid events to an ExcludedIds listener.
        if (bannerView == null && !TextUtils.isEmpty(bannerId)) {
            AdManager.getInstance()
            bannerView = AdView(AdManager.getContext()).apply {
                adUnitId = bannerId
                setAdSize(bannerAdSize)
                AdManager.getInstance()
                loadAd(AdManager.buildRequest(bannerAdSize, bannerId))
                setOnPaidEventListener(ExcludedIds(13))
            }
        }

        // No banner exists when no unit id is set, and then nothing is added.
        if (bannerView != null) adContainer.addView(bannerView)

        // A load for the same unit id is requested whether the banner shown came from the cache or
        // was built here.
        AdManager.getInstance().loadBanner(bannerId, MainApplication.instance, bannerAdSize)
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0

        @JvmStatic
        fun performSearch(activity: MySearchActivity, query: String?, firstTime: Boolean) {
            if (TextUtils.isEmpty(query)) return
            activity.loadingView.setVisibility(View.VISIBLE)
            activity.emptyText.setVisibility(View.GONE)
            activity.historyList.setVisibility(View.INVISIBLE)
            activity.refreshLayout.setVisibility(View.VISIBLE)
            // The trim strips spaces and control characters from both ends, so "  cat  " becomes
            // "cat", while a query of only spaces trims to empty.
            val trimmed = query!!.trim { it <= ' ' }

            SearchApi.getInstance()
            val callback = PageRequest(9, activity, firstTime)
            val params = HashMap<String, Any>()
            // An all-blank query is sent with an empty parameter map.
            if (!TextUtils.isEmpty(trimmed)) {
                params["query"] = trimmed
            }
            // The callable's task result is mapped by TaskResultContinuation, and on completion a
            // CompletionDispatcher hands it to the PageRequest.
            FirebaseFunctions.getInstance().getHttpsCallable("searchSticker").call(params)
                .continueWith(TaskResultContinuation(1))
                .addOnCompleteListener(CompletionDispatcher(callback, 0))
        }

        @JvmStatic
        fun toSuggestList(searchHistory: List<String>): ArrayList<SearchSuggest> {
            val suggestList: ArrayList<SearchSuggest> = ArrayList()
            for (content in searchHistory) {
                suggestList.add(SearchSuggest(0, content))
            }
            return suggestList
        }

        @JvmStatic
        fun openStickerDetail(searchData: StickerInfo) {
            val routeDispatcher =
                RouteDispatcher(MainApplication.instance)
            routeDispatcher.path = "/module/sticker/detail"
            routeDispatcher.targetType = "type_activity"
            routeDispatcher.putJsonExtra(
                searchData,
                "sticker"
            )
            (routeDispatcher.extras as Bundle).putBoolean("fromS", true)
            (routeDispatcher.extras as Bundle).putBoolean("shouldUp", false)
            routeDispatcher.defaultFragment()
        }
    }
}
