// Stand-in for Google Mobile Ads' AdValue: the value of one paid event, in micros of a currency.
package com.google.android.gms.ads;

public final class AdValue {
    /**
     * Never assigned, so the getters give null and 0; the SDK fills in the paid event's currency
     * and amount.
     */
    private String currencyCode;
    private long valueMicros;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
