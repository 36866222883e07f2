/*
 * Checks that LcgRandom.nextInt returns the same values as java.util.Random for the same seed and
 * bound.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class LcgRandomTest {

    @Test
    void givesJavaUtilRandomSequenceForSameSeed() {
        for (long seed : new long[] {0L, 42L, -7L, 123456789012345L}) {
            LcgRandom lcg = new LcgRandom(seed);
            Random reference = new Random(seed);
            for (int i = 0; i < 200; i++) {
                // Every third draw uses 16, a power of two, and the rest a bound near 10^9 such as
                // 999,999,999 at i = 1, so both of Random.nextInt's paths are compared, including
                // its rejection loop.
                int bound = i % 3 == 0 ? 16 : 1_000_000_000 - i;
                assertEquals(reference.nextInt(bound), lcg.nextInt(bound), "seed " + seed + " draw " + i);
            }
        }
    }
}
