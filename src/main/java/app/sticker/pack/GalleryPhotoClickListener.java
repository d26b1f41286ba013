/*
 * When a gallery thumbnail is tapped, loads the image at path as a Bitmap through the activity's
 * ContentResolver, passes it to the ChosePicFragment callback, then logs an analytics event. The
 * chain runs adapter, photoFragment, picFragment. A missing picFragment or an empty path skips the
 * loading but still logs the event.
 */
package app.sticker.pack;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.lanvedor.space.animated.main.module.edit.ChosePhotoFragment;
import com.lanvedor.space.animated.main.module.edit.ChosePicFragment;
import com.lanvedor.space.animated.main.module.pack.view.widget.GalleryImageAdapter;
import analytics.Analytics;

import java.io.File;

public final class GalleryPhotoClickListener implements View.OnClickListener {
    public final GalleryImageAdapter adapter;
    public final String path;

    public GalleryPhotoClickListener(GalleryImageAdapter adapter, String path, int pos) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        ChosePhotoFragment photoFragment = adapter.photoFragment;
        // Without a photo fragment the click ends at once and no event is logged.
        if (photoFragment == null) {
            return;
        }
        ChosePicFragment picFragment = photoFragment.picFragment;
        if (picFragment != null) {
            String picPath = path;
            if (!TextUtils.isEmpty(picPath)) {
                Uri uri = null;
                // Only paths under /sdcard or /storage are turned into a file Uri; any other
                // non-empty path leaves uri null when getBitmap is called.
                if (picPath.startsWith("/sdcard") || picPath.startsWith("/storage")) {
                    uri = Uri.fromFile(new File(picPath));
                }
                Bitmap bitmap = null;
                // A picture that cannot be read gives no bitmap, and then the callback is not
                // called.
                try {
                    // getActivity() is called inside the try, so a failure from a detached
                    // fragment is swallowed like a read error.
                    ContentResolver resolver = picFragment.getActivity().getContentResolver();
                    bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                } catch (Exception localException) {
                }
                if (picFragment.callback != null && bitmap != null) {
                    picFragment.callback.onBitmapReady(bitmap);
                }
            }
        }
        Analytics.logEvent("event_choise_photo_click");
    }
}
