/*
 * Static access to one private preferences file holding flags, counters, feed cursors and a JSON
 * list of search words. It also holds helpers for MD5 keys, Fresco memory eviction and opening
 * links. All writes use apply, so values are visible in memory at once and are saved to disk in
 * the background.
 */
package app.sticker.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.firebase.FirebaseApp;
import com.lanvedor.space.animated.main.bean.StickerInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's small stored values (flags, feed cursors, search history) in one SharedPreferences
 * file, and a few helpers around them.
 */
public final class CacheStore {

    /**
     * Created when the class is first loaded, so FirebaseApp must be initialized before any
     * CacheStore method runs.
     */
    public static final SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
            .getSharedPreferences("sticker_cache", Context.MODE_PRIVATE);

    /**
     * Stores a Boolean, Integer, Long, Float or String under key; any other value is stored as its
     * text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value becomes the text "null" through String.valueOf, and a Double is also
            // stored as text rather than as a float.
            editor.putString(key, String.valueOf(value));
        }
        // apply is asynchronous and reports no errors, so a failed disk write goes unnoticed by
        // callers.
        editor.apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void saveSearchHistory(List<String> history) {
        // The list is stored as a JSON array string, which getSearchHistory reads back in order.
        prefs.edit().putString("search_history", new JSONArray(history).toString()).apply();
    }

    /**
     * The saved search words, or null when none were ever saved.
     */
    public static List<String> getSearchHistory() {
        // The null default separates a history that was never saved from one saved as an empty
        // list.
        String json = prefs.getString("search_history", null);
        if (json == null) {
            return null;
        }
        List<String> history = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not a string stops the loop through the exception; entries read
                // before it are kept.
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a damaged value reads as an empty history
        }
        return history;
    }

    /**
     * Counts the stickers the user has shared to other apps.
     */
    public static void recordShare(StickerInfo sticker) {
        if (sticker != null) {
            // Reads the current count, with 0 as the default, and writes back one more; a null
            // sticker leaves the count unchanged.
            putLong("share_count", prefs.getLong("share_count", 0L) + 1);
        }
    }

    /**
     * 300 is an animated sticker, 504 an animated one of a user's upload.
     */
    public static boolean isAnimatedPack(StickerInfo sticker) {
        return sticker != null && (sticker.code == 300L || sticker.code == 504L);
    }

    /**
     * The MD5 of text in hex, used as a cache key.
     */
    public static String hash(String text) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // The %032x format pads with zeros, so a digest whose first byte is 0 still gives all
            // 32 hex digits instead of 30.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key falls back to the text itself.
            return text;
        }
    }

    /**
     * Drops the images of uris from Fresco's memory cache and empties the list.
     */
    public static void clearCache(List uris) {
        if (uris == null) {
            return;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        for (Object uri : uris) {
            // Every element must be a Uri, or the cast throws part way through the loop.
            pipeline.evictFromMemoryCache((Uri) uri);
        }
        // Clears the caller's own list after eviction, so the same list can be filled again.
        uris.clear();
    }

    /**
     * Opens url in the browser or the app that handles it. An empty url, or one nothing can open,
     * does nothing.
     */
    public static void openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs a new task flag, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Errors other than ActivityNotFoundException are not caught and reach the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser or store app on the device
        }
    }

    /**
     * The messenger's store page, to update it when it rejects a pack.
     */
    public static void openUpdatePage(Context context) {
        // Goes through openUrl, so a device with no app for the link does nothing.
        openUrl("https://play.google.com/store/apps/details?id=com.lanvedor", context);
    }
}
