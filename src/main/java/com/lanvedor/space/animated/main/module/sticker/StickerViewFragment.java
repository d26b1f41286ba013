/*
 * Hosts the sticker home screen: a ViewPager of title pages tied to a MagicIndicator tab strip,
 * plus a network status view, a search entry and a game button. onViewCreated builds the navigator
 * and pager adapters, then setupTitles fills both with four fixed titles and selects the second.
 * Category titles come from the Firestore "category" collection through loadCategories. That call
 * is made either from setupTitles or from the first sticky ConfigEvent, depending on the
 * "firstLoadCategoryTitle" preference. Config events also refresh the search and game visibility
 * and preload two banners. EventBus is registered from onCreate to onDestroy.
 */
package com.lanvedor.space.animated.main.module.sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.sticker.handlers.PbnOpenClickListener;
import app.sticker.handlers.SearchClickListener;
import app.sticker.handlers.StickerPageChangeListener;
import app.sticker.ui.StickerTabAdapter;
import app.sticker.util.CacheStore;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.classic.common.MultipleStatusView;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.AdEvent;
import com.lanvedor.space.animated.main.bean.ConfigEvent;
import com.lanvedor.space.animated.main.bean.NetworkEventMSG;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.data.DataSuccessListener;
import com.lanvedor.space.animated.main.data.FailureCallback;
import com.lanvedor.space.animated.main.module.sticker.widget.StickerViewPagerAdapter;
import com.lanvedor.space.packs.R;

import config.AdConfig;

import ads.cache.AdManager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stickers.ObjectHolder;

public class StickerViewFragment extends Fragment {

