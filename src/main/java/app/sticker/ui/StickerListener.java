package app.sticker.ui;

/**
 * The screen that owns an online sticker list; the list's click handlers reach it through its
 * adapter.
 */
public interface StickerListener {
}
