// Stand-in for Firebase Firestore: where a read is served from (the one in-memory store serves every read).
package com.google.firebase.firestore;

public enum Source {
    /**
     * Only CACHE exists here; the real enum also has DEFAULT and SERVER.
     */
    CACHE
}
