/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: the type of a loaded native ad and its loaded
 * listener. The stand-in AdLoader never delivers one.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    /** Releases the ad once the app no longer shows it. */
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
