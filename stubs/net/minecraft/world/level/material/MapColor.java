/* Stand-in for Minecraft's MapColor: only what this project calls. Not the real class. */
package net.minecraft.world.level.material;

/** A map colour as 0xRRGGBB, shaded by a brightness into an opaque ARGB int. */
public class MapColor {
    private final int col;

    public MapColor(int col) {
        this.col = col;
    }

    public int calculateARGBColor(Brightness brightness) {
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /** Shade factor out of 255; HIGH keeps the colour as it is. */
    public enum Brightness {
        HIGH(255);

        final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
