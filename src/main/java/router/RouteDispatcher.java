/*
 * Turns a string path into either an activity to start or a fragment to create, using fixed switch
 * tables. A caller builds an instance with the application, adds extras through putJsonExtra or
 * directly on the Bundle, sets path and targetType, and then calls route or defaultFragment. The
 * extras become intent extras or fragment arguments. putJsonExtra casts the store's target to Gson
 * to do the serialising.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.sticker.handlers.CallbackAdapter;

import com.google.gson.Gson;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.SplashActivity;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;
import com.lanvedor.space.animated.main.module.pack.view.CreatePackActivity;
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity;
import com.lanvedor.space.animated.main.module.profile.view.ProfileFragment;
import com.lanvedor.space.animated.main.module.profile.view.WebViewActivity;
import com.lanvedor.space.animated.main.module.search.MySearchActivity;
import com.lanvedor.space.animated.main.module.search.SearchActivity;
import com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackActivity;
import com.lanvedor.space.animated.main.module.sticker.ReportActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;
import com.lanvedor.space.animated.main.module.trending.TrendingFragment;

import logging.AppLog;

/**
 * Route builder: path holds the path, targetType the target type ("type_activity" or
 * "type_fragment"), extras the arguments, context the application and store the CallbackAdapter
 * whose Gson serializes putJsonExtra values.
 */
public final class RouteDispatcher {
    /**
     * The fields are typed as Object and cast where used. context is cast to MainApplication, path
     * and targetType to String, extras to Bundle and store to CallbackAdapter, so a value of
     * another type fails with ClassCastException inside route or putJsonExtra.
     */
    public Object context;
    public Object targetType;
    public Object extras;
    public Object path;
    public Object store;

    /**
     * Passes requestCode -1 and MainApplication.instance as the launching context.
     */
    public final Fragment defaultFragment() {
        return route(-1, MainApplication.instance);
    }

