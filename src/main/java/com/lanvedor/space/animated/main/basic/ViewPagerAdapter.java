/*
 * Serves pages straight from the public fragments list, so count and items always follow that
 * list. After the list is changed, the pager sees it only once notifyDataSetChanged is called.
 */
package com.lanvedor.space.animated.main.basic;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the list. Pages learn that they are shown through setUserVisibleHint,
 * which the profile pages check.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        // This mode keeps off-screen pages resumed and only changes their visibility hint as pages
        // come into view.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position stays below the list size because getCount reports that size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
