/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
    }

    /** Loads the ad: the stand-in has none to load. */
    public void i() {
    }

    /** Unregisters the ad's views. */
    public void v() {
    }

    /** Whether the ad has a call to action. */
    public boolean k() {
        return false;
    }

    /** Headline. */
    public String m() {
        return "";
    }

    /** Call-to-action text. */
    public String o() {
        return "";
    }

    /** Social context. */
    public String p() {
        return "";
    }

    /** Sponsored label. */
    public String q() {
        return "";
    }

    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
