/*
 * The presenter is built from one screen that is both a BaseActivity and a StickerActionListener.
 * download looks for the sticker's file in a fixed order: a local pack through getPack, a file
 * already on this device for "file" URLs, and otherwise a network fetch through ImageLoader. Every
 * path ends in either save or fail. Both of those touch the listener, so the download callbacks
 * post them back to the main thread. shareSticker is static and uses no presenter state.
 */
package presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.sticker.handlers.StickerActionListener;
import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerRecord;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import config.AdConfig;
import download.DownloadListener;
import download.ImageLoader;
import stickers.StickerPaths;

/**
 * Saves and shares a sticker from the detail screens when it does not go to the messenger: the
 * image is fetched, saved to the gallery and offered to other apps. The screen hears back through
 * its StickerActionListener, on the main thread.
 */
public final class StickerActionPresenter {

    /** The FileProvider (see the manifest) that lends a saved sticker to the app it is shared to. */
    public static final String FILE_AUTHORITY = "com.lanvedor.space.packs.fileprovider";

    /**
     * Holds the same object as listener; the constructor's bound guarantees it is both types.
     */
    public final BaseActivity activity;
    public final StickerActionListener listener;

    /**
     * The intersection bound lets a single argument serve as activity and listener, so callers
     * need no cast.
     */
    public <T extends BaseActivity & StickerActionListener> StickerActionPresenter(T screen) {
        this.activity = screen;
        this.listener = screen;
    }

    /**
     * The local pack (the animated or the static one, by the sticker's code) that already holds
     * this sticker's file, or null.
     */
    public StickerPack getPack(StickerInfo info) {
        // A null or empty id returns before the id is used to build a file name.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return null;
        }
        // Only one pack is searched, chosen by CacheStore.isAnimatedPack, so a sticker stored in
        // the other pack is not found.
        String packId = CacheStore.isAnimatedPack(info) ? "my_space_ani_stickers" : "my_space_stickers";
        String name = StickerInfo.buildStickerName(info.getId());
        StickerRecord record = ((StickerDatabaseHelper) StickerStore.getInstance().target).getPackById(packId);
        // No record, or a record with no JSON, means this pack has not been created locally.
        if (record == null || record.value == null) {
            return null;
        }
        try {
            StickerPack pack = StickerPack.fromJson(new JSONObject(record.value));
            for (Sticker sticker : pack.getStickers()) {
                // A pack that lists the file name is not enough; the file must also exist on disk
                // at StickerPaths.getStickerPath(packId, name), otherwise the search goes on.
                if (name.equals(sticker.getImageFileName()) && new File(StickerPaths.getStickerPath(packId, name)).isFile()) {
                    return pack;
                }
            }
        } catch (JSONException e) {
            // a damaged record holds no sticker
        }
        // Reached when no sticker matches or the JSON cannot be parsed.
        return null;
    }

    /**
     * Shows the loading state (onCancel), takes the sticker's file (from its pack, from this
     * device, or fetched from its URL), saves a copy to the gallery and hands the file's share uri
     * to onUriPicked. A failure is told through onIdReceived and closes the panel (onDone).
     */
    public void download(StickerInfo info) {
        // This failure reports the error and onDone without onCancel having been called first.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            fail();
            return;
        }
        // onCancel runs before any lookup, so the loading state shows even when a pack hit is
        // saved at once.
        listener.onCancel();
        String name = StickerInfo.buildStickerName(info.getId());
        StickerPack pack = getPack(info);
        if (pack != null) {
            // A pack hit is handled synchronously, with the path built from the pack's identifier
            // and no network call.
            save(new File(StickerPaths.getStickerPath(pack.getIdentifier(), name)));
            return;
        }
        String url = info.getOriginal();
        // The origin image replaces the original URL only when AdConfig.useImgUrls() is on and
        // that image is non-empty.
        if (AdConfig.useImgUrls() && !TextUtils.isEmpty(info.getOriginImg())) {
            url = info.getOriginImg();
        }
        if (url == null) {
            fail();
        } else if (url.startsWith("file")) {
            // a sticker made on this device lies in the static pack's folder under its id
            save(new File(StickerPaths.stickerDir, info.getId()));
        } else {
            // The file is fetched under the same built name. Both callbacks move to the main
            // thread with runOnUiThread, so save and fail always run there.
            ImageLoader.download(false, url, name, new DownloadListener() {
                @Override
                public void onProgress(int bytes, int total) {
                    // the loading state shows no progress
                }

                @Override
                public void onCompleted(String path) {
                    // path is the downloaded file; save checks that it is really a file before
                    // using it.
                    activity.runOnUiThread(() -> save(new File(path)));
                }

                @Override
                public void onFailed(Throwable th) {
                    activity.runOnUiThread(() -> fail());
                }
            });
        }
    }

    /**
     * If the screen is finishing, this returns with no callback at all. A missing file goes to
     * fail. After that the file is exported to the gallery and its share uri is handed on.
     */
    public void save(File file) {
        if (activity.isFinishing()) {
            return;
        }
        if (!file.isFile()) {
            fail();
            return;
        }
        // A null or empty result means no gallery copy was made. In that case no message is shown,
        // but the uri is still passed to onUriPicked.
        String savePath = StickerUtils.exportStickerFile(activity, file.getPath());
        if (!TextUtils.isEmpty(savePath)) {
            listener.onIdReceived(String.format(activity.getString(R.string.saved), savePath));
        }
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // paths configured for this authority.
        listener.onUriPicked(FileProvider.getUriForFile(activity, FILE_AUTHORITY, file));
    }

    public void fail() {
        // The failure message and onDone always go out together, message first.
        listener.onIdReceived(activity.getString(R.string.sticker_failed));
        listener.onDone();
    }

    /**
     * Offers the sticker image at uri to the apps that take a webp image.
     */
    public static void shareSticker(Context context, Uri uri) {
        // A null uri does nothing.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/webp");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content uri without any file permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser wraps the send intent; when no app can handle it, the exception is
            // swallowed.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            // nothing on the device takes an image
        }
    }
}
