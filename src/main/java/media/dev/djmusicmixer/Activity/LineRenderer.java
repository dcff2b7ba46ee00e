package media.dev.djmusicmixer.Activity;

import android.graphics.Paint;

/**
 * Holds the paints of one line of the visualizer: the line, its shadow, and whether it is cycled.
 */
public class LineRenderer {

    private final Paint paint;
    private final Paint shadowPaint;
    private final boolean cycleColor;

    public LineRenderer(Paint paint, Paint shadowPaint, boolean cycleColor) {
        this.paint = paint;
        this.shadowPaint = shadowPaint;
        this.cycleColor = cycleColor;
    }
}
