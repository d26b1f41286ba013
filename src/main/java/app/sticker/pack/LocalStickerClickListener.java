/*
 * Handles taps on tiles of the local sticker grid while a pack is built. The tile named
 * sticker_local_add_id opens the sticker editor route, or asks for permission first, and never
 * stays checked. Any other tile toggles its selection only if the adapter has no selectedType or
 * the sticker has that type. The fragment's selectedStickers list follows each toggle and is
 * capped at 30. A tile of another type leaves the selection alone and may show a message dialog.
 */
package app.sticker.pack;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.util.TargetHolder;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.pack.view.widget.LocalStickerAdapter;
import com.lanvedor.space.packs.R;
import permission.PermissionHelper;
import router.RouteDispatcher;
import stickers.StickerType;
import analytics.Analytics;
import toast.ToastHelper;

import java.util.ArrayList;

public final class LocalStickerClickListener implements View.OnClickListener {
    public final LocalStickerAdapter adapter;
    public final LocalSticker sticker;
    public final StickerViewHolder selectionHolder;
    public final StickerViewHolder viewHolder;

    public LocalStickerClickListener(LocalStickerAdapter adapter, LocalSticker sticker, StickerViewHolder selectionHolder, StickerViewHolder viewHolder) {
        this.adapter = adapter;
        this.sticker = sticker;
        this.selectionHolder = selectionHolder;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if ("sticker_local_add_id".equals(sticker.getStickerName())) {
            CreatStickerPackFragment fragment = adapter.stickerFragment;
            FragmentActivity activity = fragment.getActivity();
            PermissionHelper permissionHelper = fragment.permissionHelper;
            // Without permission the request goes through the fragment's helper, with the fragment
            // wrapped in TargetHolder, and the editor is not opened on this tap.
            if (!PermissionHelper.hasPermission(activity)) {
                permissionHelper.requestPermission(new TargetHolder(fragment));
            } else {
                RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
                dispatcher.path = "/module/edit/sticker";
                dispatcher.targetType = "type_activity";
                dispatcher.route(66, fragment.getActivity());
            }
            Analytics.logEvent("event_create_sticker_click");
            // The add tile's check icon is always hidden, whichever branch ran above.
            selectionHolder.updateSelection(false);
        } else {
            StickerType selectedType = adapter.selectedType;
            // A null selectedType lets any sticker be toggled; once it is set, only stickers of
            // the same type can be.
            if (selectedType == null || sticker.getType() == selectedType) {
                LocalSticker localSticker = sticker;
                // The flag and the check icon flip before the limit test, so a rejected tap must
                // undo both below.
                localSticker.setSelected(!localSticker.isSelected());
                selectionHolder.updateSelection(sticker.isSelected());
                CreatStickerPackFragment fragment = adapter.stickerFragment;
                if (fragment != null) {
                    viewHolder.getAdapterPosition();
                    // the first selected sticker fixes the type of the pack
                    if (fragment.stickerType == null) {
                        StickerType type = fragment.stickerType = sticker.getType();
                        LocalStickerAdapter localAdapter = fragment.localAdapter;
                        localAdapter.selectedType = type;
                        // notifyDataSetChanged rebinds every row now that the adapter carries the
                        // pack type.
                        localAdapter.notifyDataSetChanged();
                    }
                    ArrayList<LocalSticker> selectedStickers = fragment.selectedStickers;
                    if (sticker.isSelected()) {
                        // With 29 stickers listed the test fails and this one becomes the 30th;
                        // with 30 listed it is rejected.
                        if (selectedStickers.size() > 29) {
                            // The 31st is not taken, so its mark is taken back too.
                            localSticker.setSelected(false);
                            selectionHolder.updateSelection(false);
                            // Android 7.1 shows the toast through its own helper
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                ToastHelper.makeText(fragment.getActivity(), R.string.sticker_failed, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Both toast paths return, so refreshStickerList is skipped after a
                            // rejected tap.
                            Toast.makeText(fragment.getActivity(), R.string.sticker_failed, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // contains keeps a sticker from being listed twice.
                        if (!selectedStickers.contains(sticker)) {
                            selectedStickers.add(sticker);
                        }
                    } else if (selectedStickers.contains(sticker)) {
                        selectedStickers.remove(sticker);
                    }
                    // Reached after every accepted toggle, whether it added to the list, removed
                    // from it or changed nothing.
                    fragment.refreshStickerList();
                }
            } else {
                CreatStickerPackFragment fragment = adapter.stickerFragment;
                if (fragment != null) {
                    StickerType type = sticker.getType();
                    int msgId;
                    // The message follows the tapped sticker's type: a download-type sticker
                    // unlike the pack type gets static_2_ani, an animated one gets ani_2_static,
                    // and any other type shows no dialog.
                    if (type != fragment.stickerType && StickerType.StickerTypeDownload == type) {
                        msgId = R.string.static_2_ani;
                    } else if (StickerType.StickerTypeAnimated == type) {
                        msgId = R.string.ani_2_static;
                    } else {
                        return;
                    }
                    fragment.showMessageDialog(msgId);
                }
            }
        }
    }
}
