// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * Ignores the ad and flag and shows fixed text, unlike the SDK's view.
     */
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
