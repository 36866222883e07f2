/*
 * Scans the seed range of a SeedSpec. Each seed is one solver call: SeedPosition.findChunk places
 * the structure of every fit observation's region, and a seed that misses any of them is rejected
 * by the exact model. A seed that fits all of them is checked against the held-out observations
 * and kept as a candidate when it reproduces at least VerifyOptions.minHoldoutMatches of them.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ExactSolver {

    private ExactSolver() {
    }

    /**
     * INCOMPLETE when the call limit ended the scan early; otherwise NONE, UNIQUE or MULTIPLE by
     * the number of candidates.
     */
    public enum SolveStatus {
        NONE,
        UNIQUE,
        MULTIPLE,
        INCOMPLETE
    }

    /**
     * A seed that reproduced every fit observation and enough held-out ones.
     */
    public record Candidate(long effectiveState48, int fitMatches, int holdoutMatches) {
        public long getEffectiveState48() {
            return effectiveState48;
        }

        public int getFitMatches() {
            return fitMatches;
        }

        public int getHoldoutMatches() {
            return holdoutMatches;
        }
    }

    /**
     * The outcome of one scan, field for field what SeedSearch2.SearchResult copies.
     * incompleteRejectionPaths is true when seeds of the range were left neither kept nor
     * rejected.
     */
    public record SolveOutcome(SolveStatus status, int solverCalls, long rejectedByHoldout,
                               long rejectedByExactModel, List<Candidate> candidates,
                               boolean incompleteRejectionPaths) {
        public SolveOutcome {
            candidates = List.copyOf(candidates);
        }

        public SolveStatus getStatus() {
            return status;
        }

        public int getSolverCalls() {
            return solverCalls;
        }

        public long getRejectedByHoldout() {
            return rejectedByHoldout;
        }

        public long getRejectedByExactModel() {
            return rejectedByExactModel;
        }

        public List<Candidate> getCandidates() {
            return candidates;
        }

        public boolean isIncompleteRejectionPaths() {
            return incompleteRejectionPaths;
        }
    }

    /**
     * Scans the spec's seeds in ascending order, at most witnessCallLimit of them; the spec is
     * expected to have passed Verifier.verify. searchId names the search in the error for a
     * non-positive limit.
     */
    public static SolveOutcome solve(SeedSpec spec, Verifier.VerifyOptions options, String searchId, int witnessCallLimit) {
        Objects.requireNonNull(options);
        if (witnessCallLimit <= 0) {
            throw new IllegalArgumentException("search " + searchId + ": witnessCallLimit must be positive");
        }
        int solverCalls = 0;
        long rejectedByHoldout = 0L;
        long rejectedByExactModel = 0L;
        boolean incomplete = false;
        List<Candidate> candidates = new ArrayList<>();
        long end = spec.firstSeed() + spec.seedCount();
        for (long seed = spec.firstSeed(); seed < end; seed++) {
            if (solverCalls == witnessCallLimit) {
                incomplete = true;
                break;
            }
            solverCalls++;
            int fitMatches = countMatches(spec, spec.fitObservations(), seed);
            if (fitMatches < spec.fitObservations().size()) {
                rejectedByExactModel++;
                continue;
            }
            int holdoutMatches = countMatches(spec, spec.holdoutObservations(), seed);
            if (holdoutMatches < options.minHoldoutMatches()) {
                rejectedByHoldout++;
                continue;
            }
            candidates.add(new Candidate(seed, fitMatches, holdoutMatches));
        }
        SolveStatus status;
        if (incomplete) {
            status = SolveStatus.INCOMPLETE;
        } else if (candidates.isEmpty()) {
            status = SolveStatus.NONE;
        } else if (candidates.size() == 1) {
            status = SolveStatus.UNIQUE;
        } else {
            status = SolveStatus.MULTIPLE;
        }
        return new SolveOutcome(status, solverCalls, rejectedByHoldout, rejectedByExactModel, candidates, incomplete);
    }

    /**
     * Counts the observations whose chunk is the one the seed places in that chunk's region.
     */
    private static int countMatches(SeedSpec spec, List<SeedSpec.Observation> observations, long seed) {
        int matches = 0;
        for (SeedSpec.Observation observation : observations) {
            Constraint constraint = spec.getConstraints().get(observation.structureSetId());
            SeedPosition.ChunkPos chunk = observation.chunk();
            if (SeedPosition.findChunk(seed, chunk.regionX(constraint), chunk.regionZ(constraint), constraint).equals(chunk)) {
                matches++;
            }
        }
        return matches;
    }
}
