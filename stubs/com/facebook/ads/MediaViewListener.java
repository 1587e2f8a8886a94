// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network.
// No video plays in the stand-in, so none of the listener's events are ever called.
package com.facebook.ads;

/**
 * Declares no events, unlike the SDK's listener.
 */
public interface MediaViewListener {
}
