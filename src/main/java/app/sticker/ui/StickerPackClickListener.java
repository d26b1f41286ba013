/*
 * Opens the detail screen for a tapped sticker pack. When the adapter has a listener, it builds a
 * RouteDispatcher aimed at the pack-detail path with an activity target type. It then attaches the
 * pack as JSON under the key "packInfo" and calls defaultFragment. Without a listener the tap is
 * ignored.
 */
package app.sticker.ui;

import android.view.View;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerPackAdapter;

import router.RouteDispatcher;

public final class StickerPackClickListener implements View.OnClickListener {

    public final OnlineStickerPackAdapter adapter;
    public final StickerPackInfo packInfo;
    public final PackDetailViewHolder holder;

    public StickerPackClickListener(OnlineStickerPackAdapter adapter,
                                    StickerPackInfo packInfo,
                                    PackDetailViewHolder holder) {
        this.adapter = adapter;
        this.packInfo = packInfo;
        this.holder = holder;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            holder.getAdapterPosition();
            RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
            dispatcher.path = "/module/sticker/pack/detail";
            dispatcher.targetType = "type_activity";
            dispatcher.putJsonExtra(packInfo, "packInfo");
            dispatcher.defaultFragment();
        }
    }
}