    /**
     * Needs the path in path and the target type in targetType. Activity targets are launched and
     * always return null. Only "type_fragment" can return a fragment, and any other type returns
     * null.
     */
    public final Fragment route(int requestCode, Context context) {
        // index starts at 2, and the paths whose case is empty keep that value. So
        // "/module/sticker/detail" maps to StickerDetailActivity and "/module/sticker" maps to
        // StickerViewFragment.
        int index = 2;
        Fragment fragment = null;
        // TextUtils.isEmpty treats null like "", so a missing path or type logs and returns null
        // before anything is launched or created.
        if (TextUtils.isEmpty((String) this.path)) {
            Log.e("IntentBuilder", "param path empty");
            return null;
        }
        if (TextUtils.isEmpty((String) this.targetType)) {
            Log.e("IntentBuilder", "no target type");
            return null;
        }
        Bundle bundle = (Bundle) this.extras;
        if ("type_activity".equals((String) this.targetType)) {
            String path = (String) this.path;
            Class<?> cls;
            if (!TextUtils.isEmpty(path)) {
                // The first switch maps the path to an index and the second maps the index to a
                // class. Index 3 is never produced, and an unknown path gets -1 and so a null
                // class.
                switch (path) {
                    case "/module/sticker/reldetail":
                        index = 0;
                        break;
                    case "/module/my/search":
                        index = 1;
                        break;
                    case "/module/sticker/detail":
                        break;
                    case "/main/main":
                        index = 4;
                        break;
                    case "/module/edit/sticker":
                        index = 5;
                        break;
                    case "/module/profile/privacy":
                        index = 6;
                        break;
                    case "/module/sticker/pack/detail":
                        index = 7;
                        break;
                    case "/module/report":
                        index = 8;
                        break;
                    case "/module/search":
                        index = 9;
                        break;
                    case "/module/profile/local/detail":
                        index = 10;
                        break;
                    case "/module/pack/editor":
                        index = 11;
                        break;
                    case "/main/splash":
                        index = 12;
                        break;
                    default:
                        index = -1;
                        break;
                }
                switch (index) {
                    case 0:
                        cls = StickerRelDetailActivity.class;
                        break;
                    case 1:
                        cls = MySearchActivity.class;
                        break;
                    case 2:
                        cls = StickerDetailActivity.class;
                        break;
                    case 4:
                        cls = MainActivity.class;
                        break;
                    case 5:
                        cls = CreateStickerActivity.class;
                        break;
                    case 6:
                        cls = WebViewActivity.class;
                        break;
                    case 7:
                        cls = OnlineStickerPackActivity.class;
                        break;
                    case 8:
                        cls = ReportActivity.class;
                        break;
                    case 9:
                        cls = SearchActivity.class;
                        break;
                    case 10:
                        cls = LocalStickerPackActivity.class;
                        break;
                    case 11:
                        cls = CreatePackActivity.class;
                        break;
                    case 12:
                        cls = SplashActivity.class;
                        break;
                    default:
                        cls = null;
                        break;
                }
            } else {
                cls = null;
            }
            // Unregistered activity paths are logged and nothing is launched.
            if (cls == null) {
                Log.e("IntentBuilder", "register your activity ".concat(path));
                return null;
            }
            // The intent is built on the stored application context, while the launch itself goes
            // through the context argument.
            Intent intent = new Intent((MainApplication) this.context, cls);
            // Extras are attached only when something was put into the bundle.
            if (!bundle.isEmpty()) {
                intent.putExtras(bundle);
            }
            // Both SDK branches launch the activity the same way and return null.
            if (Build.VERSION.SDK_INT > 28) {
                startActivity(context, intent, requestCode);
                return null;
            }
            startActivity(context, intent, requestCode);
            return null;
        }
        if ("type_fragment".equals((String) this.targetType)) {
            String path = (String) this.path;
            if (!TextUtils.isEmpty(path)) {
                // "/module/profile" gives ProfileFragment and "/module/tab/search" gives
                // TrendingFragment; any other path except "/module/sticker" gets -1.
                switch (path) {
                    case "/module/profile":
                        index = 0;
                        break;
                    case "/module/tab/search":
                        index = 1;
                        break;
                    case "/module/sticker":
                        break;
                    default:
                        index = -1;
                        break;
                }
                switch (index) {
                    case 0:
                        fragment = new ProfileFragment();
                        break;
                    case 1:
                        fragment = new TrendingFragment();
                        break;
                    case 2:
                        fragment = new StickerViewFragment();
                        break;
                    default:
                        // An unknown fragment path only logs, and the null fragment is returned.
                        AppLog.log("RouterCenter", "no fragment register for ".concat(path));
                        break;
                }
            }
            // Arguments are set only on a created fragment with a non-empty bundle.
            if (fragment != null && bundle != null && !bundle.isEmpty()) {
                fragment.setArguments(bundle);
            }
        }
        // A targetType that is neither "type_activity" nor "type_fragment" also ends here,
        // returning null without a log.
        return fragment;
    }

    /**
     * Serialises the value to JSON with the store's Gson and stores the text under key. A null
     * value leaves extras untouched, so any earlier entry under that key stays.
     */
    public final void putJsonExtra(Object value, String key) {
        if (value != null) {
            String json = ((Gson) ((CallbackAdapter) this.store).target).toJson(value);
            ((Bundle) this.extras).putString(key, json);
        }
    }

    /**
     * Builder role for route: extras collects arguments and store supplies Gson for putJsonExtra.
     * The path and target type must still be put in path and targetType.
     */
    public RouteDispatcher(MainApplication mainApplication) {
        this.extras = new Bundle();
        this.context = mainApplication;
        this.store = new CallbackAdapter();
    }

    private static void startActivity(Context context, Intent intent, int requestCode) {
        // An activity gets the result back under requestCode; any other context needs a new task.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // On this path requestCode is ignored and no result is delivered back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
