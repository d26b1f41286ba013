/*
 * Shows the user's sticker packs in a vertical list and keeps that list filled only while the page
 * is on screen. A CallbackAdapter built in the constructor holds this fragment as its target. Its
 * loadPacks is called on resume, on becoming visible, and on each MessageEvent posted to the
 * default EventBus, and updatePacks puts a list into the adapter. Loading needs both this fragment
 * and its parent to report a visible user hint. Pausing or becoming hidden empties the adapter and
 * passes its collected URIs to CacheStore.clearCache.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.handlers.CallbackAdapter;

import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfilePackAdapter;
import com.lanvedor.space.packs.R;

import app.sticker.util.CacheStore;

import java.util.ArrayList;

import config.AdConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePackFragment extends Fragment {
	/**
	 * Built once in the constructor with this fragment as its target; every reload in this class
	 * goes through its loadPacks.
	 */
	public final CallbackAdapter presenter;
	public RecyclerView recyclerView;
	public ProfilePackAdapter adapter;
	/**
	 * True only between onViewCreated and onDestroyView; setUserVisibleHint checks it so a hint
	 * that arrives before the view exists starts no load.
	 */
	public boolean isViewCreated = false;

	public ProfilePackFragment() {
		CallbackAdapter presenter = new CallbackAdapter(0);
		presenter.target = ProfilePackFragment.this;
		this.presenter = presenter;
	}

	/**
	 * Replaces the adapter's rows with the given list. A non-empty list is copied and may get a
	 * trailing GooglePlayPlace, so 3 packs with a store link give 4 rows. An empty list is shown
	 * as is, so no store row appears without packs. adapter is used without a null check, so
	 * onViewCreated must have run.
	 */
	public final void updatePacks(ArrayList result) {
		if (result.size() != 0) {
			ArrayList objects = new ArrayList<>();
			objects.addAll(result);
			// A Google Play entry is appended only when a store link is configured
			if (!TextUtils.isEmpty(AdConfig.getInstance().getGooglePlayLink())) {
				objects.add(new GooglePlayPlace());
			}
			result = objects;
		}
		ArrayList items = adapter.items;
		items.clear();
		items.addAll(result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so events are received for the fragment's whole
		// lifetime, not just while its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_profile_packes_layout, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPackRefreshEvent(MessageEvent messageEvent) {
		presenter.loadPacks();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Frees the rows and the cached image URIs when the page leaves the screen; onResume or
		// setUserVisibleHint(true) loads them again.
		if (adapter != null) {
			Log.d("cleanCache>>>", "cleanPack");
			adapter.items.clear();
			adapter.notifyDataSetChanged();
			CacheStore.clearCache(adapter.uriCache);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		Fragment fragment = getParentFragment();
		// Reloads only when both this page and its parent report a visible hint.
		if (fragment != null && fragment.getUserVisibleHint()) {
			if (getUserVisibleHint()) {
				if (presenter != null) {
					presenter.loadPacks();
				}
			}
		}
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.profile_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		ProfilePackAdapter packAdapter = new ProfilePackAdapter();
		// Fresh lists for each new view; uriCache is the list that pausing and hiding pass to
		// CacheStore.clearCache.
		packAdapter.uriCache = new ArrayList<>();
		packAdapter.items = new ArrayList<>();
		packAdapter.fragment = this;
		adapter = packAdapter;
		recyclerView.setAdapter(packAdapter);
		isViewCreated = true;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Fragment fragment = getParentFragment();
			if (fragment != null && fragment.getUserVisibleHint()) {
				// When the hint comes before onViewCreated, no load happens here, and onResume
				// loads once the page resumes.
				if (presenter != null && isViewCreated) {
					presenter.loadPacks();
				}
			}
		} else {
			if (adapter != null) {
				Log.d("cleanCache>>>", "cleanPack");
				adapter.items.clear();
				adapter.notifyDataSetChanged();
				CacheStore.clearCache(adapter.uriCache);
			}
		}
	}
}
