/*
 * Handles the completion of Firebase tasks by kind: kinds 0 to 3 do nothing, and kinds 4 and 5
 * upload the messaging token from a successful task. Any other kind posts a sticky ConfigEvent,
 * then fetches the token and listens with a new kind 4 instance. Each upload builds an ASPushToken
 * from the token, a country code and the user id, and passes it to StickerCache.uploadPushToken.
 * Kind 5 also logs the token when AppLog.debug is set and uploads at most once per window stored
 * in preferences, so the chained kind 4 upload from the default path is never throttled.
 */
package com.lanvedor.space.animated.main.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanvedor.space.animated.main.bean.ASPushToken;
import com.lanvedor.space.animated.main.bean.ConfigEvent;

import config.AdConfig;
import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;
import logging.AppLog;
import org.greenrobot.eventbus.EventBus;

/**
 * type push token上传
 */
public final class PushTokenListener implements OnCompleteListener {

    public final int kind;


    public PushTokenListener(int kind) {
        super();
        this.kind = kind;
    }

    private void onPushTokenResult(Task task) {
    }

    private void onConfigResult(Task task) {
    }

    private void onTokenSyncResult(Task task) {
    }

    private void onFetchResult(Task task) {
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0, 1, 2, 3 -> {
            }
            case 4 -> {
                if (task != null && task.isSuccessful()) {
                    String token = (String) task.getResult();
                    if (!TextUtils.isEmpty(token)) {
                        AdConfig.getInstance().getClass();
                        // The remote config value country is used when it is positive. Zero or a
                        // negative value falls back to AdConfig's default country.
                        long country = FirebaseRemoteConfig.getInstance().getLong("country");

                        if (country <= 0) {
                            country = AdConfig.getDefaultCountry();
                        }
                        String userId = StickerUtils.getUserId();
                        ASPushToken pushToken = new ASPushToken(token, country, userId);
                        pushToken.sta = 8L;
                        StickerCache.uploadPushToken(pushToken);
                    }
                }
            }
            case 5 -> {
                if (task != null && task.isSuccessful()) {
                    String token = (String) task.getResult();
                    if (AppLog.debug) {
                        Log.d("pushToken>>>", token != null ? token : "");
                    }

                    if (!TextUtils.isEmpty(token)) {
                        long now = System.currentTimeMillis();
                        // A missing last_update reads as 0, so the first successful token always
                        // uploads. After that, an upload happens only when more than 172800000 ms
                        // (48 hours) have passed; for example, 47 hours after the last stamp
                        // nothing is sent.
                        long lastUpdate = CacheStore.prefs.getLong("last_update", 0L);
                        if (now - lastUpdate > 172800000) {
                            AdConfig.getInstance().getClass();
                            long country = FirebaseRemoteConfig.getInstance().getLong("country");

                            if (country <= 0) {
                                country = AdConfig.getDefaultCountry();
                            }
                            String userId = StickerUtils.getUserId();
                            ASPushToken pushToken = new ASPushToken(token, country, userId);
                            pushToken.sta = 8L;
                            StickerCache.uploadPushToken(pushToken);
                            // The stamp is written after the upload call returns, using a fresh
                            // clock reading. An upload call that throws leaves the old stamp in
                            // place, so the next completion tries again.
                            CacheStore.putLong("last_update", System.currentTimeMillis());
                        }
                    }
                }
            }
            default -> {
                ConfigEvent event = new ConfigEvent();
                // Because the event is posted sticky, a subscriber that registers later still
                // receives it. The token request then starts, and its result arrives in a new kind
                // 4 listener.
                EventBus.getDefault().postSticky(event);

                Task tokenTask = FirebaseMessaging.getInstance().getToken();

                tokenTask.addOnCompleteListener(new PushTokenListener(4));
            }
        }
    }
}
