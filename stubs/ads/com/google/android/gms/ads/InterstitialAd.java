// Stand-in for the ads SDK's full-screen ad, which is not served here: with no ad network nothing
// ever loads, so isLoaded answers false and show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "no ad network: nothing loaded for " + adUnitId);
    }

    /**
     * Fixed false here; the SDK answers true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
