/*
 * Pages through a list of fragments that callers fill. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps
 * only the page on screen resumed, so the pages' onResume and onPause follow the visible tab.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ProfileFragmentAdapter extends FragmentStatePagerAdapter {
	public final ArrayList<Fragment> fragments = new ArrayList<>();

	public ProfileFragmentAdapter(FragmentManager fm) {
		super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@NonNull
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}
}
