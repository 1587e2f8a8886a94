// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network.
// loadAd makes it loaded; show() only logs, where the real SDK opens its own full-screen activity.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        // Loads at once, with no network and no listener callback.
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "Interstitial " + placementId + " shown");
    }
}
