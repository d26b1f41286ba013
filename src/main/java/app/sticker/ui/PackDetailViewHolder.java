/*
 * A RecyclerView holder for a sticker pack detail row. It holds the row's icon, report button and
 * text views, along with the StickerPackInfo bound to the row and a raw list of thumbnail views.
 * The constructor assigns none of them, so the adapter must set every field after creation.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;

import java.util.ArrayList;

public final class PackDetailViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView packIcon;
        public ImageView reportButton;
        public TextView titleView;
        public TextView likeCountView;
        public TextView authorView;
        public TextView stickerCountView;
        public TextView downloadCountView;
        public StickerPackInfo info;
        public ArrayList thumbViews;

        public PackDetailViewHolder(View itemView) {
            super(itemView);
        }
    }
