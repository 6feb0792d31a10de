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
    public void loadAd() {
    }

    /** Unregisters the ad's views. */
    public void unregisterView() {
    }

    /** Whether the ad has a call to action. */
    public boolean hasCallToAction() {
        // Always false, and the texts below are empty; the SDK answers these from the loaded ad.
        return false;
    }

    /** Advertiser name, shown as the title. */
    public String getAdvertiserName() {
        return "";
    }

    /** Call-to-action text. */
    public String getAdCallToAction() {
        return "";
    }

    /** Social context. */
    public String getAdSocialContext() {
        return "";
    }

    /** Sponsored label. */
    public String getSponsoredTranslation() {
        return "";
    }

    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
