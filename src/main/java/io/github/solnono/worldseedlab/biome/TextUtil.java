/*
 * Single-line text for the card painter, shaped with Skija's TextLine in the default font manager's
 * plain or bold face.
 */
package io.github.solnono.worldseedlab.biome;

import io.github.humbleui.skija.Canvas;
import io.github.humbleui.skija.Font;
import io.github.humbleui.skija.FontMgr;
import io.github.humbleui.skija.FontStyle;
import io.github.humbleui.skija.Paint;
import io.github.humbleui.skija.TextLine;

public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Width of text set at size, in canvas units.
     */
    public static float measure(String text, float size, boolean bold) {
        try (Font font = font(size, bold); TextLine line = TextLine.make(text, font)) {
            return line.getWidth();
        }
    }

    /**
     * Draws text starting at x, with y as its vertical middle: the baseline sits half a cap height
     * below y, so the text centres on the line through y.
     */
    public static void draw(Canvas canvas, String text, float x, float y, float size, int color, boolean bold) {
        try (Font font = font(size, bold); TextLine line = TextLine.make(text, font);
             Paint paint = new Paint().setAntiAlias(true).setColor(color)) {
            canvas.drawTextLine(line, x, y + line.getCapHeight() * 0.5f, paint);
        }
    }

    private static Font font(float size, boolean bold) {
        return new Font(FontMgr.getDefault().matchFamilyStyle(null, bold ? FontStyle.BOLD : FontStyle.NORMAL), size);
    }
}
