/*
 * Checks that LabHooks passes signals to whichever StatsRecorder is installed as current, counted
 * by LabState kind, and drops them while none is installed. The AfterEach step clears the current
 * recorder so no test sees a recorder left by another.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

class LabHooksTest {

    @AfterEach
    void uninstall() {
        StatsRecorder.install(null);
    }

    @Test
    void signalsReachTheCurrentRecorderByKind() {
        StatsRecorder recorder = new StatsRecorder();
        StatsRecorder.install(recorder);
        Minecraft minecraft = new Minecraft();
        GameOptions options = new GameOptions();

        // Of these five calls the test expects three LIFECYCLE signals and one SAMPLE signal, so
        // one call adds to neither kind counted here.
        LabHooks.onBegin(new ChunkEvent());
        LabHooks.onLoad(minecraft, options);
        LabHooks.onSave(minecraft, options, new ChunkEvent());
        // onSample gets null as its fourth argument and must still record its signal.
        LabHooks.onSample(minecraft, options, new ChunkEvent(), null, new WorldRegion(), new ChunkBounds(),
                new TileView(), new ChunkFlags());
        LabHooks.onUnload(minecraft, options);

        assertEquals(3, recorder.count(LabState.Kind.LIFECYCLE));
        assertEquals(1, recorder.count(LabState.Kind.SAMPLE));
    }

    @Test
    void signalsAreDroppedWhileNoRecorderIsCurrent() {
        StatsRecorder recorder = new StatsRecorder();
        StatsRecorder.install(recorder);
        // Installing null clears the current recorder, so the recorder built above stops receiving
        // signals.
        StatsRecorder.install(null);

        LabHooks.onLoad(new Minecraft(), new GameOptions());

        assertEquals(0, recorder.count(LabState.Kind.LIFECYCLE));
    }
}
