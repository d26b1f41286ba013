/*
 * Hosts the picture-source screen: a ViewPager of child fragments with a MagicIndicator tab strip
 * above it. onViewCreated always adds an album page (ChosePhotoFragment). It adds a search page
 * (ChoseSearchFragment) only when AdConfig has a non-empty search keyword. Page fragments go to
 * ProfileFragmentAdapter and matching titles go to StickerTabAdapter, in the same order. Both
 * pages get picFragment pointing back here, and the tab adapter receives this fragment, which
 * implements PositionCallback.
 */
package com.lanvedor.space.animated.main.module.edit;

import app.profile.ui.PositionCallback;

import indicator.IndicatorPageListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import clicks.FragmentClickListener;

import app.sticker.handlers.CallbackAdapter;

import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileFragmentAdapter;
import com.lanvedor.space.packs.R;

import app.sticker.ui.StickerTabAdapter;

import java.util.ArrayList;

import permission.PermissionHelper;

import config.AdConfig;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ChosePicFragment extends Fragment implements PositionCallback {

  public ViewPager viewPager;

  /**
   * Set by CreateStickerActivity before the fragment is shown.
   */
  public CallbackAdapter callback;

  /**
   * Moves the pager to the given page: index 0 is the album page, and index 1 is the search page
   * when it exists.
   */
  @Override
  public final void onPositionSelected(int position) {
    viewPager.setCurrentItem(position);
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_choise_pic_layout, container, false);
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.close_btn).setOnClickListener(new FragmentClickListener(this, 4));

    MagicIndicator indicatorTitle = view.findViewById(R.id.pack_indicator_title);
    viewPager = view.findViewById(R.id.pic_select_pager);
    // Pager state is not saved, so the pages come only from the lists built below each time the
    // view is created.
    viewPager.setSaveEnabled(false);

    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    StickerTabAdapter stickerPageAdapter = new StickerTabAdapter(getActivity(), this);
    commonNavigator.setAdapter(stickerPageAdapter);
    indicatorTitle.setNavigator(commonNavigator);
    // The child fragment manager keeps the page fragments owned by this fragment rather than by
    // the activity.
    ProfileFragmentAdapter vpAdapter = new ProfileFragmentAdapter(getChildFragmentManager());
    viewPager.setAdapter(vpAdapter);
    viewPager.addOnPageChangeListener(new IndicatorPageListener(indicatorTitle));

    // titles and list are filled in step, so title i labels page i.
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<Fragment> list = new ArrayList<>();
    titles.add(getString(R.string.from_album));
    ChosePhotoFragment photoFragment = new ChosePhotoFragment(0);
    // The int constructor skips creating a PermissionHelper, so one is built here for the new
    // fragment.
    photoFragment.permissionHelper = new PermissionHelper(photoFragment);
    photoFragment.picFragment = this;
    list.add(photoFragment);
    // The search tab is only offered when a search key is configured
    if (!TextUtils.isEmpty(AdConfig.getInstance().getSearchKeyword())) {
      titles.add(getString(R.string.search));
      ChoseSearchFragment searchFragment = new ChoseSearchFragment(0);
      searchFragment.searchTime = 0L;
      searchFragment.picFragment = this;
      list.add(searchFragment);
      indicatorTitle.setVisibility(View.VISIBLE);
    } else {
      // With only the album page there is nothing to switch between, so the tab strip is hidden.
      indicatorTitle.setVisibility(View.GONE);
    }

    vpAdapter.fragments.addAll(list);
    vpAdapter.notifyDataSetChanged();
    stickerPageAdapter.titles.clear();
    stickerPageAdapter.titles.addAll(titles);
    stickerPageAdapter.notifyDataSetChanged();
  }
}
