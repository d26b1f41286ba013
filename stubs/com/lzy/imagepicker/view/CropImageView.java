// Stand-in for the image picker's CropImageView (com.lzy.imagepicker): only its crop shapes, which ImagePicker's style takes.
package com.lzy.imagepicker.view;

/**
 * This is not a view here, while the library's CropImageView is an ImageView that draws the crop
 * box and lets the user move it.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
