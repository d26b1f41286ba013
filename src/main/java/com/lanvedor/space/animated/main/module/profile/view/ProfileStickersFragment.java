/*
 * Shows the user's downloaded static and animated stickers in a three-column grid, led by an add
 * tile. loadStickers reads two cached name lists from StickerStore and drops names found in
 * StickerPaths.excludedStickers. It reverses each list, interleaves them in blocks of eight and
 * puts the add tile first. The adapter, its click listener and an activity-result launcher are
 * built in the constructor, so they exist before any view. The grid loads on resume or on becoming
 * visible, when this page and its parent report a visible hint. It clears the grid and its image
 * URIs on pause or when hidden.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.handlers.CallbackAdapter;

import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileLocalStickerAdapter;
import com.lanvedor.space.packs.R;

import app.sticker.util.CacheStore;

import java.util.ArrayList;
import java.util.Collections;

import permission.PermissionHelper;
import stickers.StickerPaths;

import stickers.StickerType;

public class ProfileStickersFragment extends Fragment {
	public final PermissionHelper permissionHelper;
	public RecyclerView recyclerView;
	public final ProfileLocalStickerAdapter adapter;
	public boolean isViewCreated = false;
	public final ActivityResultLauncher activityLauncher;

	public ProfileStickersFragment() {
		permissionHelper = new PermissionHelper(ProfileStickersFragment.this);
		// registerForActivityResult must be called before the fragment is created, which is why it
		// runs in the constructor.
		activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this));
		StickerStore clickListener = new StickerStore(ProfileStickersFragment.this, 16);
		// Built here rather than in onViewCreated, so the same adapter and its lists survive view
		// recreation.
		ProfileLocalStickerAdapter stickerAdapter = new ProfileLocalStickerAdapter();
		stickerAdapter.stickers = new ArrayList<>();
		stickerAdapter.imageUris = new ArrayList<>();
		stickerAdapter.listener = clickListener;
		adapter = stickerAdapter;
	}

	/**
	 * Rebuilds the whole list on the calling thread from the two StickerStore lists and replaces
	 * the adapter contents.
	 */
	public final void loadStickers() {
		ArrayList<LocalSticker> rawResult = new ArrayList<>();
		ArrayList<String> result = StickerStore.getInstance().readCachedList("download_sticker");
		for (String fileName : result) {
			if (StickerPaths.excludedStickers.contains(fileName)) {
				continue;
			}
			LocalSticker innerSticker = new LocalSticker();
			innerSticker.setType(StickerType.StickerTypeDownload);
			innerSticker.setStickerName(fileName);
			rawResult.add(innerSticker);
		}
		// Reversed so the names at the end of the cached list are shown first.
		Collections.reverse(rawResult);
		ArrayList<LocalSticker> rawResultAni = new ArrayList<>();
		ArrayList<String> resultAni = StickerStore.getInstance().readCachedList("download_ani_sticker");
		for (String fileName : resultAni) {
			if (StickerPaths.excludedStickers.contains(fileName)) {
				continue;
			}
			LocalSticker innerSticker = new LocalSticker();
			innerSticker.setType(StickerType.StickerTypeAnimated);
			innerSticker.setStickerName(fileName);
			rawResultAni.add(innerSticker);
		}
		Collections.reverse(rawResultAni);
		ArrayList<LocalSticker> allStickers = new ArrayList<>();
		int maxSize = Math.max(rawResult.size(), rawResultAni.size());
		// Interleave static and animated stickers in blocks of 8
		for (int i = 0; i < maxSize; i += 8) {
			// Example: 10 static and 3 animated give maxSize 10. At i=0, static 0..7 are added,
			// then 8<3 fails but 0<3 adds animated 0..2. At i=8, static 8..9 are added and no
			// animated ones. Result: 8 static, 3 animated, 2 static. With exactly 8 static, i+8<8
			// fails and the else branch adds the same 8.
			if (i + 8 < rawResult.size()) {
				allStickers.addAll(rawResult.subList(i, i + 8));
			} else if (i < rawResult.size()) {
				allStickers.addAll(rawResult.subList(i, rawResult.size()));
			}
			if (i + 8 < rawResultAni.size()) {
				allStickers.addAll(rawResultAni.subList(i, i + 8));
			} else if (i < rawResultAni.size()) {
				allStickers.addAll(rawResultAni.subList(i, rawResultAni.size()));
			}
		}
		LocalSticker innerSticker = new LocalSticker();
		innerSticker.setStickerName("sticker_local_add_id");
		innerSticker.setType(StickerType.StickerTypeLocal);
		// Inserted at index 0 after interleaving, so the add tile always comes first, even when
		// both lists are empty.
		allStickers.add(0, innerSticker);
		ArrayList stickers = adapter.stickers;
		stickers.clear();
		stickers.addAll(allStickers);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_profile_sticker_layout, container, false);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.stickers.clear();
			adapter.notifyDataSetChanged();
			CacheStore.clearCache(adapter.imageUris);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		Fragment fragment = getParentFragment();
		if (fragment != null && fragment.getUserVisibleHint()) {
			if (getUserVisibleHint()) {
				loadStickers();
			}
		}
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.user_stickers_rv);
		AVLoadingIndicatorView avLoadingIndicatorView = view.findViewById(R.id.loading_av);
		// Three columns; ProfileLocalStickerAdapter sets each cell's height to a third of the grid
		// width, so the cells stay square.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		isViewCreated = true;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Fragment fragment = getParentFragment();
			if (fragment != null && fragment.getUserVisibleHint()) {
				// A hint that comes before the view exists loads nothing here; onResume covers it
				// later.
				if (isViewCreated) {
					loadStickers();
				}
			}
		} else {
			// Empties the grid and releases the collected URIs when the page is hidden, just as
			// onPause does.
			if (adapter != null) {
				adapter.stickers.clear();
				adapter.notifyDataSetChanged();
				CacheStore.clearCache(adapter.imageUris);
			}
		}
	}
}
