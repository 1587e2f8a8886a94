// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network.
package com.facebook.ads;

/**
 * Holds no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
