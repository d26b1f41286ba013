/*
 * Passes local packs to a content provider under one authority. Writes go as a single pack_json
 * value to the metadata URI, and file URIs are built under stickers_asset. verify checks a pack
 * before it is handed over: it tests counts and the file sizes on disk, fills in each sticker's
 * size, and returns null at the first rule that fails.
 */
package installer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;

import java.io.File;

/**
 * Hands local packs to StickerContentProvider, the one the messenger reads, and names the files
 * it serves.
 */
public final class StickerPackInstaller {

    /**
     * Must match the authority the provider is declared with; otherwise every insert, update and
     * URI built here points nowhere.
     */
    public static final String AUTHORITY = "com.lanvedor.space.packs.stickercontentprovider";

    /**
     * The provider URI of one pack file (a sticker or the tray image), as Fresco and the messenger
     * load it: content://<authority>/stickers_asset/<identifier>/<fileName>.
     */
    public static Uri getStickerUri(String identifier, String fileName) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
    }

    /**
     * Adds a new pack to the provider, which keeps it and lists it first.
     */
    public static void addPack(Context context, StickerPack pack) {
        try {
            // Any exception, from building the JSON or from the provider, is caught below, so the
            // caller gets no signal either way.
            context.getContentResolver().insert(metadataUri(), packValues(pack));
        } catch (Exception e) {
            // a pack that cannot be written as JSON is not offered to the messenger
        }
    }

    /**
     * Stores a changed pack (stickers added or removed, a new image data version) in the provider;
     * a pack it does not list yet is added.
     */
    public static void updatePack(Context context, StickerPack pack) {
        try {
            // Same URI as reloadPacks, but with values carrying the pack; reloadPacks sends null
            // values instead.
            context.getContentResolver().update(metadataUri(), packValues(pack), null, null);
        } catch (Exception e) {
            // a pack that cannot be written as JSON is left as the provider has it
        }
    }

    /**
     * Has the provider read its packs again from the database, so a pack deleted there is no
     * longer offered to the messenger.
     */
    public static void reloadPacks(Context context) {
        // Null values tell this call apart from updatePack's. Unlike the other writes it is not
        // wrapped in a try, so provider exceptions reach the caller.
        context.getContentResolver().update(metadataUri(), null, null, null);
    }

    /**
     * Checks a pack against what the messenger accepts before it is kept: identifier and name set,
     * 3 to 30 stickers, and the tray image and every sticker file present under
     * files/<identifier>/ (where the provider serves them) within the messenger's sizes: tray 50 KB,
     * static sticker 100 KB, animated sticker 500 KB. Each sticker's size is recorded. Returns the
     * pack when it passes, else null.
     */
    public static StickerPack verify(Context context, StickerPack pack) {
        // A null pack, identifier or name fails first, before any disk access.
        if (pack == null || TextUtils.isEmpty(pack.identifier) || TextUtils.isEmpty(pack.name)) {
            return null;
        }
        // Example: 2 or 31 stickers return null; 3 and 30 pass.
        if (pack.stickers == null || pack.stickers.size() < 3 || pack.stickers.size() > 30) {
            return null;
        }
        // All files are resolved under files/<identifier>, so the identifier must name the folder
        // the pack's files sit in.
        File folder = new File(context.getFilesDir(), pack.identifier);
        if (TextUtils.isEmpty(pack.trayImageFile) || !isFileWithin(new File(folder, pack.trayImageFile), 50 * 1024L)) {
            return null;
        }
        // The limit is chosen once for the whole pack: 512000 bytes per sticker when animated,
        // 102400 when static.
        long maxStickerBytes = pack.animatedStickerPack ? 500 * 1024L : 100 * 1024L;
        for (Sticker sticker : pack.stickers) {
            if (TextUtils.isEmpty(sticker.imageFileName)) {
                return null;
            }
            File file = new File(folder, sticker.imageFileName);
            // Stops at the first bad sticker. Sizes already set on earlier stickers stay set even
            // though null is returned.
            if (!isFileWithin(file, maxStickerBytes)) {
                return null;
            }
            // The size is recorded on the Sticker object itself, so the returned pack is the input
            // object, modified.
            sticker.setSize(file.length());
        }
        return pack;
    }

    private static boolean isFileWithin(File file, long maxBytes) {
        // Empty files fail as well as missing ones and directories. With maxBytes 51200, a
        // 51200-byte file passes and a 51201-byte one fails.
        return file.isFile() && file.length() > 0 && file.length() <= maxBytes;
    }

    private static Uri metadataUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("metadata").build();
    }

    private static ContentValues packValues(StickerPack pack) throws Exception {
        ContentValues values = new ContentValues();
        // The whole pack travels as one JSON string under the key pack_json. toJson can throw, and
        // addPack and updatePack catch that.
        values.put("pack_json", pack.toJson().toString());
        return values;
    }
}
