/*
 * Robolectric tests that start the app through StartApp and drive MainActivity as a user would.
 * They cover the tabs and drawer link, jump extras that open a sticker detail, the quit dialog on
 * back, and the enter dialog on a later launch. Started activities are read from the application's
 * shadow queue. CacheStore preferences are cleared where a test needs a first-install state.
 */
package com.lanvedor.space.animated.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.view.CreatePackActivity;
import com.lanvedor.space.animated.main.module.profile.view.ProfileFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;
import com.lanvedor.space.animated.main.module.trending.TrendingFragment;
import com.lanvedor.space.packs.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sticker.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The sticker id of the detail screen started from the application since the last call, or null. */
    private static String openedDetailId() throws Exception {
        // Drains the whole queue of started intents and keeps the last detail id, so every call
        // leaves the queue empty for the next check. The sticker extra is JSON with an id field.
        String id = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && StickerDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
                id = new JSONObject(intent.getStringExtra("sticker")).getString("id");
            }
        }
        return id;
    }

    private static void back(MainActivity main) {
        // Sends a back key-up event straight to onKeyUp, bypassing dispatch, so the activity's own
        // back handling runs without a focused window.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startReachesTheMainScreenWithItsThreeTabs() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();

        // Three pages, in order: stickers, trending and profile.
        assertEquals(3, main.viewPager.getAdapter().getCount());
        assertTrue(main.fragments.get(0) instanceof StickerViewFragment);
        assertTrue(main.fragments.get(1) instanceof TrendingFragment);
        assertTrue(main.fragments.get(2) instanceof ProfileFragment);
        // Tab clicks map to pages: profile goes to 2, and search goes to 1.
        main.bottomBar.getTabWithId(R.id.tab_profile).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        main.bottomBar.getTabWithId(R.id.tab_search).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());

        // The pack tab opens the pack editor and leaves the page as it was.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.bottomBar.getTabWithId(R.id.tab_pack).performClick();
        // Clearing the queue first makes this the pack editor's intent. The pager page stays at 1
        // afterwards.
        assertEquals(CreatePackActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, main.viewPager.getCurrentItem());

        // The drawer's privacy item opens the terms page's link for a browser.
        main.findViewById(R.id.privacy_tv).performClick();
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // Only part of the URL is checked, so the host may change without breaking the test.
        assertTrue(terms.getDataString().contains("privacy_terms.html"));
    }

    @Test
    public void jumpExtrasOpenTheStickerDetailFromTheirCollection() throws Exception {
        StartApp.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("jumpStickerId", "s01"));
        // A launcher intent carrying jumpStickerId ends by starting the detail screen for s01.
        assertEquals("s01", openedDetailId());

        // A private id is looked up in ugc_stickers; the same id taken as public is not found.
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumpStickerId", "g01");
        Robolectric.buildActivity(MainActivity.class, new Intent(jump).putExtra("isPrivate", true)).setup();
        // idleFor lets the asynchronous lookup finish on the main looper before the queue is read;
        // five seconds is an upper bound, not an expected duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("g01", openedDetailId());
        Robolectric.buildActivity(MainActivity.class, jump).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Without isPrivate the same id is not found, so no detail screen starts.
        assertNull(openedDetailId());
    }

    @Test
    public void backShowsTheQuitDialogThatOnlyItsButtonsClose() throws Exception {
        CacheStore.prefs.edit().clear().commit(); // a fresh install: no enter dialog
        MainActivity main = (MainActivity) StartApp.launch();

        // The first back opens the quit dialog with one banner view in its container.
        back(main);
        assertEquals(View.VISIBLE, main.quitAdContainer.getVisibility());
        assertEquals(View.VISIBLE, main.dialogContainer.getVisibility());
        assertEquals(1, main.bannerAdContainer.getChildCount());
        back(main);
        // Further backs keep the dialog open and start the shake animation instead of finishing
        // the activity.
        back(main);
        assertEquals(View.VISIBLE, main.quitAdContainer.getVisibility());
        assertNotNull(main.dialogContainer.getAnimation()); // it shakes
        assertFalse(main.isFinishing());

        // Wait closes it and preloads the next banner, so back opens it again; quit ends the app.
        main.waitButton.performClick();
        // Wait hides the dialog, and the next back shows it again.
        assertEquals(View.GONE, main.quitAdContainer.getVisibility());
        back(main);
        assertEquals(View.VISIBLE, main.quitAdContainer.getVisibility());
        main.findViewById(R.id.quit_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondLaunchKeepsTheDefaultPacksAndShowsTheEnterDialog() throws Exception {
        CacheStore.prefs.edit().clear().commit(); // a fresh install
        MainActivity first = (MainActivity) StartApp.launch();
        // The first launch after a clear keeps the enter dialog hidden.
        assertEquals(View.GONE, first.enterDialogContainer.getVisibility());
        // One default sticker is deleted from each pack, to check that the next launch does not
        // put it back.
        StickerStore.getInstance().removeSticker("default_sticker_0.webp", "my_space_stickers");
        StickerStore.getInstance().removeSticker("default_ani_sticker_0.webp", "my_space_ani_stickers");

        MainActivity second = (MainActivity) StartApp.launch();
        for (String pack : new String[]{"my_space_stickers", "my_space_ani_stickers"}) {
            // Reads each pack's stored JSON straight from the database helper behind StickerStore.
            String json = ((StickerDatabaseHelper) StickerStore.getInstance().target).getPackById(pack).value;
            // The count stays at 2 after the removal, so the deleted default was not added again.
            assertEquals(pack, 2, new JSONObject(json).getJSONArray("stickers").length());
        }
        assertEquals(View.VISIBLE, second.enterDialogContainer.getVisibility());
        // A later launch shows the enter dialog with one banner view inside.
        assertEquals(1, second.enterBannerContainer.getChildCount());
        second.closeEnterDialog.performClick();
        // The close button hides the enter dialog without opening the quit dialog.
        assertEquals(View.GONE, second.enterDialogContainer.getVisibility());
        assertEquals(View.GONE, second.quitAdContainer.getVisibility());
    }
}
