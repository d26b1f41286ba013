/*
 * Supplies a view pager with pages taken in order from a public list that callers fill, one page
 * per fragment.
 */
package com.lanvedor.space.animated.main.module.pack.view.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CreatePackAdapter extends FragmentStatePagerAdapter {
  /**
   * Each element must be a Fragment, since getItem casts it; list order sets page order.
   */
  public ArrayList fragments = new ArrayList();

  public CreatePackAdapter(@NonNull FragmentManager fragmentManager) {
    // Only the visible page reaches RESUMED.
    super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  @Override
  public final int getCount() {
    return fragments.size();
  }

  @NonNull
  @Override
  public final Fragment getItem(int position) {
    // The pager asks only for positions below getCount.
    return (Fragment) fragments.get(position);
  }
}
