/*
 * Stand-in host, not part of the mod: a short example that does the Fabric loader's and the
 * game's part and no more. It reads fabric.mod.json, creates the client entrypoint it names and
 * starts it, builds a stand-in level with a few chunks, then calls the tick and the frame the way
 * the game's MinecraftMixin hooks would, unloads the level, and prints what came back.
 */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.solnono.worldseedlab.biome.LabState;
import io.github.solnono.worldseedlab.biome.StatsRecorder;
import io.github.solnono.worldseedlab.client.WorldSeedLabClient;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class HostExample {
    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(
                HostExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        FabricLoader.getInstance().addMod("minecraft", "1.21.11");
        FabricLoader.getInstance().addMod(mod.get("id").getAsString(), mod.get("version").getAsString());
        // Only the first client entrypoint is created and started, while the Fabric loader starts
        // every entry listed under client.
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        // The mixins named in the mod file are only printed, since the Fabric loader would apply
        // them and nothing here does, so no mixin hook fires and main calls the hook methods
        // itself.
        System.out.println("mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString()
                + ", client entrypoint " + entrypoint + ", mixins " + mod.get("mixins"));

        ClientModInitializer client = (ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance();
        step("start", client::onInitializeClient);
        System.out.println("current StatsRecorder: " + StatsRecorder.current());

        Minecraft minecraft = new Minecraft();
        minecraft.level = level();
        minecraft.player = new LocalPlayer(new BlockPos(8, 70, 8));
        for (int tick = 0; tick < 3; tick++) {
            step("tick " + tick, () -> WorldSeedLabClient.onClientTick(minecraft));
            float time = tick / 20f;
            step("frame " + tick, () -> WorldSeedLabClient.onFrame(minecraft, time));
        }
        minecraft.level = null;
        minecraft.player = null;
        step("tick after unload", () -> WorldSeedLabClient.onClientTick(minecraft));

        StatsRecorder recorder = StatsRecorder.current();
        if (recorder != null) {
            System.out.println("signals: LIFECYCLE " + recorder.count(LabState.Kind.LIFECYCLE)
                    + ", SAMPLE " + recorder.count(LabState.Kind.SAMPLE));
        }
    }

    /** Runs one call of the game's and prints how it ended, as a loader's log would. */
    private static void step(String name, Runnable call) {
        try {
            call.run();
            System.out.println(name + ": ok");
        } catch (Throwable thrown) {
            Throwable cause = thrown;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            StackTraceElement where = null;
            for (StackTraceElement element : thrown.getStackTrace()) {
                if (element.getClassName().startsWith("io.github.solnono.worldseedlab")) {
                    where = element;
                    break;
                }
            }
            System.out.println(name + ": stopped at " + where + " by " + thrown.getClass().getSimpleName()
                    + (cause != thrown ? " caused by " + cause : ": " + thrown.getMessage()));
        }
    }

    /** A stand-in overworld with a 3 by 3 square of grass-topped chunks around the origin. */
    private static ClientLevel level() {
        Block air = BuiltInRegistries.BLOCK.register(new Identifier("minecraft", "air"), new Block());
        Block grass = BuiltInRegistries.BLOCK.register(new Identifier("minecraft", "grass_block"), new Block());
        BlockState airState = new BlockState(air, FluidState.EMPTY, new MapColor(0));
        BlockState grassState = new BlockState(grass, FluidState.EMPTY, new MapColor(0x7FB238));
        ClientLevel level = new ClientLevel(-64, 319, "minecraft:overworld", 63,
                new DimensionType(true, false, false), new BiomeManager(0x5DEECE66DL));
        for (int chunkX = -1; chunkX <= 1; chunkX++) {
            for (int chunkZ = -1; chunkZ <= 1; chunkZ++) {
                LevelChunk chunk = new LevelChunk(airState);
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        chunk.setBlockState(new BlockPos(chunkX * 16 + x, 64 + x % 3, chunkZ * 16 + z), grassState);
                        for (Heightmap.Types type : Heightmap.Types.values()) {
                            chunk.setHeight(type, x, z, 65 + x % 3);
                        }
                    }
                }
                level.getChunkSource().setChunk(chunkX, chunkZ, chunk);
            }
        }
        return level;
    }
}
