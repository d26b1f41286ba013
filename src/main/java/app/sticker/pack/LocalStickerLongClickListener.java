/*
 * Handles a long press on a local sticker tile by showing the fragment's long-press container with
 * a preview of that sticker. The add tile, names starting with default and a missing fragment show
 * nothing. The sticker is stored as fragment.currentSticker before the preview Uri is picked by
 * its type. True is returned in every case, so the press is always consumed.
 */
package app.sticker.pack;

import android.net.Uri;
import android.view.View;

import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.pack.view.widget.LocalStickerAdapter;
import installer.StickerPackInstaller;
import stickers.StickerPaths;
import stickers.StickerType;

import java.io.File;

public final class LocalStickerLongClickListener implements View.OnLongClickListener {
    public final LocalStickerAdapter adapter;
    public final LocalSticker sticker;
    public final StickerViewHolder viewHolder;

    public LocalStickerLongClickListener(LocalStickerAdapter adapter, LocalSticker sticker, StickerViewHolder viewHolder) {
        this.adapter = adapter;
        this.sticker = sticker;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        LocalSticker localSticker = sticker;
        if (!"sticker_local_add_id".equals(localSticker.getStickerName())) {
            CreatStickerPackFragment fragment = adapter.stickerFragment;
            if (fragment != null) {
                viewHolder.getAdapterPosition();
                if (!localSticker.getStickerName().startsWith("default")) {
                    fragment.longPressContainer.setVisibility(View.VISIBLE);
                    // The branches below read the type from currentSticker, which is this same
                    // sticker.
                    fragment.currentSticker = localSticker;
                    Uri uri;
                    StickerType type = localSticker.getType();
                    // A sticker that is neither download nor animated is read as a file in
                    // StickerPaths.stickerDir. An animated one uses the my_space_ani_stickers
                    // pack, and a download one falls through to my_space_stickers.
                    if (type != StickerType.StickerTypeDownload
                            && fragment.currentSticker.getType() != StickerType.StickerTypeAnimated) {
                        uri = Uri.fromFile(new File(StickerPaths.stickerDir + File.separator + fragment.currentSticker.getStickerName()));
                    } else if (fragment.currentSticker.getType() == StickerType.StickerTypeAnimated) {
                        uri = StickerPackInstaller.getStickerUri("my_space_ani_stickers", fragment.currentSticker.getStickerName());
                    } else {
                        uri = StickerPackInstaller.getStickerUri("my_space_stickers", fragment.currentSticker.getStickerName());
                    }
                    fragment.previewImage.setImageURI(uri);
                }
            }
        }
        return true;
    }
}
