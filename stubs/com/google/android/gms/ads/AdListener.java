/* Stand-in for Google Mobile Ads: reaches no network, delivers no ad, calls no callback. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad was loaded. */
    public void b() {
    }

    /** The ad was opened. */
    public void c() {
    }
}
