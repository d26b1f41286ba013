/*
 * Handles taps on items of the profile's local sticker list. A sticker carrying the add sentinel
 * name starts sticker creation from the hosting ProfileStickersFragment. Before that, it checks
 * PermissionHelper and asks for permission if it is missing. Any other sticker is routed to the
 * pack editor screen as an activity, with the tapped sticker attached.
 */
package app.profile.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.callbacks.CallbackHolder;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileLocalStickerAdapter;
import permission.PermissionHelper;
import router.RouteDispatcher;

public final class LocalStickerClickListener implements View.OnClickListener {
    public final ProfileLocalStickerAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final LocalSticker sticker;

    public LocalStickerClickListener(ProfileLocalStickerAdapter adapter, LocalSticker sticker, RecyclerView.ViewHolder holder) {
        this.adapter=adapter;
        this.sticker=sticker;
        this.holder=holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocalSticker localSticker = this.sticker;
        // The "add" placeholder item opens sticker creation instead of the editor
        if ("sticker_local_add_id".equals(localSticker.getStickerName())) {
            // This branch requires adapter.listener to be set and its target to be a
            // ProfileStickersFragment; otherwise the field read or the cast throws before anything
            // is launched.
            ProfileStickersFragment profileStickersFragment = (ProfileStickersFragment) this.adapter.listener.target;
            FragmentActivity activity = profileStickersFragment.getActivity();
            PermissionHelper permissionHelper = profileStickersFragment.permissionHelper;
            permissionHelper.getClass();
            // Without permission, the request is made with a CallbackHolder wrapping the fragment,
            // and this tap ends without opening CreateStickerActivity.
            if (!PermissionHelper.hasPermission(activity)) {
                permissionHelper.requestPermission(new CallbackHolder(profileStickersFragment));
                return;
            }
            Intent intent = new Intent(profileStickersFragment.getActivity(), CreateStickerActivity.class);
            profileStickersFragment.activityLauncher.launch(intent);
            return;
        }
        if (this.adapter.listener != null) {
            int adapterPosition = this.holder.getAdapterPosition();
            Log.d("onClickLocal", localSticker.getStickerName());
            RouteDispatcher dispatcher=new RouteDispatcher(MainApplication.instance);
            dispatcher.path="/module/pack/editor";
            dispatcher.targetType="type_activity";
            // The sticker goes along as a JSON extra under the key "selected", which the editor
            // route reads by that name.
            dispatcher.putJsonExtra(localSticker, "selected");
            dispatcher.defaultFragment();
        }
    }
}
