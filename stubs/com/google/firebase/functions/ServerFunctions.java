// Stand-in for the app's Cloud Functions server: searchSticker and guessLike, computed over the Firestore stand-in's "stickeres".
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ServerFunctions {
    /** How many stickers guessLike suggests: one page of the app's sticker lists. */
    private static final int GUESS_SIZE = 12;

    private ServerFunctions() {
    }

    /** Answers are lists of sticker documents (with "id"), most downloaded first. */
    static Task<Object> call(String name, Map<?, ?> data) {
        Task<List<DocumentSnapshot>> stickers = FirebaseFirestore.getInstance().collection("stickeres")
                .orderBy("dCount", Query.Direction.DESCENDING).get().continueWith(task -> task.getResult().getDocuments());
        switch (name) {
            case "searchSticker":
                return stickers.continueWith(task -> searchSticker(task.getResult(), data));
            case "guessLike":
                return stickers.continueWith(task -> guessLike(task.getResult(), data));
            default:
                // An unknown name fails with IllegalArgumentException, where the real client fails
                // with a FirebaseFunctionsException whose code is NOT_FOUND.
                return Tasks.forException(new IllegalArgumentException("NOT_FOUND: no function named " + name));
        }
    }

    /**
     * {query, offset?, limit?}: stickers with a tag or name containing the query, ignoring case;
     * no query finds none.
     */
    private static Object searchSticker(List<DocumentSnapshot> stickers, Map<?, ?> data) {
        String query = data.get("query") == null ? "" : data.get("query").toString().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (DocumentSnapshot sticker : stickers) {
            List<Object> words = new ArrayList<>(tags(sticker));
            words.add(sticker.getData().get("name"));
            for (Object word : words) {
                if (!query.isEmpty() && word != null && word.toString().toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(toJson(sticker));
                    break;
                }
            }
        }
        int offset = Math.min(found.size(), data.get("offset") == null ? 0 : ((Number) data.get("offset")).intValue());
        int end = data.get("limit") == null ? found.size() : Math.min(found.size(), offset + ((Number) data.get("limit")).intValue());
        return new ArrayList<>(found.subList(offset, end));
    }

    /**
     * {ids: JSON array text, contentLang, config}: stickers of that language sharing a tag with the
     * given ones, leaving those out; with no known tags, the language's most downloaded. The config
     * text (the app's "strategy_config") is not read.
     */
    private static Object guessLike(List<DocumentSnapshot> stickers, Map<?, ?> data) throws Exception {
        Set<String> ids = new HashSet<>();
        JSONArray idArray = new JSONArray(String.valueOf(data.get("ids")));
        for (int i = 0; i < idArray.length(); i++) {
            ids.add(idArray.optString(i));
        }
        Set<Object> likedTags = new HashSet<>();
        for (DocumentSnapshot sticker : stickers) {
            if (ids.contains(sticker.getId())) {
                likedTags.addAll(tags(sticker));
            }
        }
        long contentLang = ((Number) data.get("contentLang")).longValue();
        List<Object> guessed = new ArrayList<>();
        for (DocumentSnapshot sticker : stickers) {
            Object lang = sticker.getData().get("contentLang");
            List<Object> tags = tags(sticker);
            tags.retainAll(likedTags);
            if (!ids.contains(sticker.getId()) && lang instanceof Number && ((Number) lang).longValue() == contentLang
                    && (likedTags.isEmpty() || !tags.isEmpty()) && guessed.size() < GUESS_SIZE) {
                guessed.add(toJson(sticker));
            }
        }
        return guessed;
    }

    private static List<Object> tags(DocumentSnapshot sticker) {
        Object tags = sticker.getData().get("tag");
        return tags instanceof List ? new ArrayList<>((List<?>) tags) : new ArrayList<>();
    }

    /** The document as the server's JSON would carry it: its id added, times as ISO-8601 text. */
    private static Object toJson(DocumentSnapshot sticker) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", sticker.getId());
        for (Map.Entry<String, Object> field : sticker.getData().entrySet()) {
            json.put(field.getKey(), field.getValue() instanceof Date ? ((Date) field.getValue()).toInstant().toString() : field.getValue());
        }
        return json;
    }
}
