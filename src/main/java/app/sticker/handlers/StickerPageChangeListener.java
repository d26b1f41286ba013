package app.sticker.handlers;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

/**
 * Handles the first selection of each sticker page: refreshes it right away when its
 * view already exists and the config is not yet updated, otherwise marks a refresh as pending.
 */
public final class StickerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final StickerViewFragment fragment;

    public StickerPageChangeListener(StickerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        // Pages that are not StickerFragment are ignored.
        Fragment page = fragment.pagerAdapter.getItem(position);
        if (page != null && (page instanceof StickerFragment)) {
            StickerFragment stickerPage = (StickerFragment) page;
            // loaded makes this run once per page. Later selections of the same page do nothing.
            if (!stickerPage.loaded) {
                if (stickerPage.viewCreated) {
                    // With the config already updated, no refresh starts, yet the page is still
                    // marked loaded.
                    if (!stickerPage.configUpdated) {
                        // Trigger a refresh to reload the page content
                        stickerPage.refreshLayout.autoRefresh();
                    }
                } else {
                    // Without a view, the refresh is only recorded in this flag. loaded is set
                    // below, so this listener never retries.
                    stickerPage.refreshPending = true;
                }
                stickerPage.loaded = true;
            }
        }
    }
}
