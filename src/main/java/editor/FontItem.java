/*
 * Plain holder for one font choice. selected is its only mutable field.
 */
package editor;

/**
 * One row of the font list: the shown name, its file under assets/fonts (null for the default
 * typeface) and whether it is the picked one.
 */
public class FontItem {
    public final String name;
    public final String fontFile;
    public boolean selected;

    public FontItem(String name, String fontFile) {
        this.name = name;
        this.fontFile = fontFile;
    }
}
