/*
 * Callbacks for picking a sticker image URI, receiving an id, and cancel or done.
 */
package app.sticker.handlers;

import android.net.Uri;

public interface StickerActionListener {
    void onUriPicked(Uri uri);

    void onIdReceived(String id);

    void onCancel();

    void onDone();
}
