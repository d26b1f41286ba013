// Stand-in for Firebase Firestore: one document path of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, firestore.read(path)));
    }

    /** With SetOptions.merge() the given fields are merged into the document (made if absent). */
    public Task<Void> set(Object data, SetOptions options) {
        firestore.write(path, data, options == SetOptions.merge());
        return Tasks.forResult(null);
    }

    /** Sets field (dotted path) and any further field/value pairs; fails if the document is absent. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Object[] pairs = new Object[moreFieldsAndValues.length + 2];
        pairs[0] = field;
        pairs[1] = value;
        System.arraycopy(moreFieldsAndValues, 0, pairs, 2, moreFieldsAndValues.length);
        if (!firestore.update(path, pairs)) {
            // Firestore reports this as a FirebaseFirestoreException with code NOT_FOUND, not an
            // IllegalStateException.
            return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }
}
