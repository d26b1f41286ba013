// Stand-in for Google Mobile Ads' InitializationStatus (no mediation adapters behind the stand-in).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
