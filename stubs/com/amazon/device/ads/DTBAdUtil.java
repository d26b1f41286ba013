// Stand-in for Amazon APS's DTBAdUtil: builds the AdMob extras naming an APS slot (no bid is fetched).
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdUtil {

    private DTBAdUtil() {
    }

    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
        Bundle bundle = createAdMobInterstitialRequestBundle(slotUuid);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("slot_uuid", slotUuid);
        return bundle;
    }
}
