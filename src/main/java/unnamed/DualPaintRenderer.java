package unnamed;

import android.graphics.Paint;

/** Holds the two paints and the flag it is given. */
public class DualPaintRenderer {
    final Paint primaryPaint;
    final Paint secondaryPaint;
    final boolean enabled;

    /**
     * The arguments are stored as given, with no null checks.
     */
    public DualPaintRenderer(Paint primaryPaint, Paint secondaryPaint, boolean enabled) {
        this.primaryPaint = primaryPaint;
        this.secondaryPaint = secondaryPaint;
        this.enabled = enabled;
    }
}
