/*
 * Publishes sticker packs to other apps through content URIs: pack metadata rows, per-pack sticker
 * lists with emojis, and the sticker and tray image files. loadPacks builds the pack list once
 * from the bundled contents.json plus the JSON saved in StickerStore and caches it in packs.
 * query, delete, insert and update all go through that cache, and update drops it so the next load
 * rereads both sources. The static uriMatcher starts empty, so onCreate must run before any
 * lookup; onCreate, insert and update register the path patterns whose match codes pick the branch
 * in getType, query, openAssetFile and openFile. Image files are served from the app's files
 * directory, one subdirectory per pack identifier.
 */
package com.lanvedor.space.animated.main.pack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.lanvedor.space.animated.main.data.StickerStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.AppLog;

import parser.StickerPackParser;

import config.AdConfig;

import collections.ListUtils;

public class StickerContentProvider extends ContentProvider {

    /**
     * Shared by every instance. Codes are 1 for the metadata list, 2 for one pack's metadata, 3
     * for one pack's stickers, 4 for a sticker image and 5 for a tray image; an unregistered URI
     * returns UriMatcher.NO_MATCH (-1) and is rejected or yields null.
     */
    public static final UriMatcher uriMatcher;

    /**
     * Holds StickerPack objects in display order; it is null until loadPacks runs, and update sets
     * it back to null to force a reload.
     */
    public List packs;

