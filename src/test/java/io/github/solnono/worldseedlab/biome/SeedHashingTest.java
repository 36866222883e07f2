/*
 * Checks that findMatchingSeeds, given two hashes one seed made from two pairs of doubles, returns
 * offsets from a base that include that seed's, and that a structure-set salt is read as a signed
 * 48-bit difference.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SeedHashingTest {

    @Test
    void recoversSeedFromTwoHashObservations() {
        long seed = 0x1234_5678_9ABC_DEF0L;
        long base = 1_000L;
        long first = SeedHashing.hashWithDoubles(seed, 12.5, -40.25);
        long second = SeedHashing.hashWithDoubles(seed, -3.0, 77.75);

        // Results are offsets from base, so the seed shows up as seed - base.
        List<Long> offsets = SeedHashing.findMatchingSeeds(first, 12.5, -40.25, second, -3.0, 77.75, base);

        assertTrue(offsets.contains(seed - base), "offsets " + offsets);
        // A second observation the seed did not make rules the seed out.
        assertTrue(SeedHashing.findMatchingSeeds(first, 12.5, -40.25, second + 1, -3.0, 77.75, base)
                .stream().noneMatch(offset -> offset == seed - base));
    }

    @Test
    void structureSetSaltIsTheSigned48BitDifference() {
        // 5 - 10 gives -5 directly.
        assertEquals(-5, SeedHashing.createStructureSeedMatch("set", 5L, 10L).recoveredSignedSalt());
        // 3 - (2^48 - 4) is 7 - 2^48, which read as a signed 48-bit value is 7.
        assertEquals(7, SeedHashing.createStructureSeedMatch("set", 3L, (1L << 48) - 4).recoveredSignedSalt());
    }
}
