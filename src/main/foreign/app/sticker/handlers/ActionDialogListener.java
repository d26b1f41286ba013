// Library roles and pieces of another version cut out of src/main/java/app/sticker/handlers/ActionDialogListener.java,
// kept unchanged; this folder is never built. Action 1 is the Facebook SDK's LoginManager.logOut (x_2 = LoginManager,
// com.facebook.e.f_3 / g_2.f = AccessToken and Profile managers, auth.CurrentTokenHolder = AuthenticationToken);
// action 2 closes GameContainerActivity, a screen of another version; action 3 is the image picker's own
// "delete this image" dialog (ImagePreviewDelActivity, stickers.StringRes). Nothing in this app creates them.
package app.sticker.handlers;

import com.facebook.AccessToken;
import com.facebook.login.x_2;
import com.lzy.imagepicker.adapter.ImagePageAdapter;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lanvedor.space.animated.main.module.game.GameContainerActivity;

import java.util.Date;

import auth.CurrentTokenHolder;
import stickers.StringRes;

public final class ActionDialogListener {
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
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
        }
    }
}
