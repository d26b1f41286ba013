/*
 * Sticker grid item holder whose image and add-icon fields are left null by the constructor, so
 * creating code must assign them.
 */
package app.profile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class StickerImageHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView stickerImage;
    public SimpleDraweeView addIcon;

    public StickerImageHolder(View view) {
        super(view);
    }
}
