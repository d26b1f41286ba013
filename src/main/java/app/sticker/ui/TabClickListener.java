package app.sticker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.TitleInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerViewFragment;

import app.profile.ui.PositionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One listener serves three kinds of click, chosen by mode. The type of target must match the
 * mode, or the casts in onClick throw.
 */
public final class TabClickListener implements View.OnClickListener {

    // 0: sticker title tab, 1: image grid item, 2: tab reported to the owning fragment
    public final int mode;
    public final Object target;
    public final int position;

    /**
     * Used for modes 0 and 2, where the adapter must be a StickerTabAdapter.
     */
    public TabClickListener(fg.a_2 adapter, int position, int mode) {
        this.mode = mode;
        this.target = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Casting a null fragment succeeds, and the null check below then skips it.
                StickerTabAdapter tabAdapter = (StickerTabAdapter) this.target;
                Fragment fragment = tabAdapter.fragment;
                StickerViewFragment stickerFragment = (StickerViewFragment) fragment;
                if (fragment != null) {
                    ArrayList titles = tabAdapter.titles;
                    // position must be a valid index into titles, or get throws.
                    TitleInfo titleInfo = (TitleInfo) titles.get(position);
                    stickerFragment.viewPager.setCurrentItem(position);
                    // The page still switches when the title is empty; only the analytics event is
                    // skipped.
                    if (titleInfo != null && !TextUtils.isEmpty(titleInfo.title)) {
                        String str = titleInfo.title;
                        Bundle bundle = new Bundle();
                        bundle.putString("title", str);
                        FirebaseAnalytics.getInstance(MainApplication.instance).a.zzh("event_open_page_title", bundle);
                        return;
                    }
                }
                return;
            case 1:
                sa.f listener = ((sa.e) this.target).g.p;
                if (listener != null) {
                    // When b.d_3 is set, adapter position 5 means image index 4, and i holds that
                    // index.
                    int i = position;
                    ImageGridActivity imageGridActivity = (ImageGridActivity) listener;
                    if (imageGridActivity.b.d_3) {
                        i--;
                    }
                    // With b.a set, the tap opens a preview instead of selecting. The folder's
                    // items go through the shared map under dh_current_image_folder_items, not
                    // through the intent.
                    if (imageGridActivity.b.a) {
                        Intent intent = new Intent(imageGridActivity, ImagePreviewActivity.class);
                        intent.putExtra("selected_image_position", i);
                        ra.a_2 instance = ra.a_2.i();
                        ra.c_2 imagePickerState = imageGridActivity.b;
                        ArrayList images = ((ta.a_2) imagePickerState.n.get(imagePickerState.o)).d;
                        HashMap data = (HashMap) instance.b_4;
                        if (data != null) {
                            data.put("dh_current_image_folder_items", images);
                        }
                        intent.putExtra("isOrigin", imageGridActivity.c);
                        imageGridActivity.startActivityForResult(intent, 1003);
                        return;
                    }
                    // Any existing selection is cleared before the tapped item is added.
                    ArrayList arrayList = imageGridActivity.b.m;
                    if (arrayList != null) {
                        arrayList.clear();
                    }
                    ra.c_2 imagePickerState2 = imageGridActivity.b;
                    imagePickerState2.a(i, (ImageItem) ((ta.a_2) imagePickerState2.n.get(imagePickerState2.o)).d.get(i), true);
                    imageGridActivity.b.getClass();
                    // With b.c set, the crop screen runs next. Otherwise the selection is returned
                    // at once with result code 1004.
                    if (imageGridActivity.b.c) {
                        imageGridActivity.startActivityForResult(new Intent(imageGridActivity, ImageCropActivity.class), 1002);
                        return;
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("extra_result_items", imageGridActivity.b.m);
                    imageGridActivity.setResult(1004, intent2);
                    imageGridActivity.finish();
                    return;
                }
                return;
            default:
                // Mode 2 requires the adapter's fragment to implement PositionCallback.
                Fragment fragment2 = ((StickerTabAdapter) this.target).fragment;
                if (fragment2 != null) {
                    ((PositionCallback) fragment2).onPositionSelected(position);
                }
                return;
        }
    }

    /**
     * Always mode 1. item is not stored, and the click looks the image up again by position.
     */
    public TabClickListener(int position, ImageItem item, sa.e imageAdapter) {
        this.mode = 1;
        this.target = imageAdapter;
        this.position = position;
    }
}
