/*
 * What SeedSearch2.search looks for: the placement rule of each structure set, the structure chunks
 * seen in a world (some to fit, some held out to confirm a fit), and the range of 48-bit seeds to
 * scan. Verifier.verify checks a spec and ExactSolver.solve scans it.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A seed search over firstSeed .. firstSeed + seedCount - 1.
 *
 * @param constraints         placement rule per structure set id, in the caller's order
 * @param fitObservations     chunks every candidate must reproduce
 * @param holdoutObservations chunks kept back to confirm a candidate
 * @param firstSeed           first 48-bit seed scanned
 * @param seedCount           number of seeds scanned
 */
public record SeedSpec(Map<String, Constraint> constraints, List<Observation> fitObservations,
                       List<Observation> holdoutObservations, long firstSeed, long seedCount) {

    /**
     * The constraints keep their order, since SeedSearch2 reads the mode of the first one; the
     * lists are copied and reject null elements.
     */
    public SeedSpec {
        constraints = Collections.unmodifiableMap(new LinkedHashMap<>(constraints));
        fitObservations = List.copyOf(fitObservations);
        holdoutObservations = List.copyOf(holdoutObservations);
    }

    public Map<String, Constraint> getConstraints() {
        return constraints;
    }

    /**
     * One structure start seen in the world: the chunk it sits in and the id of its structure set
     * in getConstraints().
     */
    public record Observation(String structureSetId, SeedPosition.ChunkPos chunk) {
    }
}
