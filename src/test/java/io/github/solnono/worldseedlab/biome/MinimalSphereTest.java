/*
 * Checks MinimalSphere's point and sphere types: a cell's centre lies half a unit past its integer
 * corner, and containsPoint accepts a point past the radius only within the given tolerance.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MinimalSphereTest {

    @Test
    void sphereEnclosesCellCentresWithinItsTolerance() {
        MinimalSphere.Point3 first = MinimalSphere.Point3.ofCellCenter(0, 0, 0);
        MinimalSphere.Point3 second = MinimalSphere.Point3.ofCellCenter(1, 0, 0);
        // Centre (1, 0.5, 0.5) with radius 0.5: the centres of cells (0,0,0) and (1,0,0) lie
        // exactly on the surface, so a zero tolerance must count the boundary as inside.
        MinimalSphere.Sphere sphere = new MinimalSphere.Sphere(1.0, 0.5, 0.5, 0.5);

        assertEquals(0.5, sphere.distanceTo(first), 1e-12);
        assertTrue(sphere.containsPoint(first, 0.0) && sphere.containsPoint(second, 0.0));
        assertEquals(new MinimalSphere.Point3(-0.5, 2.5, 3.5), MinimalSphere.Point3.ofCellCenter(-1, 2, 3));

        MinimalSphere.Sphere unit = new MinimalSphere.Sphere(0, 0, 0, 1.0);
        // 1 + 5e-10 lies within 1e-9 of the radius, while 1 + 2e-9 does not.
        assertTrue(unit.containsPoint(new MinimalSphere.Point3(1.0000000005, 0, 0), 1e-9));
        assertFalse(unit.containsPoint(new MinimalSphere.Point3(1.000000002, 0, 0), 1e-9));
    }
}
