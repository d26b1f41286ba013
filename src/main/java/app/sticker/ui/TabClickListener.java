/*
 * Reacts to a tab click from StickerTabAdapter. Mode 0 moves the StickerViewFragment's pager to
 * the clicked position and, when that tab's TitleInfo has a non-empty title, logs an analytics
 * event carrying it. Any other mode passes the position to the fragment's onPositionSelected. Both
 * paths read the adapter's fragment at click time and do nothing if it is null.
 */
package app.sticker.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

import app.profile.ui.PositionCallback;

import java.util.ArrayList;

/**
 * One listener serves two kinds of click, chosen by mode. The type of target must match the
 * mode, or the casts in onClick throw.
 */
public final class TabClickListener implements View.OnClickListener {

    // 0: sticker title tab, 2: tab reported to the owning fragment
    public final int mode;
    /**
     * The only constructor stores a StickerTabAdapter here, and onClick casts it back.
     */
    public final Object target;
    public final int position;

    public TabClickListener(StickerTabAdapter adapter, int position, int mode) {
        this.mode = mode;
        this.target = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        switch (mode) {
            case 0:
                StickerTabAdapter tabAdapter = (StickerTabAdapter) this.target;
                Fragment fragment = tabAdapter.fragment;
                // Casting a null fragment gives null without throwing, which is why this cast can
                // come before the null check.
                StickerViewFragment stickerFragment = (StickerViewFragment) fragment;
                if (fragment != null) {
                    ArrayList titles = tabAdapter.titles;
                    // In this mode the titles list must hold TitleInfo objects.
                    TitleInfo titleInfo = (TitleInfo) titles.get(position);
                    // The pager switches even when the title is null or empty. Only the analytics
                    // log depends on it.
                    stickerFragment.viewPager.setCurrentItem(position);
                    if (titleInfo != null && !TextUtils.isEmpty(titleInfo.title)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", titleInfo.title);
                        FirebaseAnalytics.getInstance(MainApplication.instance).logEvent("event_open_page_title", bundle);
                        return;
                    }
                }
                return;
            default:
                Fragment fragment2 = ((StickerTabAdapter) this.target).fragment;
                if (fragment2 != null) {
                    ((PositionCallback) fragment2).onPositionSelected(position);
                }
                return;
        }
    }
}
