/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback. */
package com.facebook.ads;

/**
 * No width or height here, unlike the SDK's getWidth() and getHeight().
 */
public class AdSize {
    /** The 320x50 banner. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
