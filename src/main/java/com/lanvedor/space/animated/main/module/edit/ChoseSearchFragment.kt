/*
 * Sets up a sticker search screen inside a fragment. onViewCreated binds the views, puts the
 * results in a three-column grid and wires a SearchAdapter that starts with an empty list and
 * loads images through its own Picasso instance, backed by an OkHttp client with no proxy. Query
 * submissions go to a ChoseQueryTextListener and load-more requests go to a ResultCallback, each
 * given this fragment. If remote config holds a non-empty search_key, it is submitted as a query
 * at once. onDestroyView shuts down the Picasso instance that onViewCreated built, so the two must
 * stay paired.
 */
package com.lanvedor.space.animated.main.module.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.wang.avi.AVLoadingIndicatorView
import com.lanvedor.space.animated.main.module.edit.view.SearchAdapter
import com.lanvedor.space.packs.R
import java.net.Proxy
import okhttp3.OkHttpClient
import querytext.ChoseQueryTextListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.core.DynamicHolder
import config.AdConfig

/**
 * The no-argument primary constructor is the one the framework uses when it re-creates the
 * fragment.
 */
class ChoseSearchFragment() : Fragment() {
    lateinit var searchView: SearchView
    lateinit var resultList: RecyclerView
    lateinit var adapter: SearchAdapter
    lateinit var loadingView: AVLoadingIndicatorView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var emptyText: TextView
    @JvmField
    var searchTime: Long = 0
    /**
     * JvmField exposes searchTime and picFragment as plain public fields with no getters or
     * setters.
     */
    @JvmField
    var picFragment: ChosePicFragment? = null

    /**
     * Discards its Int and behaves exactly like the no-argument constructor.
     */
    constructor(ignored: Int) : this()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(inflater.context).inflate(R.layout.fragment_chose_search_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView = view.findViewById(R.id.search_view)
        resultList = view.findViewById(R.id.search_result_rv)
        loadingView = view.findViewById(R.id.loading_sticker)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // Pull-to-refresh is off, so only load-more stays active on this layout.
        refreshLayout.setEnableRefresh(false)
        emptyText = view.findViewById(R.id.result_tv)

        // The field is expanded and then loses focus, so it shows open but not focused.
        searchView.onActionViewExpanded()
        searchView.clearFocus()
        val layoutManager = GridLayoutManager(activity, 3)
        resultList.layoutManager = layoutManager
        val searchListener = DynamicHolder(this, 9)
        val fragmentActivity: FragmentActivity? = activity
        val searchAdapter = SearchAdapter()
        // Starting with an empty list lets the grid render before any search completes.
        searchAdapter.results = ArrayList()
        // Proxy.NO_PROXY makes image requests connect directly and ignore any system proxy
        // setting.
        val client = OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build()
        searchAdapter.picasso = null
        searchAdapter.searchListener = searchListener
        // The !! throws if the fragment is not attached to an activity at this point.
        searchAdapter.picasso = Picasso.Builder(fragmentActivity!!).downloader(OkHttp3Downloader(client)).build()
        adapter = searchAdapter
        resultList.adapter = searchAdapter
        searchView.setOnQueryTextListener(ChoseQueryTextListener(this))
        refreshLayout.setOnLoadMoreListener(ResultCallback(this, 7))
        AdConfig.getInstance()
        val searchKey = FirebaseRemoteConfig.getInstance().getString("search_key")
        if (!TextUtils.isEmpty(searchKey)) {
            // Passing true submits the query, so the ChoseQueryTextListener set above runs just as
            // for a typed search.
            searchView.setQuery(searchKey, true)
        }
    }

    // The next view builds its own loader, so this one's threads are released with the view.
    override fun onDestroyView() {
        adapter.picasso.shutdown()
        super.onDestroyView()
    }
}
