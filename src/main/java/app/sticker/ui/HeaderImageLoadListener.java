package app.sticker.ui;

import android.graphics.drawable.Animatable;

import com.lanvedor.space.animated.main.module.sticker.widget.RelativeDetailHeaderHolder;

/**
 * Both callbacks hide the header's loading indicator. Because a receives a Throwable, the
 * indicator is hidden on failure too.
 */
public final class HeaderImageLoadListener extends n1.e {
        public final RelativeDetailHeaderHolder header;

        public HeaderImageLoadListener(RelativeDetailHeaderHolder header) {
            this.header = header;
        }

        @Override
        public void e(String id, s2.h_2 imageInfo, Animatable anim) {
            header.loadingIndicator.hide();
        }

        @Override
        public void a(String id, Throwable t) {
            header.loadingIndicator.hide();
        }
    }
