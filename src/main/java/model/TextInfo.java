/*
 * Mutable data for one overlay; its color defaults to a black resource id.
 */
package model;

import com.lanvedor.space.packs.R;

/**
 * One text or emoji overlay of the sticker editor. color is a color resource id and fontName a
 * file under assets/fonts (null for the default typeface). The same object stays with its
 * DragTextView, so an edit changes it in place.
 */
public class TextInfo {
    public String text;
    /**
     * A resource id that must be resolved to a color value before drawing.
     */
    public int color = R.color.colorBlack;
    public String fontName;
    public boolean emoji;
}
