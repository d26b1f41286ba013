/*
 * Handles the download of one sticker for the related-sticker detail screen. Each download
 * callback moves to the UI thread, where addToPack checks the file, stores it in the animated or
 * static local pack and updates that pack. It then records the download and asks the activity to
 * go on. The activity's busy flag is cleared on every outcome, so the screen stops waiting.
 */
package app.sticker.listeners;

import android.os.Build;
import android.widget.Toast;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import analytics.Analytics;
import app.sticker.util.StickerUtils;
import download.DownloadListener;
import installer.StickerPackInstaller;
import stickers.StickerPaths;
import stickers.StickerType;
import toast.ToastHelper;

/**
 * The download of the sticker that the related-sticker detail screen adds to the messenger (kind
 * 3). The fetched file goes into the local pack of its kind, animated or static, and the screen
 * then sends that pack to the messenger. The results come on the download's thread and are handled
 * on the main thread.
 */
public final class EmojiListener implements DownloadListener {
    /**
     * Provides the sticker being added and receives the pack result fields that downloadSticker
     * uses.
     */
    public final StickerRelDetailActivity activity;
    public final int kind;

    public EmojiListener(StickerRelDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgress(int bytes, int total) {
        // the screen shows its loading state, not the progress
    }

    @Override
    public void onCompleted(String path) {
        // The file and activity state are touched only on the UI thread; addToPack itself must not
        // run on the download thread.
        activity.runOnUiThread(() -> addToPack(path));
    }

    /**
     * The add goes on without the sticker: the delayed task still sends the pack as it is.
     */
    @Override
    public void onFailed(Throwable th) {
        // Only clears the busy flag; no toast is shown and no file is removed on this path.
        activity.runOnUiThread(() -> activity.busy = false);
    }

    /**
     * An invalid file is announced and deleted. A valid one is moved to files/<pack>/stk_wa_<id>.webp,
     * listed, added to the pack record and the provider, counted as a download, and the pack is
     * sent to the messenger once the screen is no longer waiting.
     */
    public void addToPack(String path) {
        // Cleared first, so the flag is down even when validation fails and the method returns
        // early.
        activity.busy = false;
        StickerInfo sticker = activity.sticker;
        File file = new File(path);
        // Compression runs before validation, so the check sees the compressed file.
        StickerUtils.compressStickerFile(file);
        // A missing sticker also takes the failure path, and the downloaded file is removed.
        if (sticker == null || !StickerUtils.checkStickerFile(file)) {
            // On API 25 only, the toast goes through ToastHelper; every other level uses the
            // platform Toast.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastHelper.makeText(activity, Toast.LENGTH_LONG, activity.getResources().getText(R.string.sticker_failed)).show();
            } else {
                Toast.makeText(activity, R.string.sticker_failed, Toast.LENGTH_LONG).show();
            }
            if (file.isFile()) {
                file.delete();
            }
            return;
        }
        // Image kind 2 is treated as animated, and that one flag chooses the pack id, list key,
        // pack builder and sticker type below.
        boolean animated = StickerUtils.getImageKind(file) == 2;
        String packId = animated ? "my_space_ani_stickers" : "my_space_stickers";
        String name = StickerInfo.buildStickerName(sticker.id);
        // The destination is built from the pack id and the sticker name, so a second download of
        // the same id targets the same path.
        String packPath = StickerPaths.getStickerPath(packId, name);
        // If the move fails, nothing is listed or packed, but the counting and the call to
        // downloadSticker below still happen.
        if (StickerUtils.moveFile(file, new File(packPath), true)) {
            StickerStore.getInstance().addToList(animated ? "download_ani_sticker" : "download_sticker", name);
            StickerPack pack = animated ? StickerStore.getInstance().createStickerPack(sticker)
                    : StickerStore.getInstance().createUgcStickerPack(sticker);
            if (pack != null) {
                StickerPackInstaller.updatePack(activity, pack);
                // Tells the activity which kind of pack was just updated; it is set only when the
                // builder returned a pack.
                activity.addedAnimatedPack = animated;
            }
            StickerRelDetailActivity.addLocalSticker(activity, sticker.id,
                    animated ? StickerType.StickerTypeAnimated : StickerType.StickerTypeDownload);
            // The stored path of the moved file that the activity sends on.
            activity.exportName = packPath;
        }
        // These four steps run whether or not the move succeeded, so one valid download is always
        // counted, logged and announced by sticker id.
        StickerCache.incrementDownloadCount(sticker.id);
        MainApplication.sessionCount++;
        Analytics.logEvent("event_download_sticker");
        EventBus.getDefault().post(new MessageEvent(sticker.id));
        activity.downloadSticker();
    }
}
