/* Stand-in for Mojang's GlTexture: only what this project calls. Not the real class. */
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    private final int glId;

    public GlTexture(int glId) {
        this.glId = glId;
    }

    public int glId() {
        return glId;
    }
}
