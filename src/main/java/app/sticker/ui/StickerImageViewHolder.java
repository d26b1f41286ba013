/*
 * A RecyclerView holder for an image-only sticker cell. The constructor does not set its Fresco
 * view, so the adapter must assign it.
 */
package app.sticker.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public StickerImageViewHolder(View itemView) {
            super(itemView);
        }
    }
