/*
 * RecyclerView row holder for one preview item; its image field starts out null.
 */
package app.sticker.pack;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;

    public PreviewViewHolder(View view) {
        super(view);
    }
}
