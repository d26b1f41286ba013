/*
 * Holds one selectable swatch; colorRes is a resource id, not a color value.
 */
package model;

/**
 * One swatch of a ColorAdapter: a color resource id and whether it is the picked one.
 */
public class ColorItem {
    public boolean selected;
    public final int colorRes;

    public ColorItem(boolean selected, int colorRes) {
        this.selected = selected;
        this.colorRes = colorRes;
    }
}
