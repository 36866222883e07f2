/*
 * Checks that pillarPermutation orders ten heights, from 76 in steps of 3, by a shuffle driven by
 * the seed's low 16 bits, and that trying all 65,536 low values finds the seed's own.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class PillarSeedSearchTest {

    @Test
    void pillarOrderOfASeedLeadsBackToThatSeed() {
        long worldSeed = 0x5EED_1234_ABCDL;
        int low16 = (int) (worldSeed & 0xFFFF);
        // The low 32 bits are passed, yet the result is compared with a shuffle seeded by the low
        // 16 bits only, so the higher bits must not change it.
        int[] order = PillarSeedSearch.pillarPermutation((int) worldSeed);

        // The order is a shuffle of 0..9 by java.util.Random seeded with the low 16 bits.
        List<Integer> slots = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        Collections.shuffle(slots, new Random(low16));
        // Slot k maps to height 76 + 3k, so the heights run 76, 79 and so on up to 103.
        assertArrayEquals(slots.stream().mapToInt(k -> 76 + 3 * k).toArray(), order);

        List<Integer> found = new ArrayList<>();
        // Other low values may give the same order, so found can hold several; the test only asks
        // that low16 is among them.
        for (int candidate = 0; candidate < 0x10000; candidate++) {
            if (Arrays.equals(PillarSeedSearch.pillarPermutation(candidate), order)) {
                found.add(candidate);
            }
        }
        assertTrue(found.contains(low16), "found " + found);
    }
}
