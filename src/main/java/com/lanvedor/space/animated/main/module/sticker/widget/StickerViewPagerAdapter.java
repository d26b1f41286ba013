/*
 * Feeds a ViewPager one fragment per TitleInfo, keeping titles and pages as parallel lists indexed
 * by position. setTitles rebuilds both lists and reuses the fragment of any old title whose text
 * matches a new one. addTitles always appends fresh pages, and newPage builds a fragment with its
 * arguments.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per title: "For you" lists packs, every other title lists stickers. Each title's page is
 * made once and kept, so getItem hands back the page that is shown.
 */
public class StickerViewPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<TitleInfo> titles = new ArrayList<>();
    public final ArrayList<Fragment> pages = new ArrayList<>();

    public StickerViewPagerAdapter(FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint calls on page changes
        // instead of limiting only the current page to the resumed state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Replaces the titles; a title already shown keeps its page.
     */
    public void setTitles(List<TitleInfo> list) {
        // Copies are taken before clearing so the old pages can still be matched by title.
        ArrayList<TitleInfo> oldTitles = new ArrayList<>(titles);
        ArrayList<Fragment> oldPages = new ArrayList<>(pages);
        titles.clear();
        pages.clear();
        for (TitleInfo info : list) {
            Fragment page = null;
            // Matching compares title text only. If the old list held the same title twice, the
            // later one's page wins because the loop does not stop.
            for (int i = 0; i < oldTitles.size(); i++) {
                if (oldTitles.get(i).getTitle().equals(info.getTitle())) {
                    page = oldPages.get(i);
                }
            }
            titles.add(info);
            pages.add(page == null ? newPage(info) : page);
        }
        // Both lists were changed together above, so they keep the same length when the pager is
        // notified.
        notifyDataSetChanged();
    }

    public void addTitles(List<TitleInfo> list) {
        for (TitleInfo info : list) {
            titles.add(info);
            // Unlike setTitles, no reuse is attempted here, so adding a title that already exists
            // creates a second page for it.
            pages.add(newPage(info));
        }
        notifyDataSetChanged();
    }

    private static Fragment newPage(TitleInfo info) {
        // Only the exact title "For you" gets StickerPackFragment. Any other title, including a
        // null one, gets StickerFragment.
        Fragment page = "For you".equals(info.getTitle()) ? new StickerPackFragment() : new StickerFragment();
        Bundle args = new Bundle();
        // The argument keys must match the keys the page fragments look up. The sub-tag list and
        // sort value are passed along unchanged.
        args.putString("id_key", info.id);
        args.putString("title_key", info.getTitle());
        args.putStringArrayList("subtags_key", info.getSubTags());
        args.putLong("sticker_sort_key", info.subStickerSort);
        page.setArguments(args);
        return page;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        // The count follows pages. titles has the same length because both lists are always
        // changed together.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getTitle();
    }
}
