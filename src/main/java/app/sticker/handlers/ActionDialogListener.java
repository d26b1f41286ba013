/*
 * Runs one of several dialog-button actions against a target, and the target's expected type
 * depends on the actionId set at construction. Id 0 blacklists a sticker pack and removes it from
 * a list. Ids 4 and 5, and every other id, open the system app-details screen for this app's
 * package.
 */
package app.sticker.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity;
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;


/**
 * Shared dialog click handler; actionId selects which action runs on the given target.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * The action id also fixes the cast applied to target, so an id paired with the wrong target
     * type throws ClassCastException on click.
     */
    public final int actionId;
    public final Object target;

    public ActionDialogListener(Object target, int actionId) {
        this.actionId   = actionId;
        this.target     = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any id other than 0, 4 and 5 falls to the default branch, which expects a
        // ProfileStickersFragment target.
        switch (actionId) {
            case 0:
                // SpamFlagMenuListener creates this id for its yes button and passes itself as the
                // target.
                SpamFlagMenuListener menuListener = (SpamFlagMenuListener) target;
                // The pack id is recorded in the store's black_list_sticker list before the
                // visible list changes.
                StickerStore.getInstance()
                    .addToList("black_list_sticker", menuListener.packInfo.getId());
                OnlineStickerPackAdapter adapter = menuListener.fragment.adapter;
                // This removes the same pack object from the adapter's items, and because no
                // position is reported, notifyDataSetChanged then redraws the whole list.
                adapter.items.remove(menuListener.packInfo);
                adapter.notifyDataSetChanged();
                break;
            case 4:
                Fragment fragment = (CreatStickerPackFragment) target;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts builds a package-scheme URI with no fragment, which points the
                // settings screen at this app. The fragment must be attached so that getActivity()
                // is non-null.
                intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                fragment.startActivity(intent);
                break;
            case 5:
                // Opens the same screen as id 4, but the action goes through the constructor, and
                // the activity itself supplies the package name and starts the screen.
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = (LocalStickerPackActivity) target;
                settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(settingsIntent);
                break;
            default:
                Fragment fragment2 = (ProfileStickersFragment) target;
                Intent intent2 = new Intent();
                intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent2.setData(Uri.fromParts("package", fragment2.getActivity().getPackageName(), null));
                // Only this branch guards startActivity, so any exception here is swallowed and
                // the click ends quietly.
                try {
                    fragment2.startActivity(intent2);
                    break;
                } catch (Exception e2) {
                    return;
                }
            
        }
    }
}
