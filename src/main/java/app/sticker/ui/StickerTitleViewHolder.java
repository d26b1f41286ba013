/*
 * A RecyclerView holder for a sticker cell with an image and a title. The constructor assigns
 * neither view, so both stay null until the adapter sets them.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerTitleViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView title;

        public StickerTitleViewHolder(View itemView) {
            super(itemView);
        }
    }
