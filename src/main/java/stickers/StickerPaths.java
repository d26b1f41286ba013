/*
 * Builds paths to sticker files under the app's files directory. The directory is reached through
 * the default FirebaseApp's context, so FirebaseApp must be initialized before this class loads,
 * since stickerDir is computed at class initialization.
 */
package stickers;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Where local sticker files live.
 */
public final class StickerPaths {

    /**
     * The static pack's folder, files/my_space_stickers, where stickers made on this device are
     * written.
     */
    public static final String stickerDir = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "my_space_stickers").getPath();

    /**
     * The bundled default stickers. They stay in the packs but are not listed as the user's own.
     */
    public static final List<String> excludedStickers = Arrays.asList(
            "default_sticker_0.webp", "default_sticker_1.webp", "default_sticker_2.webp",
            "default_ani_sticker_0.webp", "default_ani_sticker_1.webp", "default_ani_sticker_2.webp");

    /**
     * A pack's file, files/<identifier>/<fileName>, the place the content provider serves it from.
     */
    public static String getStickerPath(String identifier, String fileName) {
        // Each pack has its own folder named by identifier: identifier my_space_stickers with file
        // a.webp gives files/my_space_stickers/a.webp. Only the path is built; no folder is
        // created.
        return new File(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), identifier), fileName).getPath();
    }
}
