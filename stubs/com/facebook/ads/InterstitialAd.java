/*
 * Stand-in for the Facebook Audience Network SDK's interstitial (an ad service, not rebuilt): it
 * reaches no ad network, and every load answers "no ad" through the listener's onError, posted to
 * the main thread, so there is never an ad to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    /**
     * Always false here, whereas the SDK's show gives true when it displays a loaded ad.
     */
    public boolean show() {
        return false;
    }
}
