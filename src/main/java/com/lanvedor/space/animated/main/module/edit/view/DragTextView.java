/*
 * A text label that the user drags over its parent, drops on a delete area to remove, or taps to
 * edit. onTouchEvent keeps the ACTION_DOWN point and a rotation matrix, and on each move turns the
 * finger's offset into a translation that follows the view's own rotation. The callback is cast to
 * MaskPicFragment, which shows or hides its tools during the drag and holds the maskImageView and
 * textViews list that lose this view on delete. A quick tap opens a FontDialog on the fragment and
 * hides this view until setTextInfo makes it visible again.
 */
package com.lanvedor.space.animated.main.module.edit.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvedor.space.animated.main.module.edit.MaskPicFragment;

import model.TextInfo;
import textedit.FontDialog;

public class DragTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Touch position at ACTION_DOWN in the view's own coordinates. The view moves with the finger,
     * so each move's offset from this fixed point is the step still to apply.
     */
    public float downX, downY;
    /**
     * Each view has its own, so two stickers dragged at once keep their axes. Each ACTION_DOWN
     * rebuilds it from the view's rotation.
     */
    public final Matrix rotateMatrix = new Matrix();
    /**
     * Set on ACTION_DOWN and cleared at the end of ACTION_UP, unless the tap branch returns first.
     */
    public boolean tapPending;
    public TextDragCallback callback;
    /**
     * Compared with getLocationOnScreen bounds, so it is in screen coordinates. It must be set
     * before a move or up event reaches isOverDeleteRect.
     */
    public Rect deleteRect;
    public TextInfo textInfo;
    /**
     * Zero means the parent height has not been read yet. getParentHeight fills it in on first
     * use.
     */
    public int parentHeight = 0;

    public DragTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTextView(Context context) {
        super(context);
    }

    /**
     * If the parent has not been laid out, its height is 0, so the cache stays 0 and is read again
     * on the next call.
     */
    private int getParentHeight() {
        if (parentHeight == 0) {
            parentHeight = ((View) this.getParent()).getHeight();
        }
        return parentHeight;
    }

    /**
     * Builds the view's on-screen bounds and intersects them with a copy, because Rect.intersect
     * overwrites the rect it is called on. Example: a delete rect of (0,1800,1080,1920) and view
     * bounds of (100,1750,400,1850) overlap, so this returns true.
     */
    public final boolean isOverDeleteRect() {
        int coords[] = new int[2];
        this.getLocationOnScreen(coords);
        return new Rect(deleteRect).intersect(new Rect(
                coords[0],
                coords[1],
                coords[0] + this.getWidth(),
                coords[1] + this.getHeight()
        ));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true claims the gesture, so the later MOVE and UP events reach this view.
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                rotateMatrix.reset();
                // Local touch offsets are rotated into parent axes. Example: at 90 degrees, an
                // offset of (10,0) maps to about (0,10), so the view still follows the finger.
                rotateMatrix.setRotate(this.getRotation());
                tapPending = true;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float[] deltaVector = {event.getX() - downX, event.getY() - downY};
                rotateMatrix.mapPoints(deltaVector);
                setTranslationX(getTranslationX() + deltaVector[0]);
                setTranslationY(getTranslationY() + deltaVector[1]);

                // Only when the view's bottom is more than 20 px below the parent's bottom edge
                // and it also overlaps the delete rect is the fragment called with (false, true).
                if (getY() + this.getHeight() > getParentHeight() + 20 &&
                        isOverDeleteRect() && callback != null) {
                    ((MaskPicFragment) callback).updateToolsVisibility(false, true);
                }

                // Every move with a callback then calls the fragment with (false, false), after
                // any delete-area call above.
                if (callback != null) {
                    ((MaskPicFragment) callback).updateToolsVisibility(false, false);
                    return true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int coords[] = new int[2];
                this.getLocationOnScreen(coords);

                //Out of bounds, reset
                if (getY() + this.getHeight() > getParentHeight() + 20 && !isOverDeleteRect()) {
                    // Example: parent height 1000, y 900, height 150 gives 1050 > 1020 with no
                    // delete overlap, so both translations go back to 0.
                    setTranslationX(0);
                    setTranslationY(0);
                } else {
                    // Dropping on the delete rect detaches this view from the fragment's container
                    // and drops it from its list of text views.
                    if (isOverDeleteRect() && callback != null) {
                        MaskPicFragment fragment = (MaskPicFragment) callback;
                        fragment.maskImageView.removeView(this);
                        fragment.textViews.remove(this);
                    }
                }

                //Edit text
                if (tapPending && event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                    // A tap is judged by elapsed time under the tap timeout, not by distance
                    // moved. An emoji is not edited. The view is hidden even without a callback,
                    // and setTextInfo shows it again.
                    if (textInfo != null && !textInfo.emoji) {
                        if (callback != null) {
                            MaskPicFragment fragment = (MaskPicFragment) callback;
                            // The fragment's current text and the dialog are both given this
                            // view's TextInfo, and the fragment listens for the dialog's show and
                            // dismiss.
                            fragment.currentTextInfo = getTextInfo();
                            fragment.textDialog = new FontDialog(fragment.getActivity(), fragment);
                            fragment.textDialog.textInfo = getTextInfo();
                            fragment.textDialog.setOnShowListener(fragment);
                            fragment.textDialog.setOnDismissListener(fragment);
                            fragment.textDialog.show();
                        }
                        this.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }

                // Reached only when the gesture was not a tap on editable text, so the fragment
                // gets (true, false) at the end of a drag.
                if (callback != null) {
                    //Move finished
                    ((MaskPicFragment) callback).updateToolsVisibility(true, false);
                }

                tapPending = false;
                return true;
            }
        }

        return true;
    }


    public void setCallback(TextDragCallback callback) {
        this.callback = callback;
    }

    public void setDeleteRect(Rect rect) {
        this.deleteRect = rect;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    /**
     * textInfo.color is a color resource id resolved through ContextCompat. A font name loads
     * "fonts/<name>" from assets, and a null name falls back to the default face. Both cases use
     * bold.
     */
    public void setTextInfo(TextInfo textInfo) {
        this.setVisibility(View.VISIBLE);
        this.setText(textInfo.text);
        this.setTextColor(ContextCompat.getColor(getContext(), textInfo.color));
        // setTextSize(float) takes scaled pixels, so this is 45 sp.
        this.setTextSize(45);
        this.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        if (textInfo.fontName != null) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + textInfo.fontName), Typeface.BOLD);
        } else {
            this.setTypeface(null, Typeface.BOLD);
        }
        this.textInfo = textInfo;
        // Relayout is requested because new text, font or size can change the view's measured
        // size.
        this.requestLayout();
    }
}
