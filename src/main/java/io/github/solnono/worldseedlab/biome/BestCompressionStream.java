/*
 * Gzip output stream whose deflater is set to level 9 instead of the default; the owner argument
 * is accepted but not stored.
 */
package io.github.solnono.worldseedlab.biome;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

// Gzip stream that deflates at the highest compression level.
class BestCompressionStream extends GZIPOutputStream {

    BestCompressionStream(CompressedWriter owner, OutputStream stream) throws IOException {
        super(stream);
        this.def.setLevel(Deflater.BEST_COMPRESSION);
    }
}
