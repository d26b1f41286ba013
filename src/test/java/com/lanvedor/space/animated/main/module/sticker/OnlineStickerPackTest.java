/*
 * Covers an online sticker pack opened from the feed's "For you" page. It downloads and unpacks
 * the pack, serves it through the content provider and sends the messenger's enable request. It
 * also covers a failed download, the like toggle, and zip entries that point outside the target
 * folder. `openPack` starts the app, finds the pack's row and returns the intent that row fired.
 * Each test builds the pack screen from that intent. Network and Firestore answers arrive on other
 * threads, so waits go through `waitFor`, which runs the main looper until a condition holds or 20
 * seconds pass. `row`, `waitFor` and `idle` are public static and are also used by the search and
 * profile tests.
 */
package com.lanvedor.space.animated.main.module.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.widget.StickerViewPagerAdapter;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** An online pack, opened from a "For you" row of the feed: download, failure, like. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStickerPackTest {

    /**
     * Base URI of the sticker content provider; `metadata/`, `stickers/` and `stickers_asset/`
     * paths are appended to it.
     */
    private static final String PROVIDER = "content://com.lanvedor.space.packs.stickercontentprovider/";

    @Test
    public void downloadStoresThePackServesItAndAsksTheMessengerToEnableIt() throws Exception {
        // Read before the download so the check is relative to the seed value.
        long downloads = count("p01", "downloadCount");
        OnlineStickerPackActivity screen = Robolectric.buildActivity(OnlineStickerPackActivity.class, openPack("p01")).setup().get();
        assertEquals("Pack 1", screen.stickerPackNameTv.getText().toString());

        screen.findViewById(R.id.download_pack_tv).performClick();
        Intent[] enable = new Intent[1];
        // The array lets the lambda keep the request it found, since `enableRequest` consumes it.
        waitFor(() -> (enable[0] = enableRequest(screen)) != null);
        assertEnableIntent(enable[0], "p01");
        // The progress bar reaches 100 once the pack is unpacked.
        assertEquals(100, screen.progressBar.getProgress());

        assertNotNull(database().getPackById("p01"));
        // The downloaded zip is removed once it has been unpacked.
        assertFalse(new File(app().getFilesDir(), "p01.zip").exists());
        try (Cursor c = query("metadata/p01")) {
            assertTrue("the provider does not list p01", c.moveToFirst());
            assertEquals("Pack 1", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
        }
        try (Cursor c = query("stickers/p01")) {
            // Pack p01 has three stickers; column 0 holds a sticker's file name, which the asset
            // path needs.
            assertEquals(3, c.getCount());
            assertTrue(c.moveToFirst());
            assertNotNull(app().getContentResolver().openAssetFileDescriptor(
                    Uri.parse(PROVIDER + "stickers_asset/p01/" + c.getString(0)), "r"));
        }
        // One download adds exactly one to the pack's `downloadCount`.
        assertEquals(downloads + 1, count("p01", "downloadCount"));
        screen.findViewById(R.id.open_whats_app).performClick();
        // The open button starts an activity in the "com.lanvedor" package.
        assertEquals("com.lanvedor", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

        // A second tap finds the unpacked folder and asks again, without a download.
        screen.findViewById(R.id.download_pack_tv).performClick();
        // No `waitFor` here: with the folder already unpacked, the request is sent during the
        // click itself.
        assertEnableIntent(enableRequest(screen), "p01");
    }

    @Test
    public void aFailingUrlShowsTheFailure() throws Exception {
        Intent intent = openPack("p02");
        JsonObject info = JsonParser.parseString(intent.getStringExtra("packInfo")).getAsJsonObject();
        // Points the pack at a local URL with nothing to download, so the request fails.
        info.addProperty("url", "http://127.0.0.1:8765/packs/missing.zip");
        intent.putExtra("packInfo", info.toString());
        OnlineStickerPackActivity screen = Robolectric.buildActivity(OnlineStickerPackActivity.class, intent).setup().get();

        screen.findViewById(R.id.download_pack_tv).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // After the failure, the download area stays and the progress is short of 100.
        assertEquals(View.VISIBLE, screen.downloadInfoContainer.getVisibility());
        assertTrue(screen.progressBar.getProgress() < 100);
        assertNull(database().getPackById("p02"));
        // A failed download stores no pack and asks the messenger nothing.
        assertNull(enableRequest(screen));
    }

    @Test
    public void likeCountsOnceAndUnlikeDoesNotCountAgain() throws Exception {
        long likes = count("p03", "likeCount");
        OnlineStickerPackActivity screen = Robolectric.buildActivity(OnlineStickerPackActivity.class, openPack("p03")).setup().get();
        View like = screen.findViewById(R.id.liking);

        like.performClick();
        idle();
        assertTrue(like.isSelected());
        like.performClick();
        idle();
        assertFalse(like.isSelected());
        // Liking then unliking leaves the counter one above where it started, because unliking
        // does not change it.
        assertEquals(likes + 1, count("p03", "likeCount"));

        // Opened without its pack, the screen takes both taps and asks nothing.
        OnlineStickerPackActivity bare = Robolectric.buildActivity(OnlineStickerPackActivity.class).setup().get();
        bare.findViewById(R.id.download_pack_tv).performClick();
        bare.findViewById(R.id.liking).performClick();
        // The like still toggles on screen even without a pack.
        assertTrue(bare.findViewById(R.id.liking).isSelected());
        assertNull(enableRequest(bare));
    }

    @Test
    public void unzipKeepsEntriesInsideTheFolder() throws Exception {
        File zip = new File(app().getCacheDir(), "slip.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Relative to the unzip folder, "../outside.webp" and "pack/../../up.webp" both
            // resolve to files directly in the files folder.
            for (String name : new String[]{"pack/a.webp", "../outside.webp", "pack/../../up.webp"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File dir = new File(app().getFilesDir(), "unzip");
        // Unzipping still succeeds: entries that would leave the folder are skipped, not treated
        // as a failure.
        assertTrue(StickerUtils.unzipFile(dir.getPath(), zip.getPath()));
        assertTrue(new File(dir, "pack/a.webp").isFile());
        // The unzip folder sits inside the files folder, so an escaping entry would have landed
        // exactly here.
        assertFalse(new File(app().getFilesDir(), "outside.webp").exists());
        assertFalse(new File(app().getFilesDir(), "up.webp").exists());
        // An unreadable file is a failure, not an empty pack.
        assertFalse(StickerUtils.unzipFile(dir.getPath(), new File(dir, "none.zip").getPath()));
    }

    /** Starts the app, shows the feed's "For you" page and taps the row of that pack. */
    static Intent openPack(String id) throws Exception {
        // As on a first start: later starts go on from where the last one's feed stopped.
        StickerCache.cursorCache.clear();
        // Removes the stored daily key as well.
        CacheStore.remove("last_pack_daily_key");
        MainActivity main = (MainActivity) StartApp.launch();
        StickerViewFragment feed = (StickerViewFragment) main.stickerFragment;
        StickerViewPagerAdapter pages = feed.pagerAdapter;
        int index = -1;
        // Looks the page up by title; if two pages had that title, the last one would be used.
        for (int i = 0; i < pages.getCount(); i++) {
            if ("For you".equals(pages.getPageTitle(i))) index = i;
        }
        assertTrue("no For you page in " + pages.titles.size() + " titles", index >= 0);
        feed.viewPager.setCurrentItem(index);
        StickerPackFragment page = (StickerPackFragment) pages.getItem(index);
        // Waits until the page's adapter exists and lists the pack, since the feed loads
        // asynchronously.
        waitFor(() -> page.adapter != null && position(page, id) >= 0);
        row(page.recyclerView, position(page, id)).performClick();
        // Drains the started intents until the pack screen's intent comes; intents before it are
        // consumed.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (OnlineStickerPackActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("OnlineStickerPackActivity was not started");
    }

    private static int position(StickerPackFragment page, String id) {
        for (int i = 0; i < page.adapter.items.size(); i++) {
            Object item = page.adapter.items.get(i);
            // Skips rows that are not packs; returns -1 until the pack is listed.
            if (item instanceof StickerPackInfo && id.equals(((StickerPackInfo) item).id)) return i;
        }
        return -1;
    }

    private static void assertEnableIntent(Intent enable, String id) {
        assertNotNull("no enable intent sent", enable);
        assertEquals(id, enable.getStringExtra("sticker_pack_id"));
        // The authority is the provider's, so the messenger can read the pack from it.
        assertEquals("com.lanvedor.space.packs.stickercontentprovider", enable.getStringExtra("sticker_pack_authority"));
    }

    /** The next request to the messenger to enable a pack (request code 200), as the chooser hands it on. */
    private static Intent enableRequest(OnlineStickerPackActivity screen) {
        for (ShadowActivity.IntentForResult sent; (sent = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            // Inside a chooser, the messenger request is the chooser's `EXTRA_INTENT`; without
            // one, the sent intent is checked as it is.
            Intent intent = Intent.ACTION_CHOOSER.equals(sent.intent.getAction())
                    ? sent.intent.getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
            // Intents that are not this request are consumed, and null means none was sent.
            if (sent.requestCode == 200 && "com.lanvedor.intent.action.ENABLE_STICKER_PACK".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** A counter of the pack's Firestore document. */
    private static long count(String id, String field) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection("packs").document(id).get();
        waitFor(task::isComplete);
        // Read as `Number`, so the value can be taken as a long whatever numeric type the field
        // comes back as.
        return ((Number) task.getResult().getData().get(field)).longValue();
    }

    public static View row(RecyclerView list, int position) {
        // Without a measured size, a RecyclerView under Robolectric lays out no rows and has no
        // view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Scrolling only takes effect on the next layout, so the list is laid out again before the
        // holder is looked up.
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds: OkHttp answers on its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 20 seconds, rather than hanging, if the condition never holds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // Gives background threads time to post their answers before the looper runs
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs anything posted alongside the event that made the condition true.
        idle();
    }

    public static void idle() {
        // Advances the main looper's clock by 100 ms and runs everything due by then, including
        // short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Cursor query(String path) {
        return app().getContentResolver().query(Uri.parse(PROVIDER + path), null, null, null, null);
    }

    private static StickerDatabaseHelper database() {
        // The store's `target` is cast to the database helper so the tests can check stored packs
        // by id.
        return (StickerDatabaseHelper) StickerStore.getInstance().target;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
