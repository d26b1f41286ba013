/*
 * Gives every activity two shared helpers: a typed reader of intent extras that falls back to
 * JSON, and a single status bar setup.
 */
package com.lanvedor.space.animated.main.basic;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvedor.space.packs.R;

/**
 * The app's activities: reading route extras and the status bar style.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * An intent extra as type: a value already of that type (Parcelable, Bundle, Boolean...) as it
     * is, a JSON string as the routes pass objects decoded into it. A missing extra gives null.
     */
    public static <T> T getExtra(Intent intent, String key, Class<T> type) {
        // A null intent and an intent without extras both lead to the null result.
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value == null) {
            return null;
        }
        // The instance check comes first, so a value already of the asked type is never sent
        // through Gson.
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        // A value that is neither of the asked type nor a String gives null. A String that is not
        // valid JSON makes Gson throw JsonSyntaxException.
        return value instanceof String ? new Gson().fromJson((String) value, type) : null;
    }

    /**
     * A white status bar with dark icons, the content laid out below it.
     */
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }
}
