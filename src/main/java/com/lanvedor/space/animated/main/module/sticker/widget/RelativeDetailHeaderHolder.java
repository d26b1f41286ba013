/*
 * Holds the views of the header row on the related-sticker detail screen: the large sticker image,
 * its loading indicator, an ad container and two action texts. At creation it shows exactly one of
 * the two texts, depending on whether WhatsApp is installed.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

public class RelativeDetailHeaderHolder extends RecyclerView.ViewHolder {
    public final FrameLayout adContainer;
    public final TextView addWhatsappText;
    public final TextView downloadText;
    public final AVLoadingIndicatorView loadingIndicator;
    public final SimpleDraweeView stickerImage;

    public RelativeDetailHeaderHolder(View view) {
        super(view);
        stickerImage = (SimpleDraweeView) view.findViewById(R.id.dv_sticker_detail_img);
        addWhatsappText = (TextView) view.findViewById(R.id.tv_detail_add_whatsapp);
        adContainer = (FrameLayout) view.findViewById(R.id.sticker_rel_ad_container);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.img_loading);
        downloadText = (TextView) view.findViewById(R.id.tv_detail_download_sticker);
        // The choice is made once per holder, so a recycled header keeps it. INVISIBLE keeps the
        // hidden text's space in the layout.
        if (!StickerUtils.isWhatsAppInstalled(MainApplication.instance)) {
            downloadText.setVisibility(View.VISIBLE);
            addWhatsappText.setVisibility(View.INVISIBLE);
            return;
        }
        downloadText.setVisibility(View.INVISIBLE);
        addWhatsappText.setVisibility(View.VISIBLE);
    }
}
