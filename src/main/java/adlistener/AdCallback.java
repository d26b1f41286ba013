/*
 * Hides the pack editor's banner spinner when the ad request finishes, whether it loaded or
 * failed. Both callbacks cast target without checking kind, so every instance needs a
 * CreatStickerPackFragment whose adLoadingView is set.
 */
package adlistener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.lanvedor.space.animated.main.module.pack.view.CreatStickerPackFragment;

/**
 * A banner's listener, picked by kind; kind 1 is the pack editor's banner
 * (CreatStickerPackFragment), whose loading spinner stops once the request ends, loaded or not.
 */
public final class AdCallback extends AdListener {
    public final Object target;
    /**
     * Stored but not read by either callback; the cast below happens for every kind.
     */
    public final int kind;

    public AdCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        // The super call keeps the base AdListener behaviour before the spinner is hidden.
        super.onAdLoaded();
        ((CreatStickerPackFragment) target).adLoadingView.hide();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        ((CreatStickerPackFragment) target).adLoadingView.hide();
    }
}
