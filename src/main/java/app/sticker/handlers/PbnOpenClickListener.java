/*
 * Handles clicks for a StickerViewFragment view. Id 0 calls the fragment's setupTitles. Any other
 * id reads the pbn_g_url remote-config string and, only when it is non-empty, logs EVENT_OPEN_PBN
 * and opens that URL from the fragment's activity.
 */
package app.sticker.handlers;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

import analytics.Analytics;
import config.AdConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.sticker.util.CacheStore;

public final class PbnOpenClickListener implements View.OnClickListener {

    public final int actionId;
    public final StickerViewFragment fragment;

    public PbnOpenClickListener(StickerViewFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                this.fragment.setupTitles();
                break;
            default:
                // The AdConfig instance is fetched and its result discarded before the remote
                // value is read.
                AdConfig.getInstance();
                String url = FirebaseRemoteConfig.getInstance().getString("pbn_g_url");
                // TextUtils.isEmpty treats null and the empty string alike, so an unset key
                // neither logs nor opens anything.
                if (!TextUtils.isEmpty(url)) {
                    Analytics.logEvent("EVENT_OPEN_PBN");
                    // The cast requires the fragment's host activity to be an AppCompatActivity.
                    CacheStore.openUrl(url, (AppCompatActivity) this.fragment.getActivity());
                    break;
                }
                break;
        }
    }
}
