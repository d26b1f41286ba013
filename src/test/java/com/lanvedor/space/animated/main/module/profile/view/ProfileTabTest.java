/*
 * Tests the profile tab's two pages and the single-pack screen, starting from a real launch.
 * buildPack puts a pack in place the way the pack builder does: files under files/<id>/,
 * registration with StickerPackInstaller, a record saved in StickerStore, and an EventBus
 * MessageEvent so the lists reload. Each test then checks one surface or more: the adapter items,
 * the database record, the files and the provider's metadata. The checks cover listing, deleting,
 * recycled row previews, a sticker saved from the maker's result, and a new sticker added to a
 * full pack. idle runs the main looper after each step, because the reloads happen on it.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.profile.ui.PackViewHolder;
import installer.StickerPackInstaller;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The profile tab's packs and stickers pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTabTest {

    private static final String PROVIDER = "content://com.lanvedor.space.packs.stickercontentprovider/";

    @Test
    public void packsPageListsDefaultAndBuiltPacksAndDeleteRemovesOne() throws Exception {
        ProfileFragment profile = openProfileTab();
        // The adapter's first fragment is the packs page and the second is the stickers page.
        ProfilePackFragment page = (ProfilePackFragment) profile.fragmentAdapter.fragments.get(0);
        StickerPack built = buildPack(3);

        List<String> listed = packIds(page);
        // The list is the failure message. Both bundled packs and the built pack must appear.
        assertTrue(listed.toString(), listed.containsAll(List.of("my_space_stickers", "my_space_ani_stickers", built.identifier)));
        assertTrue(providerPacks().contains(built.identifier));
        // The bundled packs cannot be deleted; a built one can.
        assertEquals(View.GONE, row(page.recyclerView, listed.indexOf("my_space_stickers")).findViewById(R.id.delete_pack).getVisibility());
        View builtRow = row(page.recyclerView, listed.indexOf(built.identifier));
        assertEquals(View.VISIBLE, builtRow.findViewById(R.id.delete_pack).getVisibility());

        // After deletion the pack must be gone from the list, the database, the files folder and
        // the provider's metadata.
        builtRow.findViewById(R.id.delete_pack).performClick();
        idle();
        assertFalse(packIds(page).contains(built.identifier));
        assertNull(database().getPackById(built.identifier));
        assertFalse(new File(app().getFilesDir(), built.identifier).exists());
        assertFalse(providerPacks().contains(built.identifier));
    }

    /** A row that showed a pack of four, bound to a pack of one, shows that one sticker alone. */
    @Test
    public void aRecycledPackRowShowsOnlyItsOwnPreviews() throws Exception {
        ProfileFragment profile = openProfileTab();
        ProfilePackFragment page = (ProfilePackFragment) profile.fragmentAdapter.fragments.get(0);
        StickerPack four = buildPack(4);
        StickerPack one = buildPack(1);
        List<String> listed = packIds(page);
        // A view holder is created and bound directly, so that a single holder can be bound twice,
        // as a recycled row would be.
        PackViewHolder row = (PackViewHolder) page.adapter.onCreateViewHolder(page.recyclerView,
                page.adapter.getItemViewType(listed.indexOf(four.identifier)));
        page.adapter.onBindViewHolder(row, listed.indexOf(four.identifier));
        assertNotNull(row.packImage4.getController());

        // Rebinding the same holder to a one-sticker pack must clear the preview images that the
        // four-sticker pack had set.
        page.adapter.onBindViewHolder(row, listed.indexOf(one.identifier));
        assertNotNull(row.packImage1.getController());
        assertNull(row.packImage2.getController());
        assertNull(row.packImage4.getController());
    }

    @Test
    public void stickersPageListsASavedSticker() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        ProfileFragment profile = selectProfileTab(main);
        // Switches the profile pager to the stickers page.
        profile.onPositionSelected(1);
        idle();
        ProfileStickersFragment page = (ProfileStickersFragment) profile.fragmentAdapter.fragments.get(1);
        // Position 0 holds the add entry, so the saved sticker is expected at position 1.
        assertEquals("sticker_local_add_id", ((LocalSticker) page.adapter.stickers.get(0)).getStickerName());

        row(page.recyclerView, 0).performClick();
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateStickerActivity.class.getName(), create.intent.getComponent().getClassName());
        String id = UUID.randomUUID().toString();
        // Hands the main activity a result shaped like the maker's, which it saves as a local
        // sticker.
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, stickerResult(id));
        idle();

        LocalSticker first = (LocalSticker) page.adapter.stickers.get(1);
        assertEquals(StickerInfo.buildStickerName(id), first.getStickerName());
        assertTrue(new File(app().getFilesDir(), "my_space_stickers/" + first.getStickerName()).isFile());
    }

    @Test
    public void localPackGetsANewStickerAndItsVersionGoesUp() throws Exception {
        ProfileFragment profile = openProfileTab();
        ProfilePackFragment page = (ProfilePackFragment) profile.fragmentAdapter.fragments.get(0);
        // A full pack: the new sticker goes first and the last one drops out.
        StickerPack built = buildPack(30);

        row(page.recyclerView, packIds(page).indexOf(built.identifier)).performClick();
        // started skips any intents recorded before the detail screen's intent.
        LocalStickerPackActivity detail = Robolectric.buildActivity(LocalStickerPackActivity.class, started(LocalStickerPackActivity.class)).setup().get();
        assertEquals(built.identifier, detail.pack.identifier);
        // Position 0 of the thumbnails starts the maker with request code 66.
        row(detail.thumbRecycler, 0).performClick();
        ShadowActivity.IntentForResult create = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(66, create.requestCode);
        String id = UUID.randomUUID().toString();
        shadowOf(detail).receiveResult(create.intent, Activity.RESULT_OK, stickerResult(id));
        idle();

        String name = StickerInfo.buildStickerName(id);
        assertTrue(new File(app().getFilesDir(), built.identifier + "/" + name).isFile());
        StickerPack stored = StickerPack.fromJson(new JSONObject(database().getPackById(built.identifier).value));
        // The stored pack's imageDataVersion is expected to read "2" after one sticker has been
        // added.
        assertEquals("2", stored.imageDataVersion);
        assertEquals(30, stored.stickers.size());
        assertEquals(name, stored.stickers.get(0).imageFileName);
        // The new sticker takes index 0 and the rest shift down by one. s0 moves to 1 and s28 to
        // 29, so s29 drops out and the count stays at 30.
        assertEquals("s28.webp", stored.stickers.get(29).imageFileName);
        try (Cursor c = query("metadata/" + built.identifier)) {
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(c.getColumnIndexOrThrow("image_data_version")));
        }
        List<String> served = new ArrayList<>();
        try (Cursor c = query("stickers/" + built.identifier)) {
            while (c.moveToNext()) served.add(c.getString(0));
        }
        assertEquals(name, served.get(0));
        assertEquals(30, served.size());

        // Deleted from its own screen, the pack leaves the provider and the packs page too.
        detail.deleteBtn.performClick();
        idle();
        assertFalse(providerPacks().contains(built.identifier));
        assertFalse(packIds(page).contains(built.identifier));
    }

    /** What the sticker maker hands back: the sticker's WebP bytes and its id. */
    private static Intent stickerResult(String id) {
        // A short byte array and an id, the two extras the receivers read.
        return new Intent().putExtra("sticker_bitmap", new byte[]{82, 73, 70, 70}).putExtra("sticker_id", id);
    }

    /** Starts the app as the launcher does and taps the profile tab. */
    static ProfileFragment openProfileTab() throws Exception {
        return selectProfileTab((MainActivity) StartApp.launch());
    }

    static ProfileFragment selectProfileTab(MainActivity main) {
        main.bottomBar.getTabWithId(R.id.tab_profile).performClick();
        idle();
        return (ProfileFragment) main.profileFragment;
    }

    /**
     * A pack as the pack builder leaves it: its files under files/&lt;id&gt;/, handed to the
     * provider, its record stored and the lists told.
     */
    static StickerPack buildPack(int count) throws Exception {
        // The what_ugc_ prefix is the one the pack builder gives its packs.
        String id = "what_ugc_" + UUID.randomUUID();
        File dir = new File(app().getFilesDir(), id);
        dir.mkdirs();
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each sticker file holds a single byte. Its content does not matter, because the
            // tests only check names, counts and the rows that exist.
            Files.write(new File(dir, "s" + i + ".webp").toPath(), new byte[]{1});
            stickers.add(new Sticker("s" + i + ".webp", Collections.emptyList()));
        }
        // The tray icon s0.png is written next to the stickers under the pack's folder.
        Files.write(new File(dir, "s0.png").toPath(), new byte[]{1});
        StickerPack pack = new StickerPack(id, "Built " + count, "s0.png", stickers, false);
        // First the provider gets the pack, then its record is saved, and then the MessageEvent
        // asks the open lists to reload. The final idle lets that reload run.
        StickerPackInstaller.addPack(app(), pack);
        StickerStore.getInstance().savePackRecord(pack);
        EventBus.getDefault().post(new MessageEvent());
        idle();
        return pack;
    }

    /** The next screen of that class started since the last look, those before it passed over. */
    static Intent started(Class<? extends Activity> screen) {
        // Drains the queue of started intents until one names the given class, and discards the
        // ones before it. Throws when the queue runs out first.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static List<String> packIds(ProfilePackFragment page) {
        List<String> ids = new ArrayList<>();
        for (Object item : page.adapter.items) {
            // Items that are not packs become null, so that a list index still equals the adapter
            // position.
            ids.add(item instanceof StickerPack ? ((StickerPack) item).identifier : null);
        }
        return ids;
    }

    /** The row's view, the list laid out at a phone's size first. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pack identifiers the messenger reads from the provider. */
    static List<String> providerPacks() {
        List<String> ids = new ArrayList<>();
        try (Cursor c = query("metadata")) {
            while (c.moveToNext()) ids.add(c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        return ids;
    }

    static Cursor query(String path) {
        return app().getContentResolver().query(Uri.parse(PROVIDER + path), null, null, null, null);
    }

    static StickerDatabaseHelper database() {
        // The store's target is cast to the helper, so the test can read pack records directly.
        return (StickerDatabaseHelper) StickerStore.getInstance().target;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
