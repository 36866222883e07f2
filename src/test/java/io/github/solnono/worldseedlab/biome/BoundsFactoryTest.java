/*
 * Checks that buildRegion makes rough horizontal bounds 14 blocks either side of the reference
 * point and a vertical span from its y up 31 blocks.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BoundsFactoryTest {

    @Test
    void buildsTheRegionAroundTheReferencePosition() {
        BoundsFactory.ChunkRegion region = BoundsFactory.buildRegion(new BoundsFactory.Point3(100, 64, -20), -64, 320);

        HorizontalArea.Bounds bounds = region.getRoughBounds();
        // With x 100 and z -20 this gives 86 to 114 and -34 to -6; y runs 64 to 95, inside the -64
        // to 320 passed in.
        assertEquals(List.of(86, 114, -34, -6), List.of(bounds.getMinX(), bounds.getMaxX(), bounds.getMinZ(), bounds.getMaxZ()));
        assertEquals(64, region.getMinY());
        assertEquals(95, region.getMaxY());
    }
}
