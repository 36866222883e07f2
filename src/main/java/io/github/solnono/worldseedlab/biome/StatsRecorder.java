package io.github.solnono.worldseedlab.biome;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the signals LabHooks sends, by kind. The mod's entrypoint makes one recorder current with
 * install; while none is, current() returns null and LabHooks drops its signals.
 */
public final class StatsRecorder {
    private static volatile StatsRecorder current;

    private final Map<LabState.Kind, Long> signals = new EnumMap<>(LabState.Kind.class);

    public static StatsRecorder current() {
        return current;
    }

    /**
     * Makes recorder the one LabHooks signals from now on; null stops the recording.
     */
    public static void install(StatsRecorder recorder) {
        current = recorder;
    }

    public synchronized void signal(LabState.Kind kind) {
        signals.merge(kind, 1L, Long::sum);
    }

    /**
     * How many signals of this kind arrived; 0 for a kind never signalled.
     */
    public synchronized long count(LabState.Kind kind) {
        return signals.getOrDefault(kind, 0L);
    }
}
