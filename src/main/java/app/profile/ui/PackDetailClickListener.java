/*
 * Opens the local pack detail screen when a pack in the profile pack list is tapped. It routes to
 * the detail path as an activity and passes the tapped pack along.
 */
package app.profile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.module.profile.view.ProfilePackFragment;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfilePackAdapter;
import com.lanvedor.space.animated.main.pack.StickerPack;
import router.RouteDispatcher;

public final class PackDetailClickListener implements View.OnClickListener {
    public final ProfilePackAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final StickerPack pack;

    public PackDetailClickListener(ProfilePackAdapter adapter, RecyclerView.ViewHolder holder, StickerPack pack) {
        this.adapter=adapter;
        this.holder=holder;
        this.pack=pack;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProfilePackFragment profilePackFragment = this.adapter.fragment;
        // A detached adapter has no fragment, so the tap is dropped and no route is built.
        if (profilePackFragment == null) {
            return;
        }
        int adapterPosition = this.holder.getAdapterPosition();
        profilePackFragment.getClass();
        RouteDispatcher dispatcher=new RouteDispatcher(MainApplication.instance);
        dispatcher.path="/module/profile/local/detail";
        dispatcher.targetType="type_activity";
        // The pack is attached as a JSON extra under the key "pack", so the detail screen must
        // read it back by that name.
        dispatcher.putJsonExtra(this.pack, "pack");
        dispatcher.defaultFragment();
    }
}
