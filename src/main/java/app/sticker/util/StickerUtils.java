/*
 * Holds static helpers for sticker files: stream and file copying, moving, unzipping with an
 * output-directory check, recursive deletion, WebP detection, re-encoding and validation, scaling
 * to 512×512, and export into the DCIM/WAAnimatedSticker folder. It also talks to the com.lanvedor
 * and com.lanvedor.w4b packages: isPackageEnabled and isPackWhitelisted decide whether the
 * enable-pack intent goes out directly or through a chooser, and both paths use request code 200.
 * moveFile builds on copyStreamToFile, and exportStickerFile builds on moveFile or copyStreamTo
 * depending on API level. The only shared state is the userId and userName statics, which cache
 * values persisted in the "user_info_sp" preferences. Methods that use MainApplication.instance
 * need that instance set before they are called.
 */
package app.sticker.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import webp.WebPImage;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;
import logging.AppLog;
import toast.ToastHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Abstract and made only of static members, so callers use it without creating instances.
 */
public abstract class StickerUtils {

    /**
     * Writes bytes into the app's private files directory under name fileName and replaces
     * existing content, in private mode. fileName must be a plain name, since openFileOutput
     * throws on a path separator, which makes this return false.
     */
    public static boolean writeFile(String fileName, byte[] bytes) {
        try {
            FileOutputStream fileOutputStream = MainApplication.instance.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            Log.e("write error", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Works in two phases. It first makes sure file is a regular file, creating missing parent
     * directories and the file itself, and fails if the path is an existing directory. It then
     * truncates the file and copies the stream into it. The input stream is closed on every path,
     * so the caller gives up ownership of it. IO and runtime failures return false; Errors are
     * rethrown after both streams are closed.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        boolean isFileOk;
        if (file == null) {
            isFileOk = false;
        } else if (file.exists()) {
            isFileOk = file.isFile();
        } else {
            File parentFile = file.getParentFile();
            // A null parent, which happens for a bare relative name such as "a.webp", fails here,
            // as does a parent path that exists but is a file.
            if (parentFile != null && (parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs())) {
                try {
                    // A false result from createNewFile counts as failure, the same as an
                    // exception.
                    isFileOk = file.createNewFile();
                } catch (Exception e) {
                    isFileOk = false;
                }
            } else {
                isFileOk = false;
            }
        }
        if (!isFileOk) {
            return false;
        }

        OutputStream outputStream = null;
        try {
            try {
                // Append is false, so an existing file is overwritten from offset 0. Both the
                // output buffer and the read buffer are 512 * 1024 = 524288 bytes.
                outputStream = new BufferedOutputStream(new FileOutputStream(file, false), 512 * 1024);
                byte[] buffer = new byte[(512 * 1024)];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // outputStream is always set by this point. Closing the buffered wrapper flushes
                // the last buffered bytes to the file.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } catch (Exception e2) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }

            throw th;
        }
    }

    /**
     * Copies inputStream into outputStream through a 512 KB buffer, then closes both. A null
     * outputStream returns false before anything is read, and inputStream is left open in that
     * case. exportStickerFile passes a content-resolver stream here.
     */
    public static boolean copyStreamTo(OutputStream outputStream, FileInputStream inputStream) {
        if (outputStream == null) {
            return false;
        }
        OutputStream outputStream2 = null;
        try {
            // Closing the buffered wrapper also closes the caller's outputStream, so the caller
            // must not write to it after this call.
            OutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 512 * 1024);
            outputStream2 = bufferedOutputStream;
            byte[] buffer = new byte[(512 * 1024)];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }

                bufferedOutputStream.write(buffer, 0, read);
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return true;
        } catch (Exception e3) {
            try {
                inputStream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            if (outputStream2 != null) {
                try {
                    outputStream2.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            if (outputStream2 != null) {
                try {
                    outputStream2.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Copies a file into a stream in 1 KB chunks. It returns true only when the copy reaches end
     * of file. The given outputStream is closed on every path, including when the file cannot be
     * opened.
     */
    public static boolean copyFileToStream(File file, OutputStream outputStream) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // Before the caller sees true, the inner finally closes the file and the outer
                // finally closes outputStream.
                return true;
            } catch (Exception e) {
                Log.e("FileUtils", "Exception:", e);
                return false;
            } finally {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    Log.e("FileUtils", "Exception:", e2);
                }
            }
        } catch (Exception e3) {
            Log.e("FileUtils", "Exception:", e3);
        } finally {
            try {
                outputStream.close();
            } catch (Exception e4) {
                Log.e("FileUtils", "Exception:", e4);
            }
        }
        return false;
    }

    /**
     * Hands a pack to com.lanvedor and/or com.lanvedor.w4b. If neither package is enabled, it
     * shows an "Add failed" toast. If the pack is whitelisted in both, it shows an error toast. If
     * it is whitelisted in exactly one, the enable intent is sent directly. If it is whitelisted
     * in neither, the same intent goes through a chooser. Results return to the activity with
     * request code 200. Any exception is logged and never rethrown.
     */
    public static void addStickerPackToWhatsApp(FragmentActivity fragmentActivity, StickerPack stickerPack) {
        try {
            // Both package checks come before any whitelist query. When neither package is
            // enabled, no provider is asked and nothing is sent.
            if (!isPackageEnabled(fragmentActivity.getPackageManager(), "com.lanvedor") &&
                    !isPackageEnabled(fragmentActivity.getPackageManager(), "com.lanvedor.w4b")) {
                // On API 25 toasts go through ToastHelper; other levels use the framework Toast.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastHelper.makeText(fragmentActivity, Toast.LENGTH_LONG, "Add failed").show();
                } else {
                    Toast.makeText(fragmentActivity, "Add failed", Toast.LENGTH_LONG).show();
                }
                return;
            }
            String identifier = stickerPack.getIdentifier();
            // Each isPackWhitelisted call performs its own enabled check and provider lookup, so a
            // package that is disabled simply reads as not whitelisted.
            boolean isPackWhitelisted = isPackWhitelisted(fragmentActivity, identifier, "com.lanvedor");
            boolean isPackWhitelistedW4b = isPackWhitelisted(fragmentActivity, identifier, "com.lanvedor.w4b");
            if (isPackWhitelisted || isPackWhitelistedW4b) {
                if (isPackWhitelisted) {
                    String name = stickerPack.getName();
                    if (!isPackWhitelistedW4b) {
                        sendEnableStickerPackIntent(fragmentActivity, identifier, name);
                        return;
                    }
                    // Reached when both whitelist checks are true. Only the error text is shown
                    // and no intent is sent.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        ToastHelper.makeText(fragmentActivity, Toast.LENGTH_LONG, fragmentActivity.getResources().getText(R.string.error_adding_sticker_pack)).show();
                        return;
                    } else {
                        Toast.makeText(fragmentActivity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached only when the com.lanvedor check is false and the w4b check is true.
                sendEnableStickerPackIntent(fragmentActivity, identifier, stickerPack.getName());
                return;
            }
            String name = stickerPack.getName();
            // Carries the same action and extras as sendEnableStickerPackIntent, but it is wrapped
            // in a chooser so the user picks which installed package handles it.
            Intent intent = new Intent();
            intent.setAction("com.lanvedor.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", identifier);
            intent.putExtra("sticker_pack_authority", "com.lanvedor.space.packs.stickercontentprovider");
            intent.putExtra("sticker_pack_name", name);
            String chooserTitle = fragmentActivity.getString(R.string.add_to_whatsapp);
            try {
                // If no activity can take the chooser, the ActivityNotFoundException is swallowed
                // and the user sees nothing.
                fragmentActivity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 200);
            } catch (ActivityNotFoundException unused) {

            }
        } catch (Exception e2) {
            StringBuilder sb = new StringBuilder();
            sb.append("error adding sticker pack to WhatsApp");
            // The message is appended with no separator, so the log reads "...to
            // WhatsApp<message>".
            sb.append(e2.getLocalizedMessage());
            AppLog.log("WAHelper", sb.toString());
        }
    }

    /**
     * Re-encodes as WebP and lowers quality from 100 in steps of 4 (96, 92, ... 4) until the
     * output is at most 100 KB (102400 bytes). That is at most 24 extra passes. The stream is
     * reset before each pass, so it holds only the last encode, which stays when even quality 4
     * is over 100 KB.
     */
    public static void compressWebp(Bitmap bitmap, ByteArrayOutputStream byteArrayOutputStream) {
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        // The check divides by 1024 as a float. An output of 102400 bytes gives exactly 100.0 and
        // passes; 102401 bytes gives about 100.001 and triggers the loop.
        if (byteArrayOutputStream.toByteArray().length / 1024.0f <= 100.0f) {
            return;
        }
        int quality = 100;
        while (byteArrayOutputStream.toByteArray().length / 1024.0f > 100.0f) {
            quality -= 4;
            // After 25 decrements quality reaches 0, and the method stops before encoding at
            // quality 0.
            if (quality <= 0) {
                return;
            }
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.WEBP, quality, byteArrayOutputStream);
        }
    }

    /**
     * Copies source to target and, if deleteSource is set, deletes source after a successful copy.
     * Returns false for a null argument, the same file twice, or a missing or non-regular source.
     * If target already exists, nothing is copied and true is returned. A failed delete returns
     * false and leaves the copy in place.
     */
    public static boolean moveFile(File source, File target, boolean deleteSource) {
        if (source != null && target != null && !source.equals(target) && source.exists() && source.isFile()) {
            if (!target.exists()) {
                // try-with-resources closes the stream again after copyStreamToFile has already
                // closed it. A second close of a FileInputStream has no effect.
                try (FileInputStream fileInputStream = new FileInputStream(source)) {
                    if (copyStreamToFile(target, fileInputStream)) {
                        // The source is deleted only after copyStreamToFile reports success, so a
                        // failed copy never loses the source.
                        if (deleteSource && !source.delete()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Re-encodes non-WebP images (the two formats checked) as WebP of at most 100 KB
    public static void compressStickerFile(File file) {
        try {
            // This first stream is used only to detect the format. It is closed before a fresh
            // stream is opened for decoding.
            InputStream formatStream = new FileInputStream(file);
            ImageFormat format = ImageFormatChecker.getImageFormat(formatStream);
            formatStream.close();
            if (DefaultImageFormats.isWebpFormat(format)) {
                return;
            }
            // Formats other than PNG and JPEG, such as GIF, leave the file untouched.
            if (DefaultImageFormats.PNG != format && DefaultImageFormats.JPEG != format) {
                return;
            }
            InputStream bitmapStream = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode. In that case the file is
            // neither deleted nor rewritten.
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
            bitmapStream.close();
            // The original is deleted once it has decoded. copyStreamToFile then recreates it under
            // the same name with the WebP bytes.
            if (bitmap != null && file.exists() && file.isFile()) {
                file.delete();
            }
            if (bitmap != null) {
                // Uses the same quality stepping as compressWebp: start at 100 and subtract 4
                // while the output is over 100 KB.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
                if (byteArrayOutputStream.toByteArray().length / 1024.0f > 100.0f) {
                    int quality = 100;
                    while (byteArrayOutputStream.toByteArray().length / 1024.0f > 100.0f) {
                        quality -= 4;
                        if (quality <= 0) {
                            // break rather than return, so the quality-4 encode is still written
                            // when nothing fits under 100 KB.
                            break;
                        }
                        byteArrayOutputStream.reset();
                        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, byteArrayOutputStream);
                    }
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                if (byteArray != null) {
                    // The file was deleted above, so copyStreamToFile takes its create-new-file
                    // branch and writes the WebP bytes under the old name, extension included.
                    copyStreamToFile(file, new ByteArrayInputStream(byteArray));
                }
            }
        } catch (Exception e) {
            Log.d("exception e", e.getLocalizedMessage());
        }
    }

    /**
     * Creates every leading directory of a "/"-separated entry name under outPutDir and treats the
     * last segment as the file name. outPutDir must end with "/" because segments are appended
     * directly. For example, "a/b/c.webp" with "/x/" creates "/x/a/" and "/x/a/b/". A directory
     * entry "d/" splits to just ["d"], so nothing is created here.
     */
    public static void createParentDirs(String zipEntryName, String outPutDir) {
        String[] split = zipEntryName.split("/");
        if (split.length > 1) {
            for (int i = 0; i < split.length - 1; i++) {
                outPutDir = outPutDir + split[i] + "/";
                File file = new File(outPutDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    /**
     * Deletes a directory tree depth first. It stops at the first child that cannot be deleted and
     * returns false, leaving the remaining entries in place. A path that is missing or is not a
     * directory returns false.
     */
    public static boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        boolean success = true;
        File[] listFiles = file.listFiles();
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isFile()) {
                // The child is rebuilt from its absolute path and rechecked, so an entry that
                // vanished after listing counts as a failure.
                File child = new File(listFiles[i].getAbsolutePath());
                if (child.isFile() && child.exists()) {
                    success = child.delete();
                } else {
                    success = false;
                }
                if (!success) {
                    return false;
                }
            } else {
                // Subdirectories recurse through the same method, which adds a separator to the
                // path and deletes the subdirectory only after its contents are gone.
                success = deleteDirectory(listFiles[i].getAbsolutePath());
                if (!success) {
                    return false;
                }
            }
        }
        if (!success) {
            return false;
        }
        // The directory itself is deleted last, because File.delete fails on a directory that
        // still has entries.
        return file.delete();
    }

    /**
     * Holds exactly 100 entries, indexed 0..99, which matches the range randomInt(100) returns in
     * getUserName.
     */
    public static final String[] randomNames = {
            "Erika", "Hal", "Just", "Lombard", "Yvonne",
            "Theodore", "Philippa", "Melvin", "Stranger", "Jason",
            "Kelsey", "Zelene", "Kane", "Daphne","Thalia",
            "Ambitious", "Fara", "Robin","Kelvin","Imogene",
            "Delight","Rita","Egerton", "Glenn","Riley",
            "Seeds","Earthy","Dawn", "Bernadette", "Champion",
            "Trixie","God-like","Odette", "Zebadiah", "Sean",
            "Sheridan","Gabrielle","Gilroy", "Juliana", "Bobbie",
            "Kyla","Quinlan","Gale", "Justine", "Durwin",
            "Fedora","Anastasia","Fern", "Victorious", "Phyllis",
            "Felix","Eldon","Gloria", "Amber", "Amanda",
            "Kiefer","Gwynne","Monroe", "Tower", "Tammy",
            "Nina","Blair","Tamara", "Joyce", "Lion-like",
            "Alison","Barbara","Evelyn", "Vivianne", "Judith",
            "Forest","Gazelle","Norma", "Peaceful", "Eloise",
            "Kit","Gift-Brave","Rosalie", "Luke", "Nydia",
            "Karen","Lara","Star", "Keegan", "Nonfriend",
            "Elias","Mora","Brenda", "Martina", "Doris",
            "Malcolm","Paxton","Lea", "Gardner", "Udolf",
            "Bess","Lee","Chief", "Larina", "Nursing"
    };

    /**
     * Caches the id in memory. It stays null until getUserId first runs, and later calls return it
     * without reading preferences.
     */
    public static String userId;
    public static String userName;

    /**
     * Looks in three places in turn: the static cache, then the "user_id" preference, then a
     * freshly generated random UUID that is saved. The id therefore stays the same across launches
     * until the app's preferences are cleared.
     */
    public static String getUserId() {
        if (!TextUtils.isEmpty(StickerUtils.userId)) {
            return StickerUtils.userId;
        }
        SharedPreferences sp = MainApplication.instance.getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
        String id = sp.getString("user_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("user_id", id);
            // commit writes synchronously on the calling thread. Its boolean result is ignored, so
            // the id is cached even if the write fails.
            edit.commit();
        }
        StickerUtils.userId = id;
        return StickerUtils.userId;
    }

    public static String getUserName() {
        if (!TextUtils.isEmpty(StickerUtils.userName)) {
            return StickerUtils.userName;
        }
        SharedPreferences sp = MainApplication.instance.getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
        String name = sp.getString("user_name", null);
        if (TextUtils.isEmpty(name)) {
            // An even draw from 0..99 (50 of the 100 values) gives a two-word name, and an odd
            // draw gives one word. The two words are drawn separately and can be the same entry,
            // for example "Kit Kit".
            if (randomInt(100) % 2 == 0 ){
                name = randomNames[randomInt(100)] + " " + randomNames[randomInt(100)];
            } else {
                name = randomNames[randomInt(100)];
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("user_name", name);
            editor.commit();
        }
        StickerUtils.userName = name;
        return userName;
    }

    /**
     * Returns null for a null or empty string. moveFile treats a null argument as failure, which
     * is how exportStickerFile rejects an empty path.
     */
    public static File getFile(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        return new File(fileUrl);
    }

    /**
     * A package that is not installed throws NameNotFoundException and gives false. An installed
     * but disabled package also gives false through applicationInfo.enabled.
     */
    public static boolean isPackageEnabled(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Type 2 means the format's name is "WEBP_ANIMATED", type 1 is another known format, and type
     * 3 is unreadable or unknown and rejected. Size limits are 102400 bytes for type 1 and 512000
     * bytes for type 2. After decoding, width and height must both be 512. Type 2 also needs more
     * than 1 frame, every frame duration at least 8 and a total duration at most 10000. Type 1
     * needs at most 1 frame. A missing file gives false.
     */
    public static Boolean checkStickerFile(File stickerRes) {

        if (!stickerRes.exists()) {
            return false;
        }
        // The whole file is read into memory once. The same bytes feed the size limits below and
        // the WebPImage decode.
        byte[] resBytes = readFileBytes(stickerRes);
        if (resBytes == null) {
            return false;
        }
        // Starts as rejected. Only a successful format read can raise the type to 1 or 2.
        int type = 3;
        try {
            InputStream is = new FileInputStream(stickerRes);
            if (stickerRes.exists()) {
                ImageFormat format = ImageFormatChecker.getImageFormat(is);
                is.close();
                // The check compares the format's name string, whereas getImageKind compares
                // against DefaultImageFormats.WEBP_ANIMATED.
                if ("WEBP_ANIMATED".equals(format.getName())) {
                    type = 2;
                } else if (format != ImageFormat.UNKNOWN) {
                    type = 1;
                }
            }
        } catch (Exception e) {
            type = 3;
        }
        if (type == 3) {
            return false;
        }
        if ((type == 1) && resBytes.length > 100 * 1024L) {//静态图文件大小不能超过100k
            return false;
        }
        if ((type == 2) && resBytes.length > 500 * 1024L) {
            return false;
        }
        // A null decode result rejects the file before any width, height or frame check runs.
        WebPImage webPImage = WebPImage.createFromByteArray(resBytes, ImageDecodeOptions.defaults());
        if (webPImage == null) {
            return false;
        }

        if (webPImage.getWidth() != 512 || webPImage.getHeight() != 512) {
            return false;
        }
        if (type == 2) {//动图
            if (webPImage.getFrameCount() <= 1) {
                return false;
            }
            // A single frame shorter than 8 rejects the whole file.
            for (int frameDuration : webPImage.getFrameDurations()) {
                if (frameDuration < 8) {
                    return false;
                }
            }
            if (webPImage.getDuration() > 10000) {
                return false;
            }
        } else {
            if (webPImage.getFrameCount() > 1) {
                return false;
            }
        }

        return true;
    }

    public static Uri getIconUri(Context context){
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getResources().getResourcePackageName(R.mipmap.ic_add_sticker) + '/'
                + context.getResources().getResourceTypeName(R.mipmap.ic_add_sticker) + '/' + context.getResources().getResourceEntryName(R.mipmap.ic_add_sticker) );
    }

    /**
     * True when either com.lanvedor or com.lanvedor.w4b is installed and enabled. A null context
     * returns false without touching the package manager.
     */
    public static boolean isWhatsAppInstalled(ContextWrapper contextWrapper) {
        return contextWrapper != null && (isPackageEnabled(contextWrapper.getPackageManager(), "com.lanvedor") ||
                isPackageEnabled(contextWrapper.getPackageManager(), "com.lanvedor.w4b"));
    }

    /**
     * Asks the provider "<pkgName>.provider.sticker_whitelist_check" (for example
     * "com.lanvedor.provider.sticker_whitelist_check") about this pack. It returns true only if
     * the first row's "result" column is 1. A disabled package, a missing provider, a null or
     * empty cursor, a missing column or any Exception gives false. The cursor is closed on every
     * path.
     */
    public static boolean isPackWhitelisted(FragmentActivity fragmentActivity, String identifier, String pkgName) {
        PackageManager packageManager = fragmentActivity.getPackageManager();
        if (!isPackageEnabled(packageManager, pkgName)) {
            return false;
        }
        String authority = pkgName.concat(".provider.sticker_whitelist_check");
        // If the authority does not resolve, the method returns false without issuing a query.
        if (packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath("is_whitelisted").appendQueryParameter("authority", "com.lanvedor.space.packs.stickercontentprovider").appendQueryParameter("identifier", identifier).build();
        try {
            Cursor cursor = fragmentActivity.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }

            try {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return false;
                }
                // getColumnIndexOrThrow throws IllegalArgumentException when "result" is missing.
                // The inner handler closes the cursor and rethrows, and the outer catch turns that
                // into false.
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("result");
                boolean whitelisted = true;
                if (cursor.getInt(columnIndexOrThrow) != 1) {
                    whitelisted = false;
                }
                cursor.close();
                return whitelisted;
            } catch (Throwable th) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Exception unused) {

        }
        return false;
    }

    /**
     * Sends the enable intent without a package or chooser, so the system resolves the action
     * itself. Request code 200 matches the chooser path in addStickerPackToWhatsApp, so results
     * from both paths arrive under the same code. Returns false when no activity handles the
     * action.
     */
    public static boolean sendEnableStickerPackIntent(FragmentActivity fragmentActivity, String identifier, String name) {
        Intent intent = new Intent();
        intent.setAction("com.lanvedor.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.lanvedor.space.packs.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        try {
            fragmentActivity.startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException unused) {
            return false;
        }
    }

    /**
     * Logs the analytics event before anything else, so the event is recorded even when launching
     * fails. Only com.lanvedor is looked up here, not w4b. A null launch intent or one that does
     * not resolve shows the wa_not_install toast.
     */
    public static void openWhatsApp(BaseActivity baseActivity) {
        Analytics.logEvent("event_open_wa");
        Intent launchIntentForPackage = baseActivity.getPackageManager().getLaunchIntentForPackage("com.lanvedor");
        boolean resolvable = true;
        if (launchIntentForPackage != null) {
            ResolveInfo resolveActivity = baseActivity.getPackageManager().resolveActivity(launchIntentForPackage, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveActivity == null) {
                resolvable = false;
            }
            if (resolvable) {
                try {
                    baseActivity.startActivity(launchIntentForPackage);
                } catch (ActivityNotFoundException unused) {
                }
                return;
            }
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastHelper.makeText(baseActivity, Toast.LENGTH_LONG, baseActivity.getResources().getText(R.string.wa_not_install)).show();
        } else {
            Toast.makeText(baseActivity, R.string.wa_not_install, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Math.random() returns a value in [0, 1), so truncation gives 0..count-1. For example, count
     * 100 gives 0..99, and count 0 always gives 0.
     */
    public static int randomInt(int count){
        return (int)(Math.random() * count);
    }

    /**
     * Reads a whole file into memory in 16384-byte chunks (0x1 << 14). A missing file or any read
     * failure returns null, which checkStickerFile treats as rejection.
     */
    public static byte[] readFileBytes(File file) {
        if (file.exists()) {
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                InputStream inputStream = new FileInputStream(file);
                byte[] buff = new byte[0x1 << 14];
                int rc = 0;
                while ((rc = inputStream.read(buff, 0, buff.length)) != -1) {
                    byteBuffer.write(buff, 0, rc);
                }
                inputStream.close();
                return byteBuffer.toByteArray();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String exportStickerFile(BaseActivity baseActivity, String sourcePath) {
        // The file name is the current time in milliseconds followed by "_wa.webp", for example
        // "<millis>_wa.webp".
        long currentTimeMillis = System.currentTimeMillis();
        String fileName = currentTimeMillis + "_wa.webp";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File exportFile = new File(externalStoragePublicDirectory, "WAAnimatedSticker/" + fileName);
                String absolutePath = exportFile.getAbsolutePath();
                // The source is copied and kept, because deleteSource is false. copyStreamToFile
                // creates DCIM/WAAnimatedSticker if it is missing. If the target already exists,
                // moveFile returns true without copying anything.
                if (moveFile(getFile(sourcePath), getFile(absolutePath), false)) {
                    if (exportFile.exists()) {
                        // The media-scan broadcast asks the system to index the new file so that
                        // it appears in gallery apps.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.parse("file://" + exportFile.getAbsolutePath()));
                        baseActivity.sendBroadcast(intent);
                    }
                    return absolutePath;
                }
            } catch (Exception e2) {
            }
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "image/webp");
            Uri contentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            // Environment.getExternalStorageState() returns "mounted" (MEDIA_MOUNTED) when
            // external storage is available. Otherwise the row goes into the internal images
            // collection.
            if (Environment.getExternalStorageState().equals("mounted")) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            contentValues.put("relative_path", Environment.DIRECTORY_DCIM + "/WAAnimatedSticker");
            // is_pending 1 hides the new row from other apps while the bytes are being written. It
            // is cleared to 0 once the copy succeeds.
            contentValues.put("is_pending", 1);
            Uri insertUri = baseActivity.getContentResolver().insert(contentUri, contentValues);
            if (insertUri != null) {
                try {
                    // A null stream from openOutputStream makes copyStreamTo return false. A
                    // missing sourcePath throws FileNotFoundException. Both end in the catch,
                    // which deletes the inserted row.
                    boolean copied = copyStreamTo(baseActivity.getContentResolver().openOutputStream(insertUri), new FileInputStream(sourcePath));
                    // A failed copy removes the row below rather than showing a partial image.
                    if (!copied) {
                        throw new IOException("copy failed");
                    }
                    contentValues.clear();
                    contentValues.put("is_pending", 0);
                    baseActivity.getContentResolver().update(insertUri, contentValues, null, null);
                    if (copied) {
                        // Returns the path part of the content URI, not a file-system path. The
                        // pre-Q branch, by contrast, returns an absolute file path.
                        return insertUri.getPath();
                    }
                } catch (Exception e3) {
                    baseActivity.getContentResolver().delete(insertUri, null, null);
                }
            }
        }
        return null;
    }

    /**
     * Fits the bitmap inside 512×512 while keeping its aspect ratio, centers it, and leaves the
     * rest of the new ARGB_8888 bitmap transparent. For example, 1024×768 scales by min(0.5,
     * 0.667) = 0.5 to 512×384, with top = (512 - 384) / 2 = 64. Images smaller than 512 are scaled
     * up, so 256×256 scales by 2. A null input returns null.
     */
    public static Bitmap scaleTo512Bitmap(Bitmap bitmap) {
        float top, left;
        int nWidth = 512;
        int nHeight = 512;
        if (bitmap == null) {
            return null;
        }
        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        float scale = Math.min(((float) nWidth) / ((float) srcWidth), ((float) nHeight) / ((float) srcHeight));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Padding goes on the short axis. A square image takes the else branch, and its offset
        // works out to (512 - 512) / 2 = 0.
        if (srcHeight > srcWidth) {
            top = 0.0f;
            left = (((float) nWidth) - (((float) srcWidth) * scale)) / 2.0f;
        } else {
            left = 0.0f;
            top = (((float) nHeight) - (((float) srcHeight) * scale)) / 2.0f;
        }
        Bitmap scaled = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        // Anti-aliasing and bitmap filtering smooth the scaled edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The translate is applied before the matrix draw, so the offset is in destination pixels
        // and the scaled image lands at (left, top).
        canvas.translate(left, top);
        canvas.drawBitmap(bitmap, matrix, null);
        // The input bitmap is recycled, so the caller must use only the returned bitmap
        // afterwards.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Returns 1 for a WebP that is not animated, 2 for an animated WebP, and 3 for
     * anything else, a missing file or a read error.
     */
    public static int getImageKind(File file) {
        int type = 3;
        if (file.exists()) {
            try {
                InputStream stream = new FileInputStream(file);
                ImageFormat format = ImageFormatChecker.getImageFormat(stream);
                stream.close();
                // Known non-WebP formats such as PNG or JPEG stay at 3 here, whereas
                // checkStickerFile classes them as type 1.
                if (DefaultImageFormats.isWebpFormat(format)) {
                    if (format == DefaultImageFormats.WEBP_ANIMATED) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            } catch (Exception e) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Extracts every entry of srcFileName under outPutDir, creating that directory first and
     * making sure it ends with "/". Entries whose resolved path leaves outPutDir are skipped.
     * Returns true after the last entry and false on any IOException; result is never changed from
     * false.
     */
    public static boolean unzipFile(String outPutDir, String srcFileName) {
        boolean result = false;
        File file = new File(outPutDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!outPutDir.endsWith("/")) {
            outPutDir = outPutDir + "/";
        }
        ZipInputStream zipInputStream = null;
        OutputStream os = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(srcFileName)));
            byte[] buffer = new byte[2048];
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String entryName = zipEntry.getName();
                // For example, with outPutDir "/data/out/", the entry "../x.webp" resolves to
                // "/data/x.webp" and is skipped. An IOException from isInsideDir ends the whole
                // extraction with false.
                if (!isInsideDir(outPutDir, entryName)) {
                    continue;
                }
                createParentDirs(entryName, outPutDir);
                if (zipEntry.isDirectory()) {
                    // Directory entries such as "d/" are created here, because createParentDirs
                    // only creates the parents of the last segment.
                    new File(outPutDir + entryName).mkdirs();
                } else {
                    os = new BufferedOutputStream(new FileOutputStream(outPutDir + entryName));

                    while (true) {
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // end of the archive, so this inner loop copies exactly one entry.
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        os.write(buffer, 0, read);
                    }

                    os.flush();
                    // Each entry's stream is closed before the next entry is read. os keeps
                    // pointing to the last closed stream, so the later os.close calls only close
                    // it again.
                    os.close();
                }
            }
            try {
                zipInputStream.closeEntry();
                zipInputStream.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (zipInputStream != null) {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // result is still false here, so every IOException ends with false after the streams
            // are closed.
            return result;
        } catch (Throwable th) {
            try {
                if (zipInputStream != null) {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Decides whether dir + entryName stays inside dir. getCanonicalPath resolves ".." and
     * symbolic links. The trailing separator on the prefix stops a sibling such as "/out/dir2"
     * from matching base "/out/dir".
     */
    private static boolean isInsideDir(String dir, String entryName) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir + entryName).getCanonicalPath();
        // Canonical paths do not end with a separator except the root "/", so the separator is
        // added only when it is missing.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Overwrites file. Failures are only logged.
     */
    public static void writeBytesToFile(File file, byte[] bytes) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(bytes);
            stream.close();
        } catch (Exception e) {
            Log.e("FileUtils", e.getLocalizedMessage());
        }
    }

    /**
     * Writes the stream's bytes to filesDir/directoryName/fileName. The method returns without
     * doing anything if either name is null. mkdir creates a single level, so a directoryName with
     * missing intermediate directories fails at the file write. Every exception is swallowed, and
     * the input stream is not closed here.
     */
    public static void saveSticker(InputStream inputStream, String directoryName, String fileName) {
        if (directoryName != null && fileName != null) {
            try {
                File filesDir = MainApplication.instance.getFilesDir();
                File dirFile = new File(filesDir, directoryName);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                // This passes when the directory exists as a directory. If mkdir failed, the
                // branch still runs and the FileOutputStream fails, which the catch absorbs.
                if (!dirFile.exists() || dirFile.isDirectory()) {
                    File file = new File(dirFile, fileName);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int read = 0;
                    byte[] buffer = new byte[100];
                    // The whole stream is first collected in memory in 100-byte reads. The loop
                    // stops at the first read that returns 0 or -1.
                    while ((read = inputStream.read(buffer, 0, 100)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    byte[] readByte = out.toByteArray();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(readByte);
                    fileOutputStream.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the whole stream into memory in 100-byte reads, then hands the bytes to writeFile,
     * which stores them under fileName in the app's private files directory. The stream is not
     * closed here, so the caller keeps ownership of it. Read failures are swallowed and nothing is
     * written.
     */
    public static void writeStreamToFile(String fileName, FileInputStream stream) {
        try {
            ByteArrayOutputStream bop = new ByteArrayOutputStream();
            int read = 0;
            byte[] buffer = new byte[100];
            while ((read = stream.read(buffer, 0, 100)) > 0) {
                bop.write(buffer, 0, read);
            }
            writeFile(fileName, bop.toByteArray());
        } catch (Exception e) {
        }
    }
}
