package app.sticker.share

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.facebook.share.model.SharePhoto

class SharePhotoBuilder(i: Int) : ShareBuilder(i) {
    @JvmField
    var bitmap: Bitmap? = null

    @JvmField
    var uri: Uri? = null

    @JvmField
    var userGenerated: Boolean = false

    @JvmField
    var caption: String? = null

    /**
     * Copies the parameters and values of an existing SharePhoto into this builder.
     *
     * @param photo The photo to copy from; nothing happens when it is `null`
     */
    fun readFrom(photo: SharePhoto?) {
        // A null photo leaves the builder unchanged.
        if (photo == null) {
            return
        }
        val parameters = photo.a
        (params as Bundle).putAll(parameters)
        bitmap = photo.b
        uri = photo.c
        userGenerated = photo.d
        caption = photo.e
    }
}
