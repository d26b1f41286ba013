/*
 * Binds a mixed list for ProfilePackFragment, where StickerPack items become pack rows and any
 * other object uses the Google Play row layout. A pack row shows the name, tray icon and up to
 * four sticker previews from StickerPackInstaller URIs, with delete and detail click handlers. A
 * GooglePlayPlace row gets an import click handler. getItemViewType chooses the type and
 * onCreateViewHolder inflates the matching layout, so the two must agree. items and uriCache are
 * assigned by the fragment.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.module.profile.view.ProfilePackFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.GooglePlayViewHolder;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import installer.StickerPackInstaller;

import app.profile.ui.PackDeleteClickListener;
import app.profile.ui.PackDetailClickListener;
import app.profile.ui.PackImportClickListener;
import app.profile.ui.PackViewHolder;

public class ProfilePackAdapter extends RecyclerView.Adapter {
	public ProfilePackFragment fragment;
	public ArrayList items;
	/**
	 * Not touched in this class; the fragment passes it to CacheStore.clearCache.
	 */
	public ArrayList uriCache;
	/**
	 * Only equality between these two values matters, in getItemViewType and onCreateViewHolder.
	 */
	private static final int PACK_VIEW_HOLDER_TYPE = 121;
	private static final int GOOGLE_PLACE_VIEW_HOLDER_TYPE = 123;

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		// Any item that is not a StickerPack, including a GooglePlayPlace, maps to the store
		// layout, as does a position past the end.
		if ((position < items.size() ? items.get(position) : null) instanceof StickerPack) {
			return PACK_VIEW_HOLDER_TYPE;
		}
		return GOOGLE_PLACE_VIEW_HOLDER_TYPE;
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		Object object = items.get(position);
		if (object instanceof StickerPack) {
			StickerPack pack = (StickerPack) object;
			PackViewHolder packHolder = (PackViewHolder) holder;
			packHolder.nameText.setText(pack.getName());
			packHolder.packIcon.setImageURI(StickerPackInstaller.getStickerUri(pack.getIdentifier(), pack.getTrayImageFile()));
			// Preview up to the first four stickers
			for (SimpleDraweeView slot : new SimpleDraweeView[]{packHolder.packImage1, packHolder.packImage2, packHolder.packImage3, packHolder.packImage4}) {
				slot.setController(null);
			}
			if (pack.getStickers().size() > 0) {
				// Each slot is loaded only when the pack has that many stickers. For example, a
				// pack of 2 fills only the first and second previews; the others were cleared
				// above, as a recycled row may have shown them.
				Uri previewUri = StickerPackInstaller.getStickerUri(pack.getIdentifier(), pack.getStickers().get(0).getImageFileName());
				packHolder.loadPreview(packHolder.packImage1, previewUri);
			}
			if (pack.getStickers().size() > 1) {
				Uri previewUri = StickerPackInstaller.getStickerUri(pack.getIdentifier(), pack.getStickers().get(1).getImageFileName());
				packHolder.loadPreview(packHolder.packImage2, previewUri);
			}
			if (pack.getStickers().size() > 2) {
				Uri previewUri = StickerPackInstaller.getStickerUri(pack.getIdentifier(), pack.getStickers().get(2).getImageFileName());
				packHolder.loadPreview(packHolder.packImage3, previewUri);
			}
			if (pack.getStickers().size() > 3) {
				Uri previewUri = StickerPackInstaller.getStickerUri(pack.getIdentifier(), pack.getStickers().get(3).getImageFileName());
				packHolder.loadPreview(packHolder.packImage4, previewUri);
			}
			// The user's own packs have no delete button
			ImageView deleteButton = packHolder.deleteButton;
			if (!"my_space_stickers".equals(pack.getIdentifier()) && !"my_space_ani_stickers".equals(pack.getIdentifier())) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			// New listeners on each bind, tied to this row's pack and holder.
			deleteButton.setOnClickListener(new PackDeleteClickListener(this, holder, pack));
			packHolder.itemView.setOnClickListener(new PackDetailClickListener(this, holder, pack));
		} else if (object instanceof GooglePlayPlace) {
			// Only a GooglePlayPlace gets a handler; any other item that is not a pack binds
			// nothing.
			holder.itemView.setOnClickListener(new PackImportClickListener(this));
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// getItemViewType returns only these two constants, so one of these branches is taken.
		if (viewType == PACK_VIEW_HOLDER_TYPE) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_pack_layout, parent, false);
			return new PackViewHolder(this, itemView);
		} else if (viewType == GOOGLE_PLACE_VIEW_HOLDER_TYPE) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_google_play_item_layout, parent, false);
			return new GooglePlayViewHolder(itemView);
		}
		return null;
	}
}
