/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides. The stand-in ads
 * only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {

    /** Google Mobile Ads' ERROR_CODE_NO_FILL. */
    private static final int NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * How every stand-in ad answers a load: posted on the main thread, "failed to load" (no fill)
     * goes to the listener that {@code current} gives then, if any.
     */
    static void reportNoFillLater(final Supplier<AdListener> current) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = current.get();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }
}
