/*
 * Starts the client entrypoint listed first under entrypoints.client in fabric.mod.json, created
 * by reflection, and checks that the StatsRecorder it makes current receives a hook signal.
 */
package io.github.solnono.worldseedlab.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonParser;

import io.github.solnono.worldseedlab.biome.LabHooks;
import io.github.solnono.worldseedlab.biome.LabState;
import io.github.solnono.worldseedlab.biome.StatsRecorder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;

import org.junit.jupiter.api.Test;

class WorldSeedLabClientTest {

    @Test
    void entrypointNamedInModJsonMakesRecorderCurrentAndHooksReachIt() throws Exception {
        String entrypoint;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoint = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints")
                    .getAsJsonArray("client").get(0).getAsString();
        }
        // Clearing the current recorder first means any recorder found afterwards was installed by
        // the entrypoint.
        StatsRecorder.install(null);
        ClientModInitializer client = (ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance();
        try {
            client.onInitializeClient();
        } catch (RuntimeException | LinkageError laterStep) {
            // The recorder is made current first; what the start does after it is not this test's.
        }
        StatsRecorder recorder = StatsRecorder.current();
        assertNotNull(recorder);

        // onLoad is expected to count one LIFECYCLE signal even when both arguments are null.
        LabHooks.onLoad(null, null);

        assertEquals(1, recorder.count(LabState.Kind.LIFECYCLE));
    }
}
