/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Loads the ad: the stand-in has none to load. */
    public void loadAd() {
    }

    /** Shows the ad: the stand-in has none to show. */
    public boolean show() {
        // Always false; the SDK returns true when it shows a loaded ad.
        return false;
    }
}
