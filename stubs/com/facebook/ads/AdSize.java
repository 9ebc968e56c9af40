/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

/**
 * Keeps only the height; the SDK's size also holds the width.
 */
public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
