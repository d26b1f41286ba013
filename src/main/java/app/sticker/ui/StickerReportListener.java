/*
 * Sends a tapped sticker to the report screen. It builds a bundle holding type 3 and the sticker's
 * id under "repId", nests it under "report" in the dispatcher's extras, and routes to the report
 * path with an activity target type.
 */
package app.sticker.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.module.sticker.widget.OnlineStickerAdapter;

import router.RouteDispatcher;

public final class StickerReportListener implements View.OnClickListener {

    public final OnlineStickerAdapter adapter;
    public final StickerInfo sticker;

    public StickerReportListener(OnlineStickerAdapter adapter, StickerInfo sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    public final void onClick(View view) {
        if (adapter.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            StickerInfo sticker = this.sticker;
            // A null or empty id skips routing entirely, so the tap does nothing.
            // TextUtils.isEmpty covers both cases.
            if (!TextUtils.isEmpty(sticker.getId())) {
                bundle.putString("repId", sticker.getId());
                RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
                dispatcher.path = "/module/report";
                dispatcher.targetType = "type_activity";
                ((Bundle) dispatcher.extras).putBundle("report", bundle);
                dispatcher.defaultFragment();
            }
        }
    }
}