    public ViewPager viewPager;
    public MagicIndicator topIndicator;
    /**
     * Kept on the fragment rather than the view, so it survives view recreation. setupTitles
     * relies on containsTitle to avoid adding the fixed titles twice.
     */
    public final ArrayList<TitleInfo> titleInfos = new ArrayList<>();
    public StickerTabAdapter titleNavigatorAdapter;
    public StickerViewPagerAdapter pagerAdapter;
    public MultipleStatusView statusView;
    public TextView searchView;
    public ImageView gameButton;
    public TextView adFlagView;
    /**
     * loadCategories returns at once while this is true.
     */
    public boolean categoryLoaded = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_view_layout, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.sticker_view_pager);
        topIndicator = view.findViewById(R.id.top_indicator_title);
        statusView = view.findViewById(R.id.network_error);
        searchView = view.findViewById(R.id.search_view);

        statusView.setOnRetryClickListener(new PbnOpenClickListener(this, 0));

        gameButton = view.findViewById(R.id.game_btn);

        gameButton.setOnClickListener(new PbnOpenClickListener(this, 1));

        adFlagView = view.findViewById(R.id.ad_flag_tv);

        CommonNavigator topNavigator = new CommonNavigator(getActivity());
        FragmentActivity activity = getActivity();
        StickerTabAdapter tabAdapter = new StickerTabAdapter();
        tabAdapter.titles = new ArrayList<>();
        tabAdapter.activity = activity;
        tabAdapter.fragment = this;
        // The tab adapter starts with an empty title list, which setupTitles fills.
        titleNavigatorAdapter = tabAdapter;
        topNavigator.setAdapter(titleNavigatorAdapter);
        topIndicator.setNavigator(topNavigator);

        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new StickerViewPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // setup pager and indicator
        viewPager.addOnPageChangeListener(new StickerPageChangeListener(this));
        // ViewPager keeps four pages on each side of the current one alive, so nearby title pages
        // are not recreated when swiped back to.
        viewPager.setOffscreenPageLimit(4);
        ViewPagerHelper.bind(topIndicator, viewPager);

        // setup titles and search entry
        setupTitles();

        searchView.setOnClickListener(new SearchClickListener(0));
        updateSearchVisibility();
        updateGameButton();
    }


    public final void loadCategories() {
        if (categoryLoaded) return;
        // Results go to an ObjectHolder around this fragment on success and on failure.
        ObjectHolder callback = new ObjectHolder(this, 3);
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        long contentLang = AdConfig.getInstance().getContentLang();
        // A content language below 1 falls back to 7, matching the sticker and pack queries.
        long country = contentLang < 1L ? 7L : contentLang;
        firestore.collection("category").whereEqualTo("debug", Boolean.FALSE).whereEqualTo("country", country).orderBy("sort", Query.Direction.ASCENDING).get()
                .addOnSuccessListener(new DataSuccessListener(callback, 5)).addOnFailureListener(new FailureCallback(callback, 4));
    }

    public final void setupTitles() {
        TitleInfo hotTitle = new TitleInfo("Hot", 3L);
        TitleInfo todayTitle = new TitleInfo("Daily", 2L);
        TitleInfo aniHotTitle = new TitleInfo("AniHot", 1L);
        TitleInfo aniTodayTitle = new TitleInfo("AniDaily", 0L);

        // The titles are added in the order Hot, Daily, AniDaily, AniHot, so on a fresh list page
        // 1 is Daily.
        ArrayList<TitleInfo> allTitles = this.titleInfos;
        if (!containsTitle(allTitles, hotTitle)) {
            allTitles.add(hotTitle);
        }
        if (!containsTitle(allTitles, todayTitle)) {
            allTitles.add(todayTitle);
        }
        if (!containsTitle(allTitles, aniTodayTitle)) {
            allTitles.add(aniTodayTitle);
        }
        if (!containsTitle(allTitles, aniHotTitle)) {
            allTitles.add(aniHotTitle);
        }

        StickerTabAdapter tabAdapter = titleNavigatorAdapter;
        ArrayList tabTitles = tabAdapter.titles;
        tabTitles.clear();
        tabTitles.addAll(allTitles);
        tabAdapter.notifyDataSetChanged();
        pagerAdapter.setTitles(allTitles);
        // The navigator is told about page 1 as well as the pager, so the indicator and the pager
        // show the same tab.
        if (allTitles.size() >= 2) {
            IPagerNavigator navigator = topIndicator.getNavigator();
            if (navigator != null) {
                navigator.onPageSelected(1);
            }
            viewPager.setCurrentItem(1);
        }

        // The preference defaults to true. On a first run categories wait for onConfigChanged, and
        // on later runs they load here.
        if (!CacheStore.prefs.getBoolean("firstLoadCategoryTitle", true)) {
            loadCategories();
        }
    }

    public final void updateSearchVisibility() {
        // Search is hidden only when the PBN url is empty and PBN is disabled; either setting
        // alone keeps it visible. The null check covers calls made before the view exists.
        if (TextUtils.isEmpty(AdConfig.getInstance().getPbnUrl()) && !AdConfig.getInstance().isPbnEnabled()) {
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        } else {
            if (searchView != null) {
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateGameButton() {
        if (gameButton != null) {
            // The button shows only when both the remote config "pbn_g_url" and the AdConfig PBN
            // url are non-empty. The ad flag label is shown and hidden with it, and the rotation
            // starts each time it is shown.
            if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("pbn_g_url")) && !TextUtils.isEmpty(AdConfig.getInstance().getPbnUrl())) {
                if (gameButton != null) {
                    gameButton.setVisibility(View.VISIBLE);
                    adFlagView.setVisibility(View.VISIBLE);
                    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.game_rotate);
                    gameButton.startAnimation(rotate);
                }
            } else {
                if (gameButton != null) {
                    gameButton.setVisibility(View.GONE);
                    adFlagView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Titles are compared by their title string only. A null or empty list never contains
     * anything.
     */
    public static boolean containsTitle(ArrayList<TitleInfo> list, TitleInfo title) {
        if (list == null || list.size() == 0) return false;
        for (TitleInfo titleInfo : list) {
            if (titleInfo.getTitle().equals(title.getTitle())) return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onConfigChanged(ConfigEvent event) {
        // Because the event is sticky, it can arrive during register in onCreate, while titleInfos
        // is still empty. Then no load happens here, but the preference is cleared, so setupTitles
        // in onViewCreated does the load.
        if (CacheStore.prefs.getBoolean("firstLoadCategoryTitle", true)) {
            ArrayList<TitleInfo> infos = titleInfos;
            if (infos != null && infos.size() > 0) {
                loadCategories();
            }
            CacheStore.put("firstLoadCategoryTitle", Boolean.FALSE);
        }
        updateSearchVisibility();
        if (AdConfig.getInstance().isAdEnabled()) {
            // Each banner is requested only if its unit id is not yet in bannerCache. The detail
            // banner falls back to SMART_BANNER when no size is set.
            String relDetailBannerId = AdManager.getInstance().getAdUnitId("sticker_rel_detail_banner");
            AdSize relDetailBannerSize = AdManager.bannerSize == null ? AdSize.SMART_BANNER : AdManager.bannerSize;
            if (!AdManager.getInstance().bannerCache.containsKey(relDetailBannerId)) {
                AdManager.getInstance().loadBanner(relDetailBannerId, MainApplication.instance, relDetailBannerSize);
            }

            String relDownloadBannerId = AdManager.getInstance().getAdUnitId("sticker_rel_banner_download");
            // The download banner always uses MEDIUM_RECTANGLE, whatever size AdManager has set.
            AdSize relDownloadSize = AdSize.MEDIUM_RECTANGLE;
            if (!AdManager.getInstance().bannerCache.containsKey(relDownloadBannerId)) {
                AdManager.getInstance().loadBanner(relDownloadBannerId, MainApplication.instance, relDownloadSize);
            }
        }
        updateGameButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAdEvent(AdEvent event) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(NetworkEventMSG event) {
        // Only an error type shows the status view, as no network with its retry. Any other type
        // hides it.
        if (event.getType() == NetworkEventMSG.NetworkType.NetworkTypeError) {
            // The visibility checks mean showNoNetwork runs only on a change to error, not on
            // every repeated error event.
            if (statusView.getVisibility() == View.GONE) {
                statusView.setVisibility(View.VISIBLE);
                statusView.showNoNetwork();
            }
        } else {
            if (statusView.getVisibility() == View.VISIBLE) {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
