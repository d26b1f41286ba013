/*
 * A Fresco controller listener bound to one related-sticker detail header holder. It only uses
 * that holder's loading indicator, and it reacts when the image request settles.
 */
package app.sticker.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import com.lanvedor.space.animated.main.module.sticker.widget.RelativeDetailHeaderHolder;

/**
 * Both callbacks hide the header's loading indicator, so it is hidden on failure too.
 */
public final class HeaderImageLoadListener extends BaseControllerListener<ImageInfo> {
        public final RelativeDetailHeaderHolder header;

        public HeaderImageLoadListener(RelativeDetailHeaderHolder header) {
            this.header = header;
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            // The image info and the animatable are ignored, because only the completion matters.
            header.loadingIndicator.hide();
        }

        @Override
        public void onFailure(String id, Throwable t) {
            header.loadingIndicator.hide();
        }
    }
