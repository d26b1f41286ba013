/*
 * An ObservableOnSubscribe that writes a StickerInfo to one Firestore document and reports the
 * result through CompleteListener. Kind 0 first reads the document, and CompleteListener updates
 * dCount only if the document exists. Any other kind merges the whole StickerInfo into the
 * document after a null check.
 */
package com.lanvedor.space.animated.main.data;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.bean.StickerInfo;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class SetDataTask implements ObservableOnSubscribe {
    public final StickerInfo info;
    public final int kind;
    public final DocumentReference reference;

    public SetDataTask(DocumentReference documentReference, StickerInfo stickerInfo, int kind) {
        this.kind = kind;
        this.reference = documentReference;
        this.info = stickerInfo;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch (this.kind) {
            case 0:
                // info is not checked here. CompleteListener reads info.dCount only after it finds
                // that the document exists.
                this.reference.get().addOnCompleteListener(new CompleteListener(this, emitter, 0));
                return;
            default:
                StickerInfo stickerInfo = this.info;
                if (stickerInfo == null) {
                    emitter.onError(new Error("param error"));
                    emitter.onComplete();
                    return;
                } else {
                    // SetOptions.merge() leaves untouched any stored fields that the written
                    // StickerInfo does not set.
                    this.reference.set(stickerInfo, SetOptions.merge()).addOnCompleteListener(new CompleteListener(this, emitter, 1));
                    return;
                }
        }
    }
}
