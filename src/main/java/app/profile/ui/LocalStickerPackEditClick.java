/*
 * Handles the edit action in a local sticker pack's detail list by opening the sticker editor
 * route as an activity from the adapter's LocalStickerPackActivity. The route is dispatched with
 * 66 and that activity. The tap does nothing if no activity is attached, and only requests
 * permission if permission is missing.
 */
package app.profile.ui;

import android.view.View;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.module.profile.view.LocalStickerPackActivity;
import com.lanvedor.space.animated.main.module.profile.view.widget.LocalStickerPackDetailAdapter;

import listeners.ListenerHolder;
import permission.PermissionHelper;
import router.RouteDispatcher;

public final class LocalStickerPackEditClick implements View.OnClickListener {
    public final LocalStickerPackDetailAdapter adapter;

    public LocalStickerPackEditClick(LocalStickerPackDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocalStickerPackActivity activity = this.adapter.activity;
        // With no activity there is nothing to check permission against or route from, so the tap
        // is ignored.
        if (activity == null) {
            return;
        }
        PermissionHelper permissionHelper = activity.permissionHelper;
        permissionHelper.getClass();
        if (!PermissionHelper.hasPermission(activity)) {
            // The request is made through a ListenerHolder built from the activity and 17, and the
            // editor is not opened on this tap.
            permissionHelper.requestPermission(new ListenerHolder(activity, 17));
            return;
        }
        RouteDispatcher dispatcher=new RouteDispatcher(MainApplication.instance);
        dispatcher.path="/module/edit/sticker";
        dispatcher.targetType="type_activity";
        dispatcher.route(66, activity);
    }
}
