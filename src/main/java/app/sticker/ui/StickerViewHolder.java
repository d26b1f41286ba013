/*
 * RecyclerView holder for one sticker item. The constructor only passes itemView up, so all five
 * view fields start null and must be assigned before they are read.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView cover;
    public ImageView reportButton;
    public TextView downloadCountView;
    public TextView authorView;
    public TextView likeCountView;

    public StickerViewHolder(View itemView) {
        super(itemView);
    }
}
