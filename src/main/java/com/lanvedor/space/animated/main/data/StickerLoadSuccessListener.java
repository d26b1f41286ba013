/*
 * Handles successful sticker loads where the result is either a callable Cloud Functions result or
 * a page of a Firestore query. For query pages it keeps paging state per feed key in
 * StickerCache.cursorCache. A full page of 12 stores the last document as the next cursor, while a
 * short or empty page clears the cursor and ends paging. Items written by the current user are
 * dropped, and packs are also filtered by blacklisted ids before the result reaches the target's
 * loaded, error or failed method.
 */
package com.lanvedor.space.animated.main.data;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.HttpsCallableResult;
import callbacks.PageRequest;
import com.google.gson.Gson;
import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.cache.AdManager;
import config.AdConfig;
import app.sticker.handlers.CallbackAdapter;
import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;
import app.sticker.callbacks.CallbackHolder;
import app.util.TargetHolder;

/**
 * Kind 0 parses stickers for a CallbackHolder. Kind 1 pages sticker packs into a
 * StickerPackFragment. Other kinds page stickers to a LoadCallback.
 */
public final class StickerLoadSuccessListener
        implements OnSuccessListener<Object> {

    /**
     * Feed name: it selects the resume-value preference to write, and it is the key for the list
     * and cursor caches in StickerCache.
     */
    public final String key;
    /**
     * A CallbackHolder for kind 0, a PageRequest for kind 1 and a LoadCallback otherwise; only the
     * casts in onSuccess check this.
     */
    public final Object target;
    public final int kind;

    public StickerLoadSuccessListener(CallbackHolder holder, String key) {
        super();
        this.kind = 0;
        this.target = holder;
        this.key = key;
    }

    public StickerLoadSuccessListener(String key, Object target, int kind) {
        this.kind = kind;
        this.key = key;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                HttpsCallableResult source = (HttpsCallableResult) result;
                final CallbackHolder holder = (CallbackHolder) this.target;
                try {
                    if (source != null) {
                        Object data = source.getData();
                        if (data != null) {
                            // The callable result's data is serialized to JSON and parsed back
                            // with the StickerInfo list type, which turns the generic map and list
                            // data into StickerInfo objects. The Gson instance used is the target
                            // of StickerCache.jsonParser.
                            CallbackAdapter parser = StickerCache.jsonParser;
                            String json = ((Gson) parser.target).toJson(data);
                            Type listType = new StickerListTypeToken().getType();
                            Gson gson = (Gson) parser.target;
                            ArrayList stickers = StickerCache.filterExcluded((List) gson.fromJson(json, listType));

                            // Only a non-empty result under a non-empty key is cached, so an empty
                            // list never replaces a cached one. The holder is told of the result
                            // either way, with true as the second argument.
                            if (stickers != null && !stickers.isEmpty() && !TextUtils.isEmpty(key)) {
                                StickerCache.stickerListCache.put(key, stickers);
                            }
                            holder.onLoaded(stickers, true);
                            return;
                        }
                    }
                    // Reached when the result or its data is null. Any exception while parsing,
                    // caching or delivering also ends in onError.
                    holder.onError();
                } catch (Exception ignored) {
                    holder.onError();
                }
                return;

            case 1:
                final QuerySnapshot snapshot2 = (QuerySnapshot) result;
                if (snapshot2 != null) {
                    int size = snapshot2.size();

                    final PageRequest pageRequest = (PageRequest) this.target;

                    if (size > 0) {
                        // The last document of the page is both the next cursor and, for the For
                        // you feed, the source of the stored resume time. A failure reading it is
                        // ignored, so the page is still shown.
                        DocumentSnapshot lastDocumentSnapshot = snapshot2.getDocuments().get(snapshot2.size() - 1);
                        if (lastDocumentSnapshot != null) {
                            try {
                                StickerPackInfo lastPack = lastDocumentSnapshot.toObject(StickerPackInfo.class);

                                if (key.equals("For you")) {
                                    CacheStore.putLong("last_pack_daily_key", lastPack.updateTime.getTime());
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        Boolean noMoreData = false;
                        // Fewer than 12 documents means the feed has run out. For example, 7
                        // documents set noMoreData, clear the stored key and remove the cursor,
                        // while exactly 12 store the last document for the next request.
                        if (snapshot2.size() < 12) {
                            noMoreData = true;
                            StickerCache.clearLastKey(key);
                            StickerCache.cursorCache.remove(key);
                        } else {
                            StickerCache.cursorCache.put(key, lastDocumentSnapshot);
                        }

                        ArrayList<StickerPackInfo> packs = new ArrayList<>();
                        Iterator<QueryDocumentSnapshot> iterator = snapshot2.iterator();
                        while (iterator.hasNext()) {
                            // A document that does not convert is left out; the rest of the page
                            // is still shown.
                            try {
                                StickerPackInfo pack = iterator.next()
                                        .toObject(StickerPackInfo.class);
                                if (pack != null) {
                                    String userId = StickerUtils.getUserId();
                                    String authorId = pack.authorId;
                                    // Packs written by the current user are left out. If getUserId
                                    // returns null, the equals call throws and the catch skips
                                    // that pack.
                                    if (!userId.equals(authorId)) {
                                        packs.add(pack);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        final Boolean lastPage = noMoreData;
                        // The fragment is reached through the request's target, which must be a
                        // TargetHolder holding a StickerPackFragment.
                        StickerPackFragment fragment = (StickerPackFragment) ((TargetHolder) pageRequest.target).target;

                        Iterator itr = packs.iterator();
                        // Blacklisted pack ids are removed after the author filter and before ads
                        // are mixed in, so the ad positions below count only the packs that
                        // remain.
                        List blackList = StickerStore.getInstance().readCachedList("black_list_sticker");
                        while (itr.hasNext()) {
                            StickerPackInfo pack = (StickerPackInfo) itr.next();
                            if (blackList.contains(pack.getId())) {
                                itr.remove();
                            }
                        }

                        // When pageRequest.firstPage is true, earlier ads are cleared from the adapter
                        // before new items are appended.
                        if (pageRequest.firstPage) {
                            fragment.adapter.clearAds();
                        }

                        ArrayList displayItems = new ArrayList();
                        displayItems.addAll(packs);
                        AdManager.getInstance().getClass();
                        // Falls back to a smart banner when AdManager has no banner size set.
                        AdSize bannerSize = AdManager.bannerSize;
                        if (bannerSize == null) {
                            bannerSize = AdSize.SMART_BANNER;
                        }
                        int insertedAds;

                        // Ads are created only while the fragment's activity exists and is not
                        // finishing, because each AdView needs it as context. Otherwise the packs
                        // are shown without ads.
                        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            insertedAds = 0;
                            int position = 3;

                            // One banner goes after every third pack, and insertedAds shifts each
                            // slot past the earlier ads. With 7 packs, ads land at indices 3 and
                            // 7, giving 3 packs, ad, 3 packs, ad, 1 pack; with 6 packs, the second
                            // ad lands at the end.
                            while (position <= displayItems.size()) {
                                int adPosition = position + insertedAds;
                                if (adPosition <= displayItems.size()) {
                                    AdView view = new AdView(fragment.getActivity());
                                    view.setAdSize(bannerSize);
                                    String adUnitId = AdManager.getInstance().getAdUnitId("sticker_list_banner");
                                    view.setAdUnitId(adUnitId);
                                    displayItems.add(adPosition, view);
                                    // A load is started only if the new view is not already
                                    // loading, but the paid-event listener is attached either way.
                                    if (!view.isLoading()) {
                                        AdManager.getInstance().getClass();
                                        view.loadAd(AdManager.buildRequest(bannerSize, adUnitId));
                                    }

                                    view.setOnPaidEventListener(new ExcludedIds(2));
                                    ++insertedAds;
                                }

                                position += 3;
                            }
                        }

                        // On the last page a GooglePlayPlace item is appended after the packs and
                        // ads, but only when a Google Play link is configured.
                        if (lastPage) {
                            AdConfig.getInstance().getClass();
                            if (!TextUtils.isEmpty(AdConfig.getGooglePlayLink())) {
                                displayItems.add(new GooglePlayPlace());
                            }
                        }

                        OnlineStickerPackAdapter adapter = fragment.adapter;
                        List items = adapter.items;
                        // Items are appended to whatever the adapter already holds, so earlier
                        // pages stay; for a first page, only the ads were cleared above.
                        items.addAll(displayItems);
                        adapter.notifyDataSetChanged();

                        // Hides the loading view, then ends the refresh or load-more state, and
                        // marks that there is no more data when this is the last page.
                        fragment.loadingView.setVisibility(View.INVISIBLE);
                        if (pageRequest.firstPage) {
                            fragment.refreshLayout.finishRefresh();
                        }
                        if (lastPage) {
                            fragment.refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            fragment.refreshLayout.finishLoadMore();
                        }
                    } else {
                        // An empty page clears the paging state and calls onFailed() instead of adding
                        // items.
                        StickerCache.clearLastKey(key);
                        StickerCache.cursorCache.put(key, null);
                        pageRequest.onFailed();
                    }
                }
                break;
            default:
                // Stickers for a LoadCallback, with the same 12-per-page cursor rules as kind 1.
                QuerySnapshot snapshot = (QuerySnapshot) result;
                if (snapshot != null) {
                    int size = snapshot.size();
                    final LoadCallback callback = (LoadCallback) target;
                    if (size > 0) {
                        StickerInfo lastSticker = null;
                        DocumentSnapshot lastDocument = snapshot.getDocuments().get(snapshot.size() - 1);
                        if (lastDocument != null) {
                            try {
                                lastSticker = lastDocument.toObject(StickerInfo.class);
                                // Each feed keeps its own resume value from the last sticker. The
                                // Hot and Trending feeds store the download count their queries
                                // resume on, and the Daily feeds store the update time in ms.
                                // Other keys store nothing, and
                                // a null updateTime throws into the catch.
                                if (key.equals("Hot")) {
                                    CacheStore.putLong("last_hot_key", lastSticker.dCount);
                                } else if (key.equals("Daily")) {
                                    CacheStore.putLong("last_daily_key", lastSticker.updateTime.getTime());
                                } else if (key.equals("AniHot")) {
                                    CacheStore.putLong("last_animated_hot_key", lastSticker.dCount);
                                } else if (key.equals("AniDaily")) {
                                    CacheStore.putLong("last_animated_daily_key", lastSticker.updateTime.getTime());
                                } else if ("Trending".equals(key)) {
                                    CacheStore.putLong("last_trending_key", lastSticker.dCount);
                                }
                            } catch (Exception ignored) { }
                        }

                        // A short page stores a null cursor under key, where kind 1 removes the
                        // entry. noMoreData is then passed as the second argument of onLoaded.
                        Boolean noMoreData = false;
                        if (snapshot.size() < 12) {
                            noMoreData = true;
                            StickerCache.clearLastKey(key);
                            StickerCache.cursorCache.put(key, null);
                        } else {
                            StickerCache.cursorCache.put(key, lastDocument);
                        }

                        ArrayList<StickerInfo> stickerList = new ArrayList<>();

                        Iterator<QueryDocumentSnapshot> it = snapshot.iterator();
                        while (it.hasNext()) {
                            // A document that does not convert is left out; the rest of the page
                            // is still shown.
                            try {
                                StickerInfo sticker = it.next()
                                        .toObject(StickerInfo.class);
                                if (sticker != null) {
                                    // Stickers written by the current user are left out, as packs
                                    // are; unlike kind 1, no blacklist filter is applied here.
                                    String userId = StickerUtils.getUserId();
                                    String authorId = sticker.authorId;
                                    if (!userId.equals(authorId)) {
                                        stickerList.add(sticker);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        callback.onLoaded(stickerList, noMoreData);
                    } else {
                        // An empty page resets the key and the cursor and reports onError, so the
                        // callback never receives an empty list.
                        StickerCache.clearLastKey(key);
                        StickerCache.cursorCache.put(key, null);
                        callback.onError();
                    }
                }
                break;
        }
    }

}
