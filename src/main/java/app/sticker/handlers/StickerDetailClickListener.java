/*
 * Handles a dialog button for a StickerDetailActivity: mode 0 opens this app's page in the system
 * settings. Any other mode logs an update-click analytics event and opens an update page through
 * CacheStore.
 */
package app.sticker.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanvedor.space.animated.main.module.sticker.StickerDetailActivity;

import analytics.Analytics;

import app.sticker.util.CacheStore;

public final class StickerDetailClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final StickerDetailActivity activity;

    public StickerDetailClickListener(StickerDetailActivity stickerDetailActivity, int mode) {
        this.mode = mode;
        this.activity = stickerDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StickerDetailActivity activity;

        switch (mode) {
            case 0:
                // The application details settings action with a package URI built from the
                // activity's own package name opens this app's screen in the system settings.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                activity = this.activity;
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
            default:
                // The event is logged before the update page opens.
                Analytics.logEvent("event_failed_click_update_whatsapp");
                activity = this.activity;
                CacheStore.openUpdatePage(activity);
        }
    }
}
