/*
 * Turns the result of a Firestore read into calls on whatever object was passed as target. The
 * kind value chooses both the result type expected and the type target is cast to. Kinds 0 to 2
 * convert a QuerySnapshot into StickerInfo objects and hand them to a ResultCallback,
 * DynamicHolder or TargetHolder. Kinds 3 and 4 convert one DocumentSnapshot and open the sticker
 * detail screen, and any other kind reads category titles into a StickerViewFragment. Kind, target
 * and task result must match, or the casts in onSuccess throw ClassCastException; the getStickers
 * helper does the per-document conversion for kinds 0 and 1.
 */
package com.lanvedor.space.animated.main.data;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import analytics.Analytics;
import callbacks.ResultCallback;
import app.core.DynamicHolder;
import router.RouteDispatcher;
import stickers.ObjectHolder;
import app.sticker.ui.StickerTabAdapter;
import app.util.TargetHolder;

public final class DataSuccessListener implements OnSuccessListener<Object> {

    /**
     * Receiver of the converted data; its real type depends on kind and is only checked by the
     * cast in the matching case.
     */
    public final Object target;
    /**
     * Selects the case in onSuccess and is fixed at construction, so one instance always handles
     * the same kind of result.
     */
    public final int kind;

    public DataSuccessListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public DataSuccessListener(Object target, String tag, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 deliver every document that converted, and always pass true as
                // the second argument.
                QuerySnapshot snapshot1 = (QuerySnapshot) result;
                ArrayList<StickerInfo> stickers = new ArrayList<>();

                // An exception from iterating the snapshot is swallowed here, so the callback
                // still runs with whatever stickers were added before it, possibly none.
                try {
                    getStickers(snapshot1, stickers);
                } catch (Exception e) {
                }

                ((ResultCallback) target).onLoaded(stickers, true);
                break;
            case 1:
                QuerySnapshot snapshot2 = (QuerySnapshot) result;
                ArrayList<StickerInfo> stickers2 = new ArrayList<>();

                try {
                    getStickers(snapshot2, stickers2);
                } catch (Exception e) {
                }

                ((DynamicHolder) target).onLoaded(stickers2, true);
                break;
            case 2:
                QuerySnapshot snapshot3 = (QuerySnapshot) result;
                ArrayList<StickerInfo> stickers3 = new ArrayList<>();
                // Kind 2 converts each document itself, without a per-document catch. A document
                // whose conversion throws ends the whole try block early, skipping both filters
                // below, and the stickers collected until then are still delivered.
                try {
                    Iterator iterator = snapshot3.iterator();
                    while (iterator.hasNext()) {
                        StickerInfo sticker = ((QueryDocumentSnapshot) iterator.next()).toObject(StickerInfo.class);
                        if (sticker != null) {
                            stickers3.add(sticker);
                        }
                    }
                    // The blacklist is read only when at least one sticker was converted.
                    if (stickers3.size() != 0) {
                        Iterator stickerIterator = stickers3.iterator();
                        try {
                            // Ids in the cached black_list_sticker list are removed through the
                            // iterator, so removing while looping does not break the iteration. If
                            // reading or checking the list throws, this inner catch lets the
                            // download filter below still run.
                            List blackList = StickerStore.getInstance().readCachedList("black_list_sticker");
                            while (stickerIterator.hasNext()) {
                                StickerInfo blocked = (StickerInfo) stickerIterator.next();
                                if (blackList.contains(blocked.getId())) {
                                    stickerIterator.remove();
                                }
                            }
                        } catch (Exception ignored) {
                            // no-op
                        }
                    }

                    // StickerCache.removeDownloaded can only affect what is delivered by changing
                    // stickers3 itself, because no return value is kept. The list then goes to the
                    // TargetHolder with false as the second argument, unlike kinds 0 and 1.
                    StickerCache.removeDownloaded(stickers3);
                } catch (Exception ignored) {
                    // no-op
                }

                ((TargetHolder) target).onLoaded(stickers3, false);
                break;
            case 3:
                // Kinds 3 and 4 run the same steps. A failed conversion leaves the info null, and
                // then nothing happens beyond the target cast.
                DocumentSnapshot document = (DocumentSnapshot) result;
                StickerInfo info = null;
                try {
                    info = document.toObject(StickerInfo.class);
                } catch (Exception e) {
                }

                ((ExcludedIds) target).getClass();

                // The ExcludedIds cast on the line above runs before this check, so a target of
                // another type throws even when the document converted; the target is not used
                // otherwise.
                if (info != null) {
                    Analytics.logEvent("event_enter_sticker_from_share");
                    // The route to the sticker detail activity uses the application instance as
                    // context and carries the sticker serialized under the extra name sticker. The
                    // analytics event is logged and the route fully configured before
                    // defaultFragment() is called on it.
                    RouteDispatcher request = new RouteDispatcher(MainApplication.instance);
                    request.path = "/module/sticker/detail";
                    request.targetType = "type_activity";
                    request.putJsonExtra(info, "sticker");
                    request.defaultFragment();
                }
                break;
            case 4:
                DocumentSnapshot document2 = (DocumentSnapshot) result;
                StickerInfo info2 = null;
                try {
                    info2 = document2.toObject(StickerInfo.class);
                } catch (Exception e) {
                }

                ((ExcludedIds) target).getClass();

                if (info2 != null) {
                    Analytics.logEvent("event_enter_sticker_from_share");
                    RouteDispatcher request2 = new RouteDispatcher(MainApplication.instance);
                    request2.path = "/module/sticker/detail";
                    request2.targetType = "type_activity";
                    request2.putJsonExtra(info2, "sticker");
                    request2.defaultFragment();
                }
                break;
            default:
                // Default kind: category titles for a StickerViewFragment held in an ObjectHolder.
                // A null snapshot leaves the fragment untouched.
                final QuerySnapshot snapshot4 = (QuerySnapshot) result;
                if (snapshot4 != null) {
                    int size = snapshot4.size();
                    StickerViewFragment fragment = (StickerViewFragment) ((ObjectHolder) target).value;
                    if (size > 0) {
                        try {
                            ArrayList<TitleInfo> titles = new ArrayList<>();
                            Iterator titleIterator = snapshot4.iterator();
                            while (titleIterator.hasNext()) {
                                TitleInfo title = ((QueryDocumentSnapshot) titleIterator.next()).toObject(TitleInfo.class);
                                if (title != null) {
                                    titles.add(title);
                                }
                            }
                            // The titles are converted before this check. If categories are
                            // already loaded, the method returns and the titles are discarded, so
                            // titles are added only while categoryLoaded is false.
                            if (fragment.categoryLoaded) {
                                return;
                            }
                            if (titles.size() > 0) {
                                // New titles are appended to the fragment's full list, and the tab
                                // adapter's list is rebuilt from that full list, while the pager
                                // adapter receives only the new titles. With 2 existing and 3 new
                                // titles, the tabs show 5 and addTitles gets 3.
                                ArrayList titleInfos = fragment.titleInfos;
                                titleInfos.addAll(titles);
                                StickerTabAdapter adapter = fragment.titleNavigatorAdapter;
                                ArrayList adapterTitles = adapter.titles;
                                adapterTitles.clear();
                                adapterTitles.addAll(titleInfos);
                                adapter.notifyDataSetChanged();
                                fragment.pagerAdapter.addTitles(titles);
                            }
                            // This flag is set even when no document converted, so a non-empty
                            // snapshot with zero usable titles still makes later results return
                            // early.
                            fragment.categoryLoaded = true;
                        } catch (Exception e) {
                            // Any exception resets the flag so that a later result can try again.
                            fragment.categoryLoaded = false;
                        }
                    } else {
                        // An empty snapshot also resets the flag instead of marking the categories
                        // as loaded.
                        fragment.categoryLoaded = false;
                    }
                }
                break;
        }
    }

    /**
     * Appends the StickerInfo for each document to stickerInfoList in snapshot order. A document
     * that converts to null is still added, because only exceptions are caught.
     */
    private static void getStickers(QuerySnapshot snapshot, List<StickerInfo> stickerInfoList) {
        Iterator iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            // A document that does not convert is left out; the others are still delivered.
            try {
                StickerInfo sticker = ((QueryDocumentSnapshot) iterator.next()).toObject(StickerInfo.class);
                stickerInfoList.add(sticker);
            } catch (Exception e) {
            }
        }
    }
}
