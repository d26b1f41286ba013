/*
 * Exercises the pack builder on the pack tab. Local stickers are written into
 * files/my_space_stickers and listed in StickerStore, then tapped in CreatStickerPackFragment's
 * grid. The tests check the selection rules: one kind per pack, at least three, at most thirty,
 * and deletion keeping the rest. They then check the pack the messenger is asked to enable, read
 * back through the sticker content provider's metadata, stickers and stickers_asset paths. Every
 * test starts the app with StartApp.launch, which also creates the providers and the folders the
 * helpers write into. openPackTab builds the activity the tab starts, and cell lays the grid out
 * tall enough to bind every sticker.
 */
package com.lanvedor.space.animated.main.module.pack.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.util.StickerUtils;

import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.packs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: a pack built from local stickers on the pack tab, and the rules of the selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatStickerPackFragmentTest {

    /**
     * Base URI of the sticker content provider, followed by metadata/, stickers/ or
     * stickers_asset/ and a pack id.
     */
    private static final String PROVIDER = "content://com.lanvedor.space.packs.stickercontentprovider/";

    @Test
    public void threeStickersOfOneKindMakeAPackThatIsServedAndSentToTheMessenger() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        // Three solid-colour stickers of 512 px each, written to disk and listed as static
        // stickers.
        String[] mine = {saveSticker(0xffff0000), saveSticker(0xff00ff00), saveSticker(0xff0000ff)};
        String animated = "ani_" + UUID.randomUUID() + ".webp";
        // The animated entry is only listed in StickerStore and has no file. Tapping it only has
        // to trigger the kind check.
        StickerStore.getInstance().addToList("download_ani_sticker", animated);
        CreatePackActivity screen = openPackTab(main);
        CreatStickerPackFragment f = screen.createFragment;

        // One static sticker fixes the kind: an animated one is refused with a message.
        cell(f, mine[0]).performClick();
        // The first sticker chosen was static, so tapping an animated one shows a dialog and
        // leaves the selection at one.
        cell(f, animated).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, f.selectedStickers.size());
        // Two are too few for a pack; the third enables the button.
        cell(f, mine[1]).performClick();
        assertFalse(f.addPackButton.isEnabled());
        cell(f, mine[2]).performClick();
        assertTrue(f.addPackButton.isEnabled());

        f.packNameEdit.setText("Three colours");
        f.addPackButton.performClick();
        idle();

        // The messenger is asked to enable the pack, which the provider now serves.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        // The enable intent may be sent bare or wrapped in a chooser, so a chooser is unwrapped
        // through EXTRA_INTENT before its action is checked.
        Intent enable = Intent.ACTION_CHOOSER.equals(sent.intent.getAction()) ? sent.intent.getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
        assertEquals("com.lanvedor.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        String id = enable.getStringExtra("sticker_pack_id");
        assertTrue(id.startsWith("what_ugc_"));
        try (Cursor c = query("metadata/" + id)) {
            assertTrue(c.moveToFirst());
            assertEquals("Three colours", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("animated_sticker_pack")));
            assertEquals(StickerUtils.getUserName(), c.getString(c.getColumnIndexOrThrow("sticker_pack_publisher")));
            // The tray icon is the first selected sticker's file name with .webp replaced by .png.
            assertEquals(mine[0].replace(".webp", ".png"), c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        List<String> served = new ArrayList<>();
        try (Cursor c = query("stickers/" + id)) {
            while (c.moveToNext()) served.add(c.getString(c.getColumnIndexOrThrow("sticker_file_name")));
        }
        assertEquals(List.of(mine), served);
        // The provider serves a sticker's bytes unchanged from the local stickers' folder.
        assertArrayEquals(Files.readAllBytes(new File(app().getFilesDir(), "my_space_stickers/" + mine[1]).toPath()), served(id + "/" + mine[1]));
        byte[] tray = served(id + "/" + mine[0].replace(".webp", ".png"));
        // The tray icon that is served is 96 px wide.
        assertEquals(96, BitmapFactory.decodeByteArray(tray, 0, tray.length).getWidth());
        // The screen is ready for the next pack.
        assertEquals(0, f.selectedStickers.size());
        assertFalse(f.addPackButton.isEnabled());
    }

    @Test
    public void theSelectionStopsAtThirty() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        String[] names = new String[31];
        // Thirty-one unique names, listed but with no files. The selection only needs grid
        // entries.
        for (int i = 0; i < names.length; i++) names[i] = "s" + i + "_" + UUID.randomUUID() + ".webp";
        StickerStore.getInstance().addToList("download_sticker", (Object[]) names);
        CreatStickerPackFragment f = openPackTab(main).createFragment;

        for (String name : names) cell(f, name).performClick();
        assertEquals(30, f.selectedStickers.size());
        // The 31st tap is refused, so the last selected sticker is never names[30].
        assertFalse(f.selectedStickers.get(29).getStickerName().equals(names[30]));
        assertEquals("30/30", f.selectCountText.getText().toString());
    }

    /** A deleted sticker leaves its file and the grid; the rest of the selection stays shown and tappable. */
    @Test
    public void deletingAStickerKeepsTheRestOfTheSelection() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        String[] mine = {saveSticker(0xffff0000), saveSticker(0xff00ff00), saveSticker(0xff0000ff)};
        CreatStickerPackFragment f = openPackTab(main).createFragment;
        cell(f, mine[0]).performClick();
        cell(f, mine[1]).performClick();

        // A long press on the third sticker, followed by the delete button, removes that sticker
        // while the first two stay selected.
        cell(f, mine[2]).performLongClick();
        f.deleteButton.performClick();
        assertFalse(new File(app().getFilesDir(), "my_space_stickers/" + mine[2]).exists());
        assertEquals(2, f.selectedStickers.size());
        for (LocalSticker sticker : f.localStickers) {
            // The sticker's name is the failure message. Each sticker's own selected flag must
            // agree with whether it is in selectedStickers.
            assertEquals(sticker.getStickerName(), f.selectedStickers.contains(sticker), sticker.isSelected());
        }
        // Tapping a selected sticker removes it, which leaves only mine[1].
        cell(f, mine[0]).performClick();
        assertEquals(1, f.selectedStickers.size());
        assertEquals(mine[1], f.selectedStickers.get(0).getStickerName());
    }

    /** Rebuilt, as on a rotation, the pack screen shows the one editor its fragment manager restores. */
    @Test
    public void aRebuiltPackScreenKeepsOneEditor() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        main.bottomBar.getTabWithId(R.id.tab_pack).performClick();
        idle();
        ActivityController<CreatePackActivity> screen = Robolectric.buildActivity(CreatePackActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // recreate destroys the activity and rebuilds it from its saved state, so the fragment
        // manager restores its fragments. Exactly one CreatStickerPackFragment must remain.
        screen.recreate();
        int editors = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreatStickerPackFragment) editors++;
        }
        assertEquals(1, editors);
    }

    static CreatePackActivity openPackTab(MainActivity main) {
        main.bottomBar.getTabWithId(R.id.tab_pack).performClick();
        idle();
        return Robolectric.buildActivity(CreatePackActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /** Writes a sticker into the local stickers' folder and lists it, as the sticker maker's result does. */
    static String saveSticker(int color) throws Exception {
        String name = "stk_wa_" + UUID.randomUUID() + ".webp";
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream webp = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 90, webp);
        // Files.write does not create folders. my_space_stickers must already exist, which is why
        // each test calls launch before saving.
        Files.write(new File(app().getFilesDir(), "my_space_stickers/" + name).toPath(), webp.toByteArray());
        StickerStore.getInstance().addToList("download_sticker", name);
        return name;
    }

    /** The grid cell showing the named sticker, the grid laid out tall enough to hold every cell. */
    static View cell(CreatStickerPackFragment f, String name) {
        RecyclerView grid = f.stickerRecycler;
        // A 30000 px tall layout binds every cell, even for the thirty-one stickers above.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 30000);
        for (int i = 0; i < f.localStickers.size(); i++) {
            // A sticker's index in localStickers is taken as its adapter position in the grid.
            if (f.localStickers.get(i).getStickerName().equals(name)) return grid.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError(name + " is not in the grid");
    }

    static Cursor query(String path) {
        return app().getContentResolver().query(Uri.parse(PROVIDER + path), null, null, null, null);
    }

    static byte[] served(String path) throws Exception {
        // Reads the file through the provider's stickers_asset path, as the messenger would, and
        // closes the stream.
        try (InputStream in = app().getContentResolver().openInputStream(Uri.parse(PROVIDER + "stickers_asset/" + path))) {
            return in.readAllBytes();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
