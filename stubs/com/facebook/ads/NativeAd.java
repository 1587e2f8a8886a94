// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network.
// The ad loads without a network, answering on the main thread as a real load would, with plain
// placeholder texts.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    private final String placementId;
    private NativeAdListener listener;
    private List<View> clickableViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub reports a load on the next main-looper turn without any network and never reports
     * an error, unlike the SDK, which fetches the ad and can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    /**
     * This stub returns fixed text, unlike the SDK, which returns the loaded ad's content.
     */
    public String getAdvertiserName() {
        return "Sample Advertiser";
    }

    public String getAdBodyText() {
        return "Ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "Liked by your friends";
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        for (View view : clickableViews) {
            view.setOnTouchListener(listener);
        }
    }

    public void unregisterView() {
        setOnTouchListener(null);
        clickableViews = new ArrayList<View>();
    }
}
