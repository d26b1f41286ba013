/*
 * Shows the publish screen, with a back button that closes the host activity and a publish button
 * that starts publishing only for a logged-in user. A user who is not logged in is sent to the
 * login route with notGoDetail set. The fragment stays registered on EventBus from onCreate to
 * onDestroy, so the LoginEvent posted by the login screen reaches didLogin, which repeats the
 * publish start. The publishing flag is shared by both entry points, so a second click or event
 * while it is set does nothing.
 */
package com.lanvedor.space.animated.main.module.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.module.edit.view.SuggestTagAdapter;
import com.lanvedor.space.animated.main.module.edit.view.TagsEditText;
import com.lanvedor.space.packs.R;

import analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import session.UserSession;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishFragment extends Fragment implements View.OnClickListener, SuggestTagAdapter.OnTagSelectListener {

    public TagsEditText tagsInput;
    public AVLoadingIndicatorView loadingView;
    /**
     * Guard shared by onClick and didLogin, so only the first trigger shows the spinner and starts
     * publishing.
     */
    public boolean publishing;
    public List<String> tags;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_publish_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so the subscription spans the whole
        // fragment lifetime and must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backImg = view.findViewById(R.id.back_img);
        ImageView previewImg = view.findViewById(R.id.sticker_preview);
        tagsInput = view.findViewById(R.id.tagsEditText);
        TextView publishBtn = view.findViewById(R.id.publish_btn);
        loadingView = view.findViewById(R.id.loading_av);
        RecyclerView rv = view.findViewById(R.id.sugesst_rv);

        backImg.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread because it touches loadingView. The login check is repeated
     * because the login screen also posts this event after anonymous sign-in, whatever its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didLogin(LoginEvent event) {
        if (UserSession.getInstance().isLogin()) {
            if (!publishing) {
                publishing = true;
                loadingView.setVisibility(View.VISIBLE);
                throw null;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back_img) {
            Analytics.logEvent("event_click_close");
            getActivity().finish();
        } else if (id == R.id.publish_btn) {
            Analytics.logEvent("event_click_save");
            if (UserSession.getInstance().isLogin()) {
                if (!publishing) {
                    publishing = true;
                    loadingView.setVisibility(View.VISIBLE);
                    throw null;
                }
            } else {
                // With notGoDetail true, the login screen skips opening the profile detail and
                // only finishes, so the user lands back here.
                ARouter.getInstance()
                        .build("/module/login")
                        .withBoolean("notGoDetail", true)
                        .navigation();
            }
        }
    }
}
