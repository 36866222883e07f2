/* Stand-in for Mojang's GpuTexture: only what this project calls. Not the real class. */
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
