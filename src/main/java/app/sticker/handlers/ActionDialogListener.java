package app.sticker.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.login.x_2;
import com.lzy.imagepicker.adapter.ImagePageAdapter;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lanvedor.space.animated.main.data.StickerPackRepository;
import com.lanvedor.space.animated.main.module.game.GameContainerActivity;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity;
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;

import java.util.Date;

import auth.CurrentTokenHolder;
import stickers.StringRes;

/**
 * Shared dialog click handler; actionId selects which action runs on the given target.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * actionId picks the branch in onClick, and target must be the type that branch casts to, or
     * the click throws ClassCastException.
     */
    public final int actionId;
    public final Object target;

    public ActionDialogListener(Object target, int actionId) {
        this.actionId   = actionId;
        this.target     = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any id outside 0 to 5 falls to the default branch, which expects a
        // ProfileStickersFragment target.
        switch (actionId) {
            case 0:
                // This is the confirmed spam flag from SpamFlagMenuListener. The pack id is stored
                // in "black_list_sticker" before the pack leaves the adapter list.
                SpamFlagMenuListener self = (SpamFlagMenuListener) target;
                StickerPackRepository.getInstance()
                    .addToList("black_list_sticker", self.packInfo.getId());
                OnlineStickerPackAdapter adapter = self.fragment.adapter;
                // Removal depends on the list holding this same pack info. notifyDataSetChanged
                // then redraws the whole list.
                adapter.items.remove(self.packInfo);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // Log out: clear the current tokens and profile, then disable express login
                x_2 loginHandler = (x_2) target;
                Date accessTokenDate = AccessToken.l;
                com.facebook.e.f_3.e().c(null, true);
                CurrentTokenHolder.setCurrent(null);
                com.facebook.g_2.f.k().a(null, true);
                loginHandler.c.edit().putBoolean("express_login_allowed", false).apply();
                break;
            case 2:
                ((GameContainerActivity) target).finish();
                break;
            case 3:
                ImagePreviewDelActivity activity = (ImagePreviewDelActivity) target;
                // Drops the image at the current index d. If none are left, the screen closes by
                // back press instead of showing an empty pager.
                activity.c.remove(activity.d);
                if (activity.c.size() > 0) {
                    ImagePageAdapter imagePageAdapter = activity.j;
                    imagePageAdapter.i = activity.c;
                    imagePageAdapter.notifyDataSetChanged();
                    // d is zero-based, hence d + 1. Example: with d = 1 and 3 images left, the
                    // count gets 2 and 3.
                    activity.e_3.setText(activity.getString(StringRes.ip_preview_image_count, new Object[]{Integer.valueOf(activity.d + 1), Integer.valueOf(activity.c.size())}));
                } else {
                    activity.onBackPressed();
                }
                break;
            case 4:
                Fragment fragment = (CreatStickerPackFragment) target;
                Intent intent = new Intent();
                // Cases 4, 5 and default all open the system details screen for this app's own
                // package.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                fragment.startActivity(intent);
                break;
            case 5:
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
                // Only this branch catches a failure to start the settings screen. Such a failure
                // ends the click with no further action.
                try {
                    fragment2.startActivity(intent2);
                    break;
                } catch (Exception e2) {
                    return;
                }
            
        }
    }
}
