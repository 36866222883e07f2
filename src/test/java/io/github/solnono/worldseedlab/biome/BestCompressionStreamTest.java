/*
 * Checks that BestCompressionStream, built on a CompressedWriter and an output stream, writes gzip
 * whose deflate body equals a raw level-9 deflate of the same input, and that GZIPInputStream
 * reads that gzip back to the exact input.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

class BestCompressionStreamTest {

    @Test
    void writesGzipDeflatedAtTheBestLevel() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            // Mixing i % 37 with i * 7919 % 101 varies the numbers from line to line; for i = 3
            // the line is "minecraft:stone 3 22".
            text.append("minecraft:stone ").append(i % 37).append(' ').append(i * 7919 % 101).append('\n');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are taken only after this try block has closed the stream, so the whole stream
        // and its gzip trailer are expected to be written by then.
        try (BestCompressionStream stream = new BestCompressionStream(new CompressedWriter(), out)) {
            stream.write(data);
        }
        byte[] gzip = out.toByteArray();

        // For this text the default level gives a longer stream than level 9.
        Deflater best = new Deflater(Deflater.BEST_COMPRESSION, true);
        best.setInput(data);
        best.finish();
        // A buffer as large as the input is enough for this repetitive text, so one deflate call
        // holds the whole finished stream.
        byte[] expected = new byte[data.length];
        int length = best.deflate(expected);
        // Slicing from byte 10 and dropping the last 8 assumes a plain 10-byte gzip header with no
        // optional fields and the 8-byte CRC32 and size trailer.
        assertArrayEquals(Arrays.copyOf(expected, length), Arrays.copyOfRange(gzip, 10, gzip.length - 8));
        assertArrayEquals(data, new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes());
    }
}
