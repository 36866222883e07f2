package io.github.solnono.worldseedlab.biome;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Turns the block id tallies of one scanned chunk into the candidates of its ScanReport.
 */
public final class BlockCountSummary {
    /** A ScanReport holds at most this many candidates. */
    private static final int MAX_CANDIDATES = 16;

    private BlockCountSummary() {
    }

    /**
     * The most often read ids first (ties by id), at most 16 of them. An id is ACCEPTED when it
     * makes up at least a sixteenth of the total positions read, and REJECTED otherwise.
     */
    public static List<Candidate> summarize(Map<String, Integer> counts, int total) {
        return counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder())
                        .thenComparing(Map.Entry.comparingByKey()))
                .limit(MAX_CANDIDATES)
                .map(entry -> new Candidate(entry.getKey(), entry.getValue(),
                        (long) entry.getValue() * MAX_CANDIDATES >= total
                                ? Candidate.Verdict.ACCEPTED
                                : Candidate.Verdict.REJECTED))
                .toList();
    }
}
