// Stand-in for the image picker's ImageItem (com.lzy.imagepicker): one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Only the path is kept, while the library's ImageItem also carries the name, size, width, height,
 * MIME type and time added.
 */
public class ImageItem implements Serializable {
    /** Absolute path of the image file. */
    public String path;
}
