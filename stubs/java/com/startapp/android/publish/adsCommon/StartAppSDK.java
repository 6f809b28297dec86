/*
 * Stand-in for StartApp's StartAppSDK: start-up of an ad service that serves no ads here, so
 * there is nothing to set up.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
