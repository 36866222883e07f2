package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * acceptChunks is not tested: a SeedObservation cannot be built (its patterns are hidden
 * constants), and both the accepted path (packKey) and the rejections read hidden constants.
 */
class ChunkTrackerTest {

    @Test
    void recordedCountersGoToTheirOwnSnapshotFieldsAndLaterRecordsLeaveASnapshotAlone() {
        ChunkTracker tracker = new ChunkTracker("minecraft:overworld", "0123456789ab");
        tracker.recordAbandonedUnloaded();
        tracker.recordAbandonedUnloaded();
        tracker.recordDiskBackpressure();
        ChunkTracker.Snapshot first = tracker.snapshot();

        tracker.recordAbandonedDetail();
        ChunkTracker.Snapshot second = tracker.snapshot();

        assertEquals(2, first.getAbandonedUnloadedChunks());
        assertEquals(1, first.getDiskBackpressureCount());
        assertEquals(0, first.getAbandonedDetailChunks());
        assertEquals(1, second.getAbandonedDetailChunks());
        assertEquals(0, second.getUniqueAcceptedChunks());
    }
}
