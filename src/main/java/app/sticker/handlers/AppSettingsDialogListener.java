/*
 * Handles a dialog button for one StickerRelDetailActivity and picks between two outcomes using
 * the actionId set in the constructor.
 */
package app.sticker.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;

import app.sticker.util.CacheStore;

/**
 * Dialog click handler for StickerRelDetailActivity. actionId 0 opens this app's system details
 * screen, and any other value opens the messenger's store page to update it.
 */
public final class AppSettingsDialogListener implements DialogInterface.OnClickListener {

    public final int actionId;
    public final StickerRelDetailActivity activity;

    public AppSettingsDialogListener(StickerRelDetailActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = activity;
                // The package-scheme URI built from this app's own package name aims the details
                // screen at this app, and the activity starts it directly.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                break;
            default:
                // Every non-zero id reaches this branch, which hands the activity to
                // CacheStore.openUpdatePage.
                CacheStore.openUpdatePage(activity);
        }
    }
}
