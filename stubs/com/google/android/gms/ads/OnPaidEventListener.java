// Stand-in for Google Mobile Ads' OnPaidEventListener; the stand-in ads never earn, so it is never called.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
