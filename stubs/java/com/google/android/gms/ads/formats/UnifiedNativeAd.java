/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: the type of a loaded native ad (with the texts
 * the app shows) and its loaded listener. The stand-in AdLoader never delivers one.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
