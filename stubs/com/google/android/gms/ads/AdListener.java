/* Stand-in for Google Mobile Ads: reaches no network, delivers no ad, calls no callback. */
package com.google.android.gms.ads;

/**
 * Three callbacks only; the SDK's also has onAdFailedToLoad.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad was opened. */
    public void onAdOpened() {
    }
}
