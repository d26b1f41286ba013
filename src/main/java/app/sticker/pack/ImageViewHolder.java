/*
 * RecyclerView row holder with a public image view field that the constructor leaves unset.
 */
package app.sticker.pack;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;

    public ImageViewHolder(View view) {
        super(view);
    }
}
