/*
 * Shows one sticker full size and lets the user add it to a local sticker pack that WhatsApp is
 * then asked to enable, or download and share it when WhatsApp is missing. onCreate binds the
 * views and decides which action buttons show. It also loads the thumbnail from the launch extras
 * and places a banner ad, and onNewIntent reloads the extras and thumbnail. Clicks, the
 * StickerActionListener callbacks and addStickerToWhatsapp move an overlay between four visual
 * states through setViewState, or close it with hideDetailViews. The flags isDownloading and
 * isAddingToWhatsapp are shared between these paths and gate addStickerToWhatsapp, whose request
 * code 200 comes back through onActivityResult.
 */
package com.lanvedor.space.animated.main.module.sticker;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ads.cache.AdManager;

import analytics.Analytics;

import stickers.ObjectHolder;

import config.AdConfig;

import app.sticker.handlers.StickerDetailClickListener;
import app.sticker.handlers.CallbackAdapter;
import app.sticker.handlers.DismissClickListener;
import app.sticker.handlers.StickerActionListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.AdEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

import download.ImageLoader;

import app.core.DynamicHolder;

import presenter.StickerActionPresenter;

import com.lanvedor.space.animated.main.data.DownloadCallbackAdapter;
import com.lanvedor.space.animated.main.data.ExcludedIds;

import router.RouteDispatcher;

import app.async.TaskRunnable;


import stickers.StickerType;

import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.UUID;

import permission.PermissionHelper;
import stickers.StickerPaths;

import installer.StickerPackInstaller;

import toast.ToastHelper;

/**
 * Acts as its own click listener for every bound view and as the StickerActionListener handed to
 * actionPresenter at construction, so UI events for this screen arrive in this instance.
 */
public class StickerDetailActivity extends BaseActivity implements View.OnClickListener, StickerActionListener {

    public static final int DEFAULT_FLAG = 0;
    public SimpleDraweeView detailImage;
    public View downloadingView, loadingStatusContainer, downloadFinishContainer;
    public View newGuideContainer, bottomShareContainer;
    public TextView addWhatsappButton, downloadStickerButton;
    public TextView resultDownloadText;
    /**
     * Holds "share_to_whatsApp" or "share_to_other" depending on which action button was last
     * clicked; send_to_friend only starts a share in the second mode.
     */
    public String shareMode;
    /**
     * Sticker read from the "sticker" launch extra; it can be null, which loadStickerThumb and the
     * add path check for.
     */
    public StickerInfo stickerInfo;
    /**
     * Set by onUriPicked and passed to shareSticker when send_to_friend is clicked; stays null
     * until a URI has been picked.
     */
    public Uri stickerUri;
    public String stickerFileName;
    public TextView helpButton;
    /**
     * Set true on the add click; together with isDownloading it gates addStickerToWhatsapp, which
     * proceeds only when both are false.
     */
    public boolean isAddingToWhatsapp;
    /**
     * True while a sticker is being fetched or copied into a local pack; cleared on a failed
     * check, on an exception and after the local copy finishes.
     */
    public boolean isDownloading;
    public RelativeLayout convertRootView;
    public FrameLayout packInstallAdContainer, stickerAdContainer;
    public View newGalleryContainer;
    /**
     * Banner views owned by this screen: the first lives in stickerAdContainer, the second in
     * packInstallAdContainer; each is detached and destroyed before being replaced and again in
     * onDestroy.
     */
    public AdView detailBannerAd, downloadBannerAd;
    public boolean isPrivate;
    public SimpleDraweeView floatImageIcon;
    public TextView countText;
    public View customFloatButton;
    /**
     * Chooses whether the enable intent in addStickerToWhatsapp names the animated or the static
     * local pack; reset to false on each add click.
     */
    public boolean isAnimated;
    /**
     * Taken from the "fromS" extra and forwarded under the same key to the report screen.
     */
    public boolean fromSticker;
    public boolean shouldUp;
    /**
     * Both helpers are built in field initializers with this activity, so they already exist when
     * onCreate runs.
     */
    public final StickerActionPresenter actionPresenter = new StickerActionPresenter(this);
    public final PermissionHelper downloadHelper = new PermissionHelper(this);

