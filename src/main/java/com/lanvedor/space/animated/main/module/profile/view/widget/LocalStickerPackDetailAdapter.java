/*
 * Lists the stickers of one StickerPack for LocalStickerPackActivity, with an add tile first for
 * packs that are not animated. setPack copies the pack's stickers into the stickers list and
 * notifies. onBindViewHolder then resolves each file name to a URI through StickerPackInstaller
 * under the pack's identifier. Animated packs are drawn with auto-playing Fresco controllers,
 * others with a plain image URI.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity;
import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.util.ArrayList;

import installer.StickerPackInstaller;

import app.profile.ui.LocalStickerPackEditClick;
import app.profile.ui.StickerImageHolder;

public class LocalStickerPackDetailAdapter extends RecyclerView.Adapter {
	public LocalStickerPackActivity activity;
	/**
	 * Must be assigned before setPack or any bind; this class never creates it.
	 */
	public ArrayList stickers;
	public StickerPack pack;

	public final void setPack(StickerPack newPack) {
		// A null pack leaves the current list and pack unchanged.
		if (newPack == null) {
			return;
		}
		this.pack = newPack;
		stickers.clear();
		stickers.addAll(newPack.stickers);
		if (!pack.isAnimatedStickerPack()) {
			// Only packs that are not animated get the add tile at index 0, so a static pack of 5
			// shows 6 cells and an animated pack of 5 shows 5.
			stickers.add(0, new Sticker("sticker_local_add_id", null));
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return stickers.size();
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		StickerImageHolder imageHolder = (StickerImageHolder) holder;
		Sticker model = (Sticker) stickers.get(position);
		// The add tile is matched by file name. stickerImage is made INVISIBLE rather than GONE, so
		// it keeps its place in the layout.
		if ("sticker_local_add_id".equals(model.getImageFileName())) {
			Uri uri = StickerUtils.getIconUri(holder.itemView.getContext());
			imageHolder.itemView.setOnClickListener(new LocalStickerPackEditClick(this));
			imageHolder.addIcon.setVisibility(View.VISIBLE);
			imageHolder.stickerImage.setVisibility(View.INVISIBLE);
			imageHolder.addIcon.setImageURI(uri);
		} else {
			imageHolder.addIcon.setVisibility(View.GONE);
			imageHolder.stickerImage.setVisibility(View.VISIBLE);
			// The URI is built from the pack identifier and the sticker's file name, so pack must
			// be set before any bind.
			Uri uri = StickerPackInstaller.getStickerUri(pack.getIdentifier(), model.getImageFileName());
			if (pack.isAnimatedStickerPack()) {
				PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
				builder.setUri(uri);
				// Auto-play starts animated images as soon as they load.
				builder.setAutoPlayAnimations(true);
				imageHolder.stickerImage.setController(builder.build());
			} else {
				imageHolder.stickerImage.setImageURI(uri);
			}
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Views are looked up once here and kept on the holder for each bind.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pack_detail_sticker_preview_item, parent, false);
		StickerImageHolder holder = new StickerImageHolder(itemView);
		holder.stickerImage = itemView.findViewById(R.id.sticker_pack_detail_img);
		holder.addIcon = itemView.findViewById(R.id.add_sticker_icon);
		return holder;
	}
}
