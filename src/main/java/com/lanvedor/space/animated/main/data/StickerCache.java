/*
 * Builds and runs paged Firestore queries over the "stickeres" collection and holds the shared
 * paging state. loadStickers maps a TitleInfo to a tag key and picks a query and cursor for that
 * key. It then sends the result to a StickerLoadSuccessListener along with the tag key and the
 * LoadCallback. The static cursorCache and lastContentLang maps are keyed by tag. When no snapshot
 * cursor is held, the first page resumes after a stored last_* value in CacheStore and copies that
 * value to a cur_* key. Other helpers write push tokens, download counts and download logs, and
 * filter sticker lists.
 */
package com.lanvedor.space.animated.main.data;

import android.text.TextUtils;
import android.util.LruCache;

import config.AdConfig;
import app.sticker.handlers.CallbackAdapter;
import app.sticker.util.CacheStore;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvedor.space.animated.main.bean.ASPushToken;
import com.lanvedor.space.animated.main.bean.DownloadLog;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.TitleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class StickerCache {
    /**
     * Maps a tag key to the snapshot that the next page starts after. loadStickers removes the
     * entry on refresh, and the whole map is cleared when any tag's content language changes.
     */
    public static final HashMap<String, DocumentSnapshot> cursorCache = new HashMap<>();
    public static final CallbackAdapter jsonParser = new CallbackAdapter();
    /**
     * LruCache's default sizeOf counts each entry as 1, so 10485760 is an entry count, not bytes.
     */
    public static final LruCache stickerListCache = new LruCache<>(10485760);
    /**
     * Holds the content language last used for each tag key, so loadStickers can spot a change and
     * reset paging.
     */
    public static final HashMap<String, Long> lastContentLang = new HashMap<>();

    /**
     * Example: title "Cats", subTags non-null and selectedTags ["cute"] gives "cute". With
     * selectedTags empty it gives "Cats".
     */
    public static String resolveTagKey(TitleInfo titleInfo) {
        if (titleInfo.getSubTags() != null && titleInfo.getSelectedTags() != null && titleInfo.getSelectedTags().size() > 0) {
            return titleInfo.getSelectedTags().get(0);
        }
        return titleInfo.getTitle();
    }

    /**
     * Removes, in place, each sticker whose built name appears in either cached download list. Any
     * exception is swallowed, which can leave the list only partly filtered.
     */
    public static void removeDownloaded(ArrayList<StickerInfo> stickers) {
        if (stickers.size() == 0) {
            return;
        }
        try {
            ArrayList downloadedNames = new ArrayList();
            ArrayList stickerNames = StickerStore.getInstance().readCachedList("download_sticker");
            ArrayList animatedStickerNames = StickerStore.getInstance().readCachedList("download_ani_sticker");
            if (stickerNames != null) {
                downloadedNames.addAll(stickerNames);
            }
            if (animatedStickerNames != null) {
                downloadedNames.addAll(animatedStickerNames);
            }
            Iterator<StickerInfo> it = stickers.iterator();
            while (it.hasNext()) {
                // Compares names built from the id, so a match needs the cached lists to hold the
                // same form that buildStickerName produces.
                if (downloadedNames.contains(StickerInfo.buildStickerName(it.next().id))) {
                    it.remove();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static Query byCodeQuery(int code) {
        return FirebaseFirestore.getInstance().collection("stickeres").whereEqualTo("code", Integer.valueOf(code));
    }

    /**
     * Codes 200 and 300 are the codes used by the Hot/Daily branches and the AniHot/AniDaily
     * branches respectively.
     */
    public static Query trendingQuery() {
        Query query = FirebaseFirestore.getInstance().collection("stickeres");
        List codes = Arrays.asList(200, 300);
        FieldPath codePath = FieldPath.of("code");
        return query.whereIn(codePath, codes);
    }

    /**
     * Matches documents whose tag array shares at least one value with tags. Firestore limits how
     * many values this list may hold.
     */
    public static Query byTagsQuery(ArrayList<String> tags) {
        Query query = FirebaseFirestore.getInstance().collection("stickeres");
        FieldPath tagPath = FieldPath.of("tag");
        return query.whereArrayContainsAny(tagPath, tags);
    }

    /**
     * With a snapshot, the next page starts after it in dCount-descending order. Without one, a
     * stored last_hot_key above 200 becomes the start point and is copied to cur_hot_key. Example:
     * 350 starts after dCount 350, while 150 or the default 0 starts from the top.
     */
    public static Query applyHotCursor(Query query, DocumentSnapshot documentSnapshot) {
        if (documentSnapshot == null) {
            long lastKey = CacheStore.prefs.getLong("last_hot_key", 0L);
            if (lastKey > 200) {
                CacheStore.putLong("cur_hot_key", lastKey);
                return query.orderBy("dCount", Query.Direction.DESCENDING).startAfter(Long.valueOf(lastKey));
            }
            return query.orderBy("dCount", Query.Direction.DESCENDING);
        }
        return query.orderBy("dCount", Query.Direction.DESCENDING).startAfter(documentSnapshot);
    }

    /**
     * Unlike the hot cursor, no stored key is consulted when documentSnapshot is null.
     */
    public static Query applyUpdateTimeCursor(Query query, DocumentSnapshot documentSnapshot) {
        if (documentSnapshot == null) {
            return query.orderBy("updateTime", Query.Direction.DESCENDING);
        }
        return query.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(documentSnapshot);
    }

    /**
     * Builds a fixed first hot page: code 200, contentLang 7, debug false and 12 items. As a side
     * effect it may write cur_hot_key.
     */
    public static Query baseQuery() {
        Query hotQuery = applyHotCursor(byCodeQuery(200).whereEqualTo("contentLang", 7L), null);
        return hotQuery.whereEqualTo("debug", Boolean.FALSE).limit(12L);
    }

    /**
     * refresh must be non-null; true drops this tag's snapshot so loading starts over. If no branch
     * below matches, no query runs and loadCallback.onError ends the load.
     */
    public static void loadStickers(TitleInfo titleInfo, Boolean refresh, LoadCallback loadCallback) {
        if (titleInfo == null) {
            return;
        }
        String tagKey = resolveTagKey(titleInfo);
        if (refresh.booleanValue()) {
            cursorCache.remove(tagKey);
        }
        DocumentSnapshot documentSnapshot = cursorCache.get(tagKey);
        AdConfig.getInstance();
        long contentLang = AdConfig.getContentLang();
        // Values below 1 fall back to 7, the same language that baseQuery uses.
        if (contentLang < 1) {
            contentLang = 7;
        }
        // The first load for a tag only records the language; it clears nothing.
        if (lastContentLang.get(tagKey) == null) {
            lastContentLang.put(tagKey, Long.valueOf(contentLang));
        } else if (lastContentLang.get(tagKey).longValue() != contentLang) {
            // the content language changed, so saved cursors no longer apply
            clearLastKey(tagKey);
            // Clears the cursors of every tag, but updates only this tag's last_* key and language
            // entry. Other tags still hold the old language, so each one clears its own key on its
            // next load.
            cursorCache.clear();
            lastContentLang.put(tagKey, Long.valueOf(contentLang));
            documentSnapshot = null;
        }
        Query query = null;
        // Hot and Trending use a stored start point only when it is above 200, while Daily, AniHot
        // and AniDaily accept any positive value. Daily keys are read against updateTime, hot keys
        // against dCount.
        if ("Hot".equals(tagKey)) {
            query = applyHotCursor(byCodeQuery(200).whereEqualTo("contentLang", Long.valueOf(contentLang)), documentSnapshot);
        } else if ("Daily".equals(tagKey)) {
            Query dailyQuery = byCodeQuery(200).whereEqualTo("contentLang", Long.valueOf(contentLang));
            if (documentSnapshot == null) {
                long lastKey = CacheStore.prefs.getLong("last_daily_key", 0L);
                if (lastKey > 0) {
                    CacheStore.putLong("cur_daily_key", lastKey);
                    // new Date(lastKey) treats the stored long as milliseconds since the epoch.
                    query = dailyQuery.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(new Date(lastKey));
                } else {
                    query = dailyQuery.orderBy("updateTime", Query.Direction.DESCENDING);
                }
            } else {
                query = dailyQuery.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(documentSnapshot);
            }
        } else if ("AniHot".equals(tagKey)) {
            Query aniHotQuery = byCodeQuery(300).whereEqualTo("contentLang", Long.valueOf(contentLang));
            if (documentSnapshot == null) {
                long lastKey = CacheStore.prefs.getLong("last_animated_hot_key", 0L);
                if (lastKey > 0) {
                    CacheStore.putLong("cur_animated_hot_key", lastKey);
                    query = aniHotQuery.orderBy("dCount", Query.Direction.DESCENDING).startAfter(Long.valueOf(lastKey));
                } else {
                    query = aniHotQuery.orderBy("dCount", Query.Direction.DESCENDING);
                }
            } else {
                query = aniHotQuery.orderBy("dCount", Query.Direction.DESCENDING).startAfter(documentSnapshot);
            }
        } else if ("AniDaily".equals(tagKey)) {
            Query aniDailyQuery = byCodeQuery(300).whereEqualTo("contentLang", Long.valueOf(contentLang));
            if (documentSnapshot == null) {
                long lastKey = CacheStore.prefs.getLong("last_animated_daily_key", 0L);
                if (lastKey > 0) {
                    CacheStore.putLong("cur_animated_daily_key", lastKey);
                    query = aniDailyQuery.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(new Date(lastKey));
                } else {
                    query = aniDailyQuery.orderBy("updateTime", Query.Direction.DESCENDING);
                }
            } else {
                query = aniDailyQuery.orderBy("updateTime", Query.Direction.DESCENDING).startAfter(documentSnapshot);
            }
        } else if ("Trending".equals(tagKey)) {
            Query trending = trendingQuery().whereEqualTo("contentLang", Long.valueOf(contentLang));
            if (documentSnapshot == null) {
                long lastKey = CacheStore.prefs.getLong("last_trending_key", 0L);
                if (lastKey > 200) {
                    CacheStore.putLong("cur_trending_key", lastKey);
                    query = trending.orderBy("dCount", Query.Direction.DESCENDING).startAfter(Long.valueOf(lastKey));
                } else {
                    query = trending.orderBy("dCount", Query.Direction.DESCENDING);
                }
            } else {
                query = trending.orderBy("dCount", Query.Direction.DESCENDING).startAfter(documentSnapshot);
            }
        } else if (titleInfo.getSubTags() != null && titleInfo.getSelectedTags() != null && titleInfo.getSelectedTags().size() > 0) {
            query = applyUpdateTimeCursor(byTagsQuery(titleInfo.getSelectedTags()).whereEqualTo("contentLang", Long.valueOf(contentLang)), documentSnapshot);
        } else if (titleInfo.getSubTags() != null && titleInfo.getSubTags().size() > 0) {
            query = applyUpdateTimeCursor(byTagsQuery(titleInfo.getSubTags()).whereEqualTo("contentLang", Long.valueOf(contentLang)), documentSnapshot);
        }
        if (query != null) {
            // Every branch shares the debug == false filter and the same limit of 12. Results are
            // routed with tagKey.
            query.whereEqualTo("debug", Boolean.FALSE).limit(12L).get().addOnSuccessListener(new StickerLoadSuccessListener(tagKey, loadCallback, 2)).addOnFailureListener(new FailureCallback(loadCallback, 3));
        } else {
            loadCallback.onError();
        }
    }

    /**
     * Removes only the last_* key; the cur_* copies written by loadStickers stay. "For you" has a
     * key here but no branch in loadStickers. Unknown tags remove nothing, and tagKey must be
     * non-null.
     */
    public static void clearLastKey(String tagKey) {
        if (tagKey.equals("Hot")) {
            CacheStore.remove("last_hot_key");
            return;
        }
        if (tagKey.equals("Daily")) {
            CacheStore.remove("last_daily_key");
            return;
        }
        if (tagKey.equals("AniHot")) {
            CacheStore.remove("last_animated_hot_key");
            return;
        }
        if (tagKey.equals("AniDaily")) {
            CacheStore.remove("last_animated_daily_key");
        } else if (tagKey.equals("Trending")) {
            CacheStore.remove("last_trending_key");
        } else if (tagKey.equals("For you")) {
            CacheStore.remove("last_pack_daily_key");
        }
    }

    public static void uploadPushToken(ASPushToken pushToken) {
        // The token string is the document id, so a repeat upload merges into the same document
        // instead of adding a new one.
        FirebaseFirestore.getInstance().collection("push_token").document(pushToken.token).set(pushToken, SetOptions.merge()).addOnCompleteListener(new PushTokenListener(2));
    }

    public static void incrementDownloadCount(String stickerId) {
        if (TextUtils.isEmpty(stickerId)) {
            return;
        }
        // FieldValue.increment adds 1 on the server, so concurrent increments are not lost. A
        // Firestore update fails if the document does not exist, and no listener is attached here.
        FirebaseFirestore.getInstance().collection("stickeres").document(stickerId).update("dCount", FieldValue.increment(1L));
    }

    public static void logDownload(StickerInfo stickerInfo) {
        AdConfig.getInstance();
        // Logging runs only while the remote config value log_open is above 0; an unset key reads
        // as 0.
        if (FirebaseRemoteConfig.getInstance().getLong("log_open") > 0 && stickerInfo != null) {
            DownloadLog buildLog = DownloadLog.buildLog(stickerInfo);
            CollectionReference collection = FirebaseFirestore.getInstance().collection("download_log");
            // add creates a new document with a generated id for each logged download.
            collection.add(buildLog).addOnCompleteListener(new PushTokenListener(3));
        }
    }

    /**
     * Returns a new list of stickers that have a non-empty id not found in ExcludedIds' list, and
     * leaves the input unchanged. Null input gives null. Raw ids are compared here, whereas
     * removeDownloaded compares built names.
     */
    public static ArrayList<StickerInfo> filterExcluded(List<StickerInfo> list) {
        if (list == null) {
            return null;
        }
        ArrayList<StickerInfo> filtered = new ArrayList<>();
        ExcludedIds.getInstance();
        ArrayList excludedIds = ExcludedIds.getDownloadStickerNames();
        for (StickerInfo stickerInfo : list) {
            if (!TextUtils.isEmpty(stickerInfo.id) && !excludedIds.contains(stickerInfo.id)) {
                filtered.add(stickerInfo);
            }
        }
        return filtered;
    }
}
