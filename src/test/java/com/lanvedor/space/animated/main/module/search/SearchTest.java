/*
 * Exercises the search screens end to end: the HTTP search shown when signed out, the function
 * search when signed in, and search history. The two test paths differ as follows.
 * `SearchActivity` pages through results with an ad inserted, and records the last three words in
 * `CacheStore`. `MySearchActivity` lists the stickers the function returns. `openSearch` opens
 * either screen through the search tab. `waitFor` polls the main looper until the loading view
 * hides, because the answers arrive on other threads. The upload test rewrites the remote-config
 * file before each tap and always removes it afterwards, since later tests share that file.
 */
package com.lanvedor.space.animated.main.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackTest.idle;
import static com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackTest.row;
import static com.lanvedor.space.animated.main.module.sticker.OnlineStickerPackTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.sticker.util.CacheStore;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonParser;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.STinfo;
import com.lanvedor.space.animated.main.bean.SearchSuggest;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.UserSession;

import upload.UploadManager;

/** Search from the search tab: the HTTP search signed out, the function signed in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs both before and after, so a session left by `signedInSearchShowsTheFunctionsResults`
     * cannot reach any other test.
     */
    @Before
    @After
    public void signOut() {
        UserSession.getInstance().currentUser = null;
    }

    @Test
    public void queryShowsMatchingStickersAndLoadMoreAddsTheNextPage() throws Exception {
        SearchActivity search = openSearch(SearchActivity.class);
        Set<String> love = seedImages("love");
        // A word with nothing more to load comes first: the next word still loads its next page.
        search.searchView.setQuery("nothingmatches", true);
        waitFor(() -> search.loadingView.getVisibility() != View.VISIBLE);

        search.searchView.setQuery("love", true);
        waitFor(() -> search.loadingView.getVisibility() != View.VISIBLE);
        // `stickers` drops the ads, so `first` holds only stickers.
        List<STinfo> first = stickers(search.resultAdapter.items);
        // A first page holds 12 stickers, with an ad at list position 3.
        assertEquals(12, first.size());
        assertTrue(search.resultAdapter.items.get(3) instanceof AdView);
        for (int i = 0; i < first.size(); i++) {
            assertTrue(first.get(i).resourceUrl, love.contains(first.get(i).resourceUrl));
            // Each result comes from the seed set, and results run from most viewed to least.
            if (i > 0) assertTrue(first.get(i - 1).viewCount >= first.get(i).viewCount);
        }

        search.refreshLayout.autoLoadMore();
        // Waits for the second page rather than the loading view, which may not show for
        // load-more.
        waitFor(() -> stickers(search.resultAdapter.items).size() > 12);
        Set<String> shown = new HashSet<>();
        for (STinfo sticker : stickers(search.resultAdapter.items)) shown.add(sticker.resourceUrl);
        // Both pages together show every non-debug "love" sticker, none twice and none missing.
        assertEquals(love, shown);
        // Still only one ad: with 20 seed images the list would hold 21 items.
        assertEquals(love.size() + 1, search.resultAdapter.items.size());

        // A result opens the sticker detail.
        row(search.resultRecycler, 0).performClick();
        Intent detail = started(StickerDetailActivity.class);
        String id = JsonParser.parseString(detail.getStringExtra("sticker")).getAsJsonObject().get("id").getAsString();
        // The detail intent carries the sticker as JSON; its id is the image's file name, as in
        // ".../<id>.webp".
        assertTrue(first.get(0).resourceUrl.endsWith("/" + id + ".webp"));
    }

    @Test
    public void historyKeepsThreeWordsAnEmptyResultSaysSoAndClearEmptiesIt() throws Exception {
        SearchActivity search = openSearch(SearchActivity.class);
        // Four words into a history of three: "cat" drops out, and the newest word comes first.
        for (String word : new String[]{"cat", "dog", "lol", "nothingmatches"}) {
            search.searchView.setQuery(word, true);
            waitFor(() -> search.loadingView.getVisibility() != View.VISIBLE);
        }
        // The last word matched nothing, so the list is empty and the empty message shows.
        assertEquals(0, search.resultAdapter.items.size());
        assertEquals(View.VISIBLE, search.emptyText.getVisibility());
        assertEquals(List.of("nothingmatches", "lol", "dog"), historyWords(search));
        // The history is also persisted, which is what lets a new screen show it.
        assertEquals(List.of("nothingmatches", "lol", "dog"), CacheStore.getSearchHistory());

        // The words are there when search opens again, and the header's button clears them.
        SearchActivity again = openSearch(SearchActivity.class);
        assertEquals(List.of("nothingmatches", "lol", "dog"), historyWords(again));
        // Row 0 is the history header; its delete button clears both the list and the stored
        // words.
        row(again.historyRecycler, 0).findViewById(R.id.delete_history).performClick();
        assertEquals(List.of(), historyWords(again));
        assertEquals(List.of(), CacheStore.getSearchHistory());
    }

    @Test
    public void signedInSearchShowsTheFunctionsResults() throws Exception {
        // Signed in, the search tab opens `MySearchActivity` instead of `SearchActivity`.
        UserSession.getInstance().login("u1", task -> { });
        idle();
        MySearchActivity search = openSearch(MySearchActivity.class);

        search.searchView.setQuery("cat", true);
        waitFor(() -> search.loadingView.getVisibility() != View.VISIBLE);
        Set<String> shown = new HashSet<>();
        for (Object item : search.resultAdapter.items) shown.add(((StickerInfo) item).id);
        // Unlike `seedImages`, this takes every sticker tagged "cat", debug ones included, and
        // compares ids instead of URLs.
        Task<QuerySnapshot> cats = FirebaseFirestore.getInstance().collection("stickeres").whereArrayContains(FieldPath.of("tag"), "cat").get();
        waitFor(cats::isComplete);
        Set<String> expected = new HashSet<>();
        for (DocumentSnapshot sticker : cats.getResult().getDocuments()) expected.add(sticker.getId());
        assertEquals(expected, shown);
        assertEquals(View.GONE, search.emptyText.getVisibility());
    }

    /** A result added to the messenger is shared to st_stickers and Storage when s_u_st and s_u_key allow, once. */
    @Test
    public void addedResultIsSharedOnceWhenRemoteConfigAllows() throws Exception {
        SearchActivity search = openSearch(SearchActivity.class);
        search.searchView.setQuery("love", true);
        waitFor(() -> search.loadingView.getVisibility() != View.VISIBLE);
        row(search.resultRecycler, 0).performClick();
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, started(StickerDetailActivity.class)).setup().get();
        String id = detail.stickerInfo.id;
        // Where the shared file ends up, with its custom metadata in a ".metadata" file beside it.
        File shared = new File(detail.getFilesDir(), "firebase-storage/st_stickers/" + StickerInfo.buildStickerName(id));
        DocumentReference document = FirebaseFirestore.getInstance().collection("st_stickers").document(id);
        try {
            // No key: the file step fails before any upload and the id is released.
            add(detail, "{\"s_u_st\": \"1\"}");
            assertFalse(shared.exists());
            assertFalse(document.get().getResult().exists());

            add(detail, "{\"s_u_st\": \"1\", \"s_u_key\": \"k1\"}");
            Properties metadata = new Properties();
            try (FileInputStream in = new FileInputStream(shared.getPath() + ".metadata")) {
                metadata.load(in);
            }
            // The metadata property "u" carries the `s_u_key` value used for the upload.
            assertEquals("k1", metadata.getProperty("u"));
            // The shared document is written with `thumbStatus` 3 after the file upload.
            assertEquals(3L, document.get().getResult().getData().get("thumbStatus"));

            // The document is there now: only its dCount is set, the file goes up no second time.
            shared.delete();
            add(detail, "{\"s_u_st\": \"1\", \"s_u_key\": \"k1\"}");
            assertFalse(shared.exists());
        } finally {
            // Always removes the values so later tests fetch the defaults again, even after a
            // failed assert.
            Files.delete(new File(detail.getFilesDir(), "remote_config.json").toPath());
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        }
    }

    /** Taps add with these remote values fetched, until the download and any upload are done. */
    private static void add(StickerDetailActivity detail, String remoteValues) throws Exception {
        // The values are written to the file before the fetch so that `fetchAndActivate` picks
        // them up for this tap.
        Files.write(new File(detail.getFilesDir(), "remote_config.json").toPath(), remoteValues.getBytes(StandardCharsets.UTF_8));
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        detail.findViewById(R.id.tv_detail_add_whatsapp).performClick();
        // Both waits are needed: the download ends first, then any upload runs under the sticker's
        // id until it is released.
        waitFor(() -> !detail.isDownloading);
        waitFor(() -> !UploadManager.getInstance().uploadingIds.contains(detail.stickerInfo.id));
    }

    /** Starts the app and taps the search tab's search box; the screen it opens is built. */
    static <T extends Activity> T openSearch(Class<T> screen) throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        // The search tab must be selected and idled before its fragment has a view to tap.
        main.bottomBar.getTabWithId(R.id.tab_search).performClick();
        idle();
        main.searchFragment.getView().findViewById(R.id.search_view).performClick();
        // The tapped box started the given screen; it is built from that intent.
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        idle();
        return activity;
    }

    /** The non-debug seed stickers with a tag containing the word, by image URL. */
    private static Set<String> seedImages(String word) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("stickeres").whereArrayContains(FieldPath.of("tag"), word).get();
        waitFor(task::isComplete);
        Set<String> urls = new HashSet<>();
        for (DocumentSnapshot sticker : task.getResult().getDocuments()) {
            // Debug stickers are left out, matching what the HTTP search shows; the image URL in
            // "original" is what results carry as `resourceUrl`.
            if (!Boolean.TRUE.equals(sticker.getData().get("debug"))) urls.add((String) sticker.getData().get("original"));
        }
        return urls;
    }

    private static List<STinfo> stickers(List<?> items) {
        List<STinfo> stickers = new ArrayList<>();
        // Anything that is not an `STinfo`, such as the `AdView`, is skipped.
        for (Object item : items) if (item instanceof STinfo) stickers.add((STinfo) item);
        return stickers;
    }

    private static List<String> historyWords(SearchActivity search) {
        List<String> words = new ArrayList<>();
        for (Object item : search.historyAdapter.items) {
            // Type 0 marks word rows, so the header and any other row types are left out.
            if (((SearchSuggest) item).getType() == 0) words.add(((SearchSuggest) item).getWord());
        }
        return words;
    }

    static Intent started(Class<? extends Activity> screen) {
        // Drains the application's started intents until one targets the screen; earlier intents
        // are consumed and lost.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        // No match means the tap never started the screen.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
