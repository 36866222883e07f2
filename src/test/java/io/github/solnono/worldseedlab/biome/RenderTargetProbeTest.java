package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.opengl.GlStateManager;

import org.junit.jupiter.api.Test;

class RenderTargetProbeTest {

    @Test
    void wrappersSetTextureUnitBindingCullAndDepthMask() {
        RenderTargetProbe.activateAndBindTexture(0x84C1, 17);
        assertEquals(0x84C1, GlStateManager.activeTexture);
        assertEquals(17, GlStateManager.boundTexture);
        RenderTargetProbe.setActiveTexture(0x84C0);
        assertEquals(0x84C0, GlStateManager.activeTexture);

        // Both flag combinations are tried, so a wrapper that ignores or swaps either argument
        // fails one of the assertions.
        RenderTargetProbe.setCullAndDepthMask(true, false);
        assertTrue(GlStateManager.cull);
        assertFalse(GlStateManager.depthMask);
        RenderTargetProbe.setCullAndDepthMask(false, true);
        assertFalse(GlStateManager.cull);
        assertTrue(GlStateManager.depthMask);
    }
}
