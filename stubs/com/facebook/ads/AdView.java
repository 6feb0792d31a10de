/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback.
 * Like the SDK's banner it is a layout that holds nothing until an ad loads, so it takes no room. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    /**
     * Placement id and size are ignored, unlike the SDK.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Loads the ad: the stand-in has none to load. */
    public void loadAd() {
    }
}
