/*
 * Opens the configured Google Play link when a view in the online sticker list is clicked. The
 * adapter's listener provides the hosting activity for the launch.
 */
package app.sticker.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerAdapter;

import app.sticker.util.CacheStore;
import config.AdConfig;

public final class GooglePlayClickListener implements View.OnClickListener {

    /**
     * Read at click time, so a listener set on the adapter after construction is still used.
     */
    public final OnlineStickerAdapter adapter;

    public GooglePlayClickListener(OnlineStickerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * No-op when the adapter has no listener. Otherwise the listener must be a StickerFragment in
     * an AppCompatActivity, or the casts throw.
     */
    public final void onClick(View view) {
        // A null listener makes the click do nothing.
        StickerListener listener = adapter.listener;
        if (listener != null) {
            AdConfig.getInstance().getClass();
            // The link comes from AdConfig at click time rather than being stored here.
            String googlePlayLink = AdConfig.getGooglePlayLink();
            StickerFragment stickerFragment = (StickerFragment) listener;
            AppCompatActivity activity = (AppCompatActivity) stickerFragment.getActivity();
            // openUrl returns without action for an empty link or a null activity, for example
            // after the fragment has been detached.
            CacheStore.openUrl(googlePlayLink, activity);
        }
    }
}
