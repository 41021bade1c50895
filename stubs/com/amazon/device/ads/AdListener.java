/*
 * Stand-in for the Amazon ad SDK (an ad service, not rebuilt): only the members the app calls.
 */
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError adError);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
