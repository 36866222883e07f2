/*
 * Checks that configFor picks the cave config for a negative height and the surface config from
 * zero up.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SeedMatcherTest {

    @Test
    void decorationConfigFollowsTheSignOfTheSpawnerHeight() {
        assertEquals(SeedMatcher.DecorationConfig.caveConfig(7), SeedMatcher.DecorationConfig.configFor(-20, 7));
        assertEquals(SeedMatcher.DecorationConfig.surfaceConfig(7), SeedMatcher.DecorationConfig.configFor(0, 7));
        // Height -1 already counts as negative, so its config's minimum y is the cave one, -58.
        assertEquals(-58, SeedMatcher.DecorationConfig.configFor(-1, 7).getMinY());
        assertEquals(319, SeedMatcher.DecorationConfig.configFor(64, 7).getMaxY());
    }
}
