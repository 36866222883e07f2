/*
 * The data of one seed card as CardPainter draws it: four elements (fire, air, water, earth), the
 * outline stroke width, and whether the seed is valid and tagged.
 */
package io.github.solnono.worldseedlab.biome;

public final class SeedCard {
    public final CardElement fire;
    public final CardElement air;
    public final CardElement water;
    public final CardElement earth;
    public final float strokeWidth;
    public final boolean valid;
    public final boolean tagged;

    public SeedCard(CardElement fire, CardElement air, CardElement water, CardElement earth, float strokeWidth, boolean valid, boolean tagged) {
        this.fire = fire;
        this.air = air;
        this.water = water;
        this.earth = earth;
        this.strokeWidth = strokeWidth;
        this.valid = valid;
        this.tagged = tagged;
    }

    /**
     * The elements in hotspot order: 0 fire, 1 air, 2 water, 3 earth.
     */
    public CardElement[] elements() {
        return new CardElement[] {fire, air, water, earth};
    }

    /**
     * How an element glyph is drawn: its fill shading, its outline, both, or neither.
     */
    public enum ElementStyle {
        FILLED(true, false, "filled"),
        OUTLINED(false, true, "outlined"),
        FILLED_OUTLINED(true, true, "filled+outlined"),
        HIDDEN(false, false, "hidden");

        private final boolean filled;
        private final boolean outlined;
        private final String label;

        ElementStyle(boolean filled, boolean outlined, String label) {
            this.filled = filled;
            this.outlined = outlined;
            this.label = label;
        }

        public boolean filled() {
            return filled;
        }

        public boolean outlined() {
            return outlined;
        }

        public String label() {
            return label;
        }
    }

    /**
     * One element of the card: its name, whether it is drawn, its opacity (0 to 255), its style, and
     * two ARGB colours that it eases between and back over periodSeconds.
     */
    public static final class CardElement {
        public final String name;
        public final boolean enabled;
        public final int opacity;
        public final ElementStyle style;
        private final int color;
        private final int pulseColor;
        private final float periodSeconds;

        public CardElement(String name, boolean enabled, int color, int pulseColor, float periodSeconds, int opacity, ElementStyle style) {
            this.name = name;
            this.enabled = enabled;
            this.color = color;
            this.pulseColor = pulseColor;
            this.periodSeconds = periodSeconds;
            this.opacity = opacity;
            this.style = style;
        }

        /**
         * The colour at timeSeconds: color at the start of each period, pulseColor halfway, eased
         * by a cosine between them, channel by channel.
         */
        public int colorAt(float timeSeconds) {
            float t = 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * timeSeconds / periodSeconds);
            int mixed = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                int from = (color >>> shift) & 0xFF;
                int to = (pulseColor >>> shift) & 0xFF;
                mixed |= Math.round(from + (to - from) * t) << shift;
            }
            return mixed;
        }
    }
}
