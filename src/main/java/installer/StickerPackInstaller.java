package installer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanvedor.space.animated.main.pack.StickerPack;

/**
 * Hands local packs to StickerContentProvider, the one the messenger reads, and names the files
 * it serves.
 */
public final class StickerPackInstaller {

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
            context.getContentResolver().update(metadataUri(), packValues(pack), null, null);
        } catch (Exception e) {
            // a pack that cannot be written as JSON is left as the provider has it
        }
    }

    private static Uri metadataUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("metadata").build();
    }

    private static ContentValues packValues(StickerPack pack) throws Exception {
        ContentValues values = new ContentValues();
        values.put("pack_json", pack.toJson().toString());
        return values;
    }
}
