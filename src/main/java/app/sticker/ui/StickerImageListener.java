/*
 * Fresco controller listener whose behaviour depends on kind. Kind 0 counts image load failures
 * into AdConfig.failureCount and ignores the final image. Any other kind ignores failures and
 * starts the animation when the final image is animatable.
 */
package app.sticker.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import config.AdConfig;

public final class StickerImageListener extends BaseControllerListener<ImageInfo> {

    public final int kind;

    public StickerImageListener(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        switch (kind) {
            default:
                return;
            case 0:
                AdConfig config = AdConfig.getInstance();
                // The count is capped at 6. From 5 a failure raises it to 6, and further failures
                // leave it at 6.
                if (config.failureCount < 6) {
                    config.failureCount = config.failureCount + 1;
                }
                return;
        }
    }

    @Override
    public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        switch (kind) {
            default:
                if (animatable != null) {
                    animatable.start();
                }
                return;
            case 0:
                return;
        }
    }
}
