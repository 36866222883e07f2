/*
 * Stand-in for Mojang's GlStateManager: only what this project calls. Not the real class.
 * No GL context exists here, so each wrapper records the state it was asked to set.
 */
package com.mojang.blaze3d.opengl;

public final class GlStateManager {
    public static int activeTexture;
    public static int boundTexture;
    public static boolean cull;
    public static boolean depthMask = true;

    private GlStateManager() {
    }

    public static void _activeTexture(int unit) {
        activeTexture = unit;
    }

    public static void _bindTexture(int texture) {
        boundTexture = texture;
    }

    public static void _enableCull() {
        cull = true;
    }

    public static void _disableCull() {
        cull = false;
    }

    public static void _depthMask(boolean mask) {
        depthMask = mask;
    }
}
