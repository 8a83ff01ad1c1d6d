// Stand-in for Google Mobile Ads' start-up status (no ad adapters here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{no ad adapters}";
    }
}
