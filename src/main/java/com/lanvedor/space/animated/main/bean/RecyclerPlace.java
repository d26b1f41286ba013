/*
 * Groups the header's sticker and banner so the list can hold them as one row. content is typed
 * Object, so its real type is whatever the setter was given.
 */
package com.lanvedor.space.animated.main.bean;

import com.google.android.gms.ads.AdView;

/**
 * Header row of the related-sticker list: the sticker shown large (content) and a banner under it.
 */
public class RecyclerPlace {

    public Object content;
    public AdView adView;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
