/*
 * Binds StickerInfo entries to sticker cells. The constructor casts the StickerSelectCallback to
 * Fragment, so a callback that is not a Fragment throws ClassCastException. Each bind attaches an
 * item click listener and a delete click listener. It then shows the add icon for the id
 * sticker_local_add_id, or else the thumb, with an auto-playing controller when the code is 300.
 * The stickers list starts empty and is only read in this class.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.util.ArrayList;

import app.profile.ui.StickerClickListener;
import app.profile.ui.StickerInfoClickListener;
import app.profile.ui.StickerItemViewHolder;
import app.profile.ui.StickerSelectCallback;

public class ProfileStickerAdapter extends RecyclerView.Adapter {
	public final ArrayList<StickerInfo> stickers = new ArrayList();
	public final Fragment fragment;

	public ProfileStickerAdapter(StickerSelectCallback listener) {
		this.fragment = (Fragment) listener;
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return stickers.size();
	}

	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Uses the holder's adapter position rather than the position argument.
		StickerInfo info = stickers.get(holder.getAdapterPosition());
		StickerItemViewHolder vHolder = (StickerItemViewHolder) holder;
		vHolder.itemView.setOnClickListener(new StickerInfoClickListener(this, info, holder));
		vHolder.deleteButton.setOnClickListener(new StickerClickListener(this, info, holder));
		if ("sticker_local_add_id".equals(info.getId())) {
			vHolder.addIcon.setVisibility(View.VISIBLE);
			vHolder.addIcon.setImageURI(StickerUtils.getIconUri(holder.itemView.getContext()));
			// The sticker image is GONE here, so it takes no space next to the add icon.
			vHolder.stickerImage.setVisibility(View.GONE);
			vHolder.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			vHolder.addIcon.setVisibility(View.GONE);
			vHolder.stickerImage.setVisibility(View.VISIBLE);
			// Code 300 gets an auto-playing Fresco controller; any other code gets a plain image
			// URI.
			if (info.getCode() == 300) {
				PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
				builder.setUri(info.thumb);
				builder.setAutoPlayAnimations(true);
				vHolder.stickerImage.setController(builder.build());
			} else {
				vHolder.stickerImage.setImageURI(info.thumb);
			}
			vHolder.deleteButton.setVisibility(View.VISIBLE);
		}
		// Runs after both branches, so every cell ends up with its delete button invisible.
		vHolder.deleteButton.setVisibility(View.INVISIBLE);
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_user_sticker_item_layout, parent, false);
		// Views are found once here and stored on the holder.
		StickerItemViewHolder holder = new StickerItemViewHolder(itemView);
		holder.stickerImage = itemView.findViewById(R.id.ugc_sticker_preview);
		holder.addIcon = itemView.findViewById(R.id.add_sticker_icon);
		holder.deleteButton = itemView.findViewById(R.id.delete_btn);
		return holder;
	}
}
