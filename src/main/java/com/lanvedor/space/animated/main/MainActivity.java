/*
 * Runs the app's tabbed home screen. On creation it starts a Firestore lookup for a sticker id
 * passed in the intent extras. It also installs two bundled sticker packs if the store lacks them,
 * and builds a three-page pager that only the bottom bar can change. It then preloads several
 * banner units through the AdManager singleton, asks once for the notification permission,
 * registers with EventBus and requests a consent-info update. The back key drives a quit overlay
 * that shows a cached medium-rectangle banner, or else a press-twice-to-exit toast. EventBus
 * events from elsewhere trigger app-open ad handling, the rate dialog and the pack-tab badge, and
 * a static field exposes the live activity until onDestroy clears it.
 */
package com.lanvedor.space.animated.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.basic.NoScrollViewPager;
import com.lanvedor.space.animated.main.basic.ViewPagerAdapter;
import com.lanvedor.space.animated.main.bean.AdEvent;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.data.DataSuccessListener;
import com.lanvedor.space.animated.main.data.ErrorLogListener;
import com.lanvedor.space.animated.main.data.ExcludedIds;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerRecord;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import ads.cache.AdManager;
import ads.cache.AppOpenLoadCallback;
import ads.cache.BannerCacheEntry;

import config.AdConfig;
import consent.ConsentFailureListener;
import consent.ConsentSuccessListener;
import app.delegates.DelegateHandler;
import dialogs.RateDialog;
import app.sticker.handlers.CallbackAdapter;
import installer.StickerPackInstaller;
import listeners.ListenerHolder;
import permission.PermissionHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import router.RouteDispatcher;
import session.UserSession;
import toast.ToastHelper;
import app.sticker.util.CacheStore;
import app.sticker.util.StickerUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned at the start of onCreate and set to null in onDestroy. Other code should read it
     * through getInstance, which also hides an activity that is finishing.
     */
    public static MainActivity instance;

    /**
     * Raw list handed to the pager adapter. onCreate fills it in the order sticker, search,
     * profile, so pager pages 0, 1 and 2 follow that order.
     */
    public final ArrayList fragments;
    /**
     * Created in the constructor. onCreate uses its launcher to request the notification
     * permission on first launch.
     */
    public final PermissionHelper permissionRequester;
    public Fragment stickerFragment;
    public Fragment profileFragment;
    public Fragment searchFragment;

    public NoScrollViewPager viewPager;
    public BottomBar bottomBar;
    public DrawerLayout drawerLayout;
    /**
     * Overlay root shared by the quit dialog and the enter-dialog banner. onKeyUp checks whether
     * it is visible to decide if a back press opens the dialog, shakes it, or counts toward
     * exiting.
     */
    public View quitAdContainer;
    public View quitBtnContainer;
    public FrameLayout bannerAdContainer;
    public AdView quitBannerAd;

    /**
     * Time of the last back press that showed the exit toast. A second such press less than 2000
     * ms later finishes the activity.
     */
    public long lastBackPressTime;
    public View dialogContainer;
    public TextView waitButton;
    public View enterDialogContainer;
    public FrameLayout enterBannerContainer;
    public View closeEnterDialog;
    public View guideRootContainer;
    /**
     * Sticker id read from the launching intent. onCreate sets it back to null once the Firestore
     * lookup has been started, so the id is acted on only once.
     */
    public String jumpStickerId;
    /**
     * Selects the Firestore collection for the jump lookup: true reads ugc_stickers, false reads
     * stickeres. It stays false when the extra is absent.
     */
    public boolean isPrivate;

    public ConsentInformation consentInformation;

    /**
     * Returns null when no activity is registered or it is finishing. The try/catch turns any
     * exception from isFinishing into null as well.
     */
    public static Context getInstance() {
        try {
            if (instance == null || instance.isFinishing()) return null;
            return instance;
        } catch (Exception ignore) {}
        return null;
    }

    /**
     * Loads the quit banner as a medium rectangle only when its unit id is non-empty and the cache
     * holds no entry for it, or only an expired one. It passes the application instance, not this
     * activity. Called from onCreate and after the wait button closes the quit dialog.
     */
    public static void preloadQuitBannerAd() {
        String quitAdId = AdManager.getInstance().getAdUnitId("quit_app_banner_ad");
        if (TextUtils.isEmpty(quitAdId)) return;
        if (!AdManager.getInstance().bannerCache.containsKey(quitAdId) ||
                AdManager.getInstance().isBannerExpired(quitAdId)) {
            AdManager.getInstance().loadBanner(quitAdId, MainApplication.instance, AdSize.MEDIUM_RECTANGLE);
        }
    }

    public MainActivity() {
        fragments = new ArrayList<>();
        permissionRequester = new PermissionHelper(this);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup, so getInstance already returns this activity while the rest
        // of onCreate runs.
        instance = this;
        setContentView(R.layout.activity_main);
        initStatusBar();

        jumpStickerId = getExtra(getIntent(), "jumpStickerId", String.class);
        String userId = getExtra(getIntent(), "userId", String.class);
        // Read as a Boolean wrapper so that a missing extra leaves isPrivate at false instead of
        // unboxing null.
        Boolean isPrivateRaw = getExtra(getIntent(), "isPrivate", Boolean.class);
        if (isPrivateRaw != null) isPrivate = isPrivateRaw;

        // Only runs when a jump id was passed. Both branches start an asynchronous document get:
        // the result goes to DataSuccessListener with the id, and a failure goes to
        // ErrorLogListener.
        if (!TextUtils.isEmpty(jumpStickerId)) {
            if (isPrivate) {
                String stickerId = jumpStickerId;
                ExcludedIds listener = new ExcludedIds(7);
                if (!TextUtils.isEmpty(stickerId)) {
                    FirebaseFirestore.getInstance().collection("ugc_stickers").document(stickerId).get()
                            .addOnSuccessListener(new DataSuccessListener(listener, stickerId, 4))
                            .addOnFailureListener(new ErrorLogListener(2));
                }
            } else {
                String stickerId = jumpStickerId;
                ExcludedIds listener = new ExcludedIds(7);
                FirebaseFirestore.getInstance().collection("stickeres").document(stickerId).get()
                        .addOnSuccessListener(new DataSuccessListener(listener, stickerId, 3))
                        .addOnFailureListener(new ErrorLogListener(1));
            }
            // Cleared after the lookups start so the id is not used again.
            jumpStickerId = null;
        }

        // Install the bundled default sticker packs on first launch
        JSONObject aniPack = null;
        StickerStore stickerStore = StickerStore.getInstance();
        boolean hasSpacePack = stickerStore.containsPack("my_space_stickers");
        // The store's target is cast to the database helper. getPackById then reads back the
        // record that savePack has just written.
        StickerDatabaseHelper database = (StickerDatabaseHelper) stickerStore.target;
        // Space pack: load the default JSON, download its stickers, save it under
        // my_space_stickers, then parse the saved record into a StickerPack and hand it to the
        // installer. A missing record, a null pack or a parse exception all skip installation
        // without an error.
        if (!hasSpacePack) {
            JSONObject defaultPack = StickerStore.loadDefaultPack();
            stickerStore.downloadStickers(defaultPack);
            stickerStore.savePack("my_space_stickers", defaultPack);
            StickerRecord record = database.getPackById("my_space_stickers");
            if (record != null) {
                try {
                    StickerPack pack = StickerPack.fromJson(new JSONObject(record.value));
                    if (pack != null) {
                        StickerPackInstaller.addPack(StickerStore.application, pack);
                    }
                } catch (Exception ignore) {}
            }
        }
        if (!stickerStore.containsPack("my_space_ani_stickers")) {
            try {
                // If reading or parsing the asset fails, aniPack stays null. Its first use in the
                // next try then throws, and that catch skips all of the copying.
                String json = StickerStore.readAssetText(StickerStore.application, "defaultanipack.json");
                aniPack = new JSONObject(json);
            } catch (Exception ignore) {}
            try {
                JSONArray stickers = aniPack.optJSONArray("stickers");
                String identifier = aniPack.optString("identifier");
                AssetManager assets = StickerStore.application.getAssets();
                // Each sticker's image file is copied from assets/defaultanipack/ into storage
                // under the pack identifier and added to the download_ani_sticker list. The tray
                // image is copied after the loop.
                for (int index = 0; index < stickers.length(); index++) {
                    // A missing image_file becomes an empty string, so the asset path is just the
                    // folder and open throws. The catch then ends the whole loop: if sticker 2 of
                    // 5 fails, stickers 3 to 5 are not copied either, and neither is the tray
                    // image.
                    String imageFile = stickers.getJSONObject(index).optString("image_file", "");
                    StickerUtils.saveSticker(assets.open("defaultanipack/" + imageFile), identifier, imageFile);
                    stickerStore.addToList("download_ani_sticker", imageFile);
                }
                String trayImageFile = aniPack.optString("tray_image_file", "");
                StickerUtils.saveSticker(assets.open("defaultanipack/" + trayImageFile), identifier, trayImageFile);
            } catch (Exception ignore) {}
            // Saved after the copy attempt whether it finished or not. The saved record is then
            // read back and installed, following the same steps as the space pack.
            stickerStore.savePack("my_space_ani_stickers", aniPack);
            StickerRecord record = database.getPackById("my_space_ani_stickers");
            if (record != null) {
                try {
                    StickerPack pack = StickerPack.fromJson(new JSONObject(record.value));
                    if (pack != null) {
                        StickerPackInstaller.addPack(StickerStore.application, pack);
                    }
                } catch (Exception ignore) {}
            }
        }

        viewPager = findViewById(R.id.main_view_pager);
        bottomBar = findViewById(R.id.bottom_bar);
        drawerLayout = findViewById(R.id.menue_container_dl);
        quitAdContainer = findViewById(R.id.quit_ad_container);
        quitBtnContainer = findViewById(R.id.quit_btn_container);
        bannerAdContainer = findViewById(R.id.banner_ad_container);
        dialogContainer = findViewById(R.id.dialog_container);
        waitButton = findViewById(R.id.wait_btn);
        enterDialogContainer = findViewById(R.id.enter_dialog_container);
        enterBannerContainer = findViewById(R.id.enter_banner_container);
        closeEnterDialog = findViewById(R.id.close_enter_dialog);
        guideRootContainer = findViewById(R.id.guide_root_container);

        // All of these views send clicks to onClick, which branches on the view id.
        findViewById(R.id.rate_app_tv).setOnClickListener(this);
        findViewById(R.id.share_app_tv).setOnClickListener(this);
        findViewById(R.id.term_tv).setOnClickListener(this);
        findViewById(R.id.sign_out_tv).setOnClickListener(this);
        findViewById(R.id.privacy_tv).setOnClickListener(this);
        findViewById(R.id.quit_btn).setOnClickListener(this);
        findViewById(R.id.close_enter_dialog).setOnClickListener(this);
        waitButton.setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.go_to_update).setOnClickListener(this);

        // The adaptive banner size is computed only while the AdManager singleton has none. It
        // uses the screen width in dp, for example 1080 px at density 2.75 gives (int) 392.7 = 392
        // dp. The preloads below fall back to SMART_BANNER only while this field is null.
        if (AdManager.getInstance().bannerSize == null) {
            AdManager adManager = AdManager.getInstance();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                    (int) (metrics.widthPixels / metrics.density));
            adManager.bannerSize = adSize;
        }

        AdConfig.getInstance();
        // A positive SHOULD_SHOW_UPDATE_DIALOG value shows the update guide, and zero or a
        // negative value hides it. In onClick, close_btn hides the guide and go_to_update opens
        // the configured URL.
        long updateCount = FirebaseRemoteConfig.getInstance().getLong("SHOULD_SHOW_UPDATE_DIALOG");
        if (updateCount > 0) {
            guideRootContainer.setVisibility(View.VISIBLE);
        } else {
            guideRootContainer.setVisibility(View.GONE);
        }

        // Reuses a fragment the manager already holds under the route path as its tag, for example
        // after the activity is recreated. A new one is built through RouteDispatcher only when
        // that lookup returns null. The same pattern repeats for the profile and search fragments.
        stickerFragment = getSupportFragmentManager().findFragmentByTag("/module/sticker");
        if(stickerFragment == null){
            RouteDispatcher routerManager = new RouteDispatcher(MainApplication.instance);
            routerManager.path = "/module/sticker";
            routerManager.targetType = "type_fragment";
            stickerFragment = routerManager.defaultFragment();
        }
        profileFragment = getSupportFragmentManager().findFragmentByTag("/module/profile");
        if(profileFragment == null){
            RouteDispatcher routerManager = new RouteDispatcher(MainApplication.instance);
            routerManager.path = "/module/profile";
            routerManager.targetType = "type_fragment";
            profileFragment = routerManager.defaultFragment();
        }
        searchFragment = getSupportFragmentManager().findFragmentByTag("/module/tab/search");
        if(searchFragment == null){
            RouteDispatcher routerManager = new RouteDispatcher(MainApplication.instance);
            routerManager.path = "/module/tab/search";
            routerManager.targetType = "type_fragment";
            searchFragment = routerManager.defaultFragment();
        }

        // The order of these adds sets the pager index of each fragment.
        fragments.add(stickerFragment);
        fragments.add(searchFragment);
        fragments.add(profileFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.fragments = fragments;
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping is turned off, so pages change only through the bottom bar. An offscreen limit
        // of 2 with three pages keeps every page alive.
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(2);

        // The search tab layout is used when search is enabled or a search keyword is set. The
        // same condition controls the search banner preload below.
        if(AdConfig.getInstance().isSearchEnabled() || !TextUtils.isEmpty(AdConfig.getInstance().getSearchKeyword())){
            bottomBar.setItems(R.xml.bottombar_search_tabs);
        }else{
            bottomBar.setItems(R.xml.bottombar_tabs);
        }
        bottomBar.setDefaultTab(R.id.tab_sticker);
        bottomBar.setOnTabSelectListener(new DelegateHandler(this, 9));
        bottomBar.setTabSelectionInterceptor(new ListenerHolder(this, 8));

        // isAdEnabled selects which pair of unit keys to preload: sticker_rel_ keys when true,
        // sticker_ keys when false. Each pair has a detail banner at the adaptive size and a
        // download banner as a medium rectangle, and each loads only if it is missing or expired.
        if (AdConfig.getInstance().isAdEnabled()) {
            String stickerDetailBannerId = AdManager.getInstance().getAdUnitId("sticker_rel_detail_banner");
            if (!AdManager.getInstance().bannerCache.containsKey(stickerDetailBannerId) ||
                    AdManager.getInstance().isBannerExpired(stickerDetailBannerId)) {
                AdSize bannerAdSize = AdManager.getInstance().bannerSize;
                bannerAdSize = bannerAdSize == null ? AdSize.SMART_BANNER : bannerAdSize;
                AdManager.getInstance().loadBanner(stickerDetailBannerId, MainApplication.instance, bannerAdSize);
            }

            String downloadBannerId = AdManager.getInstance().getAdUnitId("sticker_rel_banner_download");
            if (!AdManager.getInstance().bannerCache.containsKey(downloadBannerId) ||
                    AdManager.getInstance().isBannerExpired(downloadBannerId)) {
                AdManager.getInstance().loadBanner(downloadBannerId, MainApplication.instance, AdSize.MEDIUM_RECTANGLE);
            }
        } else {
            String stickerDetailBannerId = AdManager.getInstance().getAdUnitId("sticker_detail_banner");
            if (!AdManager.getInstance().bannerCache.containsKey(stickerDetailBannerId) ||
                    AdManager.getInstance().isBannerExpired(stickerDetailBannerId)) {
                AdSize bannerAdSize = AdManager.getInstance().bannerSize;
                bannerAdSize = bannerAdSize == null ? AdSize.SMART_BANNER : bannerAdSize;
                AdManager.getInstance().loadBanner(stickerDetailBannerId, MainApplication.instance, bannerAdSize);
            }

            String downloadBannerId = AdManager.getInstance().getAdUnitId("sticker_banner_download");
            if (!AdManager.getInstance().bannerCache.containsKey(downloadBannerId) ||
                    AdManager.getInstance().isBannerExpired(downloadBannerId)) {
                AdManager.getInstance().loadBanner(downloadBannerId, MainApplication.instance, AdSize.MEDIUM_RECTANGLE);
            }
        }

        if(AdConfig.getInstance().isSearchEnabled() || !TextUtils.isEmpty(AdConfig.getInstance().getSearchKeyword())) {
            String searchBannerAdId = AdManager.getInstance().getAdUnitId("search_bottom_ad");
            AdSize bannerAdSize = AdManager.getInstance().bannerSize;
            bannerAdSize = bannerAdSize == null ? AdSize.SMART_BANNER : bannerAdSize;
            // Tests only whether an entry exists, not whether it has expired. An expired cached
            // search banner is therefore not replaced here.
            if (!AdManager.getInstance().bannerCache.containsKey(searchBannerAdId)) {
                AdManager.getInstance().loadBanner(searchBannerAdId, MainApplication.instance, bannerAdSize);
            }
        }

        // Runs whether ads are enabled or not.
        preloadQuitBannerAd();

        // On first launch on Android 13 (TIRAMISU) or later, it requests POST_NOTIFICATIONS if it
        // is not granted. It then stores have_show_noti whatever the outcome, so the request
        // happens only once. From the next launch on, the enter-dialog ad is tried instead.
        if(!CacheStore.prefs.getBoolean("have_show_noti", false)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionRequester.launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }

            CacheStore.put("have_show_noti", Boolean.TRUE);
        }else{
            showEnterDialogAd();
        }

        // Matched by the unregister in onDestroy. onAdEvent and onMessageEvent are delivered on
        // the main thread.
        EventBus.getDefault().register(this);

        ConsentRequestParameters params = (new ConsentRequestParameters.Builder()).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Uses default request parameters. Success and failure each go to a listener that is given
        // this activity.
        consentInformation.requestConsentInfoUpdate(this, params, new ConsentSuccessListener(this), new ConsentFailureListener(this));
    }

    /**
     * Shows the quit-dialog variant of the overlay and hides the enter-dialog variant. Any earlier
     * quit banner is detached and destroyed first, so the same view is never added twice. A cached
     * banner that has not expired is used if present. Otherwise a new medium-rectangle AdView is
     * created and starts loading, and it is added at once and fills in when its load completes.
     */
    private void showQuitAdInDialog(){
        quitBtnContainer.setVisibility(View.VISIBLE);
        quitAdContainer.setVisibility(View.VISIBLE);
        dialogContainer.setVisibility(View.VISIBLE);
        enterDialogContainer.setVisibility(View.GONE);

        AdSize medium = AdSize.MEDIUM_RECTANGLE;
        if(quitBannerAd != null){
            if(quitBannerAd.getParent() != null) {
                ((ViewGroup) quitBannerAd.getParent()).removeView(quitBannerAd);
            }
            quitBannerAd.destroy();
            quitBannerAd = null;
        }
        String quitAdId = AdManager.getInstance().getAdUnitId("quit_app_banner_ad");
        if (AdManager.getInstance().bannerCache.containsKey(quitAdId) &&
                !AdManager.getInstance().isBannerExpired(quitAdId)) {
            quitBannerAd = AdManager.getInstance().popBannerView(quitAdId);
        } else {
            quitBannerAd = new AdView(AdManager.getInstance().getContext());
            quitBannerAd.setAdSize(medium);
            quitBannerAd.setAdUnitId(quitAdId);
            AdRequest adRequest = AdManager.getInstance().buildRequest(medium, quitAdId);
            quitBannerAd.loadAd(adRequest);
            try {
                // Wrapped in try so that an exception while registering the paid-event listener
                // does not stop the banner being added.
                quitBannerAd.setOnPaidEventListener(new ExcludedIds(7));
            } catch (Exception ignore) {}
        }
        // popBannerView can return null, in which case nothing is added.
        if(quitBannerAd != null){
            bannerAdContainer.addView(quitBannerAd);
        }
    }

    /**
     * Back has three cases. If a quit banner is cached and the overlay is hidden, the dialog
     * opens. If the overlay is visible, the dialog plays quite_anim and stays open. Otherwise a
     * toast is shown, and the activity finishes if the previous toast press was under 2000 ms ago.
     * Example: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only reset the timer.
     */
    @Override public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String quitAdId = AdManager.getInstance().getAdUnitId("quit_app_banner_ad");
            // This cache check tests presence only, so an expired entry still opens the dialog,
            // and showQuitAdInDialog then loads a new banner.
            if (AdManager.getInstance().bannerCache.containsKey(quitAdId) &&
                    quitAdContainer.getVisibility() == View.GONE) {
                showQuitAdInDialog();
            } else if(quitAdContainer.getVisibility() == View.VISIBLE){
                Animation quiteAnim = AnimationUtils.loadAnimation(this,
                        R.anim.quite_anim);
                dialogContainer.startAnimation(quiteAnim);
            } else {
                // On API 25 (N_MR1) the toast goes through ToastHelper. Every other version uses
                // the platform Toast.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastHelper.makeText(this, Toast.LENGTH_SHORT, getResources().getText(R.string.quit_tip)).show();
                } else {
                    Toast.makeText(this, R.string.quit_tip, Toast.LENGTH_SHORT).show();
                }
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    finish();
                }
                lastBackPressTime = System.currentTimeMillis();
                // Each toast press reloads the quit banner without checking the cache, so a later
                // back press can open the dialog.
                AdManager.getInstance().loadBanner(quitAdId, MainApplication.instance, AdSize.MEDIUM_RECTANGLE);
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public void onClick(View v) {
        if(v.getId() == R.id.rate_app_tv) {
            new RateDialog(this).show();
        } else if(v.getId() == R.id.share_app_tv) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Come try this interesting app https://play.google.com/store/apps/details?id=com.lanvedor.space.animated");
            intent.setType("text/plain");
            startActivity(intent);
        } else if(v.getId() == R.id.privacy_tv || v.getId() == R.id.term_tv) {
            // Privacy and terms open the same document. If no app can handle ACTION_VIEW, the
            // exception is swallowed.
            Uri uri = Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/privacy%2Fprivacy_terms.html?alt=media&token=YOUR_DOWNLOAD_TOKEN");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ignored) {}
        } else if(v.getId() == R.id.sign_out_tv) {
            // Signs out of Firebase and clears the cached session user before the event is posted,
            // so subscribers see the signed-out state.
            FirebaseAuth.getInstance().signOut();
            UserSession.getInstance().currentUser = null;
            // The profile tab's user area goes back to offering sign-in.
            EventBus.getDefault().post(new LoginEvent());
        } else if(v.getId() == R.id.quit_btn) {
            finish();
        } else if(v.getId() == R.id.wait_btn) {
            quitAdContainer.setVisibility(View.GONE);
            if(quitBannerAd != null){
                if(quitBannerAd.getParent() != null) {
                    ((ViewGroup) quitBannerAd.getParent()).removeView(quitBannerAd);
                }
            }
            if(quitBannerAd != null) {
                quitBannerAd.destroy();
            }
            if(bannerAdContainer.getChildCount() > 0){
                bannerAdContainer.removeAllViews();
            }
            quitBannerAd = null;
            preloadQuitBannerAd();
        } else if(v.getId() == R.id.close_enter_dialog) {
            // Hides the overlay and the enter dialog and removes the banner views from their
            // container.
            quitAdContainer.setVisibility(View.GONE);
            enterDialogContainer.setVisibility(View.GONE);
            if(enterBannerContainer.getChildCount() > 0){
                enterBannerContainer.removeAllViews();
            }
        } else if(v.getId() == R.id.close_btn) {
            guideRootContainer.setVisibility(View.GONE);
        } else if(v.getId() == R.id.go_to_update) {
            String updateLink = AdConfig.getInstance().getUpdateUrl();
            CacheStore.openUrl(updateLink, this);
        }
    }

    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one. The jump extras are read
        // only in onCreate, so only the enter-dialog ad is retried here.
        setIntent(intent);
        showEnterDialogAd();
    }

    @Override public final void onResume() {
        super.onResume();
        if (bottomBar != null) {
            BottomBarTab bottomBarTab = bottomBar.getTabWithId(R.id.tab_pack);
            // Clears the pack-tab badge when CallbackAdapter's list is empty. A non-empty list
            // leaves whatever count onMessageEvent set.
            if (((ArrayList) CallbackAdapter.getInstance().target).size() <= 0) {
                bottomBarTab.setBadgeCount(0);
            }
        }
    }

    public final void showEnterDialogAd(){
        AdConfig.getInstance();
        long dialogAdStatus = FirebaseRemoteConfig.getInstance().getLong("enter_dialog_ad");
        // The remote value enter_dialog_ad must be positive, otherwise nothing happens.
        if(dialogAdStatus <= 0) return;
        // Skipped when the view is not yet bound or the enter dialog is already showing.
        if(enterDialogContainer != null && enterDialogContainer.getVisibility() != View.VISIBLE) {
            String enterAdId = AdManager.getInstance().getAdUnitId("sticker_enter_dialog_banner");
            boolean adLoaded = false;
            BannerCacheEntry adCache = (BannerCacheEntry) AdManager.getInstance().bannerCache.get(enterAdId);
            // Only shows a banner that is cached and no longer loading. No load is started here,
            // so without a ready cached entry the call does nothing.
            if (adCache != null) {
                adLoaded = !adCache.banner.isLoading();
            }
            if (adLoaded) {
                // Shows the overlay in its enter-dialog form and hides the quit-dialog part, which
                // is the reverse of showQuitAdInDialog.
                quitAdContainer.setVisibility(View.VISIBLE);
                enterDialogContainer.setVisibility(View.VISIBLE);
                dialogContainer.setVisibility(View.GONE);
                View adView = AdManager.getInstance().popBannerView(enterAdId);
                if(adView != null) {
                    enterBannerContainer.addView(adView);
                }
            }
        }
    }

    /**
     * Delivered on the main thread. The app-open unit id comes from AdConfig and falls back to
     * AdManager.adUnitIds when AdConfig returns empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onAdEvent(AdEvent adEvent) {
        if (adEvent == null) return;
        AdManager adManager = AdManager.getInstance();
        String appOpenAdId = AdConfig.getInstance().getString("event_open_app_ad");
        if (TextUtils.isEmpty(appOpenAdId)) {
            appOpenAdId = (String) adManager.adUnitIds.get("event_open_app_ad");
        }
        // Foreground: if a fresh app-open ad exists for the id and AdManager's pendingCount is
        // zero, the splash activity is routed to with hotLaunch set to true.
        if(adEvent.getType() == AdEvent.AdEventType.AdEventTypeForeGround){
            if (AdManager.getInstance().isAppOpenFresh(appOpenAdId) &&
                    AdManager.getInstance().pendingCount == 0) {
                RouteDispatcher routerManager = new RouteDispatcher(MainApplication.instance);
                routerManager.path = "/main/splash";
                routerManager.targetType = "type_activity";
                ((Bundle) routerManager.extras).putBoolean("hotLaunch", true);
                routerManager.defaultFragment();
            }
        } else if(adEvent.getType() == AdEvent.AdEventType.AdEventTypeBackGround) {
            // Background: preloads an app-open ad only when the id is non-empty and no fresh ad is
            // cached for it.
            if(!TextUtils.isEmpty(appOpenAdId) && !AdManager.getInstance().isAppOpenFresh(appOpenAdId)){
                AdManager loadingManager = AdManager.getInstance();
                ArrayList loadingIds = loadingManager.pendingRequests;
                // Skip if an app open ad for this id is already loading
                if (!loadingIds.contains(appOpenAdId)) {
                    // The id is added before the asynchronous load starts. Events that arrive
                    // while the load is running then see it in pendingRequests and skip it.
                    loadingIds.add(appOpenAdId);
                    AppOpenAd.load(MainApplication.instance, appOpenAdId, new AdRequest.Builder().build(),
                            new AppOpenLoadCallback(loadingManager, appOpenAdId));
                }
            }
        } else if(adEvent.getType() == AdEvent.AdEventType.EventJumpGp) {
            // Opens this app's Play Store page, built from its package name.
            String pkgName = getPackageName();
            CacheStore.openUrl("https://play.google.com/store/apps/details?id="+pkgName, this);
        } else if(adEvent.getType() == AdEvent.AdEventType.AdEventTypeDetailBack) {
            // The rate dialog appears only when sessionCount is exactly 4, rate_guide is unset and
            // should_open_rate_guide is positive. For example, session 3 or 5 never shows it. The
            // flag is stored before the dialog opens, so it appears at most once.
            if (MainApplication.sessionCount == 4 && !CacheStore.prefs.getBoolean("rate_guide", false)) {
                AdConfig.getInstance();
                long shouldOpenRateGuide = FirebaseRemoteConfig.getInstance().getLong("should_open_rate_guide");
                if (shouldOpenRateGuide > 0) {
                    CacheStore.put("rate_guide", Boolean.TRUE);
                    new RateDialog(this).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MessageEvent event) {
        // Events with an empty sticker id are ignored. Otherwise the pack badge shows the list
        // size when it is positive, and an empty list is handled in onResume.
        if (!TextUtils.isEmpty(event.getStickerId())) {
            if (bottomBar != null) {
                BottomBarTab bottomBarTab = bottomBar.getTabWithId(R.id.tab_pack);
                int size = ((ArrayList) CallbackAdapter.getInstance().target).size();
                if (size > 0) {
                    bottomBarTab.setBadgeCount(size);
                }
            }
        }
    }

    @Override public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears the image pipeline's memory caches at TRIM_MEMORY_MODERATE and higher levels. Any
        // exception from getting the pipeline is swallowed.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
                imagePipeline.clearMemoryCaches();
                Log.d("LowMemory>>>", "onTrimMemory");
            } catch(Exception ignore) {}
        }
    }

    @Override public final void onLowMemory() {
        super.onLowMemory();
        try {
            // Clears the memory caches on every low-memory callback, with no level check.
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            imagePipeline.clearMemoryCaches();
            Log.d("LowMemory>>>", "onLowMemory");
        } catch(Exception ignore) {}
    }

    /**
     * Unregisters from EventBus to match the registration in onCreate, releases banner views, and
     * clears the static instance so getInstance returns null.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(quitBannerAd != null){
            quitBannerAd.destroy();
            quitBannerAd = null;
        }
        // These null checks keep teardown from throwing if the views were never bound.
        if(bannerAdContainer != null){
            bannerAdContainer.removeAllViews();
        }
        if(enterBannerContainer != null){
            enterBannerContainer.removeAllViews();
        }
        MainActivity.instance = null;
    }
}
