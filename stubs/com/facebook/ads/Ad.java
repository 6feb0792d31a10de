/* Stand-in for the Facebook Audience Network SDK: reaches no network, delivers no ad, calls no callback. */
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy().
 */
public interface Ad {
}
