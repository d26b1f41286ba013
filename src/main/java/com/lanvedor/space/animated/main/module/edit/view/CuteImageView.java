/*
 * Crop surface with three selection modes held in cuteMode. Hand mode extends handPath with touch
 * points, while square and circle modes keep a normalised shapeRect that onDraw turns into
 * shapePath. bitmapRect is refreshed from fitRect on every draw and is the image area that each
 * selection is intersected with on lift. Selections that fail isValidPath or cropBitmap are reset
 * and redrawn instead of delivered. setCuteMode clears the previous selection, and initPaint
 * selects hand mode at construction, which creates handPath before any other mode can reset it.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.sticker.util.StickerUtils;

import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.edit.CutePicFragment;

/**
 * Crop view. It draws the bitmap fitted and centred, and records a hand-drawn path or a square or
 * circle rect. On lift it crops the selection, clipped to the image area, and passes it to
 * CutePicFragment's stickerListener, which opens the decoration step with it.
 */
public class CuteImageView extends View {
    /**
     * The image drawn and cropped; when it is null or recycled, drawing is skipped and bitmapRect
     * keeps its old value.
     */
    public Bitmap bitmap;
    /**
     * Down position truncated to int pixels; the shape modes measure their rect from it.
     */
    public Point startPoint;
    /**
     * Red 10px outline for the selection; it is never used for the crop itself.
     */
    public Paint strokePaint;
    public CuteMode cuteMode;
    public Path handPath;                                      //手绘路径
    public RectF shapeRect;                                    //圆形/方形
    public Path shapePath;
    public RectF bitmapRect;                                   //图片显示区域
    /**
     * On lift, the listener must be a StickerStore whose target is a CutePicFragment, and only
     * with a listener is a crop made.
     */
    public CuteListener listener;

    public CuteImageView(Context context) {
        super(context);
        initPaint();
    }

    public CuteImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CuteImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Scales the target to the container's width when the target is, for its height, at least as
     * wide as the container, otherwise to its height, keeping aspect ratio and centring it.
     * Integer math truncates, and a zero target side throws ArithmeticException. Example: container 1000x800, target 400x200 gives height
     * 200*1000/400=500, so RectF(0,150,1000,650).
     */
    public static RectF fitRect(int containWidth, int containHeight, int targetWidth, int targetHeight) {
        // Cross-multiplying compares aspect ratios without division; a tie scales to width.
        if (targetWidth * containHeight >= targetHeight * containWidth) {
            //按x
            targetHeight = targetHeight * containWidth / targetWidth;
            targetWidth = containWidth;
        } else {
            targetWidth = targetWidth * containHeight / targetHeight;
            targetHeight = containHeight;
        }
        // Halving the leftover space centres the fitted image; one of the two offsets is always
        // zero.
        float startX = (containWidth - targetWidth) / 2f;
        float startY = (containHeight - targetHeight) / 2f;
        return new RectF(startX, startY, startX + targetWidth, startY + targetHeight);

    }

    /**
     * Rejects null, empty, or any path whose bounds are under 20 px wide or tall, so taps and thin
     * scribbles are dropped; for example, a 300x15 stroke fails.
     */
    public static boolean isValidPath(Path path) {
        if (path == null || path.isEmpty())
            return false;
        RectF rectF = new RectF();
        path.computeBounds(rectF, false);
        if (rectF.width() < 20 || rectF.height() < 20)
            return false;
        return true;
    }


    /**
     * Fills the path white on a view-sized canvas, then draws the image with SRC_IN so only pixels
     * inside the path survive. It copies the path's bounds into a bitmap of that size and scales
     * it to 512. Any exception, or bounds under 1 px, gives null.
     */
    public final Bitmap cropBitmap(Path path, Bitmap originalBitmap) {
        try {
            Bitmap dstBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The fit uses the bitmap field's size, so the image lands where onDraw shows it; both
            // callers pass that same bitmap.
            RectF srcRect = CuteImageView.fitRect(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(originalBitmap, null, srcRect, paint);
            RectF bounds = new RectF();
            path.computeBounds(bounds, false);
            if (bounds.height() < 1 || bounds.width() < 1)
                return null;
            // Bounds are truncated to ints; a 150.7x90.2 bound gives a 150x90 result.
            Bitmap result = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.drawBitmap(dstBitmap, new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom), new Rect(0, 0, (int) bounds.width(), (int) bounds.height()), null);
            return StickerUtils.scaleTo512Bitmap(result);
        } catch (Exception ignore) {

        }
        return null;
    }

