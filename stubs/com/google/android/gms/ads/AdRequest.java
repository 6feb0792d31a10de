/* Stand-in for Google Mobile Ads: reaches no network, delivers no ad, calls no callback. */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Has no options, unlike the SDK's Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
