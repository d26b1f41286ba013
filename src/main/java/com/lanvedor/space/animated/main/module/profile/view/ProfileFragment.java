package com.lanvedor.space.animated.main.module.profile.view;

import indicator.IndicatorPageListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileFragmentAdapter;
import com.lanvedor.space.packs.R;

import app.profile.ui.PositionCallback;
import app.sticker.ui.StickerTabAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Profile screen with two tabs, packs and stickers. Page swipes move the indicator through
 * IndicatorPageListener. Tab taps come back through onPositionSelected.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, PositionCallback {

    public MagicIndicator indicator;

    public ViewPager viewPager;

    public ProfileFragmentAdapter fragmentAdapter;

    public StickerTabAdapter navigatorAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.indicator = view.findViewById(R.id.profile_sticker_title);
        this.viewPager = view.findViewById(R.id.profile_view_pager);
        // init magic indicator data
        CommonNavigator navigator = new CommonNavigator(getActivity());
        StickerTabAdapter adapter = new StickerTabAdapter(this.getActivity(), this);
        navigator.setAdapter(adapter);
        this.navigatorAdapter = adapter;
        indicator.setNavigator(navigator);
        fragmentAdapter = new ProfileFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new IndicatorPageListener(indicator));
        // Titles and fragments must keep the same order and count: title i labels page i.
        ArrayList titles = new ArrayList();
        titles.add(getString(R.string.packes));
        titles.add(getString(R.string.stickers));
        ArrayList fragments = fragmentAdapter.fragments;
        // Clearing first keeps exactly two pages when the view is created again for the same
        // fragment.
        fragments.clear();
        fragments.add(new ProfilePackFragment());
        fragments.add(new ProfileStickersFragment());
        fragmentAdapter.notifyDataSetChanged();
        // The tab titles are replaced in place in the list the navigator adapter already holds.
        ArrayList tabTitles = navigatorAdapter.titles;
        tabTitles.clear();
        tabTitles.addAll(titles);
        navigatorAdapter.a.notifyChanged();

        SimpleDraweeView userIcon = view.findViewById(R.id.user_icon);
        TextView userNameTv = view.findViewById(R.id.user_name_tv);
        TextView signInTv = view.findViewById(R.id.sigin_in_tv);
        ImageView moreNarrowBtn = view.findViewById(R.id.more_narrow_btn);

        view.findViewById(R.id.mine_menue).setOnClickListener(this);
        view.findViewById(R.id.user_info_container).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the drawer assumes the host activity is MainActivity. Any other host fails
            // the cast.
            case R.id.mine_menue:
                ((MainActivity) getActivity()).drawerLayout.openDrawer(Gravity.START);
                break;
        }
    }

    /**
     * Called when a tab is tapped. It keeps the pager in step with the indicator.
     */
    @Override
    public void onPositionSelected(int position) {
        viewPager.setCurrentItem(position);
    }


    /**
     * Passes the visibility hint on to the child pages so they follow this fragment. Nothing is
     * passed on before the fragment is attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    f.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }
}
