/*
 * Draws SeedCards on a 240 by 200 Skija raster surface and reads its pixels back, so drawCard is
 * judged only by what reaches the surface and by the canvas save count.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.humbleui.skija.Bitmap;
import io.github.humbleui.skija.Canvas;
import io.github.humbleui.skija.Surface;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/**
 * Skija's native library is served for linux x64 only, so this test runs on that processor only.
 * Past its size and alpha gate drawCard reads hidden colours, so only the gate is tested.
 */
@EnabledIfSystemProperty(named = "os.arch", matches = "amd64|x86_64")
class CardPainterTest {
    private static final int BACKGROUND = 0xFFFFFFFF;
    private static final Theme THEME = new Theme(false, 0xFF202020, 0xFF606060, 0xFF3080E0, 0xFFE04040, 0xFFE0B020, 0xFF808080);

    /**
     * Builds a card whose four elements all differ in colours, numbers and style, with only the
     * fire element's style chosen by the caller.
     */
    private static SeedCard card(SeedCard.ElementStyle fireStyle) {
        SeedCard.CardElement fire = new SeedCard.CardElement("fire", true, 0xFFC03010, 0xFFE06020, 2f, 255, fireStyle);
        SeedCard.CardElement air = new SeedCard.CardElement("air", true, 0xFF80C0E0, 0xFFA0E0FF, 3f, 200, SeedCard.ElementStyle.OUTLINED);
        SeedCard.CardElement water = new SeedCard.CardElement("water", true, 0xFF2050C0, 0xFF3070E0, 2.5f, 220, SeedCard.ElementStyle.FILLED);
        SeedCard.CardElement earth = new SeedCard.CardElement("earth", true, 0xFF705020, 0xFF907040, 4f, 230, SeedCard.ElementStyle.FILLED_OUTLINED);
        return new SeedCard(fire, air, water, earth, 2f, true, true);
    }

    /**
     * Copies the surface into an N32 bitmap of the same size so single pixels can be read; the
     * caller owns the bitmap and closes it.
     */
    private static Bitmap pixels(Surface surface) {
        Bitmap bitmap = new Bitmap();
        bitmap.allocN32Pixels(surface.getWidth(), surface.getHeight());
        surface.readPixels(bitmap, 0, 0);
        return bitmap;
    }

    @Test
    void cardTooSmallOrFadedDrawsNothingAndOwesNoRestore() {
        try (Surface surface = Surface.makeRasterN32Premul(240, 200)) {
            Canvas canvas = surface.getCanvas().clear(BACKGROUND);
            // This call passes 59 where the next passes 200, with 1 as the last argument, so only
            // that smaller value can trip the size gate.
            CardPainter.drawCard(canvas, 10, 10, 59, 150, card(SeedCard.ElementStyle.FILLED), 0, 1f, THEME, false, 1f);
            // This call keeps 200 but passes 0.01 as the last argument, so only that value can
            // trip the alpha gate.
            CardPainter.drawCard(canvas, 10, 10, 200, 150, card(SeedCard.ElementStyle.FILLED), 0, 1f, THEME, false, 0.01f);
            // A fresh canvas reports a save count of 1, so any save drawCard made before returning
            // early must already be restored.
            assertEquals(1, canvas.getSaveCount());
            try (Bitmap bitmap = pixels(surface)) {
                // Sampling every fifth pixel on both axes checks 48 by 40 points against the white
                // background instead of all 48,000.
                for (int y = 0; y < 200; y += 5) {
                    for (int x = 0; x < 240; x += 5) {
                        assertEquals(BACKGROUND, bitmap.getColor(x, y), "pixel " + x + "," + y);
                    }
                }
            }
        }
    }
}
