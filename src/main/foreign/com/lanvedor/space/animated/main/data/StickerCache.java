/*
 * Picks the filter operators for the trending and by-tags queries and writes a download log. The
 * log path checks that buildLog is not null, builds a 20-character id from SecureRandom, sets
 * buildLog on collection.j(id), then chains continueWith with the document and attaches a
 * completion listener.
 */
package com.lanvedor.space.animated.main.data;

// Library lines cut out of src/main/java/com/lanvedor/space/animated/main/data/StickerCache.java, kept unchanged; this folder is never built.
// They were Firestore internals inlined into the app's queries: the filter operators behind
// Query.whereIn / whereArrayContainsAny, and the body of CollectionReference.add (auto id, set,
// continueWith to the new reference). The app now calls those public methods.

import com.google.firebase.firestore.DocumentReference;
import java.security.SecureRandom;

public abstract class StickerCache {
    // trendingQuery
        r6.h_2 operator = r6.h_2.IN;
    // byTagsQuery
        r6.h_2 operator = r6.h_2.ARRAY_CONTAINS_ANY;
    // logDownload: CollectionReference.add(buildLog)
            zg.b.e(buildLog, "Provided data must not be null.");
            // random 20-character document id
            SecureRandom random = y6.r_2.a;
            StringBuilder autoId = new StringBuilder();
            // 62 must equal the alphabet length below. Twenty characters give 62^20, about 7 ×
            // 10^35 possible ids.
            for (int i = 0; i < 20; i++) {
                // nextInt(62) is uniform over 0 to 61, so each of the 62 characters is equally
                // likely.
                autoId.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
            }
            DocumentReference document = collection.j(autoId.toString());
            /**
             * The listener is attached to the continueWith task, so it fires only after the set
             * and the continuation finish.
             */
            document.b(buildLog, SetOptions.b).continueWith(y6.l_2.b, new androidx.core.view.inputmethod.a_2(document, 20)).addOnCompleteListener(new PushTokenListener(3));
}
