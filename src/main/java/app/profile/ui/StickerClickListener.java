/*
 * Click listener for items of a ProfileStickerAdapter. It reads the adapter's fragment and, only
 * when that fragment is non-null, the holder's current adapter position. The sticker passed to the
 * constructor is not stored.
 */
package app.profile.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileStickerAdapter;

public final class StickerClickListener implements View.OnClickListener {
    public final ProfileStickerAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public StickerClickListener(ProfileStickerAdapter adapter, StickerInfo sticker, RecyclerView.ViewHolder holder) {
        this.adapter=adapter;
        this.holder=holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.adapter.fragment;
        if (fragment != null) {
            int adapterPosition = this.holder.getAdapterPosition();
        }
    }
}
