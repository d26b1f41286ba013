/*
 * Opens the configured Google Play link from the online sticker pack list. It gets the host
 * activity by casting the adapter's listener to StickerPackFragment, so the listener must be that
 * fragment. A null listener makes the click do nothing. Unlike the detail-screen link listener, it
 * does not check whether the link is empty.
 */
package app.sticker.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import config.AdConfig;
import app.sticker.util.CacheStore;

import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;

public final class PackActionClickListener implements View.OnClickListener {
    public final OnlineStickerPackAdapter adapter;

    public PackActionClickListener(OnlineStickerPackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PackListener listener = adapter.listener;
        if (listener != null) {
            StickerPackFragment fragment = (StickerPackFragment) listener;
            CacheStore.openUrl(AdConfig.getGooglePlayLink(), (AppCompatActivity) fragment.getActivity());
        }
    }
}
