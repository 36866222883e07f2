/*
 * The placement rule of one structure set: a salt that SeedPosition.findChunk adds to the mixed
 * seed, a region grid of spacing chunks, a separation that keeps the last chunks of each region
 * free, and a mode that says how an offset inside the region is drawn.
 */
package io.github.solnono.worldseedlab.biome;

/**
 * Salt and grid of one structure set, as SeedPosition.findChunk and SeedSearch2 read them.
 *
 * @param salt       added to the mixed seed before the generator is seeded
 * @param spacing    region size in chunks
 * @param separation chunks at the end of each region that an offset never reaches
 * @param mode       0 draws each offset once; any other value takes the mean of two draws
 */
public record Constraint(int salt, int spacing, int separation, int mode) {

    /**
     * The offset bound spacing - separation must be positive, since every draw takes it as its
     * bound.
     */
    public Constraint {
        if (separation < 0 || spacing <= separation) {
            throw new IllegalArgumentException("spacing must exceed separation, and separation must not be negative");
        }
    }

    /**
     * Draws one axis offset in 0..spacing - separation - 1. With mode 0 it is a single draw, spread
     * evenly. Any other mode takes the mean of two draws, as Strongholds.ringChunk does, which
     * favours the middle of the region.
     */
    public int nextOffset(LcgRandom random) {
        int bound = spacing - separation;
        if (mode == 0) {
            return random.nextInt(bound);
        }
        return (random.nextInt(bound) + random.nextInt(bound)) / 2;
    }

    public int getMode() {
        return mode;
    }
}
