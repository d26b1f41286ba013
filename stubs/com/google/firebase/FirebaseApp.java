// Stand-in for Firebase's FirebaseApp: the default app, bound to the running Application (no project settings).
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    /** Firebase starts itself from a provider before Application.onCreate; here the running Application is looked up on use. */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
