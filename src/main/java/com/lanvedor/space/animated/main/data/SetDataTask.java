package com.lanvedor.space.animated.main.data;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.bean.StickerInfo;

public final class SetDataTask implements vd.c_2 {
    public final StickerInfo info;
    public final int kind;
    public final DocumentReference reference;

    public SetDataTask(DocumentReference documentReference, StickerInfo stickerInfo, int kind) {
        this.kind = kind;
        this.reference = documentReference;
        this.info = stickerInfo;
    }

    /**
     * kind 0 reads the document; other kinds write info to it. A null info is rejected with an
     * Error before any write.
     */
    @Override
    public final void b(de.b emitter) {
        switch (this.kind) {
            case 0:
                this.reference.a().addOnCompleteListener(new CompleteListener(this, emitter, 0));
                return;
            default:
                DocumentReference documentReference = this.reference;
                StickerInfo stickerInfo = this.info;
                if (stickerInfo == null) {
                    emitter.d(new Error("param error"));
                    emitter.c();
                    return;
                } else {
                    documentReference.b(stickerInfo, SetOptions.c).addOnCompleteListener(new CompleteListener(this, emitter, 1));
                    return;
                }
        }
    }
}
