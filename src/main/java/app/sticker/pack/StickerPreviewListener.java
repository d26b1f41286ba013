package app.sticker.pack;

/**
 * Owner of a pack's preview strip (StickerPreviewAdapter). PreviewRemoveClickListener reaches the
 * pack fragment through the CallbackHolder that implements this.
 */
public interface StickerPreviewListener {
}
