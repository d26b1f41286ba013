/*
 * Shows one author's stickers in a three-column grid, choosing the Firestore query by a mode
 * argument. onCreate reads authorId and mode, then onViewCreated builds the grid and starts the
 * query. Success and failure go to helper listeners created with this fragment, and a picked
 * sticker opens the sticker detail route. Mode 1 reads stickeres ordered by dCount and modes 2 and
 * 3 read ugc_stickers ordered by updateTime. Any other mode, or an empty authorId, loads nothing.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.DataSuccessListener;
import com.lanvedor.space.animated.main.data.ErrorLogListener;
import com.lanvedor.space.animated.main.data.FailureCallback;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileStickerAdapter;
import com.lanvedor.space.packs.R;

import app.core.DynamicHolder;
import app.profile.ui.StickerSelectCallback;

import router.RouteDispatcher;

import analytics.Analytics;

import callbacks.ResultCallback;

public class CreateStickerFragment extends Fragment implements StickerSelectCallback {

    public String authorId;

    /**
     * Stays 0 when there are no arguments, and 0 matches no case, so nothing is loaded.
     */
    public int mode;

    public ProfileStickerAdapter adapter;

    public RecyclerView recyclerView;

    public AVLoadingIndicatorView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing param2 reads as 0.
            authorId = getArguments().getString("param1");
            mode = getArguments().getInt("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.publish_rv);
        loadingView = view.findViewById(R.id.loading_av);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives this fragment as its StickerSelectCallback, so taps on grid items
        // end in onStickerSelected.
        adapter = new ProfileStickerAdapter(this);
        recyclerView.setAdapter(adapter);

        switch (mode) {
            case 1:
                if (!TextUtils.isEmpty(authorId)) {
                    ResultCallback callback = new ResultCallback(this, 14);
                    // An equality filter on authorId with ordering on another field needs a
                    // matching Firestore composite index for the query to succeed.
                    FirebaseFirestore.getInstance().collection("stickeres").whereEqualTo("authorId", authorId).orderBy("dCount", Query.Direction.DESCENDING).get()
                            .addOnSuccessListener(new DataSuccessListener(callback, 0))
                            .addOnFailureListener(new ErrorLogListener(callback));
                }
                break;
            case 2:
            case 3:
                if (!TextUtils.isEmpty(authorId)) {
                    // Only these modes show the loading indicator before the query starts.
                    loadingView.setVisibility(View.VISIBLE);
                    DynamicHolder holder = new DynamicHolder(this, 16);
                    FirebaseFirestore.getInstance().collection("ugc_stickers").whereEqualTo("authorId", authorId).orderBy("updateTime", Query.Direction.DESCENDING).get()
                            .addOnSuccessListener(new DataSuccessListener(holder, 1))
                            .addOnFailureListener(new FailureCallback(holder, 0));
                }
                break;
        }
    }

    @Override
    public void onStickerSelected(StickerInfo info) {
        RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
        // The path, the target type and the sticker as JSON under key sticker are all set before
        // defaultFragment() is called, and then the click is logged.
        dispatcher.path = "/module/sticker/detail";
        dispatcher.targetType = "type_activity";
        dispatcher.putJsonExtra(info, "sticker");
        dispatcher.defaultFragment();
        Analytics.logEvent("event_click_sticker_from_profile");
    }
}
