/*
 * Handles a tap on a cell of the image grid. It finds the tapped image from the stored position
 * and then either opens the preview screen, or makes that image the only selection and then moves
 * on to cropping or returns it to the caller. The constructor stores the adapter and the position,
 * and the click reads the listener reached through the adapter and the picker state in the grid
 * screen's b field. Request code 1003 starts the preview, 1002 starts cropping, and result code
 * 1004 returns the selection directly.
 */
package app.sticker.ui;

// Library role cut out of src/main/java/app/sticker/ui/TabClickListener.java: mode 1 is the lzy image
// picker's own grid item click (ImageGridActivity internals, obfuscated sa/ra/ta), which the app never
// constructs; kept unchanged; this folder is never built.

import android.content.Intent;
import android.view.View;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mode chooses the branch and target holds the adapter. Only mode 1 has a branch, so any other
 * mode makes a tap do nothing.
 */
public final class TabClickListener implements View.OnClickListener {

    public final void onClick(View view) {
        switch (mode) {
            case 1:
                sa.f listener = ((sa.e) this.target).g.p;
                // When the adapter has no listener, the tap is ignored.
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
                        // The preview gets the corrected index i, not the raw adapter position.
                        Intent intent = new Intent(imageGridActivity, ImagePreviewActivity.class);
                        intent.putExtra("selected_image_position", i);
                        ra.a_2 instance = ra.a_2.i();
                        ra.c_2 imagePickerState = imageGridActivity.b;
                        // The images are taken from the entry of n at index o, which is the same
                        // lookup the selection path uses below.
                        ArrayList images = ((ta.a_2) imagePickerState.n.get(imagePickerState.o)).d;
                        HashMap data = (HashMap) instance.b_4;
                        // When b_4 is null, the image list is not stored, and the preview receives
                        // only the position and isOrigin.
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
                    // Example: with d_3 set and position 5, index 4 is used both to fetch the item
                    // and to select it. Because m was just cleared, the tapped image ends up as
                    // the only selection.
                    imagePickerState2.a(i, (ImageItem) ((ta.a_2) imagePickerState2.n.get(imagePickerState2.o)).d.get(i), true);
                    imageGridActivity.b.getClass();
                    // With b.c set, the crop screen runs next. Otherwise the selection is returned
                    // at once with result code 1004.
                    if (imageGridActivity.b.c) {
                        imageGridActivity.startActivityForResult(new Intent(imageGridActivity, ImageCropActivity.class), 1002);
                        return;
                    }
                    Intent intent2 = new Intent();
                    // The result carries the selection list from the picker state, which now holds
                    // just the tapped image.
                    intent2.putExtra("extra_result_items", imageGridActivity.b.m);
                    imageGridActivity.setResult(1004, intent2);
                    imageGridActivity.finish();
                    return;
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
