/*
 * Checks a SeedSpec before ExactSolver.solve scans it, and holds the options that decide when a
 * candidate passes its held-out observations.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.List;

public final class Verifier {

    /**
     * 2^48: seeds are scanned as 48-bit states, so a range must end at or below it.
     */
    private static final long STATE_LIMIT = 1L << 48;

    private Verifier() {
    }

    /**
     * How many held-out observations a seed that fits must also reproduce to become a candidate.
     * SeedSearch2.Candidate needs at least one.
     */
    public record VerifyOptions(int minHoldoutMatches) {
        public VerifyOptions {
            if (minHoldoutMatches < 1) {
                throw new IllegalArgumentException("minHoldoutMatches must be at least 1");
            }
        }
    }

    /**
     * Throws IllegalArgumentException for a spec that cannot give a valid candidate: no
     * constraint, fewer than two fit or no held-out observations (SeedSearch2.Candidate needs two
     * and one), an observation whose structure set has no constraint, or a seed range outside
     * 0 .. 2^48.
     */
    public static void verify(SeedSpec spec) {
        if (spec.getConstraints().isEmpty()) {
            throw new IllegalArgumentException("the spec has no constraint");
        }
        if (spec.fitObservations().size() < 2 || spec.holdoutObservations().isEmpty()) {
            throw new IllegalArgumentException("the spec needs at least two fit and one held-out observation");
        }
        checkKnown(spec, spec.fitObservations());
        checkKnown(spec, spec.holdoutObservations());
        if (spec.firstSeed() < 0L || spec.seedCount() < 0L || spec.seedCount() > STATE_LIMIT - spec.firstSeed()) {
            throw new IllegalArgumentException("the seed range must lie in 0 .. 2^48");
        }
    }

    private static void checkKnown(SeedSpec spec, List<SeedSpec.Observation> observations) {
        for (SeedSpec.Observation observation : observations) {
            if (!spec.getConstraints().containsKey(observation.structureSetId())) {
                throw new IllegalArgumentException("no constraint for structure set " + observation.structureSetId());
            }
        }
    }
}
