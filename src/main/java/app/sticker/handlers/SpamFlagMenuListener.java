package app.sticker.handlers;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;

/**
 * Displays a yes/no confirmation dialog when a menu item is selected.
 * On confirmation adds the pack to the black list and removes it from the adapter.
 */
public final class SpamFlagMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Both fields are read by ActionDialogListener case 0 once the user confirms.
     */
    public final StickerPackFragment                fragment;
    public final StickerPackInfo packInfo;

    public SpamFlagMenuListener(StickerPackFragment fragment,
                                StickerPackInfo packInfo) {
        this.fragment = fragment;
        this.packInfo = packInfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every menu item shows this same confirmation. The negative button has no listener, so
        // "no" only dismisses the dialog.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Warning")
                .setMessage("Flag this sticker as spam or inappropriate")
                .setPositiveButton(android.R.string.yes,
                        new ActionDialogListener(this, 0))
                .setNegativeButton(android.R.string.no, null)
                .show();
        // Returning true reports the click as handled.
        return true;
    }
}