    /**
     * Static entry for a sticker added elsewhere. A null or empty id is ignored; otherwise a
     * LocalSticker named by StickerInfo.buildStickerName(id) and tagged with type goes to the
     * CallbackAdapter singleton, whose list size drives the floating counter in updateCountView.
     */
    public static void onStickerAdded(StickerDetailActivity activity, String id, StickerType type) {
        if (!TextUtils.isEmpty(id)) {
            String name = StickerInfo.buildStickerName(id);
            LocalSticker sticker = new LocalSticker();
            sticker.setType(type);
            sticker.setStickerName(name);
            CallbackAdapter.getInstance().addSticker(sticker);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_detail_layout);
        initStatusBar();
        // Reads stickerInfo and the flags first, because the pack lookup and loadStickerThumb
        // further down depend on stickerInfo.
        loadIntentExtras();
        detailImage = findViewById(R.id.dv_sticker_detail_img);
        addWhatsappButton = findViewById(R.id.tv_detail_add_whatsapp);
        resultDownloadText = findViewById(R.id.result_download_tv);
        newGalleryContainer = findViewById(R.id.new_gallery_container);
        TextView downloadPhoneGuide = findViewById(R.id.download_detail_tv);
        AVLoadingIndicatorView downloadLoadAvi = findViewById(R.id.download_load_avi);
        downloadStickerButton = findViewById(R.id.tv_detail_download_sticker);
        stickerAdContainer = findViewById(R.id.sticker_ad_container);
        packInstallAdContainer = findViewById(R.id.pack_install_ad_container);
        SimpleDraweeView sharePreviewImg = findViewById(R.id.share_preview_img);
        convertRootView = findViewById(R.id.convert_root_view);
        downloadingView = findViewById(R.id.downloading_view);
        loadingStatusContainer = findViewById(R.id.loading_status_container);
        downloadFinishContainer = findViewById(R.id.download_finish_container);
        bottomShareContainer = findViewById(R.id.bottom_share_container);
        newGuideContainer = findViewById(R.id.new_guide_container);
        floatImageIcon = findViewById(R.id.float_img_icon);
        countText = findViewById(R.id.count_tv);
        customFloatButton = findViewById(R.id.custom_float_btn);
        // Every view given setOnClickListener(this) here is dispatched by its id in onClick.
        customFloatButton.setOnClickListener(this);
        TextView followGuideDetail = findViewById(R.id.follow_btn);
        helpButton = findViewById(R.id.help_btn);
        findViewById(R.id.close_guide).setOnClickListener(this);
        findViewById(R.id.open_wa_tv).setOnClickListener(this);
        convertRootView.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        addWhatsappButton.setOnClickListener(this);
        downloadStickerButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        findViewById(R.id.share_whatsapp_tv).setOnClickListener(this);
        findViewById(R.id.copy_link_tv).setOnClickListener(this);
        findViewById(R.id.share_facebook_tv).setOnClickListener(this);
        findViewById(R.id.share_instgram_tv).setOnClickListener(this);
        findViewById(R.id.share_telegram_tv).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
        findViewById(R.id.open_gallery).setOnClickListener(this);
        TextView sendToFriendTv = findViewById(R.id.send_to_friend);
        sendToFriendTv.setOnClickListener(this);
        // Without WhatsApp the download button takes the action role and send_to_friend is shown.
        // INVISIBLE keeps the hidden add button's layout space, whereas GONE removes
        // send_to_friend entirely.
        if (!StickerUtils.isWhatsAppInstalled(this)) {
            downloadStickerButton.setVisibility(View.VISIBLE);
            addWhatsappButton.setVisibility(View.INVISIBLE);
            sendToFriendTv.setVisibility(View.VISIBLE);
            // The label depends on whether the presenter already finds a pack for this sticker:
            // share_whatsApp if it does, download otherwise.
            if (this.actionPresenter.getPack(this.stickerInfo) != null) {
                downloadStickerButton.setText(getString(R.string.share_whatsApp));
            } else {
                downloadStickerButton.setText(getString(R.string.download));
            }
        } else {
            sendToFriendTv.setVisibility(View.GONE);
            downloadStickerButton.setVisibility(View.INVISIBLE);
            addWhatsappButton.setVisibility(View.VISIBLE);
        }
        // false shows the current count without the pulse animation that hideDetailViews asks for.
        updateCountView(false);
        loadStickerThumb();
        // Falls back to SMART_BANNER when AdManager has no banner size set.
        AdSize adSize = AdManager.bannerSize;
        if (adSize == null) {
            adSize = AdSize.SMART_BANNER;
        }
        // Detaches and destroys any detail banner already held before a new one is assigned, the
        // same release sequence onDestroy uses.
        if (detailBannerAd != null) {
            if (detailBannerAd.getParent() != null) {
                ((ViewGroup) detailBannerAd.getParent()).removeView(detailBannerAd);
            }
            detailBannerAd.destroy();
            detailBannerAd = null;
        }
        String bannerAdUnitId = AdManager.getInstance().getAdUnitId("sticker_detail_banner");
        // Prefers a prepared view from AdManager for this unit id; only a freshly created AdView
        // gets its own request and paid-event listener here.
        detailBannerAd = AdManager.getInstance().popBannerView(bannerAdUnitId);
        if (detailBannerAd == null) {
            detailBannerAd = new AdView(AdManager.getContext());
            detailBannerAd.setAdSize(adSize);
            detailBannerAd.setAdUnitId(bannerAdUnitId);
            AdRequest request = AdManager.buildRequest(adSize, bannerAdUnitId);
            detailBannerAd.loadAd(request);
            detailBannerAd.setOnPaidEventListener(new ExcludedIds(1));
        }
        if (detailBannerAd != null) {
            stickerAdContainer.addView(detailBannerAd);
        }
        // loadBanner is called with the same unit id and size whether or not a prepared view was
        // popped above.
        AdManager.getInstance().loadBanner(bannerAdUnitId, MainApplication.instance, adSize);
        // Both gates of addStickerToWhatsapp start cleared for a new screen.
        isDownloading = false;
        isAddingToWhatsapp = false;
    }

