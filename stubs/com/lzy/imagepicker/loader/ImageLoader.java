// Stand-in for the image picker's ImageLoader (com.lzy.imagepicker): how the picker's grid loads its thumbnails.
package com.lzy.imagepicker.loader;

import android.widget.ImageView;

public interface ImageLoader {
    /**
     * This stub passes no Activity, while the library's displayImage takes the calling Activity as
     * its first argument.
     */
    void displayImage(String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
