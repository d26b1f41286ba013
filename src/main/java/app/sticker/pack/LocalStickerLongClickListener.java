package app.sticker.pack;

import android.net.Uri;
import android.view.View;

import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.pack.view.widget.LocalStickerAdapter;
import installer.StickerPackInstaller;
import jc.StickerPaths;
import sc.StickerType;

import java.io.File;

/**
 * Long press on a local sticker fills the fragment's preview container.
 */
public final class LocalStickerLongClickListener implements View.OnLongClickListener {
    public final LocalStickerAdapter adapter;
    public final LocalSticker sticker;
    public final StickerViewHolder viewHolder;

    public LocalStickerLongClickListener(LocalStickerAdapter adapter, LocalSticker sticker, StickerViewHolder holder) {
        this.adapter = adapter;
        this.sticker = sticker;
        this.viewHolder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        LocalSticker s = sticker;
        if (!"sticker_local_add_id".equals(s.getStickerName())) {
            CreatStickerPackFragment f = adapter.stickerFragment;
            if (f != null) {
                viewHolder.getAdapterPosition();
                // Stickers whose names start with "default" get no preview, and neither does the
                // add entry.
                if (!s.getStickerName().startsWith("default")) {
                    f.longPressContainer.setVisibility(View.VISIBLE);
                    f.currentSticker = s;
                    Uri uri;
                    StickerType type = s.getType();
                    // The source depends on type. A type that is neither download nor animated
                    // loads a file from StickerPaths.stickerDir, animated uses
                    // "my_space_ani_stickers", and download uses "my_space_stickers".
                    if (type != StickerType.StickerTypeDownload
                            && f.currentSticker.getType() != StickerType.StickerTypeAnimated) {
                        uri = Uri.fromFile(new File(StickerPaths.stickerDir + File.separator + f.currentSticker.getStickerName()));
                    } else if (f.currentSticker.getType() == StickerType.StickerTypeAnimated) {
                        uri = StickerPackInstaller.getStickerUri("my_space_ani_stickers", f.currentSticker.getStickerName());
                    } else {
                        uri = StickerPackInstaller.getStickerUri("my_space_stickers", f.currentSticker.getStickerName());
                    }
                    f.previewImage.setImageURI(uri);
                }
            }
        }
        // Returning true consumes the long press, so no click follows, even when no preview was
        // shown.
        return true;
    }
}
