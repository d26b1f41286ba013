package app.sticker.ui;

import android.graphics.drawable.Animatable;

import config.AdConfig;

/**
 * kind 0 counts image load failures; any other kind starts an animated image once it is set.
 */
public final class StickerImageListener extends n1.e {

    public final int kind;

    public StickerImageListener(int kind) {
        super();
        this.kind = kind;
    }

    private final void onIntermediateImageSet(String id, s2.h_2 imageInfo, Animatable animatable) { }

    @Override
    public void a(String id, Throwable throwable) {
        switch (kind) {
            default:
                return;
            case 0:
                AdConfig config = AdConfig.getConfig();
                // The counter stops at 6; a seventh failure leaves it at 6.
                if (config.failureCount < 6) {
                    config.failureCount = config.failureCount + 1;
                }
                return;
        }
    }

    @Override
    public final void e(String id, s2.h_2 imageInfo, Animatable animatable) {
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
