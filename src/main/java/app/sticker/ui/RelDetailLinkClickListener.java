/*
 * Opens the configured Google Play link from the related-sticker detail screen, through CacheStore
 * with the activity. The click does nothing when the adapter holds no activity, or when the link
 * is null or empty, since TextUtils.isEmpty treats both the same.
 */
package app.sticker.ui;

import android.text.TextUtils;
import android.view.View;

import config.AdConfig;
import app.sticker.util.CacheStore;

import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter;

public final class RelDetailLinkClickListener implements View.OnClickListener {
    public final RelativeStickerAdapter adapter;

    public RelDetailLinkClickListener(RelativeStickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StickerRelDetailActivity activity = adapter.activity;
        if (activity != null) {
            String link = AdConfig.getGooglePlayLink();
            if (!TextUtils.isEmpty(link)) {
                CacheStore.openUrl(link, activity);
            }
        }
    }
}
