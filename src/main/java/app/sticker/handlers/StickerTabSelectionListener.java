/*
 * Reacts to the sticker feed's sub-tag tabs. Selecting a tab makes its tag the only selected tag,
 * colors its label and clears ads from the adapter. It then loads without refresh through
 * StickerCache, with a kind 16 CallbackAdapter that reports back to the presenter. Unselecting
 * turns the label black again.
 */
package app.sticker.handlers;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import config.AdConfig;

import stickers.ObjectHolder;

public final class StickerTabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final StickerFragment fragment;

    public StickerTabSelectionListener(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        tab.isSelected();
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();

        StickerFragment current = this.fragment;
        // Without titleInfo the tag and color update are skipped, but the ads are still cleared
        // and the load still runs.
        if (current.titleInfo != null) {
            // The tab position indexes the sub-tag list, so tabs must follow its order; a position
            // past its end throws.
            String tagName = current.titleInfo.getSubTags().get(position);
            ArrayList<String> subTags = new ArrayList<>();
            subTags.add(tagName);
            // A new single-element list replaces any earlier selection.
            current.titleInfo.setSelectedTags(subTags);
            ((TextView) tab.getCustomView().findViewById(R.id.tag_tv))
                    .setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.color_main_text));
        }
        current.adapter.clearAds();

        final int kind = 16;
        Boolean refresh = false;

        ObjectHolder presenter = this.fragment.presenter;
        TitleInfo titleInfo = this.fragment.titleInfo;

        // Throws at once if the presenter is null, before any load starts.
        presenter.getClass();

        // Resets the failure count to 0 only while it is below 6; at 6 or more it is kept. For
        // example, 4 becomes 0 but 7 stays 7.
        int prevCount = AdConfig.getInstance().failureCount;
        if (prevCount < 6) {
            AdConfig.getInstance().failureCount = 0;
        }

        // Loads without refresh. Results reach the presenter through a CallbackAdapter of kind 16.
        StickerCache.loadStickers(titleInfo, refresh, new CallbackAdapter(kind, presenter, refresh));

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Turns the label back to black, undoing the color set in onTabSelected.
        Context context = this.fragment.getContext();
        ((TextView) tab.getCustomView().findViewById(R.id.tag_tv))
                .setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
    }
}
