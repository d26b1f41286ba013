// Stand-in for Firebase Firestore: one document as read from the in-memory store.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    /** A copy taken at read time; null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null for a missing document. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) Values.copy(data);
    }

    /** Maps the fields onto a bean by field name, or gives null for a missing document. */
    public <T> T toObject(Class<T> valueType) {
        // Gson maps by Java field name only, so Firestore's @PropertyName, @DocumentId and
        // getter/setter mapping are not honoured here.
        return data == null ? null : Values.GSON.fromJson(Values.GSON.toJsonTree(data), valueType);
    }
}
