/*
 * Handles the "add to WhatsApp" button on the related-sticker detail screen. It first puts the
 * activity into a sharing state, then adds the current sticker by one of three routes, chosen by
 * the prefix of its original path. An "http" original is downloaded through ImageLoader with an
 * EmojiListener callback. A "file" original is read from the sticker directory, saved under a new
 * UUID-based name and installed as an animated or UGC pack. Anything else shows a failure toast
 * and hides the dialogs. The activity's busy flag marks work in progress, and the click is logged
 * after whichever route runs.
 */
package app.sticker.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.sticker.handlers.StickerRelScrollTask;
import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.StickerRelDetailActivity;
import com.lanvedor.space.animated.main.module.sticker.widget.RelativeStickerAdapter;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

import stickers.StickerPaths;
import analytics.Analytics;
import toast.ToastHelper;
import installer.StickerPackInstaller;
import download.ImageLoader;
import app.sticker.listeners.EmojiListener;
import config.AdConfig;

public final class AddToWhatsAppClickListener implements View.OnClickListener {
    public final RelativeStickerAdapter adapter;

    public AddToWhatsAppClickListener(RelativeStickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The activity is read from the adapter on every click. If the adapter holds none, the
        // click does nothing, and no analytics event is logged.
        StickerRelDetailActivity activity = adapter.activity;
        if (activity != null) {
            // These share-state steps run before any branch, so the banner load and the delayed task
            // happen even if the add later fails.
            activity.shareType = "share_to_whatsApp";
            activity.loadDownloadBannerAd();
            activity.showState(1);
            activity.animating = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // StickerRelScrollTask with argument 1 runs on the main looper 5000 ms later, whether
            // or not the add succeeds.
            handler.postDelayed(new StickerRelScrollTask(activity, 1), 5000);
            // This is reset on every click, so it only reflects a pack installed by this click's
            // "file" route.
            activity.addedAnimatedPack = false;
            // On this route busy is set but never cleared by this method. The download runs with
            // the sticker's id and an EmojiListener in mode 3.
            if (activity.sticker != null && activity.sticker.getOriginal() != null && activity.sticker.getOriginal().startsWith("http")) {
                activity.busy = true;
                String url = activity.sticker.getOriginal();
                // The origin image URL replaces the original only when AdConfig enables image URLs
                // and that field is non-empty. Otherwise the "http" original is downloaded.
                if (AdConfig.useImgUrls() && !TextUtils.isEmpty(activity.sticker.getOriginImg())) {
                    url = activity.sticker.getOriginImg();
                }
                ImageLoader.download(false, url, activity.sticker.id, new EmojiListener(activity, 3));
            } else {
                if (activity.sticker != null && activity.sticker.getOriginal() != null && activity.sticker.getOriginal().startsWith("file")) {

                    try {
                        activity.busy = true;
                        // The file is looked up by sticker id under StickerPaths.stickerDir, not
                        // by the path in the "file" URL itself.
                        File file = new File(StickerPaths.stickerDir + File.separator + activity.sticker.getId());
                        if (!StickerUtils.checkStickerFile(file)) {
                            activity.busy = false;
                            // On API 25 (N_MR1) the toast goes through ToastHelper. Every other
                            // level uses the platform Toast.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                ToastHelper.makeText(activity, Toast.LENGTH_LONG, activity.getResources().getText(R.string.sticker_failed)).show();
                            } else {
                                Toast.makeText(activity, R.string.sticker_failed,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            FileInputStream is = new FileInputStream(file);
                            // A new UUID is made on every click, so adding the same sticker twice
                            // saves two copies under different names.
                            String id = UUID.randomUUID().toString();
                            String name = StickerInfo.buildStickerName(id);
                            // The same isAnimatedPack check picks the folder here and the list and
                            // pack type below, so the saved file and its list entry always match.
                            StickerUtils.saveSticker(is, CacheStore.isAnimatedPack(activity.sticker) ? "my_space_ani_stickers" : "my_space_stickers", name);
                            StickerInfo info = new StickerInfo();
                            // Only the new id is set on the StickerInfo used to build the pack.
                            info.setId(id);

                            // Animated stickers go to "download_ani_sticker" and a regular pack,
                            // others to "download_sticker" and a UGC pack. If the pack comes back
                            // null, nothing is installed, but downloadSticker still runs.
                            if (CacheStore.isAnimatedPack(activity.sticker)) {
                                StickerStore.getInstance().addToList("download_ani_sticker", name);
                                StickerPack pack = StickerStore.getInstance().createStickerPack(info);
                                if (pack != null) {
                                    StickerPackInstaller.updatePack(activity, pack);
                                    activity.addedAnimatedPack = true;
                                }
                            } else {
                                StickerStore.getInstance().addToList("download_sticker", name);
                                StickerPack pack = StickerStore.getInstance().createUgcStickerPack(info);
                                if (pack != null) {
                                    StickerPackInstaller.updatePack(activity, pack);
                                    activity.addedAnimatedPack = false;
                                }
                            }
                            // busy is cleared here, as on a failed file check or an exception.
                            activity.busy = false;

                            activity.downloadSticker();
                        }
                    } catch (Exception e) {
                        // Any exception from opening the stream, saving or installing ends up
                        // here. It clears busy and shows the long failure toast through
                        // ToastHelper on every API level.
                        activity.busy = false;
                        ToastHelper.makeText(activity, Toast.LENGTH_LONG, activity.getResources().getText(R.string.sticker_failed)).show();
                    }

                } else {
                    // Reached when there is no sticker, or its original starts with neither "http"
                    // nor "file". hideDialogs runs after the toast.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        ToastHelper.makeText(activity, Toast.LENGTH_SHORT, "Failed, Please download another").show();
                    } else {
                        Toast.makeText(activity, "Failed, Please download another", Toast.LENGTH_SHORT).show();
                    }
                    activity.hideDialogs();
                }
            }

            // Logged after every route, including the failure routes.
            Analytics.logEvent("event_click_add_whatsapp");
        }
    }
}
