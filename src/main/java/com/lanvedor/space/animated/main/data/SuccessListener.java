/*
 * Converts a successful Firestore query into a list of StickerInfo, emits it on an RxJava emitter
 * and then completes. Each document is mapped with toObject. Stickers whose authorId equals the
 * current user id from StickerUtils are dropped. Both kind branches run the same code, so the kind
 * value does not change the output. An empty result emits an empty list, not an error.
 */
package com.lanvedor.space.animated.main.data;

import app.sticker.util.StickerUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvedor.space.animated.main.bean.StickerInfo;

import java.util.ArrayList;
import java.util.Iterator;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class SuccessListener implements OnSuccessListener {
    public final ObservableEmitter completer;
    public final int kind;

    public SuccessListener(ObservableEmitter emitter, int kind) {
        this.kind = kind;
        this.completer = emitter;
    }

    @Override
    public final void onSuccess(Object result) {
        ObservableEmitter emitter;
        ArrayList arrayList;
        switch (this.kind) {
            case 0: {
                QuerySnapshot querySnapshot = (QuerySnapshot) result;
                ArrayList stickers = new ArrayList();
                // A document that does not convert is left out, and the others are still emitted.
                Iterator<QueryDocumentSnapshot> it = querySnapshot.iterator();
                while (it.hasNext()) {
                    try {
                        StickerInfo stickerInfo = it.next().toObject(StickerInfo.class);
                        // A null authorId keeps the sticker, because equals is called on the user
                        // id. Document order is preserved in the list.
                        if (stickerInfo != null && !StickerUtils.getUserId().equals(stickerInfo.authorId)) {
                            stickers.add(stickerInfo);
                        }
                    } catch (Exception ignored) {
                    }
                }
                emitter = this.completer;
                arrayList = stickers;
                break;
            }
            default: {
                QuerySnapshot querySnapshot = (QuerySnapshot) result;
                ArrayList stickers = new ArrayList();
                Iterator<QueryDocumentSnapshot> it = querySnapshot.iterator();
                while (it.hasNext()) {
                    try {
                        StickerInfo stickerInfo = it.next().toObject(StickerInfo.class);
                        if (stickerInfo != null && !StickerUtils.getUserId().equals(stickerInfo.authorId)) {
                            stickers.add(stickerInfo);
                        }
                    } catch (Exception ignored) {
                    }
                }
                emitter = this.completer;
                arrayList = stickers;
                break;
            }
        }
        // The list is emitted once, even when empty, and onComplete follows it.
        emitter.onNext(arrayList);
        emitter.onComplete();
    }
}
