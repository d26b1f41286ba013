/*
 * Provides sticker image helpers and a per-screen controller holder. saveStickerFromStream decodes
 * a downloaded image, passes it through StickerUtils scaling and WebP compression, writes it under
 * the app's files directory and registers its name with StickerStore. createTrayImage turns a
 * processed sticker file into a fixed-size PNG tray icon. Both helpers catch every exception, log
 * it and return a failure value (null or false) instead of throwing. Instances only record a type
 * code and, for type 22, a fixed name list.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.lanvedor.space.animated.main.bean.StickerInfo
import app.sticker.util.StickerUtils
import com.lanvedor.space.animated.main.MainApplication
import com.lanvedor.space.animated.main.data.StickerStore
import logging.AppLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Arrays
import java.util.UUID

/**
 * Sticker file helpers, and the controller of CreatStickerPackFragment (tag 22): the names in
 * [excludedStickerNames] are left out of its grid, and [fragment] is the fragment it serves.
 */
class PooledDispatcher {
    companion object {
        @JvmStatic
        fun saveStickerFromStream(downloadedStickerStream: InputStream): String? {
            return try {
                val bitMapIcon = BitmapFactory.decodeStream(downloadedStickerStream)
                val bitMapIconScaled = StickerUtils.scaleTo512Bitmap(bitMapIcon)
                val webpStream = ByteArrayOutputStream()
                StickerUtils.compressWebp(bitMapIconScaled, webpStream)
                // A random UUID gives each saved sticker a fresh file name, so repeated downloads
                // do not overwrite one another.
                val name = StickerInfo.buildStickerName(UUID.randomUUID().toString())
                // Saved into the "my_space_stickers" pack folder, where download stickers are read.
                StickerUtils.writeBytesToFile(File(MainApplication.instance!!.filesDir, "my_space_stickers" + File.separator + name), webpStream.toByteArray())
                // Runs only after the write returned without throwing, so the "download_sticker"
                // list gets names whose files were written.
                StickerStore.getInstance().addToList("download_sticker", name)
                if (!bitMapIconScaled.isRecycled) bitMapIconScaled.recycle()
                downloadedStickerStream.close()
                // On success the caller gets the generated file name; any failure above skips to
                // the catch and yields null.
                name
            } catch (e: java.lang.Exception) {
                AppLog.log("TAG", e.localizedMessage)
                null
            }
        }

        /** Scales the image in [processedFile] to 96x96 and writes it as PNG to [trayFile]. */
        @JvmStatic
        fun createTrayImage(processedFile: File, trayFile: File): Boolean {
            return try {
                // use closes the input stream even when decoding throws.
                val source = FileInputStream(processedFile).use { BitmapFactory.decodeStream(it) }
                val traySize = 96.0f
                var bitmap: Bitmap? = null
                if (source != null) {
                    val srcHeight = source.height
                    val newHeight = traySize
                    val srcWidth = source.width
                    val newWidth = traySize
                    val matrix = Matrix()
                    // Float divided by Int gives per-axis factors; a 384x192 source scales by 0.25
                    // and 0.5, both ending at 96x96, so aspect ratio is not kept.
                    matrix.postScale(newWidth.div(srcWidth), newHeight.div(srcHeight))
                    val resizedBitmap =
                        Bitmap.createBitmap(
                            source,
                            0,
                            0,
                            srcWidth,
                            srcHeight,
                            matrix,
                            false
                        )
                    if (!source.isRecycled) {
                        source.recycle()
                    }
                    System.gc()
                    bitmap = resizedBitmap
                }
                // If decoding returned null, bitmap is still null here, so this throws and the
                // catch returns false.
                val trayBitmap = bitmap!!
                val byteStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                trayBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream)
                FileOutputStream(trayFile).use { it.write(byteStream.toByteArray()) }
                if (!trayBitmap.isRecycled) {
                    trayBitmap.recycle()
                }
                true
            } catch (e: java.lang.Exception) {
                AppLog.log("gentray", e.localizedMessage)
                false
            }
        }
    }

    /**
     * Holds the type code passed to the constructor.
     */
    @JvmField
    val tag: Int

    @JvmField
    var excludedStickerNames: Any? = null

    @JvmField
    var fragment: Any? = null

    constructor(type: Int) {
        tag = type
        when (type) {
            22 -> {
                excludedStickerNames = Arrays.asList(
                    "default_sticker_0.webp",
                    "default_sticker_1.webp",
                    "default_sticker_2.webp",
                    "default_ani_sticker_0.webp",
                    "default_ani_sticker_1.webp",
                    "default_ani_sticker_2.webp"
                )
            }
        }
    }
}
