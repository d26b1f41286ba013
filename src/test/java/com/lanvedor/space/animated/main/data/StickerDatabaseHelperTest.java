/*
 * Checks how StickerDatabaseHelper reads the sticker table back by type. Two rows are written with
 * raw SQL, one of type type_ugc_pack and one of type type_cache_info. Only the first comes back
 * from getUgcPacks, with its id, JSON value and time intact. getPackById returns a record only for
 * the id of that pack-typed row.
 */
package com.lanvedor.space.animated.main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDatabaseHelperTest {

    @Test
    public void ugcPacksAreReadBackByTypeAndId() {
        // The helper gets the file name sticker.db, schema version 1 and a null cursor factory,
        // which means the default cursor.
        StickerDatabaseHelper helper = new StickerDatabaseHelper(RuntimeEnvironment.getApplication(), "sticker.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        String insert = "INSERT OR REPLACE INTO sticker(type, value, id, time) VALUES(?, ?, ?, ?)";
        db.execSQL(insert, new Object[]{"type_ugc_pack", "{\"identifier\":\"what_ugc_1\"}", "what_ugc_1", 5L});
        // This row differs in type, so the assertions below show that both lookups filter on type
        // and not only on id.
        db.execSQL(insert, new Object[]{"type_cache_info", "[]", "download_sticker", 6L});

        // getUgcPacks returns a raw ArrayList, so each element is cast to StickerRecord.
        ArrayList packs = helper.getUgcPacks();
        assertEquals(1, packs.size());
        StickerRecord record = (StickerRecord) packs.get(0);
        assertEquals("what_ugc_1", record.recordId);
        assertEquals("{\"identifier\":\"what_ugc_1\"}", record.value);
        assertEquals(5L, record.time);

        assertEquals("type_ugc_pack", helper.getPackById("what_ugc_1").key);
        assertNull(helper.getPackById("download_sticker"));
    }
}
