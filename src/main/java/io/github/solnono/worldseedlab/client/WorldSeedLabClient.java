/*
 * The mod's client entrypoint, named in fabric.mod.json. Its start makes a StatsRecorder current,
 * loads the sampling settings through SettingsFile and publishes the mod through ModShareBridge.
 * MinecraftMixin then calls tick on every client tick and frame on every rendered frame: a level
 * that appears is described by a WorldSnapshot, its fingerprint (the biome zoom seed in hex) goes
 * into SeedState, the form that SeedState.matches compares with observations, and its loaded
 * chunks around the player are sampled one at a time within the configured budget into the
 * collectors and the ChunkTracker, whose reports are logged when the level unloads. Each frame
 * draws the seed card over the game through BackdropCapture and CardPainter.
 */
package io.github.solnono.worldseedlab.client;

import io.github.solnono.worldseedlab.biome.BackdropCapture;
import io.github.solnono.worldseedlab.biome.CardPainter;
import io.github.solnono.worldseedlab.biome.ChunkSampler;
import io.github.solnono.worldseedlab.biome.ChunkSamplingConfig;
import io.github.solnono.worldseedlab.biome.ChunkScanner;
import io.github.solnono.worldseedlab.biome.ChunkSnapshot2;
import io.github.solnono.worldseedlab.biome.ChunkPriority;
import io.github.solnono.worldseedlab.biome.ChunkStatsCollector;
import io.github.solnono.worldseedlab.biome.ChunkTarget;
import io.github.solnono.worldseedlab.biome.ChunkTracker;
import io.github.solnono.worldseedlab.biome.LabHooks;
import io.github.solnono.worldseedlab.biome.LoadStatus;
import io.github.solnono.worldseedlab.biome.ModShareBridge;
import io.github.solnono.worldseedlab.biome.SeedCard;
import io.github.solnono.worldseedlab.biome.SeedObservation;
import io.github.solnono.worldseedlab.biome.SeedPosition;
import io.github.solnono.worldseedlab.biome.SeedState;
import io.github.solnono.worldseedlab.biome.SettingsFile;
import io.github.solnono.worldseedlab.biome.StatsRecorder;
import io.github.solnono.worldseedlab.biome.StatsReport;
import io.github.solnono.worldseedlab.biome.Theme;
import io.github.solnono.worldseedlab.biome.WorldSeedReport;
import io.github.solnono.worldseedlab.biome.WorldSnapshot;
import io.github.solnono.worldseedlab.client.mixin.BiomeManagerAccessor;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldSeedLabClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("worldseedlab");

    /**
     * The started entrypoint, which the mixin's static calls reach; null until the loader starts it.
     */
    private static WorldSeedLabClient instance;

    private final StatsRecorder recorder = new StatsRecorder();
    private final SeedState seedState = new SeedState();
    private ChunkSamplingConfig config = ChunkSamplingConfig.DEFAULT;

    /** The level seen on the last tick, and what was built for it; all null while none is loaded. */
    private ClientLevel level;
    private WorldSnapshot world;
    private ChunkStatsCollector collector;
    private ChunkTracker tracker;
    private final Set<Long> sampledChunks = new HashSet<>();
    private ChunkSampler sampler;
    private ChunkScanner scanner;

    private BackdropCapture backdrop;

    @Override
    public void onInitializeClient() {
        instance = this;
        // The recorder goes first, so the hooks' signals are kept even if a later step stops.
        StatsRecorder.install(recorder);
        config = new SettingsFile(FabricLoader.getInstance().getConfigDir()).load();
        ModShareBridge.publish(null, null, null, null, null, null, null, null, null);
    }

    /** Called by MinecraftMixin at the end of every client tick. */
    public static void onClientTick(Minecraft minecraft) {
        if (instance != null) {
            instance.tick(minecraft);
        }
    }

    /** Called by MinecraftMixin after every rendered frame. */
    public static void onFrame(Minecraft minecraft, float timeSeconds) {
        if (instance != null) {
            instance.frame(minecraft, timeSeconds);
        }
    }

    void tick(Minecraft minecraft) {
        if (minecraft.level != level) {
            if (level != null) {
                unload(minecraft);
            }
            level = minecraft.level;
            if (level != null) {
                load(minecraft);
            }
        }
        if (world != null && minecraft.player != null) {
            sampleNext(minecraft);
        }
    }

    private void load(Minecraft minecraft) {
        LabHooks.onLoad(minecraft, null);
        long zoomSeed = ((BiomeManagerAccessor) level.getBiomeManager()).wsl$getBiomeZoomSeed();
        String version = FabricLoader.getInstance().getModContainer("minecraft")
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("");
        world = new WorldSnapshot(Long.toHexString(zoomSeed), level.dimensionId(), version, level.getMinY(),
                level.getMaxY() + 1, level.getSeaLevel(), level.dimensionType().hasSkyLight(),
                level.dimensionType().hasCeiling(), level.dimensionType().ultraWarm(), Instant.now());
        seedState.set(world.getWorldFingerprint(), world.getDimension());
        collector = new ChunkStatsCollector(world.getWorldFingerprint(), world.getDimension());
        tracker = new ChunkTracker(world.getDimension(), world.getWorldFingerprint());
    }

    private void unload(Minecraft minecraft) {
        LabHooks.onUnload(minecraft, null);
        if (world != null) {
            LOGGER.info(StatsReport.buildReport(collector.snapshot()));
            LOGGER.info(WorldSeedReport.buildReport(tracker.snapshot()));
        }
        seedState.clear();
        world = null;
        collector = null;
        tracker = null;
        sampler = null;
        scanner = null;
        sampledChunks.clear();
    }

    /**
     * Works on one chunk at a time: picks the next loaded, not yet sampled chunk within the
     * configured radius of the player, spends the per-tick budget on its sampler and scanner, and
     * hands the finished snapshot to the collector, the tracker and the hooks.
     */
    private void sampleNext(Minecraft minecraft) {
        if (sampler == null && !pickChunk(minecraft.player.getBlockX() >> 4, minecraft.player.getBlockZ() >> 4)) {
            return;
        }
        if (!sampler.isChunkUnchanged(level) || !scanner.isStillLoaded(level)) {
            tracker.recordAbandonedUnloaded();
            sampler = null;
            scanner = null;
            return;
        }
        int budget = Math.clamp(config.getSamplesPerTick(), 1, 32);
        sampler.sample(level, budget);
        scanner.scanBlocks(level, budget);
        if (!sampler.isFinished() || !scanner.isComplete()) {
            return;
        }
        ChunkSnapshot2 snapshot = sampler.toResult();
        LOGGER.debug("{}", scanner.buildResult());
        collector.accept(snapshot);
        List<SeedObservation> observations = new ArrayList<>();
        for (ChunkSnapshot2.SurfaceColumn column : snapshot.getSurface()) {
            observations.add(new SeedObservation(UUID.randomUUID(), snapshot.getWorldFingerprint(),
                    snapshot.getDimension(), snapshot.getClientVersion(), LoadStatus.COMPLETE, column.getBiomeId(),
                    snapshot.getChunkX() * 16 + column.getLocalX(), column.getObservedY(),
                    snapshot.getChunkZ() * 16 + column.getLocalZ(), ChunkPriority.PRIMARY, snapshot.getObservedAt(), null));
        }
        tracker.acceptChunks(new SeedPosition.ChunkPos(snapshot.getChunkX(), snapshot.getChunkZ()), observations);
        LabHooks.onSample(minecraft, null, null, snapshot, null, null, null, null);
        sampler = null;
        scanner = null;
    }

    private boolean pickChunk(int centerX, int centerZ) {
        int radius = config.getRadiusChunks();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int chunkX = centerX + dx;
                int chunkZ = centerZ + dz;
                if (level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false) != null
                        && sampledChunks.add((long) chunkX << 32 | chunkZ & 0xFFFFFFFFL)) {
                    sampler = new ChunkSampler(level, world,
                            new ChunkTarget(chunkX, chunkZ, config.getDetailMode()));
                    scanner = new ChunkScanner(level, chunkX, chunkZ, world.getWorldFingerprint(),
                            world.getDimension(), world.getClientVersion());
                    return true;
                }
            }
        }
        return false;
    }

    void frame(Minecraft minecraft, float timeSeconds) {
        if (backdrop == null) {
            backdrop = new BackdropCapture();
        }
        BackdropCapture.BackdropFrame frame = backdrop.capture(minecraft, true);
        if (frame == null) {
            return;
        }
        try {
            ModShareBridge.ThemeConfig themeConfig = ModShareBridge.loadTheme();
            Theme theme = new Theme(themeConfig.dark(), 0xFF000000 | themeConfig.primaryRgb(),
                    0xFF000000 | themeConfig.primaryRgb(), 0xFF000000 | themeConfig.accentRgb(),
                    0xFF000000 | themeConfig.accentRgb(), 0xFF000000 | themeConfig.accentRgb(),
                    0xFF000000 | themeConfig.primaryRgb());
            CardPainter.drawCard(frame.canvas(), 16f, 16f, 240f, 160f, card(), 0, timeSeconds, theme,
                    false, 1f);
        } finally {
            backdrop.end();
        }
    }

    /**
     * The card shows the four elements; it is valid once SeedState holds this level's seed.
     */
    private SeedCard card() {
        return new SeedCard(
                new SeedCard.CardElement("fire", true, 0xFFE0502A, 0xFFFF8A3D, 1.6f, 255, SeedCard.ElementStyle.FILLED),
                new SeedCard.CardElement("air", true, 0xFFB8D8F0, 0xFFE6F4FF, 2.4f, 255, SeedCard.ElementStyle.OUTLINED),
                new SeedCard.CardElement("water", true, 0xFF2A6FD0, 0xFF5AA0F0, 2.0f, 255, SeedCard.ElementStyle.FILLED),
                new SeedCard.CardElement("earth", true, 0xFF6B8E23, 0xFF9ACD32, 3.0f, 255, SeedCard.ElementStyle.FILLED_OUTLINED),
                2f, seedState.isReady(), false);
    }
}
