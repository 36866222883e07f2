/* Stand-in for Mojang's RenderTarget: only what this project calls. Not the real class. */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    private final GpuTexture colorTexture;

    public RenderTarget(int width, int height, GpuTexture colorTexture) {
        this.width = width;
        this.height = height;
        this.colorTexture = colorTexture;
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }
}
