/*
 * Keeps a short most-recent-first list of ids as one JSON array string in the stored values.
 * getRecentIds parses that string, and addRecentId reads it, edits it and writes the whole array
 * back.
 */
package com.lanvedor.space.animated.main.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.sticker.util.CacheStore;

/**
 * The ids of the stickers whose related stickers were shown last, newest first, kept in the app's
 * stored values. The guessLike request sends them after the shown sticker's id.
 */
public final class RecommendHistory {

    /** The ids kept; the request takes at most five in all. */
    public static final int MAX_IDS = 10;

    /**
     * The instance is created lazily under the class lock; the id methods are static and do not
     * use it.
     */
    private static RecommendHistory instance;

    public static synchronized RecommendHistory getInstance() {
        if (instance == null) {
            instance = new RecommendHistory();
        }
        return instance;
    }

    public static List<String> getRecentIds() {
        List<String> ids = new ArrayList<>();
        try {
            // A missing value reads as "[]", which is an empty list.
            JSONArray array = new JSONArray(CacheStore.prefs.getString("recent_rel_ids", "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a damaged value reads as no history
        }
        return ids;
    }

    /**
     * Puts id first, dropping an earlier copy of it and the oldest ids past MAX_IDS.
     */
    public static void addRecentId(String id) {
        // Null and empty ids are ignored, so neither ever enters the history.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<String> ids = getRecentIds();
        // Removing first keeps the ids unique: adding b to [a, b, c] gives [b, a, c], not a list
        // that holds b twice.
        ids.remove(id);
        ids.add(0, id);
        // With 10 ids stored and a new one added, the eleventh, which is the oldest, is dropped.
        while (ids.size() > MAX_IDS) {
            ids.remove(ids.size() - 1);
        }
        CacheStore.put("recent_rel_ids", new JSONArray(ids).toString());
    }
}
