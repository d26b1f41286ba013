/*
 * Sends a failed task to an error method on target, with kind choosing the type that target is
 * cast to. Kind 0 uses a DynamicHolder, 1 a TargetHolder, 2 a CallbackHolder, 3 a LoadCallback, 4
 * a StickerViewFragment inside an ObjectHolder, and any other kind a PageRequest. Kind and target
 * must match, or the cast throws. Kind 0 and the default case also write the failure to the error
 * log first.
 */
package com.lanvedor.space.animated.main.data;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import callbacks.PageRequest;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

import app.core.DynamicHolder;
import app.sticker.callbacks.CallbackHolder;
import stickers.ObjectHolder;
import app.util.TargetHolder;

public final class FailureCallback implements OnFailureListener {

    public final Object target;
    public final int kind;

    public FailureCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (kind) {
            case 0:
                Log.e("load failed", String.valueOf(exception.getLocalizedMessage()));
                DynamicHolder holder = (DynamicHolder) this.target;
                exception.getLocalizedMessage();
                holder.onError();
                break;
            case 1:
                ((TargetHolder) this.target).onError();
                break;
            case 2:
                ((CallbackHolder) this.target).onError();
                break;
            case 3:
                exception.getLocalizedMessage();
                ((LoadCallback) target).onError();
                break;
            case 4:
                exception.getLocalizedMessage();
                StickerViewFragment fragment = (StickerViewFragment) ((ObjectHolder) this.target).value;
                // Clearing categoryLoaded lets a later category result through, because the
                // success path in DataSuccessListener returns early while this flag is true.
                fragment.categoryLoaded = false;
                break;
            default:
                Log.e("load pack error", "error" + exception);
                ((PageRequest) this.target).onFailed();
                break;
        }
    }
}
