// Stand-in for Firebase Functions' HttpsCallableReference: one named callable.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        // Non-Map data throws here; the real call accepts any JSON-encodable value.
        return ServerFunctions.call(name, (Map<?, ?>) data).continueWith(task -> new HttpsCallableResult(task.getResult()));
    }
}
