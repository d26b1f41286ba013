/*
 * Editable sticker item holder whose delete button, image and add icon are public and unset after
 * construction, so creating code must fill them before use.
 */
package app.profile.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView deleteButton;
    public SimpleDraweeView stickerImage;
    public SimpleDraweeView addIcon;

    public StickerItemViewHolder(View view) {
        super(view);
    }
}
