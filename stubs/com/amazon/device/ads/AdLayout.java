/*
 * Stand-in for the Amazon ad SDK's banner view (an ad service, not rebuilt): it reaches no ad
 * network, and every load answers "no ad" through the listener's failure callback, posted to the
 * main thread, so that a listener set just after loadAd still hears it.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View implements Ad {
    private AdListener listener;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The options are ignored here, whereas the SDK uses them to target its request.
     */
    public void loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError());
                }
            }
        });
    }
}
