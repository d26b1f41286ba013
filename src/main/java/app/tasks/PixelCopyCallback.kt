/*
 * Adapts PixelCopy's completion callback by forwarding the result code, together with the stored
 * owner and sink, to S9.a.
 */
package app.tasks

import android.view.PixelCopy

import com.inmobi.media.S9

import kotlin.jvm.internal.x_2

/** [PixelCopy.OnPixelCopyFinishedListener] implementation */
class PixelCopyCallback(
    val owner: x_2,
    val sink: S9
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(result : Int) {
        S9.a(owner, sink, result)
    }
}
