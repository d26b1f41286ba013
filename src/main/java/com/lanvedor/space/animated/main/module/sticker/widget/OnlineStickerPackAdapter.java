/*
 * Backs a list of sticker packs mixed with banner AdViews and a Google Play marker, using type 1
 * for a pack row, 2 for an ad and 3 for the marker. A pack row shows the pack's name, author,
 * counts and tray icon, plus up to five sticker previews. onCreateViewHolder collects the five
 * preview views into a list in order, and onBindViewHolder fills them by index. Entries are added
 * from outside through items, and clearAds destroys the ads and empties everything.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.lanvedor.space.animated.main.bean.GooglePlayPlace;
import com.lanvedor.space.animated.main.bean.StickerPackInfo;
import com.lanvedor.space.packs.R;

import app.sticker.ui.BasicViewHolder;
import app.sticker.ui.PackActionClickListener;
import app.sticker.ui.PackDetailViewHolder;
import app.sticker.ui.PackListener;
import app.sticker.ui.PackMenuClickListener;
import app.sticker.ui.StickerPackClickListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineStickerPackAdapter extends RecyclerView.Adapter {
    /**
     * Kept for the listeners built during binding, each of which is given this adapter.
     */
    public final PackListener listener;
    /**
     * Pack, AdView and GooglePlayPlace entries in display order.
     */
    public final ArrayList items = new ArrayList<>();

    public OnlineStickerPackAdapter(PackListener packListener) {
        this.listener = packListener;
    }

    /**
     * Detaches and destroys each AdView, then clears all entries, packs included, and redraws the
     * list.
     */
    public final void clearAds() {
        ArrayList arrayList = items;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            Object obj = arrayList.get(index);
            if (obj != null && (obj instanceof AdView)) {
                AdView adView = (AdView) obj;
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.destroy();
            }
        }
        arrayList.clear();
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Any entry that is neither an AdView nor a GooglePlayPlace counts as a pack row and is cast
     * to StickerPackInfo when bound.
     */
    public final int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof AdView) {
            return 2;
        }
        if ((obj instanceof StickerPackInfo) || !(obj instanceof GooglePlayPlace)) {
            return 1;
        }
        return 3;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList arrayList = items;
        if (viewHolder instanceof PackDetailViewHolder) {
            StickerPackInfo stickerPackInfo = (StickerPackInfo) arrayList.get(position);
            PackDetailViewHolder packDetailViewHolder = (PackDetailViewHolder) viewHolder;
            if (stickerPackInfo != null) {
                // The holder keeps the bound pack, and the preview code below reads it back from
                // there.
                packDetailViewHolder.info = stickerPackInfo;
                packDetailViewHolder.titleView.setText(stickerPackInfo.packName);
                TextView textView = packDetailViewHolder.authorView;
                StringBuilder sb = new StringBuilder();
                sb.append("@");
                sb.append(stickerPackInfo.authorName);
                textView.setText(sb.toString());
                TextView countText = packDetailViewHolder.stickerCountView;
                StringBuilder countBuilder = new StringBuilder();
                List<String> list = packDetailViewHolder.info.thumbStickers;
                // A null preview list shows 0 stickers. Otherwise the count is the number of
                // preview URLs, so three URLs show 3.
                countBuilder.append(list != null ? Integer.valueOf(list.size()) : "0");
                countBuilder.append("");
                countText.setText(countBuilder.toString());
                // Appending "" turns each count into a String, so setText takes it as text; an int
                // argument would be read as a string resource id.
                packDetailViewHolder.downloadCountView.setText(stickerPackInfo.downloadCount + "");
                packDetailViewHolder.likeCountView.setText(stickerPackInfo.likeCount + "");
                // The tray image string is parsed into a Uri and loaded through the Drawee view.
                packDetailViewHolder.packIcon.setImageURI(Uri.parse(stickerPackInfo.trayImage));
                StickerPackInfo info = packDetailViewHolder.info;
                // All five slots are hidden first. A recycled row that showed five previews then
                // shows only as many as this pack has.
                for (Object slot : packDetailViewHolder.thumbViews) {
                    ((View) slot).setVisibility(View.INVISIBLE);
                }
                if (info != null) {
                    List<String> thumbs = info.thumbStickers;
                    if (thumbs != null && thumbs.size() > 0) {
                        // Only five preview slots exist (img_1 to img_5), so at most the first five
                        // thumbnails are shown. Slots past the list size stay hidden from above, as
                        // a recycled row may have shown them.
                        for (int index = 0; index < packDetailViewHolder.info.thumbStickers.size() && index < 5; index++) {
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) packDetailViewHolder.thumbViews.get(index);
                            String url = packDetailViewHolder.info.thumbStickers.get(index);
                            simpleDraweeView.setVisibility(View.VISIBLE);
                            // When the pack's code is 700, each preview gets a controller with
                            // auto-played animation. Any other code loads a still image from the
                            // parsed URL.
                            if (packDetailViewHolder.info.code == 700) {
                                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                                builder.setUri(url);
                                builder.setAutoPlayAnimations(true);
                                simpleDraweeView.setController(builder.build());
                            } else {
                                simpleDraweeView.setImageURI(Uri.parse(url));
                            }
                        }
                    }
                }
            }
            // These listeners are set even when the entry is null, and are then built with null.
            // The row click also receives the holder.
            packDetailViewHolder.itemView.setOnClickListener(new StickerPackClickListener(this, stickerPackInfo, packDetailViewHolder));
            packDetailViewHolder.reportButton.setOnClickListener(new PackMenuClickListener(this, stickerPackInfo));
        } else if (viewHolder instanceof BasicViewHolder) {
            BasicViewHolder basicViewHolder = (BasicViewHolder) viewHolder;
            AdView adView = (AdView) arrayList.get(position);
            // Here the row's root is the ad container. Any child it holds, whether from the layout
            // or an earlier bind, is removed. The AdView leaves its old parent, since a view may
            // have only one. No loading indicator is used in this list.
            ViewGroup viewGroup = (ViewGroup) basicViewHolder.itemView;
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            viewGroup.addView(adView);
        } else if (viewHolder instanceof GooglePlayViewHolder) {
            // Tapping the Google Play row passes this adapter to PackActionClickListener.
            viewHolder.itemView.setOnClickListener(new PackActionClickListener(this));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_pack_layout, viewGroup, false);
            PackDetailViewHolder packDetailViewHolder = new PackDetailViewHolder(view);
            // The list order, img_1 to img_5, fixes which preview index each slot shows.
            ArrayList slots = new ArrayList();
            packDetailViewHolder.thumbViews = slots;
            packDetailViewHolder.packIcon = (SimpleDraweeView) view.findViewById(R.id.pack_icon);
            packDetailViewHolder.titleView = (TextView) view.findViewById(R.id.sticker_pack_name_tv);
            packDetailViewHolder.authorView = (TextView) view.findViewById(R.id.pack_auth_name_tv);
            packDetailViewHolder.stickerCountView = (TextView) view.findViewById(R.id.pack_sticker_count);
            packDetailViewHolder.downloadCountView = (TextView) view.findViewById(R.id.pack_download_sticker_count);
            packDetailViewHolder.reportButton = (ImageView) view.findViewById(R.id.report_btn);
            packDetailViewHolder.likeCountView = (TextView) view.findViewById(R.id.like_count_tv);
            SimpleDraweeView img1 = (SimpleDraweeView) view.findViewById(R.id.img_1);
            SimpleDraweeView img2 = (SimpleDraweeView) view.findViewById(R.id.img_2);
            SimpleDraweeView img3 = (SimpleDraweeView) view.findViewById(R.id.img_3);
            SimpleDraweeView img4 = (SimpleDraweeView) view.findViewById(R.id.img_4);
            SimpleDraweeView img5 = (SimpleDraweeView) view.findViewById(R.id.img_5);
            // INVISIBLE lets unused slots keep their space in the row layout.
            img1.setVisibility(View.INVISIBLE);
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.INVISIBLE);
            img5.setVisibility(View.INVISIBLE);
            slots.add(img1);
            slots.add(img2);
            slots.add(img3);
            slots.add(img4);
            slots.add(img5);
            return packDetailViewHolder;
        } else if (viewType == 2) {
            // Banner rows reuse the banner layout with a plain holder, since binding uses only its
            // root.
            return new BasicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_banner_item_layout, viewGroup, false));
        } else {
            if (viewType == 3) {
                return new GooglePlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_google_play_item_layout, viewGroup, false));
            }
            // Type numbers other than 1, 2 and 3 get no holder.
            return null;
        }
    }
}
