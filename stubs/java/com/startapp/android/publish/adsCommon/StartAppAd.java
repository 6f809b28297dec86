/*
 * Stand-in for StartApp's StartAppAd: the full-screen ad hooks of an ad service that serves no
 * ads here, so no splash, back-press or pause/resume ad is ever shown.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
