/*
 * Drives the sticker maker from start to finish. A gallery photo is picked from a provider
 * registered under the media authority, cropped to a square, given text and a background colour,
 * and returned as WebP. The pack screen then saves the result and lists it. The real screens are
 * chained by building each started intent by hand: the pack tab, CreatePackActivity,
 * CreateStickerActivity and its fragments. Two further tests check CuteImageView.fitRect bounds
 * and that StickerUtils.compressStickerFile keeps a picture that stays large at any quality. The
 * helpers cell, touch and idle lay out lists, send touches and run the main looper.
 */
package com.lanvedor.space.animated.main.module.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.util.StickerUtils;

import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.edit.view.CuteImageView;
import com.lanvedor.space.animated.main.module.pack.view.CreatePackActivity;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileFragmentAdapter;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Job 9: a sticker made from a gallery photo, from the pack tab's add tile to the saved file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateStickerActivityTest {

    /**
     * The file path of the one gallery row that is wide enough to be listed.
     */
    private static final String PHOTO = "/storage/emulated/0/DCIM/photo.png";

    @Test
    public void galleryPhotoIsCroppedMaskedAndSavedAsALocalSticker() throws Exception {
        // Registered before launch, so that every query for the media authority during the test
        // returns Gallery's rows.
        ShadowContentResolver.registerProviderInternal("media", new Gallery());

        MainActivity main = (MainActivity) StartApp.launch();
        main.bottomBar.getTabWithId(R.id.tab_pack).performClick();
        idle();
        // Robolectric records started activities without creating them, so the intent recorded on
        // the application is built into CreatePackActivity here.
        CreatePackActivity packs = Robolectric.buildActivity(CreatePackActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        CreatStickerPackFragment builder = packs.createFragment;
        // Position 0 of the pack builder's grid is the add tile, and tapping it starts the maker
        // for a result with request code 66.
        cell(builder.stickerRecycler, 0).performClick();
        ShadowActivity.IntentForResult create = shadowOf(packs).getNextStartedActivityForResult();
        assertEquals(66, create.requestCode);
        CreateStickerActivity maker = Robolectric.buildActivity(CreateStickerActivity.class, create.intent).setup().get();
        idle();

        // The gallery grid lists the device's photos, leaving out those under 100 px wide.
        View pager = maker.picFragment.viewPager;
        // The pager has to be measured before it creates its page fragments. The idle call then
        // lets those fragments finish loading.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        idle();
        ChosePhotoFragment gallery = (ChosePhotoFragment) ((ProfileFragmentAdapter) maker.picFragment.viewPager.getAdapter()).fragments.get(0);
        // Gallery returns two rows. The thin one is 50 px wide, under 100, so only the 400 px
        // photo is listed.
        assertEquals(1, gallery.adapter.getItemCount());
        cell(gallery.recyclerView, 0).performClick();
        idle();
        CutePicFragment crop = (CutePicFragment) maker.currentFragment;
        // Robolectric's MediaStore hands back its own placeholder bitmap for the photo's file.
        assertNotNull(crop.bitmap);

        // A square dragged over the photo is cut out and handed to the mask step at 512 px.
        crop.rectTv.performClick();
        View cut = crop.cuteImageView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(cut.getWidth(), cut.getHeight(), Bitmap.Config.ARGB_8888));
        cut.draw(canvas);
        // A drag in view coordinates from (40, 100) to (160, 220), a 120 by 120 square.
        touch(cut, MotionEvent.ACTION_DOWN, 40, 100);
        touch(cut, MotionEvent.ACTION_MOVE, 160, 220);
        cut.draw(canvas);
        touch(cut, MotionEvent.ACTION_UP, 160, 220);
        idle();
        MaskPicFragment mask = (MaskPicFragment) maker.currentFragment;
        assertEquals(512, mask.maskImageView.bitmap.getWidth());

        // A line of text and a background colour are added, then "done" hands back the WebP sticker.
        mask.getView().findViewById(R.id.add_text).performClick();
        idle();
        ((EditText) mask.textDialog.findViewById(R.id.text_input_et)).setText("Hello");
        mask.textDialog.findViewById(R.id.done).performClick();
        idle();
        mask.addBackgroundButton.performClick();
        // Picks the second entry in the background list.
        cell(mask.backgroundList, 1).performClick();
        mask.doneButton.performClick();
        idle();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        Intent result = shadowOf(maker).getResultIntent();
        assertArrayEquals(new String[]{"Hello"}, result.getStringArrayExtra("input_text"));
        byte[] webp = result.getByteArrayExtra("sticker_bitmap");
        Bitmap sticker = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        assertEquals(512, sticker.getWidth());
        // The square editing area, with its colour, fills the sticker from side to side.
        assertEquals(255, Color.alpha(sticker.getPixel(4, 256)));
        assertEquals(255, Color.alpha(sticker.getPixel(507, 256)));

        // Back on the pack screen the sticker is saved, listed and shown after the add tile.
        shadowOf(packs).receiveResult(create.intent, Activity.RESULT_OK, result);
        idle();
        // Index 1 because the add tile stays at index 0.
        String name = builder.localStickers.get(1).getStickerName();
        assertEquals("stk_wa_" + result.getStringExtra("sticker_id") + ".webp", name);
        File saved = new File(app().getFilesDir(), "my_space_stickers/" + name);
        // The file has the same length as the returned bytes, so the sticker is stored as encoded.
        assertEquals(webp.length, saved.length());
        assertTrue(StickerStore.getInstance().readCachedList("download_sticker").contains(name));
    }

    /** A photo a little taller or wider than the crop area, for its shape, still fits inside it. */
    @Test
    public void aPhotoFitsInsideTheCropArea() {
        // Whatever rectangle fitRect returns must lie inside the area given by its first two
        // arguments, 800 by 1000 here and 1000 by 800 below.
        RectF tall = CuteImageView.fitRect(800, 1000, 900, 1000);
        assertTrue(tall.left >= 0 && tall.top >= 0 && tall.right <= 800 && tall.bottom <= 1000);
        RectF wide = CuteImageView.fitRect(1000, 800, 1000, 900);
        assertTrue(wide.left >= 0 && wide.top >= 0 && wide.right <= 1000 && wide.bottom <= 800);
    }

    /** A downloaded picture over 100 KB even at the lowest quality keeps that last WebP encode. */
    @Test
    public void aPictureTooBigAtAnyQualityKeepsItsLastEncode() throws Exception {
        int side = 800;
        int[] noise = new int[side * side];
        Random random = new Random(1);
        // Random opaque colours with a fixed seed give the same hard-to-compress 800 by 800 image
        // on every run.
        for (int i = 0; i < noise.length; i++) noise[i] = 0xff000000 | random.nextInt(0x1000000);
        File file = new File(app().getCacheDir(), "noise.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(noise, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerUtils.compressStickerFile(file);
        // Even after compression the file is still over 100 KB, yet it still exists and decodes at
        // its full 800 px width.
        assertTrue(file.length() > 100 * 1024);
        assertEquals(side, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    /** The device's image index: one photo in the grid's range and one too narrow for it. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, selection and sort order are ignored, so every query returns the same two rows.
         * The columns come from the caller's projection.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Each row holds id, path, size, display name, width and height. The second photo is
            // 50 px wide, so it falls below the grid's 100 px limit.
            for (Object[] row : new Object[][]{{1, PHOTO, 1000, "photo.png", 400, 300}, {2, "/storage/emulated/0/DCIM/thin.png", 10, "thin.png", 50, 300}}) {
                MatrixCursor.RowBuilder b = cursor.newRow();
                // RowBuilder.add by column name fills only the columns that are in the projection
                // and skips the rest.
                b.add(MediaStore.Images.Media._ID, row[0]).add(MediaStore.Images.Media.DATA, row[1]).add(MediaStore.Images.Media.SIZE, row[2])
                        .add(MediaStore.Images.Media.DISPLAY_NAME, row[3]).add(MediaStore.Images.ImageColumns.WIDTH, row[4]).add(MediaStore.Images.ImageColumns.HEIGHT, row[5]);
            }
            return cursor;
        }
        /**
         * Only query is used, so the write and type methods do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Lays the list out at 1080 by 1920 so that the RecyclerView binds its visible rows. A
     * position that falls outside that height has no view holder, so reading itemView would throw.
     */
    static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View view, int action, float x, float y) {
        // Every event gets the current uptime as both its down time and its event time, and no
        // meta keys.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper's clock by 500 ms and runs every task due in that time, including
     * delayed posts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
