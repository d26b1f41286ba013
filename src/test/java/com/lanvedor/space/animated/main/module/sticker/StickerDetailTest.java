/*
 * Exercises a sticker's two detail screens on the Robolectric app. It covers adding a sticker to
 * the local pack and handing the pack to the messenger, and removing it again when the messenger
 * refuses it. It also covers saving and sharing it when no messenger is installed, opening the
 * related screen empty, and capping the local pack. Each screen test follows one order: launch,
 * click a feed cell, build the started activity from the captured intent, wait for background
 * work, then act. The static helpers are package-visible because ReportActivityTest calls them
 * too.
 */
package com.lanvedor.space.animated.main.module.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.sticker.util.CacheStore;
import installer.StickerPackInstaller;

/** Job 5: a sticker's detail screens add it to the local pack and the messenger, save and share it. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailTest {

    /**
     * Each test starts as a fresh install: CacheStore keeps the first test's preferences for the
     * whole JVM (feed cursors, the old-user flag that makes the splash wait on its real-time timer).
     */
    @Before
    public void freshInstall() {
        // commit writes synchronously, so the cleared preferences are in place before the next
        // StartApp.launch reads them.
        CacheStore.prefs.edit().clear().commit();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by the given milliseconds and runs every
        // task that falls due in that span; tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (without moving its clock) until the background download is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 seconds of wall time, running due looper tasks and sleeping 50 ms
        // each round so background threads can finish and post their results.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test when the minute runs out with the condition still false, instead of
        // returning silently.
        assertTrue(done.getAsBoolean());
    }

    static Intent nextStarted() {
        // Removes and returns the oldest intent the application started that has not been taken
        // yet, or null if there is none, so each call pairs with one click that opened a screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View cell(RecyclerView list, int position) {
        // A fixed 1080 by 6000 pixel layout makes the RecyclerView bind the rows that fit; for a
        // position that does not fit, findViewHolderForAdapterPosition gives null and the call
        // throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Hot title, as the user picks it: the seed's stickers that have related ones show there. */
    static StickerFragment hotFeed(MainActivity main) {
        StickerViewFragment tabs = (StickerViewFragment) main.stickerFragment;
        // Page 0 is the Hot title; three seconds of looper time let its feed load before the page
        // is returned.
        tabs.viewPager.setCurrentItem(0);
        idle(3000);
        return (StickerFragment) tabs.pagerAdapter.getItem(0);
    }

    /**
     * Returns the adapter index, with banners counted, not the sticker's rank among stickers; for
     * items sticker, sticker, banner, sticker with the id on the last one, the result is 3.
     */
    static int position(StickerFragment feed, String id) {
        for (int i = 0; i < feed.adapter.items.size(); i++) {
            Object item = feed.adapter.items.get(i);
            if (item instanceof StickerInfo && id.equals(((StickerInfo) item).id)) return i;
        }
        throw new AssertionError(id + " is not in the feed");
    }

    /** The sticker files a pack lists through the provider the enable intent names, as the messenger reads it. */
    static List<String> providerStickers(Intent enable) {
        // Builds the stickers URI from the authority and pack id extras of the enable intent, then
        // reads the sticker_file_name column of every row.
        Uri uri = Uri.parse("content://" + enable.getStringExtra("sticker_pack_authority") + "/stickers/"
                + enable.getStringExtra("sticker_pack_id"));
        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")));
        }
        return names;
    }

    /** The enable-pack intent the screen sent, checked to reach the messenger stand-in. */
    static IntentForResult sentToMessenger(Activity screen) {
        // Takes the next activity started for a result; the request code must be 200 and the
        // intent must resolve to an activity in the expected package.
        IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        assertEquals("com.lanvedor", screen.getPackageManager().resolveActivity(sent.intent, 0).activityInfo.packageName);
        return sent;
    }

    @Test
    public void addFromFeedReachesMessengerThenRelatedOpensNextLevel() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        StickerFragment feed = hotFeed(main);
        // Opening s01 from the Hot feed starts the related detail screen, which is then built from
        // the captured intent.
        cell(feed.recyclerView, position(feed, "s01")).performClick();
        StickerRelDetailActivity detail = Robolectric.buildActivity(StickerRelDetailActivity.class, nextStarted()).setup().get();
        StickerInfo sticker = detail.sticker;
        assertEquals("s01", sticker.id);
        // Item 0 is the opened sticker itself, so a size above one means related stickers have
        // loaded.
        waitFor(() -> detail.stickerAdapter.items.size() > 1);

        // Row 0 carries the add button for the opened sticker.
        cell(detail.relatedStickerRv, 0).findViewById(R.id.tv_detail_add_whatsapp).performClick();
        String name = StickerInfo.buildStickerName(sticker.id);
        File file = new File(detail.getFilesDir(), "my_space_stickers/" + name);
        // Waits for the file to exist and for busy to clear, so the add step has finished before
        // the looper runs on.
        waitFor(() -> file.isFile() && !detail.busy);
        // Six seconds of looper time run the posted follow-up work, after which the enable-pack
        // intent is expected to have been started.
        idle(6000);
        IntentForResult sent = sentToMessenger(detail);
        assertEquals("my_space_stickers", sent.intent.getStringExtra("sticker_pack_id"));
        assertTrue(StickerStore.getInstance().readCachedList("download_sticker").contains(name));
        assertTrue(providerStickers(sent.intent).contains(name));
        // Reads the sticker back through the installer's content URI and compares its length with
        // the file on disk, so the provider must serve that same file.
        try (InputStream in = detail.getContentResolver().openInputStream(StickerPackInstaller.getStickerUri("my_space_stickers", name))) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
        // Refused by the messenger, the sticker leaves its pack's folder too.
        Intent refusal = new Intent().putExtra("validation_error", "sticker_too_big:/stickers_asset/my_space_stickers/" + name);
        // A cancelled result whose validation_error names this sticker's asset path is how the
        // messenger reports a refused sticker.
        shadowOf(detail).receiveResult(sent.intent, Activity.RESULT_CANCELED, refusal);
        // idle(0) runs only the tasks already due, without moving the clock.
        idle(0);
        assertFalse(file.exists());

        // Item 1 is the first related sticker; the cast fails if a banner sits there instead.
        StickerInfo related = (StickerInfo) detail.stickerAdapter.items.get(1);
        cell(detail.relatedStickerRv, 1).findViewById(R.id.item_relative_sticker).performClick();
        StickerRelDetailActivity next = Robolectric.buildActivity(StickerRelDetailActivity.class, nextStarted()).setup().get();
        // Each related tap opens a new screen one level deeper than the one it came from.
        assertEquals(detail.level + 1, next.level);
        assertEquals(related.id, next.sticker.id);
        waitFor(() -> next.stickerAdapter.items.size() > 1);
    }

    /** The messenger names a sticker it refused: it leaves the pack, the download list and the disk. */
    @Test
    public void stickerRefusedByMessengerIsRemoved() throws Exception {
        // A shared link opens the plain detail screen: the launcher intent carries the sticker id.
        StartApp.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("jumpStickerId", "s05"));
        // The launch with jumpStickerId starts StickerDetailActivity, which is built from the
        // captured intent.
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, nextStarted()).setup().get();

        detail.findViewById(R.id.tv_detail_add_whatsapp).performClick();
        String name = StickerInfo.buildStickerName("s05");
        File file = new File(detail.getFilesDir(), "my_space_stickers/" + name);
        // This screen reports its download through isDownloading, where the related screen uses
        // busy.
        waitFor(() -> file.isFile() && !detail.isDownloading);
        idle(6000);
        IntentForResult sent = sentToMessenger(detail);
        assertTrue(StickerStore.getInstance().readCachedList("download_sticker").contains(name));
        assertTrue(providerStickers(sent.intent).contains(name));

        Intent refusal = new Intent().putExtra("validation_error", "sticker_too_big:/stickers_asset/my_space_stickers/" + name);
        shadowOf(detail).receiveResult(sent.intent, Activity.RESULT_CANCELED, refusal);
        idle(0);
        assertFalse(file.exists());
        // Unlike the first test, this one checks all three places the sticker must leave: the
        // disk, the download_sticker list and the provider's rows.
        assertFalse(StickerStore.getInstance().readCachedList("download_sticker").contains(name));
        assertFalse(providerStickers(sent.intent).contains(name));
    }

    /** Without the messenger the sticker is saved, and shared as the saved file. */
    @Test
    public void withoutMessengerStickerIsSavedAndShared() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        // With the messenger's package gone, the test uses the download button and expects a saved
        // file URI in pickedUri.
        shadowOf(main.getPackageManager()).removePackage("com.lanvedor");
        // Position 1 of the Hot feed, whatever sticker is there.
        cell(hotFeed(main).recyclerView, 1).performClick();
        StickerRelDetailActivity detail = Robolectric.buildActivity(StickerRelDetailActivity.class, nextStarted()).setup().get();

        cell(detail.relatedStickerRv, 0).findViewById(R.id.tv_detail_download_sticker).performClick();
        waitFor(() -> detail.pickedUri != null);
        detail.findViewById(R.id.send_to_friend).performClick();
        // The share goes out as a chooser, so the share intent itself is read from EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be the very URI the save produced, and it must read back with at
        // least one byte.
        assertEquals(detail.pickedUri, stream);
        try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Opened with no sticker, the related screen starts with nothing to look up. */
    @Test
    public void relatedScreenOpensWithoutASticker() {
        // Built with no intent at all; a second of looper time lets the startup work run, and the
        // screen must still be open afterwards.
        StickerRelDetailActivity detail = Robolectric.buildActivity(StickerRelDetailActivity.class).setup().get();
        idle(1000);
        assertFalse(detail.isFinishing());
    }

    /** The local pack keeps the newest 30 stickers, drops the bundled ones and adds no sticker twice. */
    @Test
    public void packKeepsNewestThirtyStickers() {
        StickerStore store = StickerStore.getInstance();
        StickerPack pack = null;
        // Adds n1 to n32 one by one; each call returns the pack as it stands after that addition.
        for (int i = 1; i <= 32; i++) {
            StickerInfo sticker = new StickerInfo();
            sticker.setId("n" + i);
            pack = store.createUgcStickerPack(sticker);
        }
        // The pack is newest first: n32 is at index 0 and n3 at index 29, so n1 and n2 were
        // dropped once the cap of 30 was passed.
        assertEquals(30, pack.getStickers().size());
        assertEquals("stk_wa_n32.webp", pack.getStickers().get(0).imageFileName);
        assertEquals("stk_wa_n3.webp", pack.getStickers().get(29).imageFileName);
        StickerInfo again = new StickerInfo();
        again.setId("n20");
        // Adding n20 again, which is already in the pack, keeps the size at 30 and n32 first, so a
        // duplicate is neither added twice nor moved to the front.
        StickerPack stored = store.createUgcStickerPack(again);
        assertEquals(30, stored.getStickers().size());
        assertEquals("stk_wa_n32.webp", stored.getStickers().get(0).imageFileName);
    }
}
