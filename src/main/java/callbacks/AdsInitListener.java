/*
 * Receives the ad SDK's completion signal and only writes a log line; it neither stores nor
 * inspects the initialization status.
 */
package callbacks;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.AppLog;

/**
 * Told by MobileAds when the ad SDK has started; the ad requests made before then wait for it.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // The per-adapter status is ignored, so one adapter failing still logs completion.
        AppLog.log("MobileAds", "initialization complete");
    }
}