    static {
        new Uri.Builder().scheme("content")
                .authority("com.lanvedor.space.packs.stickercontentprovider").appendPath("metadata").build();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Header columns and row values are added in the same order, so a new column needs both an
     * entry in the array and an add in the loop at the same position.
     */
    public final MatrixCursor toCursor(Uri uri, List list) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier",
                "sticker_pack_name",
                "sticker_pack_publisher",
                "sticker_pack_icon",
                "android_play_store_link",
                "ios_app_download_link",
                "sticker_pack_publisher_email",
                "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website",
                "image_data_version",
                "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"
        });
        for (StickerPack stickerPack : (List<StickerPack>) list) {
            MatrixCursor.RowBuilder newRow = cursor.newRow();
            newRow.add(stickerPack.identifier);
            newRow.add(stickerPack.name);
            newRow.add(stickerPack.publisher);
            newRow.add(stickerPack.trayImageFile);
            newRow.add(stickerPack.androidPlayStoreLink);
            newRow.add(stickerPack.iosAppStoreLink);
            newRow.add(stickerPack.publisherEmail);
            newRow.add(stickerPack.publisherWebsite);
            newRow.add(stickerPack.privacyPolicyWebsite);
            newRow.add(stickerPack.licenseAgreementWebsite);
            newRow.add(stickerPack.imageDataVersion);
            // Booleans are exposed as integers: a pack that avoids the cache and is not animated
            // ends its row with 1, 0.
            newRow.add(Integer.valueOf(stickerPack.avoidCache ? 1 : 0));
            newRow.add(Integer.valueOf(stickerPack.animatedStickerPack ? 1 : 0));
        }
        // Registering the notification URI lets a notifyChange on the queried URI reach observers
        // of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Loading, insert, update and delete take the provider's lock, and the list is a copy-on-write
     * one, so a query iterating it never sees it change or half built.
     */
    public final synchronized List loadPacks() {
        // Only the first call parses JSON; later calls return the cached list but still run the
        // link loop at the end.
        if (this.packs == null) {
            Context context = getContext();
            Objects.requireNonNull(context);
            synchronized (this) {
                // A missing or malformed contents.json is fatal: the IOException or
                // IllegalStateException is rethrown unchecked by the catch below.
                try (InputStream assetStream = context.getAssets().open("contents.json")) {
                    ArrayList assetPacks;
                    try (JsonReader jsonReader = new JsonReader(new InputStreamReader(assetStream))) {
                        assetPacks = StickerPackParser.readStickerPacks(jsonReader);
                    }
                    // Packs saved by the user are placed before the bundled ones
                    try {
                        String savedJson = StickerStore.getInstance().getSavedPacksJson();
                        InputStream byteStream = new ByteArrayInputStream(savedJson.getBytes());
                        ArrayList packsList;
                        try (JsonReader jsonReaderNew = new JsonReader(new InputStreamReader(byteStream))) {
                            packsList = StickerPackParser.readStickerPacks(jsonReaderNew);
                        }
                        // Example: saved JSON listing A then B, with bundled packs C and D, gives
                        // B, A, C, D, so the last saved pack comes first. If the saved JSON cannot
                        // be read or parsed, the error is only logged and the bundled packs alone
                        // are used.
                        Collections.reverse(packsList);
                        assetPacks.addAll(0, packsList);
                    } catch (Exception e) {
                        AppLog.log("read pack err", e.getLocalizedMessage());
                    }
                    // The copy-on-write list lets delete remove an element while a for-each runs
                    // over it, and it gives readers a stable snapshot.
                    this.packs = new CopyOnWriteArrayList(assetPacks);
                    for (StickerPack stickerPack : (List<StickerPack>) this.packs) {
                        AdConfig.getInstance();
                        stickerPack.setAndroidPlayStoreLink(AdConfig.getString("android_play_store_url"));
                        AdConfig.getInstance();
                        stickerPack.setIosAppStoreLink(AdConfig.getString("ios_play_store_url"));
                    }
                } catch (IOException | IllegalStateException e2) {
                    throw new RuntimeException("contents.json file has some issues: " + e2.getMessage(), e2);
                }
            }
        }
        // Runs on every call, so store links are always refreshed from AdConfig, including on
        // packs that insert added with empty links.
        for (StickerPack stickerPack : (List<StickerPack>) this.packs) {
            AdConfig.getInstance();
            stickerPack.setAndroidPlayStoreLink(AdConfig.getString("android_play_store_url"));
            AdConfig.getInstance();
            stickerPack.setIosAppStoreLink(AdConfig.getString("ios_play_store_url"));
        }

        return this.packs;
    }

    // The selection holds the identifier of the pack to remove
    @Override
    public final synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            if (packs == null) {
                packs = loadPacks();
            }
            // Only identifiers starting with ugc_ or what_ are removable; any other or empty
            // selection returns 0 without touching the store. The first pack with that identifier
            // leaves the list only after StickerStore reports a successful deletion; a failed
            // store delete or any exception also gives 0.
            if (!TextUtils.isEmpty(selection) && (selection.startsWith("ugc_") || selection.startsWith("what_"))) {
                for (StickerPack stickerPack : (List<StickerPack>) packs) {
                    if (!TextUtils.equals(stickerPack.getIdentifier(), selection)) {
                        continue;
                    }
                    if (!StickerStore.getInstance().deleteUgcPack(stickerPack.getIdentifier())) {
                        return 0;
                    }
                    packs.remove(stickerPack);
                    return 1;
                }
            }
        } catch (Exception e) {
            AppLog.log("StickerContentProvider", e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * Maps match codes to MIME types: 1 and 3 are directory types, 2 is an item type, 4 is
     * image/webp for stickers and 5 is image/png for tray icons. Any other URI throws
     * IllegalArgumentException.
     */
    @Override
    public final String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "vnd.android.cursor.dir/vnd.com.whatsapp.space.packs.stickercontentprovider.metadata";
        }
        if (match == 2) {
            return "vnd.android.cursor.item/vnd.com.whatsapp.space.packs.stickercontentprovider.metadata";
        }
        if (match == 3) {
            return "vnd.android.cursor.dir/vnd.com.whatsapp.space.packs.stickercontentprovider.stickers";
        }
        if (match != 4) {
            if (match != 5) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            return "image/png";
        }
        return "image/webp";
    }

    @Override
    public final synchronized Uri insert(Uri uri, ContentValues contentValues) {
        String packJson = contentValues.getAsString("pack_json");
        try {
            if (packs == null) {
                packs = loadPacks();
            }
            StickerPack pack = StickerPackParser.parseStickerPack(new ByteArrayInputStream(packJson.getBytes()));
            // Links are blanked here, but the next loadPacks call overwrites them from AdConfig.
            pack.setAndroidPlayStoreLink("");
            pack.setIosAppStoreLink("");

            // Registering the tray (code 5) and each sticker file (code 4) lets openFile serve
            // this pack's images; without it those URIs return NO_MATCH.
            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.getIdentifier() + "/" + pack.getTrayImageFile(), 5);
            Iterator<Sticker> it = pack.getStickers().iterator();
            while (it.hasNext()) {
                uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.getIdentifier() + "/" + it.next().getImageFileName(), 4);
            }
            // A list loaded from the database after the caller saved the pack already holds it.
            boolean listed = false;
            for (StickerPack listedPack : (List<StickerPack>) packs) {
                listed |= TextUtils.equals(listedPack.getIdentifier(), pack.getIdentifier());
            }
            if (!listed) {
                // New packs go to the front, matching the order loadPacks gives saved packs.
                packs.add(0, pack);
            }
            StickerStore.getInstance().savePackRecord(pack);
            return new Uri.Builder().scheme("content")
                    .authority("com.lanvedor.space.packs.stickercontentprovider").appendPath("metadata").appendPath(pack.getIdentifier()).build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The package name must be a prefix of the authority, or creation throws
     * IllegalStateException. In these patterns * matches a single segment, so metadata/ugc_1 gets
     * code 2 but metadata/a/b matches nothing.
     */
    @Override
    public final boolean onCreate() {
        Context context = getContext();
        Objects.requireNonNull(context);
        if ("com.lanvedor.space.packs.stickercontentprovider".startsWith(context.getPackageName())) {

            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "metadata", 1);
            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "metadata/*", 2);
            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers/*", 3);
            // Any file name under the my_space_stickers directory counts as a sticker image
            // without being listed in a pack.
            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/my_space_stickers/*", 4);

            List<StickerPack> list = loadPacks();
            for (StickerPack pack : list) {
                // Example: a pack ugc_1 with tray tray.png and sticker a.webp registers
                // stickers_asset/ugc_1/tray.png as 5 and stickers_asset/ugc_1/a.webp as 4. Because
                // loadPacks runs here, a broken contents.json makes provider creation fail.
                uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + pack.trayImageFile, 5);
                for (Sticker sticker : pack.getStickers()) {
                    uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + sticker.imageFileName, 4);
                }
            }
            return true;
        }
        throw new IllegalStateException("your authority (com.lanvedor.space.packs.stickercontentprovider) for the content provider should start with your package name: " + getContext().getPackageName());
    }


    /**
     * Only codes 4 and 5 are served. The URI must have exactly three segments, and the identifier
     * and file name taken from them must both be non-empty, or IllegalArgumentException is thrown.
     */
    @Override
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        int match = uriMatcher.match(uri);
        if (match == 4 || match == 5) {
            Context context = getContext();
            Objects.requireNonNull(context);
            context.getAssets();
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() != 3) {
                throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
            }
            String fileName = ListUtils.getFromEnd(pathSegments, 1);
            String identifier = ListUtils.getFromEnd(pathSegments, 2);
            if (TextUtils.isEmpty(identifier)) {
                throw new IllegalArgumentException("identifier is empty, uri: " + uri);
            }
            if (TextUtils.isEmpty(fileName)) {
                throw new IllegalArgumentException("file name is empty, uri: " + uri);
            }
            // The lookup result is not used; the file is served from local storage below
            search:
            for (StickerPack pack : (List<StickerPack>) loadPacks()) {
                if (!identifier.equals(pack.identifier)) {
                    continue;
                }
                if (fileName.equals(pack.trayImageFile)) {
                    break;
                }
                for (Sticker sticker : pack.getStickers()) {
                    if (fileName.equals(sticker.imageFileName)) {
                        break search;
                    }
                }
            }
            try {
                ParcelFileDescriptor fileDescriptor = openFile(uri, mode);
                if (fileDescriptor != null) {
                    // Start 0 and length -1 (unknown length) expose the whole file. A null
                    // descriptor or any exception from openFile ends in a null result.
                    return new AssetFileDescriptor(fileDescriptor, 0L, -1L);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Each call is logged at error level with the full URI. The directory is the second segment
     * under getFilesDir and the file is the last segment. The requested mode is ignored, so files
     * always open read-only, and any mismatch, missing directory or exception returns null.
     */
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) {
        Log.e("StickerContentProvider", "openFile:" + uri.toString());
        try {
            int match = uriMatcher.match(uri);
            if (match == 4 || match == 5) {
                List<String> pathSegments = uri.getPathSegments();
                String lastPathSegment = uri.getLastPathSegment();
                if (pathSegments != null && lastPathSegment != null && pathSegments.size() > 0 && pathSegments.size() == 3) {
                    File file = new File(getContext().getFilesDir(), pathSegments.get(1));
                    if (file.exists() && file.isDirectory()) {
                        File target = new File(file, lastPathSegment);
                        // Only files inside the pack directory may be opened
                        if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                            return null;
                        }
                        return ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                    return null;
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Not synchronized itself; each branch reads the list through the synchronized loadPacks.
     * Codes 4 and 5 and unmatched URIs throw IllegalArgumentException.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return toCursor(uri, loadPacks());
        }
        // The identifier comes from the last segment and the first pack with it is returned. No
        // match gives an empty cursor with the same columns rather than null.
        if (match == 2) {
            String lastPathSegment = uri.getLastPathSegment();
            ArrayList noPacks = new ArrayList();
            for (StickerPack stickerPack : (List<StickerPack>) loadPacks()) {
                if (lastPathSegment.equals(stickerPack.identifier)) {
                    return toCursor(uri, Collections.singletonList(stickerPack));
                }
            }
            return toCursor(uri, noPacks);
        }
        // Each sticker becomes one row, with its emojis joined by commas, so a sticker with emojis
        // x and y has sticker_emoji "x,y". An unknown identifier gives an empty cursor.
        if (match == 3) {
            String lastPathSegment = uri.getLastPathSegment();
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            for (StickerPack stickerPack : (List<StickerPack>) loadPacks()) {
                if (lastPathSegment.equals(stickerPack.identifier)) {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        matrixCursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                    }
                }
            }
            matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
            return matrixCursor;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * A null ContentValues only clears the cache and returns 0, so the next loadPacks rereads
     * contents.json and the saved JSON.
     */
    @Override
    public final synchronized int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues == null) {
            packs = null;
            return 0;
        }
        String packJson = contentValues.getAsString("pack_json");
        try {
            if (packs == null) {
                packs = loadPacks();
            }
            StickerPack pack = StickerPackParser.parseStickerPack(new ByteArrayInputStream(packJson.getBytes()));
            pack.setAndroidPlayStoreLink("");
            pack.setIosAppStoreLink("");

            uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.getIdentifier() + "/" + pack.getTrayImageFile(), 5);
            boolean exists = false;
            for (Sticker sticker : pack.getStickers()) {
                uriMatcher.addURI("com.lanvedor.space.packs.stickercontentprovider", "stickers_asset/" + pack.getIdentifier() + "/" + sticker.getImageFileName(), 4);
                Log.e("addAsset", "stickers_asset/" + pack.getIdentifier() + "/" + sticker.getImageFileName());
            }
            // Stops at the first pack with the same identifier so an existing pack is not added
            // twice.
            Iterator<StickerPack> it = packs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (TextUtils.equals(it.next().getIdentifier(), pack.getIdentifier())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                packs.add(0, pack);
            }
            StickerStore.getInstance().savePackRecord(pack);
            // Clearing the cache after saving discards the list just prepended to, so later reads
            // show whatever the reload of contents.json and StickerStore's saved JSON yields. The
            // result is 1 only when parsing and saving both succeed; any exception is logged and
            // gives 0.
            packs = null;
            return 1;
        } catch (Exception e) {
            AppLog.log("StickerContentProvider", e.getLocalizedMessage());
            return 0;
        }
    }
}
