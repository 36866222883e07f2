/*
 * Paints one seed card onto a Skija canvas: a rounded, clipped panel with a diagonal grid, then up
 * to four animated element glyphs (a pulsing oval, a drip ending in a gem, a bobbing central gem,
 * and a track with a moving dot), plus a tag pill, a status pill and a note chip about the element
 * picked by hotspot. drawCard is the entry point, and it calls drawGrid, drawGem and drawPill
 * between one save/restore pair; only the outer border is drawn after restore. Several colors and
 * every label string come from lazy accessors. Each accessor resolves its value once through a
 * method-handle bootstrap and caches the value, or the LinkageError raised, in a shared array of
 * 15 cells. The int and string bootstraps fetch cipherKey themselves, so no call order is required
 * of callers.
 */
package io.github.solnono.worldseedlab.biome;

import io.github.humbleui.skija.Canvas;
import io.github.humbleui.skija.Paint;
import io.github.humbleui.skija.PaintMode;
import io.github.humbleui.skija.PaintStrokeCap;
import io.github.humbleui.skija.PaintStrokeJoin;
import io.github.humbleui.skija.Path;
import io.github.humbleui.skija.PathBuilder;
import io.github.humbleui.types.RRect;
import io.github.humbleui.types.Rect;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CardPainter {
    /**
     * Private constructor with no body; every member is static, so the class is never
     * instantiated.
     */
    private CardPainter() {
    }

    /**
     * Parameter hotspot selects the emphasized element: 0 fire, 1 air, 2 water, 3 earth. Those not
     * selected are drawn at reduced alpha, and hotspot is also clamped to index card.elements()
     * for the note chip. The alpha parameter scales every paint, and timeSeconds drives all
     * animation.
     */
    public static void drawCard(
        Canvas canvas,
        float x,
        float y,
        float width,
        float height,
        SeedCard card,
        int hotspot,
        float timeSeconds,
        Theme theme,
        boolean favorite,
        float alpha
    ) {
        // Cards smaller than 60 in either dimension, or with alpha at or below 0.01, draw nothing.
        // The return comes before save, so no restore is owed.
        if (width < 60f || height < 60f || alpha <= 0.01f) {
            return;
        }
        // This save is paired with the restore near the end. The clip must be undone before the
        // border is stroked.
        canvas.save();
        // A 14-unit corner radius; the same shape is reused for the fill, the clip and the border.
        RRect shape = RRect.makeXYWH(x, y, width, height, 14f);
        canvas.clipRRect(shape, true);

        // Base fill color by theme, at 0.72 (dark) or 0.82 (light) of alpha.
        int base = theme.dark
            ? ColorEasing.withAlpha((Integer.rotateRight(intConstant0(), 18) ^ 0x6dbbc21c) - -215027814, 0.72f * alpha)
            : ColorEasing.withAlpha(Integer.rotateRight(intConstant1(), 31) + 1390451614 ^ 0x127f4b74, 0.82f * alpha);
        try (var fill = new Paint().setAntiAlias(true).setColor(base)) {
            canvas.drawRRect(shape, fill);
        }
        // The grid is drawn after the base fill and before the glyphs, so it sits between them.
        drawGrid(canvas, x, y, width, height, theme, alpha);

        // Invalid cards dim every glyph to 24%; for example, alpha 0.5 gives meaningAlpha 0.12.
        // Pills and text use plain alpha instead.
        float meaningAlpha = (card.valid ? 1f : 0.24f) * alpha;
        float centerX = x + width * 0.50f;
        // The glyph center sits at 57% of the height, a little below the middle, leaving room for
        // the status pill.
        float centerY = y + height * 0.57f;
        // All glyph sizes scale from this unit; a 200×150 card gives module 33.
        float module = Math.min(width, height) * 0.22f;

        SeedCard.CardElement air = card.air;
        if (air.enabled) {
            int tint = air.colorAt(timeSeconds);
            // Opacity 0–255 becomes a 0–1 factor. Air is at full strength only when hotspot is 1,
            // otherwise 0.72; opacity 255 on a valid card at alpha 1 not selected gives 0.72.
            float tintAlpha = (air.opacity / 255f) * meaningAlpha * (hotspot == 1 ? 1f : 0.72f);
            float floatOffset = module * 0.34f;
            // rx and ry share the same ±4% pulse factor, so the oval breathes without changing
            // proportion. At rest with module 33, rx is 69.3 and ry is 29.04.
            float rx = module * 2.10f * (1f + 0.040f * (float) Math.sin(timeSeconds * 2.4f));
            float ry = module * 0.88f * (1f + 0.040f * (float) Math.sin(timeSeconds * 2.4f));
            // filled() and outlined() are tested independently, so a style may draw both layers or
            // neither.
            if (air.style.filled()) {
                try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.FILL).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.16f))) {
                    // The main oval is shifted down by floatOffset (0.34 module).
                    canvas.drawOval(Rect.makeXYWH(centerX - rx, centerY - ry + floatOffset, rx * 2f, ry * 2f), p);
                }
            }
            if (air.style.outlined()) {
                try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(Math.max(1.2f, card.strokeWidth * 0.72f)).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.90f))) {
                    canvas.drawOval(Rect.makeXYWH(centerX - rx, centerY - ry + floatOffset, rx * 2f, ry * 2f), p);
                    p.setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.45f));
                    // A second, narrower and taller oval at 45% strength, centered on centerY
                    // without the float offset.
                    canvas.drawOval(Rect.makeXYWH(centerX - rx * 0.68f, centerY - ry * 1.40f, rx * 1.36f, ry * 2.50f), p);
                }
            }
        }

        SeedCard.CardElement water = card.water;
        if (water.enabled) {
            int tint = water.colorAt(timeSeconds);
            float tintAlpha = (water.opacity / 255f) * meaningAlpha * (hotspot == 2 ? 1f : 0.78f);
            // The drip column sits 1.36 modules right of center and runs from 16 below the card
            // top to just above the center.
            float dropX = centerX + module * 1.36f;
            float dropTop = y + 16f;
            float dropBottom = centerY - module * 0.16f;
            try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.FILL).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.24f))) {
                // The column is at least 8 tall, even when dropBottom falls above dropTop on short
                // cards.
                canvas.drawRect(Rect.makeXYWH(dropX - 4.5f, dropTop, 9f, Math.max(8f, dropBottom - dropTop)), p);
            }
            try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(Math.max(1.2f, card.strokeWidth * 0.70f)).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.92f))) {
                canvas.drawLine(dropX, dropTop, dropX, dropBottom, p);
            }
            // The gem hangs at the drip's lower end with radius 0.40 module. The alpha passed in
            // already includes the hotspot factor.
            drawGem(canvas, dropX, dropBottom, module * 0.40f, tint, water.opacity, water.style, card.strokeWidth * 0.80f, tintAlpha);
        }

        SeedCard.CardElement fire = card.fire;
        if (fire.enabled) {
            int tint = fire.colorAt(timeSeconds);
            // Fire's hotspot factor (full when hotspot is 0, else 0.85) is applied in the drawGem
            // call below rather than here.
            float tintAlpha = (fire.opacity / 255f) * meaningAlpha;
            // Vertical bob of up to ±2.4 units, at 2.2 radians per second.
            float flameOffset = (float) Math.sin(timeSeconds * 2.2f) * 2.4f;
            // Central gem: 0.34 module left of center, 0.12 above, radius 0.74 module, at the full
            // card stroke width.
            drawGem(canvas, centerX - module * 0.34f, centerY - module * 0.12f + flameOffset, module * 0.74f, tint, fire.opacity, fire.style, card.strokeWidth, tintAlpha * (hotspot == 0 ? 1f : 0.85f));
        }

        SeedCard.CardElement earth = card.earth;
        if (earth.enabled) {
            int tint = earth.colorAt(timeSeconds);
            float tintAlpha = (earth.opacity / 255f) * meaningAlpha * (hotspot == 3 ? 1f : 0.84f);
            float roadStartX = x + 20f;
            float roadStartY = y + height - 22f;
            // The track ends at the fire gem's resting center (same offsets, without the bob),
            // starting 20 in from the left and 22 up from the bottom.
            float roadEndX = centerX - module * 0.34f;
            float roadEndY = centerY - module * 0.12f;
            // Halo and track share endpoints and round caps. The wide, faint halo is drawn first
            // so the narrow track lies on top.
            try (var halo = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(card.strokeWidth * 2.4f).setStrokeCap(PaintStrokeCap.ROUND).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.26f));
                 var track = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(Math.max(1.3f, card.strokeWidth)).setStrokeCap(PaintStrokeCap.ROUND).setColor(ColorEasing.withAlpha(tint, tintAlpha * 0.96f))) {
                canvas.drawLine(roadStartX, roadStartY, roadEndX, roadEndY, halo);
                canvas.drawLine(roadStartX, roadStartY, roadEndX, roadEndY, track);
            }
            // Loops from 0 to 1 every 1/0.55 ≈ 1.82 seconds.
            float progress = (timeSeconds * 0.55f) % 1f;
            // Linear interpolation along the track; progress 0.5 puts the dot at the midpoint.
            float carX = roadStartX + (roadEndX - roadStartX) * progress;
            float carY = roadStartY + (roadEndY - roadStartY) * progress;
            try (var p = new Paint().setAntiAlias(true).setColor(ColorEasing.withAlpha(Integer.rotateRight(intConstant2() ^ 0x227fd386, 23) - 1647668622, tintAlpha))) {
                canvas.drawCircle(carX, carY, 3.0f, p);
            }
        }

        // The tag pill appears only when the card is both tagged and valid.
        if (card.tagged && card.valid) {
            String label = stringConstant3();
            // Text width plus 14 gives 7 of padding per side, matching the text start at pillX +
            // 7.
            float pillWidth = TextUtil.measure(label, 9.5f, true) + 14f;
            // Horizontally centered over the fire gem and raised 1.15 modules above center.
            float pillX = centerX - module * 0.34f - pillWidth * 0.5f;
            float pillY = centerY - module * 1.15f;
            // Fill by theme at 0.78 alpha. The outline takes fire's current animated color at 0.5
            // alpha.
            drawPill(canvas, pillX, pillY, pillWidth, 18f,
                theme.dark
                    ? Integer.rotateLeft(intConstant4() ^ 0x75e001f9, 15) - 1741035211
                    : Integer.rotateRight(intConstant2() ^ 0x227fd386, 23) - 1647668622,
                fire.colorAt(timeSeconds), 0.78f * alpha, 0.5f * alpha);
            TextUtil.draw(canvas, label, pillX + 7f, pillY + 9f, 9.5f, ColorEasing.scaleAlpha(theme.textColor, alpha), true);
        }

        // Precedence is invalid, then favorite, then default. The tint on the next line follows
        // the same order, so label and color always agree.
        String statusLabel = !card.valid ? stringConstant5() : favorite ? stringConstant6() : stringConstant7();
        int statusTint = !card.valid ? theme.warningColor : favorite ? theme.favoriteColor : theme.accentColor;
        // Status pill in the top-left corner. Fill and stroke share the tint but differ in alpha
        // (0.22 vs 0.52).
        drawPill(canvas, x + 10f, y + 8f, TextUtil.measure(statusLabel, 9.5f, true) + 16f, 19f, statusTint, statusTint, 0.22f * alpha, 0.52f * alpha);
        TextUtil.draw(canvas, statusLabel, x + 18f, y + 17.5f, 9.5f, ColorEasing.scaleAlpha(theme.textColor, alpha), true);

        // Clamping maps any hotspot outside the array to the nearest end; for example, -1 picks
        // index 0. An empty array makes Math.clamp throw, since its maximum would be below its
        // minimum.
        SeedCard.CardElement active = card.elements()[Math.clamp(hotspot, 0, card.elements().length - 1)];
        // Locale.ROOT keeps number formatting the same in every locale. Opacity is shown as a
        // rounded percentage: 128 gives Math.round(50.2) = 50.
        String note = String.format(
            Locale.ROOT,
            stringConstant8(),
            active.name,
            active.colorAt(timeSeconds),
            Math.round(active.opacity * 100f / 255f),
            active.style.label()
        );
        // Measured non-bold, matching the non-bold draw below, so the chip fits the text.
        float chipWidth = TextUtil.measure(note, 9.5f, false) + 14f;
        // The chip is right-aligned 10 from the right edge and 25 up from the bottom; the text
        // starts 7 inside it.
        drawPill(canvas, x + width - chipWidth - 10f, y + height - 25f, chipWidth, 18f,
            theme.dark
                ? Integer.rotateLeft(intConstant9() ^ 0xc4d38eb0, 15) - 1664190001
                : Integer.rotateRight(intConstant2() ^ 0x227fd386, 23) - 1647668622,
            theme.borderColor, 0.70f * alpha, 0.30f * alpha);
        TextUtil.draw(canvas, note, x + width - chipWidth - 3f, y + height - 16f, 9.5f, ColorEasing.scaleAlpha(theme.mutedTextColor, alpha), false);

        // Dropping the clip before the border keeps the outer half of the 1-unit stroke from being
        // cut off at the clip edge.
        canvas.restore();
        try (var stroke = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(1.0f).setColor(ColorEasing.scaleAlpha(theme.borderColor, 0.45f * alpha))) {
            canvas.drawRRect(shape, stroke);
        }
    }

    /**
     * A corner radius of half the height gives fully round ends. The fill is drawn before the
     * outline so the outline stays visible.
     */
    private static void drawPill(Canvas canvas, float x, float y, float width, float height, int fill, int stroke, float fillAlpha, float strokeAlpha) {
        RRect shape = RRect.makeXYWH(x, y, width, height, height * 0.5f);
        try (var fillPaint = new Paint().setAntiAlias(true).setColor(ColorEasing.withAlpha(fill, fillAlpha));
             var strokePaint = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(0.95f).setColor(ColorEasing.withAlpha(stroke, strokeAlpha))) {
            canvas.drawRRect(shape, fillPaint);
            canvas.drawRRect(shape, strokePaint);
        }
    }

    /**
     * Draws 13 crossing pairs of lines (i from -6 to 6, 22 apart), each spanning ±90 horizontally
     * and ±45 vertically, so the slope is 1/2. They are centered at 58% of the height and cover
     * cx±222, wider than most cards; the caller's clip trims the excess.
     */
    private static void drawGrid(Canvas canvas, float x, float y, float width, float height, Theme theme, float alpha) {
        // The grid tint is by theme, at 0.12 alpha on dark and 0.10 on light, scaled by alpha.
        int tint = ColorEasing.withAlpha(
            theme.dark
                ? Integer.rotateLeft(intConstant10() - 952419864 ^ 0xbfd61c92, 4)
                : Integer.rotateLeft(intConstant11() - 629857452, 30) ^ 0xb41b214a,
            (theme.dark ? 0.12f : 0.10f) * alpha);
        try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(0.8f).setColor(tint)) {
            float spacing = 22f;
            float cx = x + width * 0.5f;
            float cy = y + height * 0.58f;
            for (int i = -6; i <= 6; i++) {
                float px = cx + i * spacing;
                canvas.drawLine(px - 90f, cy - 45f, px + 90f, cy + 45f, p);
                canvas.drawLine(px - 90f, cy + 45f, px + 90f, cy - 45f, p);
            }
        }
    }

    /**
     * Draws a box-like gem: a top rhombus over two side faces. Fill shading and outline are each
     * gated by the style. Parameter opacity affects only the fill; parameter alpha affects both.
     */
    private static void drawGem(
        Canvas canvas,
        float centerX,
        float centerY,
        float radius,
        int color,
        int opacity,
        SeedCard.ElementStyle style,
        float strokeWidth,
        float alpha
    ) {
        // With radius 24.4 (fire at module 33), halfW is about 21.0 and halfH about 10.7, so the
        // rhombus spans top to top + 21.5.
        float halfW = radius * 0.86f;
        float halfH = radius * 0.44f;
        float top = centerY - radius;
        float bottom = centerY + radius;
        // Opacity is clamped to 0.16–0.85 before scaling, so fills never vanish or go fully solid.
        // Opacity 255 gives 0.85 × 0.44 = 0.374 times alpha.
        float fillAlpha = Math.clamp(opacity / 255f, 0.16f, 0.85f) * 0.44f * alpha;

        if (style.filled()) {
            // Three closed paths, released by try-with-resources: topFace is the upper rhombus,
            // leftFace is the face left of centerX, and rightFace is the face right of it.
            try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.FILL); Path topFace = new PathBuilder().moveTo(centerX, top).lineTo(centerX + halfW, top + halfH).lineTo(centerX, top + halfH * 2f).lineTo(centerX - halfW, top + halfH).closePath().build(); Path leftFace = new PathBuilder().moveTo(centerX - halfW, top + halfH).lineTo(centerX, top + halfH * 2f).lineTo(centerX, bottom).lineTo(centerX - halfW, bottom - halfH).closePath().build(); Path rightFace = new PathBuilder().moveTo(centerX + halfW, top + halfH).lineTo(centerX, top + halfH * 2f).lineTo(centerX, bottom).lineTo(centerX + halfW, bottom - halfH).closePath().build()) {
                // Three shading levels, 1.20, 0.85 and 0.62 of fillAlpha, make the top brightest
                // and the right face darkest.
                p.setColor(ColorEasing.withAlpha(color, fillAlpha * 1.20f));
                canvas.drawPath(topFace, p);
                p.setColor(ColorEasing.withAlpha(color, fillAlpha * 0.85f));
                canvas.drawPath(leftFace, p);
                p.setColor(ColorEasing.withAlpha(color, fillAlpha * 0.62f));
                canvas.drawPath(rightFace, p);
            }
        }

        if (style.outlined()) {
            // Outline alpha is 0.94 of alpha regardless of opacity. Stroke width is 0.78 of the
            // given width, but never below 1.1.
            try (var p = new Paint().setAntiAlias(true).setMode(PaintMode.STROKE).setStrokeWidth(Math.max(1.1f, strokeWidth * 0.78f)).setStrokeCap(PaintStrokeCap.ROUND).setStrokeJoin(PaintStrokeJoin.ROUND).setColor(ColorEasing.withAlpha(color, 0.94f * alpha))) {
                // The first four segments trace the top rhombus, the next three are the vertical
                // edges, and the last two close the bottom point.
                canvas.drawLine(centerX, top, centerX + halfW, top + halfH, p);
                canvas.drawLine(centerX + halfW, top + halfH, centerX, top + halfH * 2f, p);
                canvas.drawLine(centerX, top + halfH * 2f, centerX - halfW, top + halfH, p);
                canvas.drawLine(centerX - halfW, top + halfH, centerX, top, p);
                canvas.drawLine(centerX - halfW, top + halfH, centerX - halfW, bottom - halfH, p);
                canvas.drawLine(centerX, top + halfH * 2f, centerX, bottom, p);
                canvas.drawLine(centerX + halfW, top + halfH, centerX + halfW, bottom - halfH, p);
                canvas.drawLine(centerX - halfW, bottom - halfH, centerX, bottom, p);
                canvas.drawLine(centerX + halfW, bottom - halfH, centerX, bottom, p);
            }
        }
    }

    // Bootstrap for the key object that decodes the class's other constants.
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rejects lookups from any class other than CardPainter, so the bootstrap serves only this
        // class.
        if (lookup.lookupClass() != CardPainter.class) {
            throw new IllegalArgumentException();
        }
        // Key parts are recomputed from fixed long arithmetic on every call. Each later part mixes
        // in an earlier one, and all are passed with lookup, name and type to
        // ConstantBootstrap.makeKey.
        long first = (Long.rotateRight((-3291230667517086683L + 2498077842631803239L) * 7861603145300893581L
                - 284561398258263572L, 49) ^ 0x92aa9c05d74fbdb9L) - -2529649196791810000L;
        long second = Long.rotateRight((-7085949284079509699L * 1383175443610470053L ^ 0x2c242f0fbdc84ca2L)
                + -5102875131623764552L, 26) ^ first;
        return ConstantBootstrap.makeKey(lookup, name, type, first, second,
                Long.rotateRight((1177042246836334328L + -8302587524755449328L) * 931718248093938857L
                ^ 0xcf93da0832667faaL, 28) ^ second,
                Long.rotateLeft(Long.rotateLeft((0xc5e43b2fd7fbb81bL ^ 0xeab224fcaf8dd66bL) * 6532655004465688893L, 48)
                + 421446331207566328L, 2) + second);
    }

    // Bootstrap for the encoded int and string constants used by the painter.
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        // Same caller check as the key bootstrap.
        if (lookup.lookupClass() != CardPainter.class) {
            throw new IllegalArgumentException();
        }
        // The name argument chosen by each accessor selects which constant is returned. The key is
        // fetched through cipherKey, so it resolves on first use.
        return ConstantBootstrap.decrypt(cipherKey(), lookup, name, type);
    }

    // Each constant is resolved once through its bootstrap and cached in its own cell.
    private static int intConstant0() {
        // Shared accessor pattern: read the cell and, if it is empty, resolve and store through
        // Linkage.keep. A LinkageError is stored as well, so later calls rethrow it without
        // retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.constant invokes the bootstrap with this lookup, the name and int.class.
                // A result that is not an Integer fails there.
                linked = Linkage.keep(0, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqu6", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // get() throws any cached error; otherwise the cast unboxes the stored Integer.
        return (int) linked.get();
    }

    /**
     * Cell 1 caches the handle for the int/string bootstrap; every int and string accessor goes
     * through it.
     */
    private static MethodHandle constantHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CardPainter.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError by Linkage.failure, so they
                // are cached like any other error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, Class) returning Object matches both bootstrap methods' signatures.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2: the light-theme base fill color.
     */
    private static int intConstant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqu5", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 3: used for the track dot and for the light-theme fills of the tag pill and note chip.
     */
    private static int intConstant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqu4", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 4: the tag pill's label.
     */
    private static String stringConstant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(constantHandle(), MethodHandles.lookup(), "squ3", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 5: the dark-theme tag pill fill.
     */
    private static int intConstant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqtv", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 6: the status label for invalid cards.
     */
    private static String stringConstant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(constantHandle(), MethodHandles.lookup(), "squ2", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7: the status label for favorites.
     */
    private static String stringConstant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(constantHandle(), MethodHandles.lookup(), "squ1", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 8: the default status label.
     */
    private static String stringConstant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(constantHandle(), MethodHandles.lookup(), "squ0", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 9: the format pattern for the note chip, which receives a name, an int color, a
     * percentage and a label.
     */
    private static String stringConstant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(constantHandle(), MethodHandles.lookup(), "squ7", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 10: the dark-theme note chip fill.
     */
    private static int intConstant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqtu", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 11: the dark-theme grid tint.
     */
    private static int intConstant10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqtt", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 12: the light-theme grid tint.
     */
    private static int intConstant11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(constantHandle(), MethodHandles.lookup(), "vqts", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 13 caches the key object, built once by the key bootstrap and shared by all int and
     * string constants.
     */
    private static Object cipherKey() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                // The long name argument is passed unchanged to the key bootstrap along with
                // Object.class.
                linked = Linkage.keep(13,
                        Linkage.constant(keyHandle(), MethodHandles.lookup(),
                        "tf0i9mj:E4vSxd2iles2yzxfpSXCl-mFgJPcIQrKp9vXPuSwqDyfGKjSsyfjDVo7b7eDC_qCym1R9USY4PqEMzcfxkm4dyb81bbrVfiZOd2XtJvpXi7ypyoVX_Uo5rEXL2Vhb1Zp2bqntH8Fa2HntlxtoY8c8mMDoRlvf8aupsqNFwhKItpww9Mme1WPM_vDpvXy4EzAvrMX7zyEjfB7ziRIWZc74VQafO9YivgX-YNCoPK_VUhxMjKs8HBJQik3QpEbST68WfePY8GSr0Gm9ldJhV61Tg",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Cell 14 caches the handle for the key bootstrap.
     */
    private static MethodHandle keyHandle() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(CardPainter.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(14, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * An immutable record holding either a resolved value or the LinkageError from resolving it.
     */
    private static final class Linkage {
        /**
         * Indices 0 to 14 are all in use; adding another accessor requires enlarging this array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell. When threads race, each may resolve,
            // but all return the first stored entry, so every caller sees one value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access; resolution is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The handle must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity(type) converts it to the requested type; for
                // int.class it unboxes an Integer, and a mismatch throws. The result comes back
                // boxed as Object.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // error matching the reflective exception's type.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
