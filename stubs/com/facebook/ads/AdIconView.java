/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paints a fixed colour; the SDK's view shows the ad's icon.
        setBackgroundColor(0xFF8D6E63);
    }
}