    public final void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(10);
        // Starting in hand mode creates handPath, which the circle and square branches of
        // setCuteMode reset without a null check.
        setCuteMode(CuteMode.CuteModeHand);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // Recomputed on every frame so it follows size changes; onTouchEvent reads the latest
            // value on lift.
            bitmapRect = fitRect(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, null, bitmapRect, null);
        }
        if (cuteMode == CuteMode.CuteModeHand && handPath != null && !handPath.isEmpty()) {
            canvas.drawPath(handPath, strokePaint);
        }
        if (cuteMode == CuteMode.CuteModeSquare && shapeRect != null && !shapeRect.isEmpty()) {
            // shapePath is rebuilt from shapeRect on each draw, which discards the moveTo left by
            // the down event.
            shapePath.reset();
            shapePath.addRect(shapeRect, Path.Direction.CCW);
            canvas.drawPath(shapePath, strokePaint);

        }
        if (cuteMode == CuteMode.CuteModeCircle && shapeRect != null && !shapeRect.isEmpty()) {
            shapePath.reset();
            shapePath.addOval(shapeRect, Path.Direction.CCW);
            canvas.drawPath(shapePath, strokePaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture wipes the previous selection of the current mode.
                startPoint = new Point((int) event.getX(), (int) event.getY());
                switch (cuteMode) {
                    case CuteModeHand:
                        if (handPath == null) {
                            handPath = new Path();
                        }
                        handPath.reset();
                        handPath.moveTo(event.getX(), event.getY());
                        break;
                    case CuteModeCircle:
                    case CuteModeSquare:
                        if (shapePath == null) {
                            shapePath = new Path();
                        }
                        shapePath.reset();
                        shapePath.moveTo(event.getX(), event.getY());
                        break;
                }
                // Returning true on down claims the gesture, so the move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The image area as a closed path; with no bitmapRect it stays empty, so any
                // selection intersected with it is rejected.
                Path imagePath = new Path();
                if (bitmapRect != null) {
                    imagePath.moveTo(bitmapRect.left, bitmapRect.top);
                    imagePath.lineTo(bitmapRect.right, bitmapRect.top);
                    imagePath.lineTo(bitmapRect.right, bitmapRect.bottom);
                    imagePath.lineTo(bitmapRect.left, bitmapRect.bottom);
                }
                imagePath.close();
                Bitmap maskBitmap;
                CutePicFragment cutePicFragment;
                switch (cuteMode) {
                    case CuteModeHand:
                        // Closing joins the last touch point to the first, so the stroke encloses
                        // an area even when the finger stops short.
                        handPath.close();
                        invalidate();
                        if (listener != null) {
                            //交付裁图
                            //imagePath和手绘图片求交集
                            handPath.op(imagePath, Path.Op.INTERSECT);
                            if (!isValidPath(handPath)) {
                                handPath.reset();
                                invalidate();
                                return true;
                            }
                            maskBitmap = cropBitmap(handPath, bitmap);
                            if (maskBitmap == null) {
                                handPath.reset();
                                invalidate();
                                return true;
                            }
                            // The host fragment's stickerListener receives the crop; when there is
                            // no stickerListener the crop is dropped.
                            cutePicFragment = (CutePicFragment) ((StickerStore) listener).target;
                            if (cutePicFragment.stickerListener != null) {
                                cutePicFragment.stickerListener.setMaskBitmap(maskBitmap);
                            }
                        }
                        break;
                    case CuteModeCircle:
                    case CuteModeSquare:
                        // On lift the rect is recomputed from startPoint and the up position, left
                        // and right first, then top and bottom. Example: down (100,200) and up
                        // (40,260) give left 40, right 100, top 200, bottom 260.
                        if (startPoint.x < event.getX()) {
                            shapeRect = new RectF(startPoint.x, shapeRect != null ? shapeRect.top : startPoint.y, startPoint.x + Math.abs(startPoint.x - event.getX()), shapeRect != null ? shapeRect.bottom : startPoint.y);
                        } else {
                            shapeRect = new RectF(event.getX(), shapeRect != null ? shapeRect.top : startPoint.y, event.getX() + Math.abs(startPoint.x - event.getX()), shapeRect != null ? shapeRect.bottom : startPoint.y);
                        }
                        if (startPoint.y < event.getY()) {
                            shapeRect = new RectF(shapeRect.left, startPoint.y, shapeRect.right, startPoint.y + Math.abs(startPoint.y - event.getY()));
                        } else {
                            shapeRect = new RectF(shapeRect.left, event.getY(), shapeRect.right, event.getY() + Math.abs(startPoint.y - event.getY()));
                        }
                        invalidate();
                        if (listener != null) {
                            // shapePath holds the outline that onDraw last built from shapeRect,
                            // since the down event left only a moveTo in it.
                            shapePath.op(imagePath, Path.Op.INTERSECT);
                            if (!isValidPath(shapePath)) {
                                shapePath.reset();
                                // Clearing shapeRect as well stops onDraw from drawing the
                                // rejected outline again.
                                shapeRect = null;
                                invalidate();
                                return true;
                            }
                            maskBitmap = cropBitmap(shapePath, bitmap);
                            if (maskBitmap == null) {
                                shapePath.reset();
                                shapeRect = null;
                                invalidate();
                                return true;
                            }
                            cutePicFragment = (CutePicFragment) ((StickerStore) listener).target;
                            if (cutePicFragment.stickerListener != null) {
                                cutePicFragment.stickerListener.setMaskBitmap(maskBitmap);
                            }
                        }
                        break;
                }
                //图片裁切
                return true;
            case MotionEvent.ACTION_MOVE:
                switch (cuteMode) {
                    case CuteModeHand:
                        // Hand mode only extends the path from the point the down event set.
                        handPath.lineTo(event.getX(), event.getY());
                        break;
                    case CuteModeCircle:
                    case CuteModeSquare:
                        // When no rect exists yet, the first pass borrows startPoint.y for top and
                        // bottom; the second pass overwrites both, so only left and right survive
                        // from the first pass.
                        if (startPoint.x < event.getX()) {
                            shapeRect = new RectF(startPoint.x, shapeRect != null ? shapeRect.top : startPoint.y, startPoint.x + Math.abs(startPoint.x - event.getX()), shapeRect != null ? shapeRect.bottom : startPoint.y);
                        } else {
                            shapeRect = new RectF(event.getX(), shapeRect != null ? shapeRect.top : startPoint.y, event.getX() + Math.abs(startPoint.x - event.getX()), shapeRect != null ? shapeRect.bottom : startPoint.y);
                        }
                        if (startPoint.y < event.getY()) {
                            shapeRect = new RectF(shapeRect != null ? shapeRect.left : startPoint.x, startPoint.y, shapeRect != null ? shapeRect.right : startPoint.x, startPoint.y + Math.abs(startPoint.y - event.getY()));
                        } else {
                            shapeRect = new RectF(shapeRect != null ? shapeRect.left : startPoint.x, event.getY(), shapeRect != null ? shapeRect.right : startPoint.x, event.getY() + Math.abs(startPoint.y - event.getY()));
                        }
                        break;
                }
                // Redrawing after each move shows the growing selection and, for shapes, rebuilds
                // the shapePath used on lift.
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers going down, are not consumed.
        return false;
    }


    /**
     * Replacing the bitmap does not clear a selection that is already drawn.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Each mode clears both the hand path and the shape rect, so a mode change never carries a
     * selection over.
     */
    public void setCuteMode(CuteMode cuteMode) {
        this.cuteMode = cuteMode;
        switch (cuteMode) {
            case CuteModeHand:
                if (handPath == null) {
                    handPath = new Path();
                }
                handPath.reset();
                shapeRect = null;
                break;
            case CuteModeCircle:
                if (shapePath == null) {
                    shapePath = new Path();
                }
                shapePath.reset();
                handPath.reset();
                shapeRect = null;
                break;
            case CuteModeSquare:
                if (shapePath == null) {
                    shapePath = new Path();
                }
                shapePath.reset();
                shapeRect = null;
                handPath.reset();
                break;
        }
        invalidate();
    }

    public void setListener(CuteListener listener) {
        this.listener = listener;
    }
}
