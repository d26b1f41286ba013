// Stand-in for Firebase Remote Config: the app's defaults, overridden by a local JSON file when "fetched".
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * The "server" values are a JSON object in the file named by the system property
     * firebase.remoteconfig.file, else files/remote_config.json; none gives no values. True when the
     * activated values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        String name = System.getProperty("firebase.remoteconfig.file");
        // No minimum fetch interval applies: the file is read anew on every call, where the real
        // client serves cached values until its fetch interval passes.
        File file = name != null ? new File(name) : new File(context.getFilesDir(), "remote_config.json");
        Map<String, String> fetched = new HashMap<>();
        try {
            if (file.isFile()) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /** A value that is not a whole number reads as 0, as in Remote Config. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
