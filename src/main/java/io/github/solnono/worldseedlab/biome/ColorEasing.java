/*
 * Colour arithmetic on packed ARGB ints for the card painter: replacing or scaling the alpha
 * channel while the red, green and blue channels stay as given.
 */
package io.github.solnono.worldseedlab.biome;

public final class ColorEasing {
    private ColorEasing() {
    }

    /**
     * Returns argb with its alpha channel replaced by alpha (0 to 1, clamped), for example
     * withAlpha(0xFF336699, 0.5f) gives 0x80336699.
     */
    public static int withAlpha(int argb, float alpha) {
        int a = Math.round(Math.clamp(alpha, 0f, 1f) * 255f);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Returns argb with its own alpha channel multiplied by factor (clamped to 0 to 1), so a colour
     * that is already translucent stays proportionally so.
     */
    public static int scaleAlpha(int argb, float factor) {
        return withAlpha(argb, ((argb >>> 24) / 255f) * factor);
    }
}
