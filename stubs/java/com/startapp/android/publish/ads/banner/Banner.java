/*
 * Stand-in for StartApp's Banner: a banner view (usable from layout XML) of an ad service that
 * serves no ads here, so it stays empty.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
    }

    public void loadAd() {
    }
}
