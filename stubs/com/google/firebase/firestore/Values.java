// Stand-in for Firebase Firestore: how the in-memory store converts, compares and reaches field values.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    /** What a field path reaches in a document that lacks it. */
    static final Object MISSING = new Object();

    /** Maps documents onto the app's beans; timestamps travel as epoch milliseconds. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(date.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Date(in.nextLong());
        }
    }).create();

    private Values() {
    }

    static String[] path(String dotted) {
        return dotted.split("\\.");
    }

    /** Whole numbers become Long, fractions Double, beans maps of their public fields. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection || value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        // Only public fields become map entries; the real SDK also reads public getters, so a bean
        // that exposes data only through getters gives an empty map here.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    map.put(field.getName(), normalize(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    @SuppressWarnings("unchecked")
    static Object get(Map<String, Object> data, String[] path) {
        Object current = data;
        for (String segment : path) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(segment)) {
                return MISSING;
            }
            current = ((Map<String, Object>) current).get(segment);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    static void set(Map<String, Object> data, String[] path, Object value) {
        Map<String, Object> current = data;
        for (int i = 0; i < path.length - 1; i++) {
            Object next = current.get(path[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(path[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(path[path.length - 1], value);
    }

    /** Applies a FieldValue to what the field holds now; plain values replace it. */
    static Object resolve(Object incoming, Object existing) {
        return incoming instanceof FieldValue ? ((FieldValue) incoming).applyTo(existing == MISSING ? null : existing) : incoming;
    }

    /** A merge write: nested maps merge key by key, everything else replaces. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> merge(Map<String, Object> existing, Map<String, Object> incoming) {
        Map<String, Object> result = existing == null ? new LinkedHashMap<>() : existing;
        for (Map.Entry<String, Object> entry : incoming.entrySet()) {
            Object old = result.containsKey(entry.getKey()) ? result.get(entry.getKey()) : MISSING;
            Object value = entry.getValue();
            if (value instanceof Map) {
                result.put(entry.getKey(), merge(old instanceof Map ? (Map<String, Object>) old : null, (Map<String, Object>) value));
            } else {
                result.put(entry.getKey(), resolve(value, old));
            }
        }
        return result;
    }

    /** Firestore's order of types: null, booleans, numbers, timestamps, strings, arrays, maps. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    static int compare(Object a, Object b) {
        int ranks = Integer.compare(rank(a), rank(b));
        if (ranks != 0) {
            return ranks;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN after every number, while real Firestore sorts NaN before
            // all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof String) {
            // String.compareTo orders by UTF-16 code units; real Firestore orders strings by UTF-8
            // bytes, which differs for characters outside the Basic Multilingual Plane.
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            List<?> left = (List<?>) a;
            List<?> right = (List<?>) b;
            for (int i = 0; i < Math.min(left.size(), right.size()); i++) {
                int c = compare(left.get(i), right.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(left.size(), right.size());
        }
        // All maps compare equal here, while real Firestore orders maps by their keys and values.
        return 0;
    }

    static boolean equal(Object a, Object b) {
        return a instanceof Map || b instanceof Map ? a != null && a.equals(b) : rank(a) == rank(b) && compare(a, b) == 0;
    }

    static boolean contains(Object list, Object value) {
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (equal(item, value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
