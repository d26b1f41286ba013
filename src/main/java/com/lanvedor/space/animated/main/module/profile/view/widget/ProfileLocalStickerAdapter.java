/*
 * Binds LocalSticker entries to square grid cells. Each entry becomes an image URI, new URIs are
 * added to imageUris so the owner can clear them from cache, and a LocalStickerClickListener is
 * attached. The add tile shows the StickerUtils.getIconUri image in addIcon and hides the sticker
 * image. Animated stickers use an auto-playing Fresco controller. stickers and imageUris are
 * assigned by the owner and must be non-null before the first layout.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;

import installer.StickerPackInstaller;

import stickers.StickerPaths;

import stickers.StickerType;

import app.profile.ui.LocalStickerClickListener;
import app.profile.ui.LocalStickerHolder;

public class ProfileLocalStickerAdapter extends RecyclerView.Adapter {
	public ArrayList stickers;
	/**
	 * Each distinct URI bound so far, in order of first bind; as a list, each contains check scans
	 * the whole list.
	 */
	public ArrayList imageUris;
	/**
	 * Not read inside this class; the holder and click listener receive the adapter itself.
	 */
	public StickerStore listener;

	@Override
	public final int getItemCount() {
		return stickers.size();
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		LocalStickerHolder thisHolder = (LocalStickerHolder) holder;
		LocalSticker sticker = (LocalSticker) stickers.get(position);
		Uri uri;
		// Download and local types resolve through the "my_space_stickers" pack and animated ones
		// through "my_space_ani_stickers". Any other type is read as a file under
		// StickerPaths.stickerDir.
		if ("sticker_local_add_id".equals(sticker.getStickerName())) {
			// The add tile's URI is also recorded and set on stickerImage below, though that image
			// is then hidden.
			uri = StickerUtils.getIconUri(thisHolder.itemView.getContext());
		} else if (sticker.getType() == StickerType.StickerTypeDownload || sticker.getType() == StickerType.StickerTypeLocal || sticker.getType() == StickerType.StickerTypeAnimated) {
			if (sticker.getType() == StickerType.StickerTypeAnimated) {
				uri = StickerPackInstaller.getStickerUri("my_space_ani_stickers", sticker.getStickerName());
			} else {
				uri = StickerPackInstaller.getStickerUri("my_space_stickers", sticker.getStickerName());
			}
		} else {
			uri = Uri.fromFile(new File(StickerPaths.stickerDir + File.separator + sticker.getStickerName()));
		}
		// Duplicates are skipped, so binding the same cell again does not grow the list.
		if (uri != null) {
			if (!imageUris.contains(uri)) {
				imageUris.add(uri);
			}
		}
		if (sticker.getType() == StickerType.StickerTypeAnimated) {
			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
			builder.setUri(uri);
			builder.setAutoPlayAnimations(true);
			thisHolder.stickerImage.setController(builder.build());
		} else {
			thisHolder.stickerImage.setImageURI(uri);
		}
		// Both visibilities are set on every bind, because a recycled holder may switch between
		// the add tile and a sticker.
		if ("sticker_local_add_id".equals(sticker.getStickerName())) {
			thisHolder.addIcon.setVisibility(View.VISIBLE);
			thisHolder.stickerImage.setVisibility(View.INVISIBLE);
		} else {
			thisHolder.addIcon.setVisibility(View.GONE);
			thisHolder.stickerImage.setVisibility(View.VISIBLE);
		}
		// A new listener on each bind holds this cell's sticker and holder.
		thisHolder.itemView.setOnClickListener(new LocalStickerClickListener(this, sticker, holder));
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_sticker_item, parent, false);
		// Square cells: three per row
		ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
		// Example: a grid 900 pixels wide gives cells 300 pixels high. The cast holds because
		// inflating against the RecyclerView yields params from its GridLayoutManager.
		layoutParams.height = parent.getMeasuredWidth() / 3;
		itemView.setLayoutParams(layoutParams);
		return new LocalStickerHolder(ProfileLocalStickerAdapter.this, itemView);
	}
}
