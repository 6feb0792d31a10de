/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback. */
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
