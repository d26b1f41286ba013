/*
 * Holds one row of the sticker table as filled in by StickerDatabaseHelper. key takes the type
 * column, recordId the id column, and value and time their own columns; toString prints all four.
 */
package com.lanvedor.space.animated.main.data;

public final class StickerRecord {

    public String key;
    public String value;
    public String recordId;
    public long time;

    @Override
    public final String toString() {
        return "DBDataItem{"
                + "key='"
                + key
                + '\''
                + ", value='"
                + value
                + '\''
                + ", id="
                + recordId
                + ", time="
                + time
                + '}';
    }
}
