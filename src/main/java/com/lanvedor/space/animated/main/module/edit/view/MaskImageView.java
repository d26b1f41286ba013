/*
 * Draws a bitmap, scaled into the rectangle CuteImageView.fitRect computes for this view's size,
 * under the FrameLayout's children, because children are drawn after onDraw.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Canvas of the decoration step: the background colour, the cut picture fitted and centred over
 * it, and the text and emoji overlays as child views. Drawing it draws the finished sticker.
 */
public class MaskImageView extends FrameLayout {
    public Bitmap bitmap;

    public MaskImageView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and turning that off lets the bitmap be painted.
        setWillNotDraw(false);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Requests a redraw so the new bitmap replaces the old one straight away.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when no bitmap is set, when it has been recycled (drawing a recycled
        // bitmap throws), or before layout has given the view a size.
        if (bitmap != null && !bitmap.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            // A null source rectangle draws the whole bitmap into the fitted destination.
            canvas.drawBitmap(bitmap, null, CuteImageView.fitRect(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }
}
