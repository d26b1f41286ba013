/*
 * Checks the sticker tab's feeds and the search tab's trending list against the Firestore seed,
 * whose sticker ids run s01, a01 and pack ids p01 upward. It covers which titles appear, how a
 * title fills its first page and pages further, where banners are mixed in, and how sub-tags
 * narrow a title. It also covers how blocking removes stickers and packs, and that the feed comes
 * back after the main screen is rebuilt. startFeedsFromTop resets saved cursors and the block and
 * download lists first, so every test sees each feed from its top. page and open find a title's
 * fragment, and ids, packIds, kinds and texts turn adapters and views into plain values to
 * compare.
 */
package com.lanvedor.space.animated.main.module.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.data.StickerCache;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.trending.TrendingFragment;
import com.lanvedor.space.packs.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.sticker.ui.PackDetailViewHolder;
import app.sticker.util.CacheStore;

/**
 * The sticker tab's feed (titles, a page per title, sub-tags, blocking, "For you" packs) and the
 * search tab's trending list, from the app's start on the Firestore seed.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerFeedTest {

    /**
     * Every feed resumes from keys saved in the last run, and leaves out blocked and downloaded
     * stickers: each test starts the feeds from the top with no seed sticker blocked or downloaded.
     */
    @Before
    public void startFeedsFromTop() {
        // Iterates over a copy of the key set because keys are removed inside the loop; only keys
        // that start with last_ or cur_ and end with _key are removed.
        for (String key : new ArrayList<>(CacheStore.prefs.getAll().keySet())) {
            if (key.matches("(last|cur)_.*_key")) CacheStore.remove(key);
        }
        // Clears the in-memory cursor cache too, so no feed can resume from either the saved keys
        // or memory.
        StickerCache.cursorCache.clear();
        StickerStore store = StickerStore.getInstance();
        // For the ids 01 to 28 of each kind, removes the id from the block list and its built file
        // name from both download lists.
        for (String kind : new String[] {"s", "a", "p"}) {
            for (String id : range(kind, 1, 28)) {
                store.removeFromList("black_list_sticker", id);
                store.removeFromList("download_sticker", StickerInfo.buildStickerName(id));
                store.removeFromList("download_ani_sticker", StickerInfo.buildStickerName(id));
            }
        }
    }

    @Test
    public void titlesAppearAndATitleShowsItsFirstPageThenTheNextOnLoadMore() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        StickerViewFragment feed = (StickerViewFragment) main.stickerFragment;
        // the fixed titles, then the Firestore categories of this country that are not debug ones
        assertEquals(Arrays.asList("Hot", "Daily", "AniDaily", "AniHot", "For you", "Love", "Funny", "Animals"),
                texts(feed.topIndicator));
        // The pager opens on Daily, index 1, not on Hot at index 0.
        assertEquals(1, feed.viewPager.getCurrentItem());
        StickerFragment daily = (StickerFragment) feed.pagerAdapter.getItem(1);
        // Daily's first page is twelve stickers, s01 to s12.
        assertEquals(range("s", 1, 12), ids(daily.adapter.items));
        // a banner across the row after every three rows of two
        assertEquals("SSSSSSASSSSSSA", kinds(daily.adapter.items));

        // autoLoadMore asks for the next page; three seconds of looper time let it arrive and be
        // appended, giving s01 to s24 with the banner pattern repeated.
        daily.refreshLayout.autoLoadMore();
        idle(3);
        assertEquals(range("s", 1, 24), ids(daily.adapter.items));
        assertEquals("SSSSSSASSSSSSASSSSSSASSSSSSA", kinds(daily.adapter.items));
    }

    @Test
    public void dailyGoesOnAfterTheLastSeenOnTheNextStartUntilItsShortLastPage() throws Exception {
        StartApp.launch();
        // The first launch shows Daily's first page and saves its cursor, so on the second launch
        // Daily resumes with s13 to s24.
        StickerFragment daily = page((MainActivity) StartApp.launch(), "Daily");
        assertEquals(range("s", 13, 24), ids(daily.adapter.items));

        // the short last page (debug and other-language stickers left out) ends the feed
        daily.refreshLayout.autoLoadMore();
        idle(3);
        // The next load adds only s25 and s26, a short page; a further load adds nothing, so the
        // feed has ended.
        assertEquals(range("s", 13, 26), ids(daily.adapter.items));
        daily.refreshLayout.autoLoadMore();
        idle(3);
        assertEquals(range("s", 13, 26), ids(daily.adapter.items));
    }

    @Test
    public void aSubTagNarrowsItsTitle() throws Exception {
        StickerFragment love = open((MainActivity) StartApp.launch(), "Love");
        // The sub-tag strip shows only for a title that has sub-tags, as Love does.
        assertEquals(View.VISIBLE, love.tabLayout.getVisibility());
        assertEquals(Arrays.asList("love", "heart", "kiss"), texts(love.tabLayout));
        // the first sub-tag is chosen at first: both kinds of sticker with that tag
        assertEquals(Arrays.asList("s01", "a01", "s04", "a04", "s07", "a07", "s10", "a10", "s13", "a13", "s16", "a16"),
                ids(love.adapter.items));

        // Choosing the second tab, heart, replaces the list with that tag's six stickers.
        love.tabLayout.getTabAt(1).select();
        idle(3);
        assertEquals(Arrays.asList("s04", "a04", "s13", "a13", "s22", "a22"), ids(love.adapter.items));
    }

    @Test
    public void aBlockedStickerLeavesTheFeedAndStaysOutOfLaterPages() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        StickerFragment daily = page(main, "Daily");
        try {
            // the report badge of the third sticker, then "block" on the report screen it opens
            daily.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.report_btn).performClick();
            Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
            reportActivity.findViewById(R.id.block_btn).performClick();
            // Two seconds of looper time let the block take effect and the report screen finish.
            idle(2);
            assertTrue(reportActivity.isFinishing());
            // Position 2 was s03; it is gone and nothing moves in to fill the page, which leaves
            // eleven stickers.
            assertEquals(Arrays.asList("s01", "s02", "s04", "s05", "s06", "s07", "s08", "s09", "s10", "s11", "s12"),
                    ids(daily.adapter.items));

            // "Animals" opens on its "cat" stickers, whose newest is s03
            assertEquals(Arrays.asList("a03", "s06", "a06", "s09", "a09", "s12", "a12", "s15", "a15", "s18", "a18"),
                    ids(((StickerFragment) open(main, "Animals")).adapter.items));
        } finally {
            // Removes s03 from the block list even when an assertion fails, so later tests in this
            // JVM do not start with it blocked.
            StickerStore.getInstance().removeFromList("black_list_sticker", "s03");
        }
    }

    @Test
    public void forYouPagesPacks() throws Exception {
        StickerPackFragment forYou = open((MainActivity) StartApp.launch(), "For you");
        // Twelve packs, p01 to p12, with a banner after every third, make sixteen items.
        assertEquals(range("p", 1, 12), packIds(forYou.adapter.items));
        // a banner after every third pack
        assertEquals("PPPAPPPAPPPAPPPA", kinds(forYou.adapter.items));

        forYou.refreshLayout.autoLoadMore();
        idle(3);
        // the last page: p15 is a debug pack
        assertEquals(range("p", 1, 14), packIds(forYou.adapter.items));

        // the row menu flags a pack as spam once confirmed: it leaves the list and is kept blocked
        forYou.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.report_btn).performClick();
        // Picks the first item of the row's popup menu, then presses the dialog's positive button
        // to confirm the spam flag.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // The expected list is p01 to p14 without p02, in the same order.
        List<String> left = range("p", 1, 14);
        left.remove("p02");
        assertEquals(left, packIds(forYou.adapter.items));
        assertTrue(StickerStore.getInstance().readCachedList("black_list_sticker").contains("p02"));

        // A row that showed five thumbnails, bound to a pack of three, shows those three alone.
        StickerPackInfo five = (StickerPackInfo) forYou.adapter.items.get(0);
        // Copies the thumbnail list before growing it, so the list the item was loaded with is
        // left unchanged.
        five.thumbStickers = new ArrayList<>(five.thumbStickers);
        // Appends the first two thumbnails again, turning the three the row holds into five.
        five.thumbStickers.addAll(five.thumbStickers.subList(0, 2));
        // One view holder is built by hand and bound twice, first to the five-thumbnail item and
        // then to position 1, which is p03 now that p02 is gone, so thumbnails left from the first
        // bind must be hidden.
        PackDetailViewHolder row = (PackDetailViewHolder) forYou.adapter.onCreateViewHolder(forYou.recyclerView, forYou.adapter.getItemViewType(0));
        forYou.adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, ((View) row.thumbViews.get(4)).getVisibility());
        forYou.adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, ((View) row.thumbViews.get(2)).getVisibility());
        // INVISIBLE rather than GONE, so the hidden slots still take their space in the row.
        assertEquals(View.INVISIBLE, ((View) row.thumbViews.get(3)).getVisibility());
        assertEquals(View.INVISIBLE, ((View) row.thumbViews.get(4)).getVisibility());
    }

    /** Rebuilt, as on a rotation, the main screen shows the feed's pages again. */
    @Test
    public void theFeedComesBackWhenTheMainScreenIsRebuilt() throws Exception {
        MainActivity first = (MainActivity) StartApp.launch();
        // A second MainActivity, built from the first one's intent, gives a controller on which
        // recreate can be called.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        idle(5);
        // recreate destroys and rebuilds the activity, as a configuration change does.
        main.recreate();
        idle(5);
        StickerViewFragment feed = null;
        // Takes the StickerViewFragment that has a view and skips any fragment without one.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickerViewFragment && fragment.getView() != null) feed = (StickerViewFragment) fragment;
        }
        StickerFragment daily = null;
        // Finds Daily among the child fragments by its title, not through the pager adapter, and
        // expects its first page of twelve stickers again.
        for (Fragment page : feed.getChildFragmentManager().getFragments()) {
            if (page instanceof StickerFragment && "Daily".equals(((StickerFragment) page).titleInfo.getTitle())) daily = (StickerFragment) page;
        }
        assertEquals(12, ids(daily.adapter.items).size());
    }

    @Test
    public void theSearchTabListsTrendingStickersOfBothKindsMostDownloadedFirst() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        // Tapping the search tab moves the main pager to index 1.
        main.bottomBar.getTabWithId(R.id.tab_search).performClick();
        idle(1);
        assertEquals(1, main.viewPager.getCurrentItem());
        TrendingFragment trending = (TrendingFragment) main.searchFragment;
        List<String> firstPage = Arrays.asList("s01", "a01", "s02", "a02", "s03", "a03", "s04", "a04", "s05", "a05", "s06", "a06");
        assertEquals(firstPage, ids(trending.adapter.items));
        // three a row, a banner across after every third row
        assertEquals("SSSSSSSSSASSS", kinds(trending.adapter.items));

        trending.refreshLayout.autoLoadMore();
        idle(3);
        List<String> shown = ids(trending.adapter.items);
        // The second page is appended after the first, not in its place, and keeps alternating the
        // two kinds of sticker.
        assertEquals(firstPage, shown.subList(0, 12));
        assertEquals(Arrays.asList("s07", "a07", "s08", "a08", "s09", "a09", "s10", "a10", "s11", "a11", "s12", "a12"),
                shown.subList(12, 24));
    }

    /** The page of a title, as the pager holds it. */
    @SuppressWarnings("unchecked")
    private static <T> T page(MainActivity main, String title) {
        // Compares with contentEquals because getPageTitle returns a CharSequence; the page is
        // returned without being selected.
        StickerViewFragment feed = (StickerViewFragment) main.stickerFragment;
        for (int i = 0; i < feed.pagerAdapter.getCount(); i++) {
            if (title.contentEquals(feed.pagerAdapter.getPageTitle(i))) return (T) feed.pagerAdapter.getItem(i);
        }
        throw new AssertionError("no title " + title);
    }

    /** Taps the title in the indicator and returns the page it shows. */
    private static <T> T open(MainActivity main, String title) {
        StickerViewFragment feed = (StickerViewFragment) main.stickerFragment;
        // textView returns null when no view in the indicator shows the title, and the click then
        // throws a NullPointerException.
        textView(feed.topIndicator, title).performClick();
        idle(3);
        // Checks that the click moved the pager to that title before the page is returned.
        assertEquals(title, feed.pagerAdapter.getPageTitle(feed.viewPager.getCurrentItem()));
        return page(main, title);
    }

    private static void idle(int seconds) {
        // Takes seconds, where StickerDetailTest's idle takes milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> range(String prefix, int from, int to) {
        List<String> ids = new ArrayList<>();
        // Zero-padded to two digits, both ends included: range("s", 1, 3) gives s01, s02 and s03.
        for (int i = from; i <= to; i++) ids.add(String.format("%s%02d", prefix, i));
        return ids;
    }

    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        // Reads getId, where ReportActivityTest's ids reads the id field directly.
        for (Object item : items) if (item instanceof StickerInfo) ids.add(((StickerInfo) item).getId());
        return ids;
    }

    private static List<String> packIds(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) if (item instanceof StickerPackInfo) ids.add(((StickerPackInfo) item).getId());
        return ids;
    }

    /** S a sticker, P a pack, A a banner. */
    private static String kinds(List<?> items) {
        StringBuilder kinds = new StringBuilder();
        for (Object item : items) {
            // One character per item, so an unexpected row kind appears as ? in the compared
            // string.
            kinds.append(item instanceof StickerInfo ? 'S' : item instanceof StickerPackInfo ? 'P' : item instanceof AdView ? 'A' : '?');
        }
        return kinds.toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first in child order and keeps only non-empty TextView texts, so
        // the indicator's titles come out in their layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static View textView(View view, String text) {
        // Returns the first match in depth-first order, or null when no TextView shows exactly
        // that text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
