/*
 * Shows a row of chosen stickers, each an image whose click goes to a PreviewRemoveClickListener
 * holding this adapter and the sticker. The adapter owns its list, which updateStickers replaces
 * as a whole. It keeps the StickerPreviewListener given at construction in a public field.
 */
package com.lanvedor.space.animated.main.module.pack.view.widget;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.packs.R;

import app.sticker.pack.PreviewRemoveClickListener;
import app.sticker.pack.PreviewViewHolder;
import app.sticker.pack.StickerPreviewListener;

import java.io.File;
import java.util.ArrayList;

import installer.StickerPackInstaller;

import stickers.StickerPaths;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import stickers.StickerType;

public class StickerPreviewAdapter extends RecyclerView.Adapter {

    /**
     * Final and created here, so getItemCount never sees null; entries are LocalSticker.
     */
    public final ArrayList stickers = new ArrayList();

    public final StickerPreviewListener listener;

    public StickerPreviewAdapter(StickerPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is not kept: its elements are copied into the owned list, which is then
     * redrawn in full.
     */
    public final void updateStickers(ArrayList list) {
        stickers.clear();
        stickers.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        PreviewViewHolder stickerHolder = (PreviewViewHolder) holder;
        LocalSticker sticker = (LocalSticker) stickers.get(pos);
        Uri uri;
        // Unlike the sticker grid, a Local sticker here is read from a file under
        // StickerPaths.stickerDir, e.g. a Local sticker named b.webp resolves to
        // stickerDir/b.webp. Only Animated uses my_space_ani_stickers and only Download uses
        // my_space_stickers.
        if (sticker.getType() != StickerType.StickerTypeDownload && sticker.getType() != StickerType.StickerTypeAnimated) {
            uri = Uri.fromFile(new File(StickerPaths.stickerDir + File.separator + sticker.getStickerName()));
        } else if (sticker.getType() == StickerType.StickerTypeAnimated) {
            uri = StickerPackInstaller.getStickerUri("my_space_ani_stickers", sticker.getStickerName());
        } else {
            uri = StickerPackInstaller.getStickerUri("my_space_stickers", sticker.getStickerName());
        }
        SimpleDraweeView image = stickerHolder.image;
        if (sticker.getType() == StickerType.StickerTypeAnimated) {
            // animated stickers are shown through a controller that plays them automatically
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(uri);
            builder.setAutoPlayAnimations(true);
            image.setController(builder.build());
        } else {
            image.setImageURI(uri);
        }
        // The listener is rebuilt on each bind so a reused row acts on the sticker it now shows.
        stickerHolder.itemView.setOnClickListener(new PreviewRemoveClickListener(this, sticker));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_preview_item, parent, false);
        PreviewViewHolder stickerHolder = new PreviewViewHolder(v);
        stickerHolder.image = v.findViewById(R.id.preview_sticker_img);
        return stickerHolder;
    }
}