    @Override
    public final void onDestroy() {
        // Resets AdManager's shared pendingCount before the rest of the teardown.
        AdManager.getInstance().pendingCount = 0;
        super.onDestroy();
        // Each banner is removed from its parent before destroy, then the field is nulled so no
        // later code touches a destroyed view.
        if (detailBannerAd != null) {
            if (detailBannerAd.getParent() != null) {
                ((ViewGroup) detailBannerAd.getParent()).removeView(detailBannerAd);
            }
            detailBannerAd.destroy();
            detailBannerAd = null;
        }
        if (downloadBannerAd != null) {
            if (downloadBannerAd.getParent() != null) {
                ((ViewGroup) downloadBannerAd.getParent()).removeView(downloadBannerAd);
            }
            downloadBannerAd.destroy();
            downloadBannerAd = null;
        }
        // Announces on the default EventBus that the detail screen is closing, so AdEvent
        // subscribers can react to DetailBack.
        EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.AdEventTypeDetailBack));
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which loadIntentExtras reads; the
        // activity and its views are reused and only the sticker data and thumbnail change.
        setIntent(intent);
        loadIntentExtras();
        loadStickerThumb();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code of the WhatsApp "enable sticker pack" intent
        if (requestCode == 200) {
            // A cancelled result is logged as a failure, then its extras are checked for a user
            // cancel and for a validation error.
            if (resultCode == Activity.RESULT_CANCELED) {
                Analytics.logEvent("event_add_sticker_failed");
                if (data != null) {
                    if (data.getBooleanExtra("user_cancelled", false)) {
                        Analytics.logEvent("event_add_sticker_user_cancel");
                    }
                    String validationError = data.getStringExtra("validation_error");
                    if (!TextUtils.isEmpty(validationError)) {
                        Analytics.logEvent("event_add_sticker_err");
                    }
                    // The dialog appears for any non-null error while the activity is still alive;
                    // its positive button uses DismissClickListener and its neutral one
                    // StickerDetailClickListener with tag 1.
                    if (validationError != null && !isFinishing()) {
                        new AlertDialog.Builder(this).setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                                .setCancelable(true).setPositiveButton(android.R.string.ok, new DismissClickListener(1))
                                .setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, new StickerDetailClickListener(this, 1))
                                .create().show();
                        if (!TextUtils.isEmpty(validationError)) {
                            // The error has the form "<reason>:<sticker uri>"; drop the rejected sticker from its local pack
                            try {
                                // Only an error that splits into exactly two pieces is handled;
                                // for "bad:abc.webp" the second piece parses to a URI whose last
                                // segment is "abc.webp". Anything else, and any exception below,
                                // is silently ignored.
                                String[] parts = validationError.split(":");
                                if (parts != null && parts.length == 2) {
                                    String path = parts[1];
                                    if (!TextUtils.isEmpty(path)) {
                                        Uri uri = Uri.parse(path);
                                        if (uri != null) {
                                            String fileName = uri.getLastPathSegment();
                                            // Only names ending in .webp are acted on.
                                            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".webp")) {
                                                StickerStore store = StickerStore.getInstance();
                                                StickerPack pack;
                                                // Tries the static pack first; if it is absent or
                                                // removeSticker returns null, the animated pack is
                                                // tried. pack ends null when neither yields a
                                                // result.
                                                if (!store.containsPack("my_space_stickers")
                                                        || (pack = store.removeSticker(fileName, "my_space_stickers")) == null) {
                                                    if (store.containsPack("my_space_ani_stickers")) {
                                                        pack = store.removeSticker(fileName, "my_space_ani_stickers");
                                                    } else {
                                                        pack = null;
                                                    }
                                                }
                                                if (pack != null) {
                                                    // After removal, the updated pack goes to the
                                                    // installer, the name is dropped from the matching
                                                    // download list and the sticker's file is deleted,
                                                    // so the rejected sticker leaves all three places.
                                                    StickerPackInstaller.updatePack(MainApplication.instance, pack);
                                                    String stickerPath;
                                                    if (pack.isAnimatedStickerPack()) {
                                                        StickerStore.getInstance().removeFromList("download_ani_sticker", fileName);
                                                        stickerPath = StickerPaths.getStickerPath("my_space_ani_stickers", fileName);
                                                    } else {
                                                        StickerStore.getInstance().removeFromList("download_sticker", fileName);
                                                        stickerPath = StickerPaths.getStickerPath("my_space_stickers", fileName);
                                                    }
                                                    if (!TextUtils.isEmpty(stickerPath)) {
                                                        File file = StickerUtils.getFile(stickerPath);
                                                        if (file != null && file.exists() && file.isFile()) {
                                                            file.delete();
                                                        }
                                                    }
                                                }
                                                new Bundle().putString("id", fileName);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // Success only logs an event; the overlay stays as it is.
                Analytics.logEvent("event_install_sticker_success");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed below do nothing.
        int resId = v.getId();
        switch (resId) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_detail_add_whatsapp:
                // Add flow: records the mode, loads the download banner, shows the loading overlay
                // (state 1) and sets the add gate before any fetch starts.
                shareMode = "share_to_whatsApp";
                loadDownloadBannerAd();
                setViewState(1);
                isAddingToWhatsapp = true;
                Handler handler = new Handler(Looper.getMainLooper());
                // A TaskRunnable with tag 3 is posted to the main looper 5000 ms later, whichever
                // branch below runs, the failure branch included.
                handler.postDelayed(new TaskRunnable(this, 3), 5000);
                isAnimated = false;
                // A remote original is any string starting with "http", so https matches too. It
                // is downloaded by id, and when AdConfig.useImgUrls() is on and originImg is
                // non-empty that URL is used instead.
                if (stickerInfo != null && stickerInfo.getOriginal() != null && stickerInfo.getOriginal().startsWith("http")) {
                    isDownloading = true;
                    String original = stickerInfo.getOriginal();
                    if (AdConfig.useImgUrls()) {
                        if (!TextUtils.isEmpty(stickerInfo.getOriginImg()))
                            original = stickerInfo.getOriginImg();
                    }
                    // isDownloading stays true after this call returns; the outcome is delivered
                    // to the DownloadCallbackAdapter, not back into this method.
                    ImageLoader.download(false, original, stickerInfo.id, new DownloadCallbackAdapter(new ObjectHolder(this, 2), stickerInfo.id, 0));
                } else if (stickerInfo != null && stickerInfo.getOriginal() != null && stickerInfo.getOriginal().startsWith("file")) {
                    try {
                        isDownloading = true;
                        // The local file is looked up by sticker id under StickerPaths.stickerDir,
                        // not by the "file" URI.
                        File file = new File(StickerPaths.stickerDir + File.separator + stickerInfo.getId());
                        // A file that fails checkStickerFile clears the download flag and only
                        // shows a failure toast.
                        if (!StickerUtils.checkStickerFile(file)) {
                            isDownloading = false;
                            // On API level 25 exactly, toasts go through ToastHelper; other levels
                            // use the platform Toast.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                ToastHelper.makeText(StickerDetailActivity.this, Toast.LENGTH_LONG, getResources().getText(R.string.sticker_failed)).show();
                            } else {
                                Toast.makeText(StickerDetailActivity.this, R.string.sticker_failed, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            FileInputStream isStream = new FileInputStream(file);
                            // The copy gets a fresh random UUID as id, so adding the same source
                            // sticker twice creates two entries. Animated stickers go to the
                            // animated pack and list, others to the static ones.
                            String id = UUID.randomUUID().toString();
                            String name = StickerInfo.buildStickerName(id);
                            StickerUtils.saveSticker(isStream, CacheStore.isAnimatedPack(stickerInfo) ? "my_space_ani_stickers" : "my_space_stickers", name);
                            StickerInfo sticker = new StickerInfo();
                            sticker.setId(id);
                            // isAnimated becomes true only if createStickerPack returns a pack; on
                            // null the installer is not updated and isAnimated keeps the false set
                            // by the click.
                            if (CacheStore.isAnimatedPack(stickerInfo)) {
                                StickerStore.getInstance().addToList("download_ani_sticker", name);
                                StickerPack pack = StickerStore.getInstance().createStickerPack(sticker);
                                if (pack != null) {
                                    StickerPackInstaller.updatePack(StickerDetailActivity.this, pack);
                                    isAnimated = true;
                                }
                            } else {
                                StickerStore.getInstance().addToList("download_sticker", name);
                                StickerPack pack = StickerStore.getInstance().createUgcStickerPack(sticker);
                                if (pack != null) {
                                    StickerPackInstaller.updatePack(StickerDetailActivity.this, pack);
                                    isAnimated = false;
                                }
                            }
                            // addStickerToWhatsapp proceeds only when isAddingToWhatsapp is also
                            // false.
                            isDownloading = false;
                            addStickerToWhatsapp();
                        }
                    } catch (Exception e) {
                        // Any exception from opening, saving or packing clears the flag and shows
                        // a long failure toast through ToastHelper, on every API level.
                        isDownloading = false;
                        ToastHelper.makeText(StickerDetailActivity.this, Toast.LENGTH_LONG, getResources().getText(R.string.sticker_failed)).show();
                    }
                } else {
                    // Reached when stickerInfo is null, or its original is null or starts with
                    // neither prefix; the overlay is closed after the short toast.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        ToastHelper.makeText(StickerDetailActivity.this, Toast.LENGTH_SHORT, "Failed, Please download another").show();
                    } else {
                        Toast.makeText(StickerDetailActivity.this, "Failed, Please download another", Toast.LENGTH_SHORT).show();
                    }
                    hideDetailViews();
                }
                Analytics.logEvent("event_click_add_whatsapp");
                break;
            case R.id.tv_detail_download_sticker:
                shareMode = "share_to_other";
                loadDownloadBannerAd();
                // Without storage permission the request goes to downloadHelper with a
                // DynamicHolder callback and the click ends here; the presenter download runs only
                // when permission is already held.
                if (!PermissionHelper.hasPermission(this)) {
                    this.downloadHelper.requestPermission(new DynamicHolder(this, 2));
                    return;
                }
                actionPresenter.download(this.stickerInfo);
                break;
            case R.id.help_btn:
                // Shows the guide panel, or the gallery panel when WhatsApp is missing.
                setViewState(4);
                break;
            case R.id.more_btn:
                // Opens the report route with type 1 and the sticker id; nothing is routed when
                // the id is empty.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                if (!TextUtils.isEmpty(stickerInfo.getId())) {
                    bundle.putString("repId", stickerInfo.getId());
                    RouteDispatcher reportRoute = new RouteDispatcher(MainApplication.instance);
                    reportRoute.path = "/module/report";
                    reportRoute.targetType = "type_activity";
                    ((Bundle) reportRoute.extras).putBundle("report", bundle);
                    ((Bundle) reportRoute.extras).putBoolean("fromS", fromSticker);
                    reportRoute.defaultFragment();
                }
                break;
            case R.id.close_guide:
                hideDetailViews();
                break;
            case R.id.open_wa_tv:
                // After WhatsApp is opened, a load for the splash unit id starts only when
                // appOpenCache has no entry for it.
                StickerUtils.openWhatsApp(this);
                AdManager adManager = AdManager.getInstance();
                String splashAdUnitId = adManager.getSplashAdUnitId();
                if (!adManager.appOpenCache.containsKey(splashAdUnitId)) {
                    AdManager.loadNativeAd(splashAdUnitId);
                }
                break;
            case R.id.convert_root_view:
                hideDetailViews();
                break;

            case R.id.open_gallery:
                try {
                    // Opens an image browser by MIME type; if no app handles it, the exception is
                    // swallowed and the screen stays as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android.cursor.dir/image");
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.custom_float_btn:
                Analytics.logEvent("event_click_float_btn");
                // Goes to the pack editor and closes this screen.
                RouteDispatcher editorRoute = new RouteDispatcher(MainApplication.instance);
                editorRoute.path = "/module/pack/editor";
                editorRoute.targetType = "type_activity";
                editorRoute.defaultFragment();
                finish();
                break;
            case R.id.send_to_friend:
                if (shareMode == "share_to_other") {
                    if (CacheStore.isAnimatedPack(stickerInfo)) {
                        StickerActionPresenter.shareSticker(StickerDetailActivity.this, stickerUri);
                    } else {
                        StickerActionPresenter.shareSticker(StickerDetailActivity.this, stickerUri);
                    }
                }
                // The overlay is closed whether or not a share was started.
                hideDetailViews();
                break;
        }
    }

    /**
     * Closes the whole overlay and then refreshes the floating counter with its pulse animation,
     * so closing the overlay also shows the current count.
     */
    public final void hideDetailViews() {
        convertRootView.setVisibility(View.GONE);
        bottomShareContainer.setVisibility(View.GONE);
        downloadingView.setVisibility(View.GONE);
        newGuideContainer.setVisibility(View.GONE);
        updateCountView(true);
    }

    @Override
    public final void onIdReceived(String message) {
        // Shows the received message as a long toast, using ToastHelper only on API level 25.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastHelper.makeText(this, Toast.LENGTH_LONG, message).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onUriPicked(Uri stickerUri) {
        // Keeps the picked URI for a later send_to_friend share and switches to the finished state
        // 2.
        this.stickerUri = stickerUri;
        resultDownloadText.setText(R.string.sticker_downloaded);
        setViewState(2);
    }

    @Override
    public final void onCancel() {
        // A cancel puts the overlay back into the loading state rather than closing it.
        setViewState(1);
    }

    @Override
    public final void onDone() {
        hideDetailViews();
    }

    /**
     * Final step of the add flow. It does nothing unless both isAddingToWhatsapp and isDownloading
     * are false, then shows the finished state. Without WhatsApp it exports the sticker file
     * instead and returns. Otherwise it sends the enable-pack intent for the animated or static
     * local pack, and the result arrives in onActivityResult under request code 200.
     */
    public final void addStickerToWhatsapp() {
        if (!isAddingToWhatsapp && !isDownloading) {
            setViewState(2);
            if (!StickerUtils.isWhatsAppInstalled(StickerDetailActivity.this)) {
                // On Android 10 and later the export runs without a permission check. Earlier
                // versions need WRITE_EXTERNAL_STORAGE granted; without it nothing is exported,
                // but the event is still logged.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(StickerDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    String savePath = StickerUtils.exportStickerFile(StickerDetailActivity.this, stickerFileName);
                    // An empty path means nothing was exported and no message is shown; otherwise
                    // savePath fills the format argument of the saved string.
                    if (!TextUtils.isEmpty(savePath)) {
                        if (!isFinishing()) {
                            resultDownloadText.setText(R.string.sticker_downloaded);
                            ToastHelper.makeText(StickerDetailActivity.this, Toast.LENGTH_LONG, String.format(getString(R.string.saved), savePath)).show();
                        }
                    }
                }
                Analytics.logEvent("event_add_sticker_to_photo");
                return;
            }
            // The "first" preference defaults to true, so the guide (state 4) shows on the first
            // add only and the flag is then stored as false; later adds just hide the guide.
            boolean first = CacheStore.prefs.getBoolean("first", true);
            if (first) {
                setViewState(4);
                CacheStore.put("first", !first);
            } else {
                newGuideContainer.setVisibility(View.GONE);
            }
            // The two intents differ only in pack id and name. If no app handles the action,
            // startActivityForResult throws ActivityNotFoundException, which is swallowed, so
            // nothing further happens.
            if (isAnimated) {
                Intent intent = new Intent();
                intent.setAction("com.lanvedor.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", "my_space_ani_stickers");
                intent.putExtra("sticker_pack_authority", "com.lanvedor.space.packs.stickercontentprovider");
                intent.putExtra("sticker_pack_name", "My Animated Stickers");
                try {
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException err) {
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("com.lanvedor.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", "my_space_stickers");
                intent.putExtra("sticker_pack_authority", "com.lanvedor.space.packs.stickercontentprovider");
                intent.putExtra("sticker_pack_name", "My Stickers");
                try {
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException err) {
                }
            }
        }

    }

    public final void loadIntentExtras() {
        // stickerInfo is replaced on every call and may become null, while each Boolean flag
        // changes only when its extra is present, so an onNewIntent without that extra keeps the
        // earlier value.
        stickerInfo = BaseActivity.getExtra(getIntent(), "sticker", StickerInfo.class);
        Boolean isPrivate = BaseActivity.getExtra(getIntent(), "private", Boolean.class);
        if (isPrivate != null) {
            this.isPrivate = isPrivate;
        }
        Boolean fromSticker = BaseActivity.getExtra(getIntent(), "fromS", Boolean.class);
        if (fromSticker != null) {
            this.fromSticker = fromSticker;
        }
        Boolean shouldUp = BaseActivity.getExtra(getIntent(), "shouldUp", Boolean.class);
        if (shouldUp != null) {
            this.shouldUp = shouldUp;
        }
    }

    public final void loadStickerThumb() {
        // Without stickerInfo nothing loads and no open event is logged.
        if (stickerInfo == null) return;
        String uri = stickerInfo.getThumb();
        // Source order: thumb, else original. When useImgUrls() is on, a non-empty thumbImg wins,
        // then originImg, and the earlier choice stays only if both are empty. Example: thumb
        // empty, original X, useImgUrls on, thumbImg empty, originImg Y gives Y.
        if (TextUtils.isEmpty(uri)) uri = stickerInfo.getOriginal();
        if (AdConfig.useImgUrls()) {
            if (!TextUtils.isEmpty(stickerInfo.getThumbImg()))
                uri = stickerInfo.getThumbImg();
            else if (!TextUtils.isEmpty(stickerInfo.getOriginImg()))
                uri = stickerInfo.getOriginImg();
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(uri);
        // Auto-play makes animated stickers start running as soon as they load.
        builder.setAutoPlayAnimations(true);
        DraweeController request = builder.build();
        detailImage.setController(request);
        Analytics.logEvent("event_open_sticker_detail");
    }

    /**
     * Switches the overlay between four states: 1 loading, 2 finished, 3 share bar, 4 guide or
     * gallery help. Visibility is written only when it differs from the current value, and any
     * other state value changes nothing.
     */
    public final void setViewState(int state) {
        switch (state) {
            case 1:
                if (convertRootView.getVisibility() != View.VISIBLE) {
                    convertRootView.setVisibility(View.VISIBLE);
                }
                if (bottomShareContainer.getVisibility() != View.GONE) {
                    bottomShareContainer.setVisibility(View.GONE);
                }
                if (downloadingView.getVisibility() != View.VISIBLE) {
                    downloadingView.setVisibility(View.VISIBLE);
                }
                if (loadingStatusContainer.getVisibility() != View.VISIBLE) {
                    loadingStatusContainer.setVisibility(View.VISIBLE);
                }
                if (downloadFinishContainer.getVisibility() != View.GONE) {
                    downloadFinishContainer.setVisibility(View.GONE);
                }
                if (newGuideContainer.getVisibility() != View.GONE) {
                    newGuideContainer.setVisibility(View.GONE);
                }
                if (newGalleryContainer.getVisibility() != View.GONE) {
                    newGalleryContainer.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (convertRootView.getVisibility() != View.VISIBLE) {
                    convertRootView.setVisibility(View.VISIBLE);
                }
                if (bottomShareContainer.getVisibility() != View.GONE) {
                    bottomShareContainer.setVisibility(View.GONE);
                }
                if (downloadingView.getVisibility() != View.VISIBLE) {
                    downloadingView.setVisibility(View.VISIBLE);
                }
                if (loadingStatusContainer.getVisibility() != View.GONE) {
                    loadingStatusContainer.setVisibility(View.GONE);
                }
                if (downloadFinishContainer.getVisibility() != View.VISIBLE) {
                    downloadFinishContainer.setVisibility(View.VISIBLE);
                }
                if (newGuideContainer.getVisibility() != View.GONE) {
                    newGuideContainer.setVisibility(View.GONE);
                }
                if (newGalleryContainer.getVisibility() != View.GONE) {
                    newGalleryContainer.setVisibility(View.GONE);
                }
                break;
            case 3:
                // States 3 and 4 leave loadingStatusContainer and downloadFinishContainer as they
                // were.
                if (convertRootView.getVisibility() != View.VISIBLE) {
                    convertRootView.setVisibility(View.VISIBLE);
                }
                if (bottomShareContainer.getVisibility() != View.VISIBLE) {
                    bottomShareContainer.setVisibility(View.VISIBLE);
                }
                if (downloadingView.getVisibility() != View.GONE) {
                    downloadingView.setVisibility(View.GONE);
                }
                if (newGuideContainer.getVisibility() != View.GONE) {
                    newGuideContainer.setVisibility(View.GONE);
                }
                if (newGalleryContainer.getVisibility() != View.GONE) {
                    newGalleryContainer.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (convertRootView.getVisibility() != View.VISIBLE) {
                    convertRootView.setVisibility(View.VISIBLE);
                }
                if (bottomShareContainer.getVisibility() != View.GONE) {
                    bottomShareContainer.setVisibility(View.GONE);
                }
                if (downloadingView.getVisibility() != View.GONE) {
                    downloadingView.setVisibility(View.GONE);
                }
                // The guide is shown only when WhatsApp is installed; otherwise the gallery panel
                // takes its place.
                if (StickerUtils.isWhatsAppInstalled(StickerDetailActivity.this)) {
                    if (newGuideContainer.getVisibility() != View.VISIBLE) {
                        newGuideContainer.setVisibility(View.VISIBLE);
                    }
                    if (newGalleryContainer.getVisibility() != View.GONE) {
                        newGalleryContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (newGuideContainer.getVisibility() != View.GONE) {
                        newGuideContainer.setVisibility(View.GONE);
                    }
                    if (newGalleryContainer.getVisibility() != View.VISIBLE) {
                        newGalleryContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

    }

    /**
     * Shows the floating button only when the CallbackAdapter target list is non-empty, with its
     * size as the text, so 3 entries show "3". The icon is loaded from the adapter's sticker URI
     * when it returns one.
     */
    public final void updateCountView(boolean animated) {
        if (((ArrayList) CallbackAdapter.getInstance().target).size() > 0) {
            customFloatButton.setVisibility(View.VISIBLE);
            countText.setText(String.format("%s", ((ArrayList) CallbackAdapter.getInstance().target).size()));
            Uri uri = CallbackAdapter.getInstance().getStickerUri();
            if (uri != null) {
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(uri);
                builder.setAutoPlayAnimations(true);
                DraweeController request = builder.build();
                floatImageIcon.setController(request);
            }
            if (animated) {
                // Pulse: scales from 1x to 2x around the centre over 1200 ms and repeats 3 more
                // times in reverse, so it goes grow, shrink, grow, shrink over 4800 ms and ends at
                // normal size.
                Animation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(3);
                animation.setDuration(1200);
                animation.setRepeatMode(Animation.REVERSE);
                countText.startAnimation(animation);
            }
        } else {
            customFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the download banner. It releases the old one, then reuses a prepared view for
     * "sticker_banner_download" or, when the unit id is non-empty, builds a MEDIUM_RECTANGLE one.
     * The result is added to packInstallAdContainer. Called on every add and download click, so
     * repeated clicks replace the banner instead of adding more.
     */
    public final void loadDownloadBannerAd() {
        if (downloadBannerAd != null) {
            if (downloadBannerAd.getParent() != null) {
                ((ViewGroup) downloadBannerAd.getParent()).removeView(downloadBannerAd);
            }
            downloadBannerAd.destroy();
            downloadBannerAd = null;
        }
        String adUnitId = AdManager.getInstance().getAdUnitId("sticker_banner_download");
        downloadBannerAd = AdManager.getInstance().popBannerView(adUnitId);
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        if (downloadBannerAd == null && !TextUtils.isEmpty(adUnitId)) {
            downloadBannerAd = new AdView(AdManager.getContext());
            downloadBannerAd.setAdUnitId(adUnitId);
            downloadBannerAd.setAdSize(adSize);
            AdRequest request = AdManager.buildRequest(adSize, adUnitId);
            downloadBannerAd.loadAd(request);
            downloadBannerAd.setOnPaidEventListener(new ExcludedIds(2));
        }
        if (packInstallAdContainer != null && downloadBannerAd != null) {
            packInstallAdContainer.addView(downloadBannerAd);
        }
        // loadBanner is called even when the unit id is empty or a prepared view was used.
        AdManager.getInstance().loadBanner(adUnitId, MainApplication.instance, adSize);
    }

}
