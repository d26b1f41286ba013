/*
 * Shows one locally stored sticker pack: its tray image, name, @publisher and a three-column grid
 * of its stickers, with back, add and delete buttons handled in onClick. The pack comes from the
 * pack intent extra, and the same object is handed to detailAdapter through setPack. A sticker
 * returned for request 66 is written into the pack's folder under filesDir, added to the pack,
 * saved and pushed to the installer. Delete removes the record and the folder, then reloads the
 * installer's packs. Both paths post a MessageEvent on the default EventBus.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.profile.view.widget.LocalStickerPackDetailAdapter;
import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import permission.PermissionHelper;

import installer.StickerPackInstaller;

import toast.ToastHelper;

public class LocalStickerPackActivity extends BaseActivity implements View.OnClickListener {

    public StickerPack pack;

    public SimpleDraweeView trayImage;


    public TextView nameTv, descTv, addWhatsappTv;


    public RecyclerView thumbRecycler;


    public LocalStickerPackDetailAdapter detailAdapter;


    public ImageView deleteBtn;


    public final PermissionHelper permissionHelper = new PermissionHelper(this);

    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_sticker_pack);
        initStatusBar();
        // May be null when the extra is missing; the header is then left unset and the adapter
        // gets null.
        this.pack = BaseActivity.getExtra(this.getIntent(), "pack", StickerPack.class);

        this.descTv = findViewById(R.id.pack_des_tv);
        this.trayImage = findViewById(R.id.pack_tray_img);
        this.nameTv = findViewById(R.id.sticker_pack_name_tv);
        this.thumbRecycler = findViewById(R.id.pack_thumb_rv);
        this.addWhatsappTv = findViewById(R.id.detail_add_whatsapp_tv);
        this.deleteBtn = findViewById(R.id.delete_pack_btn);

        this.findViewById(R.id.back_tv).setOnClickListener(this);
        this.deleteBtn.setOnClickListener(this);
        this.addWhatsappTv.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.thumbRecycler.setLayoutManager(layoutManager);

        LocalStickerPackDetailAdapter adapter = new LocalStickerPackDetailAdapter();
        adapter.stickers = new ArrayList();
        adapter.activity = this;
        detailAdapter = adapter;
        this.thumbRecycler.setAdapter(detailAdapter);
        detailAdapter.setPack(this.pack);
        if (this.pack != null) {
            nameTv.setText(this.pack.getName());
            descTv.setText("@" + pack.getPublisher());
            // The tray image is resolved by the installer from the pack identifier and its tray
            // file name.
            trayImage.setImageURI(StickerPackInstaller.getStickerUri(this.pack.getIdentifier(), this.pack.trayImageFile));
            // The two shared packs cannot be deleted from here; every other pack shows the delete
            // button.
            if ("my_space_stickers".equals(this.pack.getIdentifier()) || "my_space_ani_stickers".equals(this.pack.getIdentifier())) {
                deleteBtn.setVisibility(View.GONE);
            } else {
                deleteBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 66 returns the new sticker's bytes under sticker_bitmap and its id under
            // sticker_id; a missing or empty byte array leaves the pack unchanged.
            if (requestCode == 66) {
                byte[] stickerData = data.getByteArrayExtra("sticker_bitmap");
                String stickerNameId = data.getStringExtra("sticker_id");
                if (stickerData != null && stickerData.length > 0) {
                    String name = StickerInfo.buildStickerName(stickerNameId);
                    Sticker sticker = new Sticker(name, Collections.emptyList());
                    File rootPath = MainApplication.instance.getFilesDir();
                    // The file goes to filesDir/<pack identifier>/<name>, the same folder the
                    // delete button removes.
                    File packDir = new File(rootPath, pack.getIdentifier());
                    File dst = new File(packDir, name);
                    StickerUtils.writeBytesToFile(dst, stickerData);
                    // New stickers go first, and above 30 the list is cut back. For example, 30
                    // stickers plus one gives 31, and the last list entry is dropped here.
                    pack.stickers.add(0, sticker);
                    if (pack.stickers.size() > 30) {
                        pack.stickers = pack.stickers.subList(0, 30);
                    }
                    // imageDataVersion is parsed as an integer and raised by one, e.g. "4" becomes
                    // "5"; a non-numeric value throws NumberFormatException.
                    pack.setImageDataVersion("" + (Integer.valueOf(pack.imageDataVersion).intValue() + 1));
                    // In order, the stored record is saved, the grid is redrawn from the same
                    // pack, the installed pack is updated, and then the MessageEvent is posted.
                    StickerStore.getInstance().savePackRecord(pack);
                    detailAdapter.setPack(pack);
                    StickerPackInstaller.updatePack(this, pack);
                    EventBus.getDefault().post(new MessageEvent());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
                finish();
        } else if (v.getId() == R.id.detail_add_whatsapp_tv) {
                StickerUtils.addStickerPackToWhatsApp(this, pack);
        } else if (v.getId() == R.id.delete_pack_btn) {
                if (pack != null) {
                    // The stored record is removed first, then the pack's files, and the provider
                    // reads its packs again. Listeners are notified through the event.
                    StickerStore.getInstance().deleteUgcPack(pack.getIdentifier());
                    File appFolder = MainApplication.instance.getFilesDir();
                    File packFolder = new File(appFolder, pack.getIdentifier());
                    StickerUtils.deleteDirectory(packFolder.getAbsolutePath());
                    StickerPackInstaller.reloadPacks(this);
                    EventBus.getDefault().post(new MessageEvent());
                    // The screen stays open after deletion; only the toast confirms it.
                    ToastHelper.makeText(LocalStickerPackActivity.this, R.string.delete_sticker_pack_success, Toast.LENGTH_SHORT).show();
                }
        }
    }
}
