/* Stand-in for Google Mobile Ads: reaches no network, delivers no ad, calls no callback. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; the SDK loads and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
