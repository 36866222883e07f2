package io.github.solnono.worldseedlab.biome;

/**
 * One entry of a ScanReport: a block id, how often it was read in the scanned chunk, and whether
 * it was accepted. ScanReport.acceptedCount counts the ACCEPTED ones.
 */
public record Candidate(String blockId, int count, Verdict verdict) {

    public enum Verdict {
        ACCEPTED,
        REJECTED
    }
}
