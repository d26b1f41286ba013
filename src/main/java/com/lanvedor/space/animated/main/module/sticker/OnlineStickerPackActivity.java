/*
 * Shows an online sticker pack's name, author, tray image and a three-column grid of thumbnails,
 * all taken from the "packInfo" intent extra. A tap on download looks for a directory named by the
 * pack id under the app's files directory. If it exists, the pack is loaded from it and finished
 * at once; otherwise the zip is downloaded, with a callback chain built around packLoader.
 * finishDownload fills the progress bar and, for a loaded pack, installs it, adds it to WhatsApp,
 * bumps the Firestore "downloadCount" and posts a MessageEvent. A like tap increments the
 * Firestore "likeCount" of the pack document.
 */
package com.lanvedor.space.animated.main.module.sticker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.callbacks.CallbackHolder;
import app.sticker.util.StickerUtils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.data.DownloadCallbackAdapter;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackDetailAdapter;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import download.ImageLoader;

import installer.StickerPackInstaller;

import analytics.Analytics;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class OnlineStickerPackActivity extends BaseActivity implements View.OnClickListener {

    public TextView downloadPackTv;

    public SimpleDraweeView packTrayImg;

    public TextView stickerPackNameTv;

    public TextView packDesTv;

    public RecyclerView packThumbRv;

    public OnlineStickerPackDetailAdapter adapter;

    public StickerPackInfo stickerPackInfo;

    public NumberProgressBar progressBar;

    public ConstraintLayout downloadInfoContainer;

    /**
     * Holds this activity as its target, so that code given the holder can route a loaded pack
     * back to finishDownload.
     */
    public CallbackHolder packLoader;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (packLoader = new CallbackHolder()).target = this;
        // May be null when the extra is missing; the views then stay blank and the download tap
        // does nothing.
        stickerPackInfo = BaseActivity.getExtra(getIntent(), "packInfo", StickerPackInfo.class);
        setContentView(R.layout.activity_online_sticker_pack);
        downloadPackTv = findViewById(R.id.download_pack_tv);
        packDesTv = findViewById(R.id.pack_des_tv);
        packTrayImg = findViewById(R.id.pack_tray_img);
        stickerPackNameTv = findViewById(R.id.sticker_pack_name_tv);
        packThumbRv = findViewById(R.id.pack_thumb_rv);
        progressBar = findViewById(R.id.progress_bar);
        downloadInfoContainer = findViewById(R.id.download_info_container);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.liking).setOnClickListener(this);
        findViewById(R.id.open_whats_app).setOnClickListener(this);
        downloadPackTv.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        packThumbRv.setLayoutManager(layoutManager);
        adapter = new OnlineStickerPackDetailAdapter();
        packThumbRv.setAdapter(adapter);
        if (stickerPackInfo != null) {
            stickerPackNameTv.setText(stickerPackInfo.packName);
            packDesTv.setText(stickerPackInfo.authorName);
            // The adapter reads its data from packInfo rather than from a list it owns, so
            // notifyDataSetChanged is needed after assigning it.
            adapter.packInfo = stickerPackInfo;
            adapter.notifyDataSetChanged();
            packTrayImg.setImageURI(Uri.parse(stickerPackInfo.trayImage));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.download_pack_tv: {
                // Without the pack info there is nothing to download.
                if (stickerPackInfo == null) {
                    break;
                }
                // Shown before either branch, so the progress area also appears when a local pack
                // is reused and finishDownload immediately sets it to 100.
                downloadInfoContainer.setVisibility(View.VISIBLE);
                String id = stickerPackInfo.id;
                // Reuse an already unpacked pack directory, otherwise download the pack zip
                File file = new File(MainApplication.instance.getFilesDir(), id);
                String absolutePath;
                // A plain file with that name, not a directory, counts as absent, and the zip is
                // downloaded again.
                if (file.exists() && file.isDirectory()) {
                    absolutePath = file.getAbsolutePath();
                } else {
                    absolutePath = null;
                }
                if (absolutePath != null) {
                    // The local branch finishes synchronously within this click, with no download
                    // callback involved.
                    StickerPack pack = CallbackHolder.loadStickerPack(absolutePath);
                    ((OnlineStickerPackActivity) packLoader.target).finishDownload(pack);
                } else {
                    StickerStore storeCallback = new StickerStore(packLoader, 4);
                    StickerStore.getInstance();
                    // For an id "abc" the zip is written to the files directory as "abc.zip",
                    // beside the "abc" directory name checked above.
                    ImageLoader.download(true, stickerPackInfo.url,
                            StickerStore.application.getFilesDir().getAbsolutePath()
                                    + File.separator + id + ".zip", new DownloadCallbackAdapter(storeCallback, id, 1));
                }
                // Logged for both branches, so a reused local pack also counts as a download
                // event.
                Analytics.logEvent("event_download_sticker_pack");
                break;
            }
            case R.id.open_whats_app:
                StickerUtils.openWhatsApp(this);
                break;
            case R.id.liking: {
                String id = stickerPackInfo == null ? null : stickerPackInfo.id;
                if (!TextUtils.isEmpty(id) && !v.isSelected()) {
                    // The "likeCount" update goes to the pack document only for a non-empty id,
                    // and only on a like: un-liking does not count again. The selected state
                    // toggles on every tap either way.
                    FirebaseFirestore.getInstance().collection("packs").document(id).update("likeCount", FieldValue.increment(1L));
                }
                // Runs after the check above reads isSelected, so that check sees the state from
                // before this tap.
                v.setSelected(!v.isSelected());
                break;
            }
        }
    }

    /**
     * The bar is forced to 100 even for a null pack. Listing the pack in the provider, adding it to
     * WhatsApp, the "downloadCount" update and the MessageEvent happen only for a non-null pack.
     */
    public final void finishDownload(StickerPack stickerPack) {
        progressBar.setProgress(100);
        if (stickerPack != null) {
            // The messenger reads the pack from the provider, so it is listed there first.
            StickerPackInstaller.addPack(this, stickerPack);
            StickerUtils.addStickerPackToWhatsApp(this, stickerPack);
            // The counter goes to the document named by the loaded pack's own identifier, not by
            // stickerPackInfo.id.
            String identifier = stickerPack.getIdentifier();
            if (!TextUtils.isEmpty(identifier)) {
                FirebaseFirestore.getInstance().collection("packs").document(identifier).update("downloadCount", FieldValue.increment(1L));
            }
            EventBus.getDefault().post(new MessageEvent());
        }
    }
}
