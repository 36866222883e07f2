/*
 * The colours a seed card is painted with: whether the theme is dark, and the ARGB colours of
 * text, muted text, accents, warnings, favourites and borders.
 */
package io.github.solnono.worldseedlab.biome;

public final class Theme {
    public final boolean dark;
    public final int textColor;
    public final int mutedTextColor;
    public final int accentColor;
    public final int warningColor;
    public final int favoriteColor;
    public final int borderColor;

    public Theme(boolean dark, int textColor, int mutedTextColor, int accentColor, int warningColor, int favoriteColor, int borderColor) {
        this.dark = dark;
        this.textColor = textColor;
        this.mutedTextColor = mutedTextColor;
        this.accentColor = accentColor;
        this.warningColor = warningColor;
        this.favoriteColor = favoriteColor;
        this.borderColor = borderColor;
    }
}
