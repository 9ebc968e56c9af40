/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as loadAd and destroy.
 */
public interface Ad {
}
