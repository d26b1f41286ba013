/*
 * Feeds a sticker-picking grid from a list of LocalSticker entries, two of which can be markers by
 * name: an add tile and a bottom spacer. getItemViewType sends the spacer to type 2 and everything
 * else to type 1, and onCreateViewHolder builds a spacer or a sticker tile for those types.
 * onBindViewHolder picks the image URI from the sticker type, plays animated ones, and shows the
 * add badge, the selection check and a dimming overlay. Click and long-click listeners built on
 * each bind receive this adapter and the sticker.
 */
package com.lanvedor.space.animated.main.module.pack.view.widget;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;
import app.sticker.pack.BottomSpaceHolder;
import app.sticker.pack.LocalStickerClickListener;
import app.sticker.pack.LocalStickerLongClickListener;
import app.sticker.pack.StickerViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import installer.StickerPackInstaller;

import stickers.StickerPaths;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import stickers.StickerType;

public class LocalStickerAdapter extends RecyclerView.Adapter {

    /**
     * Set by the owner; updateStickers refills this same list in place, so it must be non-null and
     * mutable.
     */
    public ArrayList stickers;

    /**
     * When non-null, tiles of any other type get the dimming overlay; null leaves every tile
     * uncovered.
     */
    public StickerType selectedType;

    public CreatStickerPackFragment stickerFragment;

    public final void updateStickers(List list) {
        this.stickers.clear();
        this.stickers.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }


    @Override
    public int getItemViewType(int position) {

        LocalSticker sticker = (LocalSticker) stickers.get(position);
        String name = sticker.getStickerName();
        // This marker name turns an entry into a spacer row that gets no image or listeners.
        if ("sticker_bottom_space_id".equals(name)) {
            return 2;
        }

        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_sticker_item, parent, false);
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            // Tile height is a quarter of the parent's measured width, e.g. 1080 px gives 270 px.
            // The cast holds because a RecyclerView under a GridLayoutManager creates
            // GridLayoutManager.LayoutParams for inflated items.
            lp.height = parent.getMeasuredWidth() / 4;
            v.setLayoutParams(lp);
            StickerViewHolder stickerHolder = new StickerViewHolder(v);
            stickerHolder.contentView = v.findViewById(R.id.bg_view);
            stickerHolder.image = v.findViewById(R.id.sticker_img);
            stickerHolder.checkIcon = v.findViewById(R.id.select_img);
            stickerHolder.badgeView = v.findViewById(R.id.add_sticker_icon);
            stickerHolder.overlayView = v.findViewById(R.id.disable_cover_view);
            holder = stickerHolder;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bottom_space_layout, parent, false);
            holder = new BottomSpaceHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Spacer holders are not StickerViewHolder, so nothing is bound for them.
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerHolder = (StickerViewHolder) holder;
            LocalSticker sticker = (LocalSticker) stickers.get(pos);
            boolean isAddItem = "sticker_local_add_id".equals(sticker.getStickerName());
            Uri uri;
            // The URI is chosen by case. The add tile uses the icon from StickerUtils. Types other
            // than Download, Local and Animated read a file under StickerPaths.stickerDir, e.g.
            // name a.webp gives stickerDir/a.webp. Animated reads from the installer's
            // my_space_ani_stickers pack, and Download or Local from my_space_stickers.
            if (isAddItem) {
                uri = StickerUtils.getIconUri(stickerHolder.itemView.getContext());
            } else if (sticker.getType() != StickerType.StickerTypeDownload && sticker.getType() != StickerType.StickerTypeLocal
                    && sticker.getType() != StickerType.StickerTypeAnimated) {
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
            if (isAddItem) {
                stickerHolder.badgeView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's layout space on the add tile.
                image.setVisibility(View.INVISIBLE);
            } else {
                stickerHolder.badgeView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
            // Selection, overlay and listeners are set on every bind because holders are reused
            // across positions.
            stickerHolder.updateSelection(sticker.isSelected());
            if (selectedType != null) {
                // Example: with selectedType Animated, a Local sticker shows the overlay and an
                // Animated sticker hides it.
                if (sticker.getType() == selectedType) {
                    stickerHolder.overlayView.setVisibility(View.GONE);
                } else {
                    stickerHolder.overlayView.setVisibility(View.VISIBLE);
                }
            } else {
                stickerHolder.overlayView.setVisibility(View.GONE);
            }
            stickerHolder.itemView.setOnClickListener(new LocalStickerClickListener(this, sticker, stickerHolder, stickerHolder));
            stickerHolder.itemView.setOnLongClickListener(new LocalStickerLongClickListener(this, sticker, stickerHolder));
        }
    }
}
