/*
 * Routes many unrelated callbacks through one class: the runtime type held in target picks the
 * role, and kind 16 marks a sticker feed page. Each method casts target to the type its role
 * needs, so an instance may only be called through the methods that match what it was built with.
 * Feed pages send results to a StickerFragment through an ObjectHolder. Other roles finish the
 * splash screen, read a Firestore query from cache for an RxJava emitter, and drive list refresh
 * and paging. The rest keep a shared sticker list unique by name, store a sticker image returned
 * by an activity, load profile packs from the database and pass a bitmap to the sticker editor.
 */
package app.sticker.handlers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.SplashActivity;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.FailureListener;
import com.lanvedor.space.animated.main.data.LoadCallback;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerRecord;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.data.SuccessListener;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;
import com.lanvedor.space.animated.main.module.edit.CutePicFragment;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.profile.view.ProfilePackFragment;
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;
import com.lanvedor.space.animated.main.module.trending.TrendingFragment;
import com.lanvedor.space.animated.main.pack.StickerPack;

import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import collections.ListUtils;

import emoji.EmojiListener;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

import installer.StickerPackInstaller;

import logging.AppLog;

import stickers.StickerType;

import stickers.ObjectHolder;

public final class CallbackAdapter implements ObservableOnSubscribe, OnRefreshListener, LoadCallback, OnLoadMoreListener,
        ActivityResultCallback {
    /**
     * Created lazily by getInstance with an empty ArrayList as target; addSticker and
     * getStickerUri work on that list.
     */
    public static volatile CallbackAdapter INSTANCE;

    /**
     * Holds the role object; its runtime type decides which methods may be called, since each
     * method casts it and a mismatch throws ClassCastException.
     */
    public Object target;

    /**
     * 16 for one page of a sticker feed, whose target is the StickerFragment's presenter; 0 for
     * every other role.
     */
    public int kind;

    /**
     * Kind 16 only: whether the page replaces the feed's list.
     */
    public Boolean refresh;

    public CallbackAdapter() {
        this.target = new Gson();
    }

    /**
     * Uses double-checked locking. The outer check skips the lock once an instance exists. The
     * inner check stops two threads that both saw null from building two instances. The list is
     * assigned before INSTANCE is published, so callers never get an instance without its list.
     */
    public static CallbackAdapter getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackAdapter.class) {
                if (INSTANCE == null) {
                    CallbackAdapter created = new CallbackAdapter(0);
                    created.target = new ArrayList<>();
                    INSTANCE = created;
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public void onError() {
        // Only feed pages react; for any other kind an error is ignored.
        if (kind == 16) {
            ((StickerFragment) ((ObjectHolder) this.target).value).onStickersError();
        }
    }

    @Override
    public void onLoaded(List list, Boolean noMore) {
        // Feed pages pass on the list and noMore, plus the refresh flag captured when this adapter
        // was built for that load.
        if (kind == 16) {
            ((StickerFragment) ((ObjectHolder) this.target).value).onStickersLoaded(list, refresh, noMore);
            return;
        }
        /**
         * target : SplashActivity
         */
        boolean oldUser = CacheStore.prefs.getBoolean("oldUser", false);
        // A stored oldUser of true ends the call here; the default of false makes a missing key
        // count as a new user.
        if (oldUser) {
            return;
        }
        SplashActivity activity = (SplashActivity) this.target;

        // A splash that is already finishing is left alone, so no jump starts from a closing
        // screen.
        if (activity.isFinishing()) {
            return;
        }
        // Timer.cancel discards the timer's scheduled tasks, so none of them runs after this jump.
        Timer timer = activity.timer;
        if (timer != null) {
            timer.cancel();
        }
        activity.jumpToMain();
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        Query provider = (Query) this.target;

        // A null provider fails the emitter and then completes it. Otherwise the result of
        // the cache read goes to the emitter's success or failure listener.
        if (provider == null) {
            emitter.onError(new Error("param error"));
            emitter.onComplete();
            return;
        }

        // Source.CACHE answers from the local cache only, not the server; both listeners get the
        // emitter and 1 and pass the outcome to it.
        provider.get(Source.CACHE)
                .addOnSuccessListener(new SuccessListener(emitter, 1))
                .addOnFailureListener(new FailureListener(emitter, 1));
    }

    /**
     * Target is a TrendingFragment; the layout argument is not used and paging is left to
     * loadTrending with false.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        /**
         * target: TrendingFragment
         */
        TrendingFragment fragment = (TrendingFragment) this.target;
        fragment.loadTrending(false);
    }

    /**
     * Constructor for the roles other than feed pages: kind stays 0 and refresh null.
     */
    public CallbackAdapter(Object target) {
        super();
        this.target = target;
    }

    /**
     * Pull-to-refresh for a StickerPackFragment target, which calls that fragment's
     * loadPacks(true), not the no-argument loadPacks of this class.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ((StickerPackFragment) this.target).loadPacks(true);
    }

    /**
     * Appends only when no stored sticker has an equal name, so names stay unique. Each stored
     * name must be non-null, since equals is called on it. Example: with a and b stored, adding b
     * returns after the second check, and adding c appends and gives size 3.
     */
    public void addSticker(LocalSticker sticker) {
        /**
         * target: ArrayList
         */
        ArrayList list = (ArrayList) this.target;

        int count = list.size();
        int idx = 0;
        while (idx < count) {
            Object val = list.get(idx);
            idx++;

            LocalSticker localSticker = (LocalSticker) val;
            String existingName = localSticker.getStickerName();
            String newName = sticker.getStickerName();
            if (existingName.equals(newName)) {
                return;
            }
        }
        list.add(sticker);
    }

    /**
     * Builds the URI from the element ListUtils.getFromEnd picks with offset 1. Animated stickers
     * use the animated folder name and all other types the static one; an empty list gives null.
     */
    public Uri getStickerUri() {
        /**
         * target: ArrayList
         */
        ArrayList list = (ArrayList) this.target;

        int size = list.size();
        if (size > 0) {
            LocalSticker sticker = (LocalSticker) ListUtils.getFromEnd(list, 1);
            StickerType type = sticker.getType();
            if (type == StickerType.StickerTypeAnimated) {
                return StickerPackInstaller.getStickerUri("my_space_ani_stickers", sticker.getStickerName());
            } else {
                return StickerPackInstaller.getStickerUri("my_space_stickers", sticker.getStickerName());
            }
        } else {
            return null;
        }
    }

    /**
     * Acts only on an OK result with data and non-empty sticker_bitmap bytes; a cancelled or empty
     * result changes nothing. The bytes go to files/my_space_stickers/ under the name built from
     * sticker_id.
     */
    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        if (result != null && result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            byte[] bitmapBytes = result.getData().getByteArrayExtra("sticker_bitmap");
            String stickerId = result.getData().getStringExtra("sticker_id");
            if (bitmapBytes != null && bitmapBytes.length > 0) {
                ProfileStickersFragment fragment = (ProfileStickersFragment) this.target;
                String stickerName = StickerInfo.buildStickerName(stickerId);
                StringBuilder builder = new StringBuilder()
                        .append(MainApplication.instance.getFilesDir().getAbsolutePath());
                String separator = File.separator;
                String path = builder.append(separator).append("my_space_stickers")
                        .append(separator).append(stickerName).toString();
                // The file is written before the name is added to download_sticker and the
                // fragment reloads, so the reload can find the new file.
                StickerUtils.writeBytesToFile(new File(path), bitmapBytes);
                StickerStore.getInstance().addToList("download_sticker", stickerName);
                fragment.loadStickers();
            }
        }
    }

    /**
     * A record with malformed JSON is left out and logged; the other packs are still shown.
     */
    public void loadPacks() {
        // The outer catch covers a failed cast, database read or updatePacks call; then the
        // fragment gets no update and only a log line is written.
        try {
            ProfilePackFragment fragment = (ProfilePackFragment) this.target;
            // Reads the records from getUgcPacks of the database helper that StickerStore's
            // singleton holds as its target.
            ArrayList records = ((StickerDatabaseHelper) StickerStore.getInstance().target).getUgcPacks();
            ArrayList packs = new ArrayList<>();
            int size = records.size();
            int idx = 0;
            while (idx < size) {
                Object val = records.get(idx);
                idx++;
                StickerRecord record = (StickerRecord) val;
                try {
                    // Each record's value holds one pack as a JSON object.
                    packs.add(StickerPack.fromJson(new JSONObject(record.value)));
                } catch (Exception e) {
                    AppLog.log("loadPacks", "bad pack record " + e);
                }
            }
            fragment.updatePacks(packs);
        } catch (Exception e) {
            AppLog.log("loadPacks", "packs not loaded " + e);
        }
    }

    public void onBitmapReady(Bitmap bitmap) {
        CreateStickerActivity activity = (CreateStickerActivity) this.target;
        // The CutePicFragment is created once and reused; the activity's sticker listener is wired
        // only at creation.
        if (activity.cutePicFragment == null) {
            activity.cutePicFragment = new CutePicFragment();
            activity.cutePicFragment.stickerListener = activity.stickerListener;
        }
        // The bitmap is placed in the shared EmojiListener before the fragment is shown.
        EmojiListener.getInstance().value = bitmap;
        activity.showFragment(activity.cutePicFragment);
    }

    // leaves target unset; getInstance() assigns it afterwards
    public CallbackAdapter(int ignored) {
    }

    /**
     * Feed-page constructor, used with kind 16 by StickerTabSelectionListener; presenter must be
     * an ObjectHolder whose value is the StickerFragment, as onError and onLoaded expect.
     */
    public CallbackAdapter(int kind, Object presenter, Boolean refresh) {
        this.kind = kind;
        this.target = presenter;
        this.refresh = refresh;
    }
}
