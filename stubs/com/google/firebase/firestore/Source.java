// Stand-in for Firebase Firestore: where a read is served from (one in-memory store serves all three).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
