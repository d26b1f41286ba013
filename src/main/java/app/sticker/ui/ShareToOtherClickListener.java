/*
 * Shares the current related sticker to other apps. It marks the share type and loads the download
 * banner ad. If permission is already held, the activity's presenter downloads the sticker. If
 * not, the PermissionHelper requests it with a StickerStore built from the activity and 2.
 */
package app.sticker.ui;

import android.view.View;

import permission.PermissionHelper;

import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter;

public final class ShareToOtherClickListener implements View.OnClickListener {
    public final RelativeStickerAdapter adapter;

    public ShareToOtherClickListener(RelativeStickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StickerRelDetailActivity activity = adapter.activity;
        if (activity != null) {
            activity.shareType = "share_to_other";
            activity.loadDownloadBannerAd();
            PermissionHelper helper = activity.permissionHelper;
            // permissionHelper is used without a null check, so the activity must have it set
            // before any click.
            if (!helper.hasPermission(activity)) {
                helper.requestPermission(new StickerStore(activity, 2));
            } else {
                activity.presenter.download(activity.sticker);
            }
        }
    }
}
