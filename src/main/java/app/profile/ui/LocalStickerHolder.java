/*
 * Holds the views of one item in the profile's local sticker grid, looked up once by id when the
 * holder is built. These are the background, the sticker image and the add icon, along with the
 * adapter that created the holder.
 */
package app.profile.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileLocalStickerAdapter;
import com.lanvedor.space.packs.R;

public final class LocalStickerHolder extends RecyclerView.ViewHolder {
    public final ImageView addIcon;
    public final View bgView;
    public final ProfileLocalStickerAdapter adapter;
    public final SimpleDraweeView stickerImage;

    public LocalStickerHolder(ProfileLocalStickerAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        bgView=view.findViewById(R.id.bg_view);
        stickerImage=view.findViewById(R.id.sticker_img);
        ImageView imgView=view.findViewById(R.id.select_img);
        addIcon=view.findViewById(R.id.add_sticker_icon);
    }
}
