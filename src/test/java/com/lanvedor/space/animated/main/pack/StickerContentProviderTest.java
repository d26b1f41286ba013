/*
 * Checks the sticker provider the way an outside reader sees it, through URIs under one authority.
 * The first test launches the app and reads the pack list from the metadata cursor. It then sets
 * up a second provider and expects the same list, reads one pack's sticker rows, and compares
 * served sticker and tray bytes with the matching assets. The second test writes its own files
 * under the files directory and expects nothing served for a path that decodes out of a pack
 * folder or for an unlisted pack, and an IllegalArgumentException for an unknown path.
 */
package com.lanvedor.space.animated.main.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvedor.space.animated.main.StartApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider read as the messenger reads it, through the application's ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    /**
     * Every URI here is this prefix plus a path, so it must equal the authority passed to
     * setupContentProvider below or the calls reach no provider.
     */
    private static final String BASE = "content://com.lanvedor.space.packs.stickercontentprovider/";

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The bytes the provider serves at path, or null when it serves none. */
    private static byte[] served(String path) throws Exception {
        // A provider can refuse by returning no stream or by throwing FileNotFoundException; both
        // count as not served here, while any other exception fails the test.
        try (InputStream in = resolver().openInputStream(Uri.parse(BASE + path))) {
            return in == null ? null : in.readAllBytes();
        } catch (FileNotFoundException refused) {
            return null;
        }
    }

    /**
     * Reads the expected bytes from the app's assets; a missing asset throws instead of giving
     * null, which matters because assertArrayEquals(null, null) would pass.
     */
    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Each listed pack's identifier with its animated_sticker_pack value. */
    private static Map<String, Integer> listedPacks() {
        Map<String, Integer> animated = new HashMap<>();
        // getColumnIndexOrThrow fails the test if the cursor lacks either column, so a renamed
        // column shows up here and not as a silent null.
        try (Cursor packs = resolver().query(Uri.parse(BASE + "metadata"), null, null, null, null)) {
            while (packs.moveToNext()) {
                animated.put(packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")),
                        packs.getInt(packs.getColumnIndexOrThrow("animated_sticker_pack")));
            }
        }
        return animated;
    }

    @Test
    public void theDefaultPacksAreServedWithTheirFiles() throws Exception {
        StartApp.launch();

        Map<String, Integer> animated = listedPacks();
        // get gives null for a pack that is not listed, so each check also proves the pack is
        // present: 0 for the static pack, 1 for the animated one.
        assertEquals(Integer.valueOf(0), animated.get("my_space_stickers"));
        assertEquals(Integer.valueOf(1), animated.get("my_space_ani_stickers"));
        // A provider started anew, as in the app's next process, lists them from the saved packs.
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.lanvedor.space.packs.stickercontentprovider");
        // Comparing whole maps means the fresh provider must list exactly the same identifiers
        // with the same flags, none missing and none extra.
        assertEquals(animated, listedPacks());

        List<String> files = new ArrayList<>();
        try (Cursor stickers = resolver().query(Uri.parse(BASE + "stickers/my_space_ani_stickers"), null, null, null, null)) {
            while (stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        // List equality also fixes the row order: 0, then 1, then 2.
        assertEquals(Arrays.asList("default_ani_sticker_0.webp", "default_ani_sticker_1.webp", "default_ani_sticker_2.webp"), files);

        assertArrayEquals(asset("defaultanipack/default_ani_sticker_1.webp"), served("stickers_asset/my_space_ani_stickers/default_ani_sticker_1.webp"));
        assertArrayEquals(asset("defaultanipack/tray_my_space_ani_stickers.png"), served("stickers_asset/my_space_ani_stickers/tray_my_space_ani_stickers.png"));
        assertArrayEquals(asset("defaultpack/default_sticker_2.webp"), served("stickers_asset/my_space_stickers/default_sticker_2.webp"));
        assertArrayEquals(asset("defaultpack/tray_my_space_stickers.png"), served("stickers_asset/my_space_stickers/tray_my_space_stickers.png"));
    }

    @Test
    public void onlyFilesOfListedPacksInsideTheirFolderAreServed() throws Exception {
        // Sets up a pack folder, a file beside it, and a folder with a file for a pack that is
        // never listed.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "my_space_stickers").mkdirs();
        Files.write(new File(files, "secret.txt").toPath(), new byte[]{1});
        new File(files, "other_pack").mkdirs();
        Files.write(new File(files, "other_pack/a.webp").toPath(), new byte[]{1});

        // %2F keeps ..%2Fsecret.txt a single path segment; decoded, it reads ../secret.txt, which
        // would leave the pack folder and reach the file written above.
        assertNull(served("stickers_asset/my_space_stickers/..%2Fsecret.txt"));
        // The file really exists on disk, so this checks that existing on disk is not enough for a
        // pack that is not listed.
        assertNull(served("stickers_asset/other_pack/a.webp"));
        // An unknown path must be rejected outright, by query and by getType alike, and not
        // answered with an empty cursor or a null type.
        assertThrows(IllegalArgumentException.class, () -> resolver().query(Uri.parse(BASE + "packs"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().getType(Uri.parse(BASE + "packs")));
    }
}
