// Stand-in for Firebase Firestore: an in-memory document store, seeded from firestore-seed.json.
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents live in memory for the life of the process, keyed by full path ("recommend/42/relation/7").
 * They are loaded at first use from the class-path resource firestore-seed.json, or from the file named
 * by the system property "firestore.seed": {"collection/path": {"docId": {fields}}}, where a timestamp
 * is written {"__time__": "2024-05-01T10:00:00Z"}.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    /**
     * Every process starts again from the seed and no write outlives it; real Firestore keeps data
     * on its server and in a local cache.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.loadSeed();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // The path is not checked here; Firestore rejects a collection path with an even number of
        // segments.
        return new CollectionReference(this, collectionPath);
    }

    private void loadSeed() {
        String file = System.getProperty("firestore.seed");
        try (InputStream in = file != null ? new FileInputStream(file) : FirebaseFirestore.class.getResourceAsStream("/firestore-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("firestore-seed.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> collection : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                    write(collection.getKey() + "/" + document.getKey(), fromJson(document.getValue()), false);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the Firestore seed", e);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(fromJson(item));
            }
            return list;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("__time__")) {
                // Timestamps are kept as Date, so getData() yields Date where real Firestore
                // snapshots give com.google.firebase.Timestamp.
                return Date.from(Instant.parse(object.get("__time__").getAsString()));
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }

    /** Copies of the documents directly in a collection, by id in id order. */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Map<String, Object>> documentsOf(String collectionPath) {
        String prefix = collectionPath + "/";
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String id = entry.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) {
                result.put(id, (Map<String, Object>) Values.copy(entry.getValue()));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> read(String path) {
        return (Map<String, Object>) Values.copy(documents.get(path));
    }

    /** A set write: replaces the document, or with merge folds the fields into it. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object data, boolean merge) {
        Object fields = Values.normalize(data);
        if (!(fields instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a suitable POJO object");
        }
        documents.put(path, Values.merge(merge ? documents.get(path) : null, (Map<String, Object>) fields));
    }

    /** An update write of field/value pairs; false when the document does not exist. */
    synchronized boolean update(String path, Object[] fieldsAndValues) {
        Map<String, Object> document = documents.get(path);
        if (document == null) {
            return false;
        }
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            String[] field = Values.path((String) fieldsAndValues[i]);
            Values.set(document, field, Values.resolve(Values.normalize(fieldsAndValues[i + 1]), Values.get(document, field)));
        }
        return true;
    }
}
