/*
 * Three sources of local stickers, told apart only by which constant is used; no values are
 * attached.
 */
package stickers;

/**
 * Where a local sticker comes from: downloaded (static), animated, or made on this device.
 */
public enum StickerType {
    StickerTypeDownload,
    StickerTypeAnimated,
    StickerTypeLocal
}
