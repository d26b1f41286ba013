/*
 * Keeps rows in one SQLite table named sticker, each with a type, a text value, a unique id and a
 * time, and reads back rows whose type is type_ugc_pack. getUgcPacks returns all such rows as
 * StickerRecord objects, and getPackById returns the first row with a given id or null. Both open
 * the readable database and close their cursor in finally. onCreate and onUpgrade run the same
 * CREATE TABLE IF NOT EXISTS, so an upgrade keeps the existing table and its rows unchanged.
 */
package com.lanvedor.space.animated.main.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class StickerDatabaseHelper extends SQLiteOpenHelper {

    public StickerDatabaseHelper(
            Context context,
            String name,
            SQLiteDatabase.CursorFactory factory,
            int version
    ) {
        super(context, name, factory, version);
    }

    // 获取 UGC 贴纸
    public final ArrayList getUgcPacks() {
        // Rows are copied into StickerRecord objects, with type in key and id in recordId. On a
        // database error the message is logged and the rows read so far are returned, so the
        // caller always gets a list, possibly empty.
        ArrayList records = new ArrayList();
        Cursor cursor = null;
        try {
            String sql = "SELECT type, value, id, time FROM sticker WHERE type=?";
            String[] paras = new String[]{"type_ugc_pack"};
            cursor = getReadableDatabase().rawQuery(sql, paras);
            if (cursor.moveToFirst()) {
                do {
                    StickerRecord item = new StickerRecord();
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    item.key = type;
                    item.value = value;
                    item.recordId = id;
                    item.time = time;
                    records.add(item);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DB Error", e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    // 根据 id 获取 UGC
    public final StickerRecord getPackById(String id) {
        Cursor cursor = null;
        StickerRecord item = null;
        try {
            String sql = "SELECT type, value, id, time FROM sticker WHERE type=? AND + id=?";
            String[] paras = {"type_ugc_pack", id};
            cursor = getReadableDatabase().rawQuery(sql, paras);
            // Only the first matching row is read; because id is declared UNIQUE in the table, at
            // most one row can match.
            if (cursor != null && cursor.moveToFirst()) {
                item = new StickerRecord();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                String packId = cursor.getString(cursor.getColumnIndex("id"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                item.key = type;
                item.value = value;
                item.recordId = packId;
                item.time = time;
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means either no matching row or a failed query, and the caller cannot tell these
        // apart.
        return item;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Because id is NOT NULL UNIQUE, each id occurs at most once in the table; time defaults
        // to 0 when not given.
        String sql = "CREATE TABLE IF NOT EXISTS sticker (type TEXT,value TEXT,id TEXT NOT NULL UNIQUE,time INTEGER NOT NULL DEFAULT 0)";
        database.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }
}
