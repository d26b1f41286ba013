/*
 * Builds the profile tab: a user area on top and a two-page pager below for the user's packs and
 * stickers. onViewCreated wires a MagicIndicator, whose tabs come from StickerTabAdapter, to a
 * ViewPager, whose pages come from ProfileFragmentAdapter, and fills both with matching titles and
 * pages. It then draws the user area and registers on the default EventBus. The user area follows
 * UserSession: tapping it opens login when signed out or the user's own profile detail when signed
 * in. It is redrawn on each LoginEvent until onDestroyView.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import indicator.IndicatorPageListener;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileFragmentAdapter;
import com.lanvedor.space.packs.R;

import app.profile.ui.PositionCallback;
import app.sticker.ui.StickerTabAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import session.UserSession;

public class ProfileFragment extends Fragment implements View.OnClickListener, PositionCallback {

    public MagicIndicator indicator;

    public ViewPager viewPager;

    /**
     * Its fragments list is filled directly in onViewCreated, and page i must match tab title i.
     */
    public ProfileFragmentAdapter fragmentAdapter;

    public StickerTabAdapter navigatorAdapter;

    public SimpleDraweeView userIcon;

    public TextView userNameTv, signInTv;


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
        // The tab adapter gets this fragment as its PositionCallback, so tab taps arrive in
        // onPositionSelected.
        StickerTabAdapter adapter = new StickerTabAdapter(this.getActivity(), this);
        navigator.setAdapter(adapter);
        this.navigatorAdapter = adapter;
        indicator.setNavigator(navigator);
        fragmentAdapter = new ProfileFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // Swipes move the indicator, and taps on the indicator move the pager through
        // onPositionSelected, which keeps both in step.
        viewPager.addOnPageChangeListener(new IndicatorPageListener(indicator));
        ArrayList titles = new ArrayList();
        titles.add(getString(R.string.packes));
        titles.add(getString(R.string.stickers));
        ArrayList fragments = fragmentAdapter.fragments;
        // Both lists are cleared and filled in the same order, packs then stickers, so each tab
        // title lines up with its page; each adapter is notified after its list changes.
        fragments.clear();
        fragments.add(new ProfilePackFragment());
        fragments.add(new ProfileStickersFragment());
        fragmentAdapter.notifyDataSetChanged();
        ArrayList tabTitles = navigatorAdapter.titles;
        tabTitles.clear();
        tabTitles.addAll(titles);
        navigatorAdapter.notifyDataSetChanged();

        userIcon = view.findViewById(R.id.user_icon);
        userNameTv = view.findViewById(R.id.user_name_tv);
        signInTv = view.findViewById(R.id.sigin_in_tv);
        ImageView moreNarrowBtn = view.findViewById(R.id.more_narrow_btn);

        view.findViewById(R.id.mine_menue).setOnClickListener(this);
        view.findViewById(R.id.user_info_container).setOnClickListener(this);
        // Runs before registering, so the first draw does not wait for an event.
        showUser();
        // Sign-in, sign-out and profile edits post a LoginEvent; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in onViewCreated, so no LoginEvent reaches showUser once the views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Signed out, the user area offers sign-in; signed in, it shows the user's name and icon.
     */
    public void showUser() {
        UserInfo user = UserSession.getInstance().getCurrentUser();
        signInTv.setVisibility(user == null ? View.VISIBLE : View.GONE);
        userNameTv.setText(user == null ? "" : user.getName());
        // A signed-in user without a photo URL still gets the default icon.
        if (user != null && !TextUtils.isEmpty(user.getPhoto_url())) {
            userIcon.setImageURI(user.getPhoto_url());
        } else {
            userIcon.setActualImageResource(R.mipmap.user_icon_default);
        }
    }

    /**
     * MAIN thread mode is needed because showUser changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didLogin(LoginEvent event) {
        showUser();
    }


    @Override
    public void onClick(View v) {
        // Assumes the host activity is MainActivity with a drawerLayout; the drawer opens from the
        // start edge.
        if (v.getId() == R.id.mine_menue) {
                ((MainActivity) getActivity()).drawerLayout.openDrawer(Gravity.START);
        } else if (v.getId() == R.id.user_info_container) {
            // Signed out, the user area opens sign-in; signed in, the user's own profile (source 2).
            UserInfo user = UserSession.getInstance().getCurrentUser();
            if (user == null) {
                ARouter.getInstance().build("/module/login").navigation();
            } else {
                ARouter.getInstance().build("/module/profile/detail")
                        .withInt("source", 2)
                        .withString("authorId", user.getAuthorId())
                        .navigation();
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        viewPager.setCurrentItem(position);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached there is no activity and no child to update; otherwise
        // each child page receives the same visibility hint.
        if (getActivity() != null) {
            if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    f.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }
}
