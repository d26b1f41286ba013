/*
 * Forwards a tapped sticker to the fragment of a ProfileStickerAdapter, calling onStickerSelected
 * with the sticker given at construction. Taps are ignored while the adapter has no fragment. The
 * fragment must implement StickerSelectCallback, or the cast throws ClassCastException on tap.
 */
package app.profile.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileStickerAdapter;

public final class StickerInfoClickListener implements View.OnClickListener {
    public final ProfileStickerAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final StickerInfo sticker;

    public StickerInfoClickListener(ProfileStickerAdapter adapter, StickerInfo sticker, RecyclerView.ViewHolder holder) {
        this.adapter=adapter;
        this.sticker=sticker;
        this.holder=holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = adapter.fragment;
        if (fragment==null) {
            return;
        }
        int adapterPosition=holder.getAdapterPosition();
        ((StickerSelectCallback) fragment).onStickerSelected(sticker);
    }
}
