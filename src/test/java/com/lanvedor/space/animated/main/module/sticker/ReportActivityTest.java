/*
 * Drives the report flow end to end under Robolectric. From a fresh install it launches the app,
 * taps the report badge on sticker s04 in the Hot feed and blocks it on the report screen. It then
 * checks the four places the block must show: the report screen finishing, the cached block list,
 * the Firestore document's report count and the feed's adapter. It reuses StickerDetailTest's
 * static helpers for cells, positions, looper time and started intents, so its waits match that
 * class.
 */
package com.lanvedor.space.animated.main.module.sticker;

import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.cell;
import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.hotFeed;
import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.position;
import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.idle;
import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.nextStarted;
import static com.lanvedor.space.animated.main.module.sticker.StickerDetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a sticker reported and blocked from the feed leaves the feeds. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void freshInstall() {
        // Borrows StickerDetailTest's reset, which clears CacheStore's preferences, so feed
        // cursors and flags from an earlier test in the same JVM are not inherited.
        new StickerDetailTest().freshInstall();
    }

    /**
     * Keeps only StickerInfo entries and reads their public id field, so banners and other row
     * kinds are skipped; an empty list gives an empty result.
     */
    static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) if (item instanceof StickerInfo) ids.add(((StickerInfo) item).id);
        return ids;
    }

    @Test
    public void blockedStickerLeavesTheFeeds() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        StickerFragment feed = hotFeed(main);
        // position throws an AssertionError if s04 is missing from the Hot feed, and cell lays the
        // list out first so the row's view holder exists before the click.
        cell(feed.recyclerView, position(feed, "s04")).findViewById(R.id.report_btn).performClick();
        // The badge click only records a started intent; the test builds ReportActivity from that
        // intent itself.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted()).setup().get();
        report.findViewById(R.id.block_btn).performClick();
        // Moves the main looper's clock 1.5 seconds so work posted by the block tap runs before
        // the checks.
        idle(1500);

        assertTrue(report.isFinishing());
        assertTrue(StickerStore.getInstance().readCachedList("black_list_sticker").contains("s04"));
        // getResult is called without waiting, so the Firestore task must already be complete; the
        // count is read through Number, so an Integer or a Long both compare as 1.
        Object flag = FirebaseFirestore.getInstance().collection("stickeres").document("s04").get().getResult().getData().get("report");
        assertEquals(1L, ((Number) flag).longValue());
        assertFalse(ids(feed.adapter.items).contains("s04"));

        // Another sticker's related ones load without it (in the seed s01 relates to s04 and s07).
        cell(feed.recyclerView, position(feed, "s01")).performClick();
        StickerRelDetailActivity detail = Robolectric.buildActivity(StickerRelDetailActivity.class, nextStarted()).setup().get();
        // The related list counts the opened sticker as one item, so more than one item means the
        // related stickers have arrived.
        waitFor(() -> detail.stickerAdapter.items.size() > 1);
        assertFalse(ids(detail.stickerAdapter.items).contains("s04"));
        assertTrue(ids(detail.stickerAdapter.items).contains("s07"));
    }
}
