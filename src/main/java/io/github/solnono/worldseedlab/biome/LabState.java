package io.github.solnono.worldseedlab.biome;

/**
 * States of the lab that LabHooks reports to the current StatsRecorder.
 */
public final class LabState {
    private LabState() {
    }

    /**
     * LIFECYCLE is sent on load, save and unload, SAMPLE on each sampling event.
     */
    public enum Kind {
        LIFECYCLE,
        SAMPLE
    }
}
