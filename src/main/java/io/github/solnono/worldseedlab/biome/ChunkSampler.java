/*
 * Samples a fully loaded client-side chunk in small steps and packs the readings into a
 * ChunkSnapshot2. The constructor pins one chunk object and, in volume mode, fixes the vertical
 * layer spacing. Callers then call sample with a budget of 1 to 32 until isFinished, and only then
 * call toResult. A single cursor walks first through 16 surface columns and then through four
 * columns per vertical layer, and every sample call first checks that the chunk source still holds
 * the same chunk object. Message texts and some numbers are fetched lazily through method-handle
 * bootstraps and kept per slot in ConstantCache.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public final class ChunkSampler {
    /**
     * 16 is SURFACE_GRID_DIMENSION squared: a 4 by 4 grid of columns spaced 4 blocks apart from
     * offset 2, giving local coordinates 2, 6, 10 and 14 on each axis.
     */
    private static final int SURFACE_SAMPLE_COUNT = 16;
    private static final int VOLUME_SAMPLE_COUNT = 4;
    private static final int SURFACE_GRID_DIMENSION = 4;
    private static final int SURFACE_SAMPLE_SPACING = 4;
    private static final int SURFACE_SAMPLE_OFFSET = 2;
    /**
     * Layer 0 sits this many blocks above the minimum build height, and every later layer is
     * counted up from there.
     */
    private static final int VOLUME_BOTTOM_MARGIN = 2;
    /**
     * Bounds for the budget argument of sample; values outside 1 to 32 are rejected before any
     * block is read.
     */
    private static final int BUDGET_MIN = 1;
    private static final int SAMPLE_BUDGET_MAX = 32;

    private final WorldSnapshot settings;
    private final ChunkTarget chunkTarget;
    private final LevelChunk chunk;
    /**
     * Blocks between vertical layers. It is 0 outside volume mode, which also makes gridCount 0,
     * so the volume branch of sample, the only place that multiplies by it, is never reached.
     */
    private final int gridStep;
    private final int gridCount;

    /**
     * Filled in cursor order, one entry per surface sample, and handed to ChunkSnapshot2 by
     * toResult.
     */
    private final List<ChunkSnapshot2.SurfaceColumn> surfaceColumns =
            new ArrayList<>(SURFACE_SAMPLE_COUNT);
    /**
     * The initial capacity comes from a looked-up constant; it only sizes the list and does not
     * limit how many volume samples are added.
     */
    private final List<ChunkSnapshot2.VerticalSample> volumeSamples =
            new ArrayList<>((Integer.rotateRight(constant0(), 26) ^ 0xdc798a3f) - -439139692);

    /**
     * Index of the next sample: 0 to 15 are surface columns, and from 16 on each value maps to one
     * layer and column. Only sample advances it.
     */
    private int cursor;

    public ChunkSampler(ClientLevel level, WorldSnapshot settings, ChunkTarget chunkTarget) {
        this.settings = settings;
        this.chunkTarget = chunkTarget;
        // The false flag asks for an already full chunk without loading one, so a chunk missing
        // from the client cache yields null and is rejected below.
        this.chunk = level.getChunkSource().getChunk(
                chunkTarget.getChunkX(),
                chunkTarget.getChunkZ(),
                ChunkStatus.FULL,
                false
        );

        // A missing chunk or a target in NONE mode cannot be sampled, so construction fails
        // instead of producing a sampler with nothing to do.
        if (chunk == null || chunkTarget.getMode() == ConfigKind.NONE) {
            throw new IllegalArgumentException(
                    constant1()
            );
        }

        // Vertical layers are only sampled in volume mode: a step of at least 16 blocks, at most 64 layers
        int vSpan = settings.getBuildHeight();
        // For a 384-block span, (384+63)/64 is 6, rounded up to a multiple of 4 gives 8, and the
        // floor lifts it to 16. For 4064 blocks it gives 64, so 64 layers always reach across the
        // span.
        this.gridStep = chunkTarget.getMode() == ConfigKind.VOLUME
                ? Math.max(16, ((vSpan + 63) / 64 + 3) / 4 * 4)
                : 0;
        // Ceiling of the span minus the 2-block bottom margin, divided by the step, and at least
        // 1. With span 384 and step 16, (384-2+15)/16 is 24 layers, the top one 2 + 23*16 = 370
        // blocks above minimum Y.
        this.gridCount = chunkTarget.getMode() == ConfigKind.VOLUME
                ? Math.min(64, Math.max(1, (vSpan - VOLUME_BOTTOM_MARGIN + gridStep - 1) / gridStep))
                : 0;
    }

    /**
     * Compares by identity, not content. If the chunk was unloaded and reloaded, the source
     * returns a new object or null, this returns false, and sample refuses to go on, so readings
     * from two chunk objects never end up in one result.
     */
    public boolean isChunkUnchanged(ClientLevel level) {
        return level.getChunkSource().getChunk(
                chunkTarget.getChunkX(),
                chunkTarget.getChunkZ(),
                ChunkStatus.FULL,
                false
        ) == chunk;
    }

    public boolean isFinished() {
        // With 24 layers this is 16 + 24*4 = 112 samples; outside volume mode it is just 16.
        int totalSamples = SURFACE_SAMPLE_COUNT + gridCount * VOLUME_SAMPLE_COUNT;
        return cursor >= totalSamples;
    }

    public int getCursor() {
        return cursor;
    }

    public ChunkTarget getChunkTarget() {
        return chunkTarget;
    }

    /**
     * Takes up to budget samples starting at cursor and stops early once all are taken, so calls
     * after completion only run the checks. Both budget bounds throw with the same message text,
     * and a replaced chunk raises IllegalStateException before anything is read.
     */
    public void sample(ClientLevel level, int budget) {
        if (budget < BUDGET_MIN) {
            throw new IllegalArgumentException(
                    constant16()
            );
        }

        if (budget > SAMPLE_BUDGET_MAX) {
            throw new IllegalArgumentException(
                    constant16()
            );
        }

        if (!isChunkUnchanged(level)) {
            throw new IllegalStateException(
                    constant15()
            );
        }

        int totalSamples = SURFACE_SAMPLE_COUNT + gridCount * VOLUME_SAMPLE_COUNT;
        for (int sampleCount = 0; sampleCount < budget && cursor < totalSamples; sampleCount++) {
            if (cursor < SURFACE_SAMPLE_COUNT) {
                // Cursor 6 gives localX = (6/4)*4+2 = 6 and localZ = (6%4)*4+2 = 10. The X index
                // changes only every four steps, so Z runs fastest.
                int localX = (cursor / SURFACE_GRID_DIMENSION) * SURFACE_SAMPLE_SPACING + SURFACE_SAMPLE_OFFSET;
                int localZ = (cursor % SURFACE_GRID_DIMENSION) * SURFACE_SAMPLE_SPACING + SURFACE_SAMPLE_OFFSET;

                // All three heightmaps are read for the same column and stored unchanged next to
                // the sampled block.
                int motionBlockingY = chunk.getHeight(
                        Heightmap.Types.MOTION_BLOCKING,
                        localX,
                        localZ
                );
                int worldSurfaceY = chunk.getHeight(
                        Heightmap.Types.WORLD_SURFACE,
                        localX,
                        localZ
                );
                int oceanFloorY = chunk.getHeight(
                        Heightmap.Types.OCEAN_FLOOR,
                        localX,
                        localZ
                );

                // Takes the block one below the WORLD_SURFACE height and clamps it into the build
                // range, so the lookup below always stays inside the world's vertical limits.
                int sampleY = Math.max(
                        settings.getMinBuildY(),
                        Math.min(settings.getMaxBuildYExclusive() - 1, worldSurfaceY - 1)
                );

                // The chunk coordinate shifted left by 4 is the chunk's first world block, so
                // chunk 3 with localX 6 gives world X 54.
                BlockPos heightPos = new BlockPos(
                        (chunkTarget.getChunkX() << 4) + localX,
                        sampleY,
                        (chunkTarget.getChunkZ() << 4) + localZ
                );

                BlockState blockState = chunk.getBlockState(heightPos);

                // Block right below the ocean floor, only looked up when the check holds
                String belowId = constant14();
                if (HeightRange.checkOrder(settings.getMinBuildY(), worldSurfaceY, oceanFloorY)) {
                    BlockPos belowPos = new BlockPos(
                            (chunkTarget.getChunkX() << 4) + localX,
                            oceanFloorY - 1,
                            (chunkTarget.getChunkZ() << 4) + localZ
                    );
                    belowId = blockId(chunk.getBlockState(belowPos));
                }

                // Stores both the registry id and the block state's text form, the latter cut by
                // truncateId. The biome is read at the same clamped position.
                surfaceColumns.add(
                        new ChunkSnapshot2.SurfaceColumn(
                                localX,
                                localZ,
                                sampleY,
                                blockId(blockState),
                                truncateId(blockState.toString()),
                                fluidId(blockState),
                                biomeId(level, heightPos),
                                worldSurfaceY,
                                oceanFloorY,
                                motionBlockingY,
                                belowId
                        )
                );
            } else {
                // Sample index 9 gives column 9%4 = 1, at (2,10), in layer 9/4 = 2.
                int sampleIndex = cursor - SURFACE_SAMPLE_COUNT;
                int columnIndex = sampleIndex % VOLUME_SAMPLE_COUNT;
                int sectionIndex = sampleIndex / VOLUME_SAMPLE_COUNT;
                // Four fixed columns per layer: (2,2), (2,10), (10,2), (10,10)
                int localX = columnIndex < 2 ? 2 : 10;
                int localZ = columnIndex % 2 == 0 ? 2 : 10;

                // Layer 2 with step 16 and minimum Y -64 gives -64 + 2 + 32 = -30.
                int sampleY = settings.getMinBuildY() + VOLUME_BOTTOM_MARGIN + sectionIndex * gridStep;
                BlockPos pos = new BlockPos(
                        (chunkTarget.getChunkX() << 4) + localX,
                        sampleY,
                        (chunkTarget.getChunkZ() << 4) + localZ
                );

                BlockState blockState = chunk.getBlockState(pos);

                volumeSamples.add(
                        new ChunkSnapshot2.VerticalSample(
                                localX,
                                localZ,
                                sampleY,
                                blockId(blockState),
                                fluidId(blockState),
                                biomeId(level, pos)
                        )
                );
            }
            // Advanced only after the sample was stored. If a read throws, the cursor stays put
            // and the next call retries the same sample.
            cursor++;
        }
    }

    /**
     * Refuses partial results. Instant.now records when the result is built, not when sampling
     * ran, and the sampler's own two lists are passed in.
     */
    public ChunkSnapshot2 toResult() {
        if (!isFinished()) {
            throw new IllegalStateException(
                    constant19()
            );
        }
        return new ChunkSnapshot2(
                settings.getWorldFingerprint(),
                settings.getDimension(),
                settings.getClientVersion(),
                chunkTarget.getChunkX(),
                chunkTarget.getChunkZ(),
                chunkTarget.getMode(),
                gridStep,
                surfaceColumns,
                volumeSamples,
                Instant.now()
        );
    }

    /**
     * Registry key of the block in namespace:path form, without any block state properties.
     */
    private static String blockId(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    /**
     * An empty fluid state gives one fixed looked-up text; otherwise the fluid's registry key is
     * used, so waterlogged blocks report their fluid.
     */
    private static String fluidId(BlockState state) {
        FluidState fluidState = state.getFluidState();
        return fluidState.isEmpty()
                ? constant22()
                : BuiltInRegistries.FLUID.getKey(fluidState.getType()).toString();
    }

    /**
     * A biome holder without a registry key makes this throw IllegalStateException rather than
     * return a placeholder.
     */
    private static String biomeId(ClientLevel level, BlockPos pos) {
        return level.getBiome(pos)
                .unwrapKey()
                .map(k -> k.identifier().toString())
                .orElseThrow(() -> new IllegalStateException(
                        constant23()
                ));
    }

    private static String truncateId(String id) {
        // The limit comes from a looked-up int folded through a fixed rotation and XOR; text at or
        // below that length is returned unchanged.
        final int maxLen = Integer.rotateLeft(constant24() + 2096759417, 4) ^ 0x146580e4;
        return id.length() > maxLen
                ? id.substring(0, maxLen)
                : id;
    }

    /**
     * Serves as the bootstrap for sealedTable only. It refuses lookups whose class is not
     * ChunkSampler and derives four long values from fixed literals, each later one folding in an
     * earlier one, so they are the same on every call. It passes them with the encoded text to
     * SealedValues.unseal. The checked exceptions reach constant as Throwables and are wrapped
     * there in BootstrapMethodError.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String encoded, Class<?> expectedType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (caller.lookupClass() != ChunkSampler.class) {
            throw new IllegalArgumentException();
        }
        // Derives the four key words handed to the unsealing of the constant table
        long paramKey = Long.rotateRight((-7564410449938282261L - 4694130652824900542L) * -3842341101842601907L
                ^ 0xeec9b8b06da9332cL, 21);

        long aesKey = Long.rotateRight(Long.rotateLeft(-8159827426988756924L, 24), 42);
        aesKey += 648494735940123009L;
        aesKey *= 1308155692153750739L;
        aesKey ^= 0xe75bd5b9da9613f0L;
        aesKey += paramKey;

        long seedEvolution = Long.rotateRight((0x52cb74762c6ddf1fL ^ 0x751317d2ed6a673aL) + -6581649865088895820L, 5);
        seedEvolution -= -1285661710603629536L;
        seedEvolution *= -8427662920558969713L;
        seedEvolution += paramKey;

        long assetVersionEpoch = (-6472385028854351191L - 4333463893415923161L);
        assetVersionEpoch = Long.rotateLeft(assetVersionEpoch, 52);
        assetVersionEpoch *= 5127837719637455157L;
        assetVersionEpoch ^= 0x5443461f4cf77234L;
        assetVersionEpoch += seedEvolution;

        return SealedValues.unseal(caller, encoded, expectedType, paramKey, aesKey, seedEvolution, assetVersionEpoch);
    }

    /**
     * The bootstrap behind every constantN method. After the same caller check it resolves the
     * requested name and type against the unsealed table, so the first constant call also forces
     * sealedTable to be built.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String encoded, Class<?> expectedType) {
        if (caller.lookupClass() != ChunkSampler.class) {
            throw new IllegalArgumentException();
        }
        return SealedValues.resolve(sealedTable(), caller, encoded, expectedType);
    }

    // Each constant is resolved once through its bootstrap and cached, a linkage failure included
    private static int constant0() {
        // Slots are read without locking. Two threads may both run the bootstrap, but keep stores
        // only the first cell and both return that one.
        ConstantCache linked = ConstantCache.cells.get(0);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(0, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "v13zw", int.class),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored in the slot, so later calls rethrow the same error
                // without retrying the bootstrap.
                linked = ConstantCache.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Finds resolveBootstrap by the shared bootstrap signature. Reflective failures are turned into
     * matching LinkageErrors through failure so they can be cached like any other error.
     */
    private static MethodHandle lookupBootstrap() {
        ConstantCache linked = ConstantCache.cells.get(1);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(1, MethodHandles.lookup().findStatic(ChunkSampler.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantCache.keep(1, null, ConstantCache.failure(error));
            } catch (LinkageError error) {
                linked = ConstantCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, Class) returning Object, shared by both bootstraps and checked
     * again by ConstantCache.constant.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant1() {
        // Each method owns a fixed slot. The slot number and the name passed to the bootstrap must
        // stay paired, and every slot must stay below the array length of 30.
        ConstantCache linked = ConstantCache.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(2, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zx", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant14() {
        ConstantCache linked = ConstantCache.cells.get(15);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(15, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zp", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant15() {
        ConstantCache linked = ConstantCache.cells.get(16);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(16, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zu", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant16() {
        ConstantCache linked = ConstantCache.cells.get(17);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(17, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zv", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant19() {
        ConstantCache linked = ConstantCache.cells.get(20);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(20, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zg", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant22() {
        ConstantCache linked = ConstantCache.cells.get(23);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(23, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zd", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant23() {
        ConstantCache linked = ConstantCache.cells.get(24);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(24, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "s13zb", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static int constant24() {
        ConstantCache linked = ConstantCache.cells.get(25);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(25, ConstantCache.constant(lookupBootstrap(), MethodHandles.lookup(), "v13ze", int.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(25, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 28 holds the unsealed table that resolveBootstrap resolves against. It is built through
     * its own bootstrap, with the encoded text as the name argument and plain Object as the
     * requested type.
     */
    private static Object sealedTable() {
        ConstantCache linked = ConstantCache.cells.get(28);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(28,
                        ConstantCache.constant(unsealBootstrap(), MethodHandles.lookup(),
                        "tuqfawo:21EIMLFocERmPxRrD_MaZXEbyyfbd99YUayll6CbpK4eXnQiMaHkMSwm3U9hXg9VEoMd0fWTpEJ9dERu88zySNoFEuSDS-RfPlB0UEycHWQtlNjdoW38unWxa-6ETmRnTQukHB-dLa-IwIOX5WFK2HstGrSunC3898q_UkKeArUmSzhcBNfteqryluk41WCc9yR0ZEueYyPMPK8dW6sJHXVeDuKFHXG9ZA_05qrPFUrUaEcusdmvbnrzF6atXfG5atHQnUYwXbB8Ff2ejgoGn8LAs_sl70o7SDCZ4HdWlq9mIBk0yx-Db_CEXHse6o6yxHeAMVPAm1uxioVEXuT0KKqRRmaPnQCBFyRVzm92s1aTQ1_Eka9n4WCwPXRjIdv-RgHNki8KSnPkNON1EaTmTI3_knuVU0hQPSGwKcFmrz0WoK0cWFfh6WwULbSwDEMXFBO-6uRPZKF2HGF6atIFMOGwhwfndXXtosbnrZtKOCDcjhqPp6aFHwU",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = ConstantCache.keep(28, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 29 caches the handle to decryptBootstrap, with the same error mapping as lookupBootstrap.
     */
    private static MethodHandle unsealBootstrap() {
        ConstantCache linked = ConstantCache.cells.get(29);
        if (linked == null) {
            try {
                linked = ConstantCache.keep(29, MethodHandles.lookup().findStatic(ChunkSampler.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantCache.keep(29, null, ConstantCache.failure(error));
            } catch (LinkageError error) {
                linked = ConstantCache.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * One immutable cell per slot, holding either a value or the LinkageError met while producing
     * it. The static array of 30 cells is shared by all constant methods of the class.
     */
    private static final class ConstantCache {
        static final AtomicReferenceArray<ConstantCache> cells = new AtomicReferenceArray<>(30);

        final Object value;
        final LinkageError error;

        ConstantCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ConstantCache keep(int id, Object value, LinkageError error) {
            // compareAndSet against null keeps only the first stored cell. The re-read returns
            // that first cell, so a thread that lost the race drops its own result and uses the
            // stored one.
            cells.compareAndSet(id, null, new ConstantCache(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached failure is thrown again on every call, so a constant that failed once keeps
            // failing for as long as the class is loaded.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then
         * invokes it with lookup, name and type. The result passes through identity for the
         * requested type, so a value of the wrong type fails here. Errors pass through, and any
         * other Throwable becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Returns a LinkageError cause as it is. Otherwise it picks a LinkageError subtype from
         * the exception class, with later checks overriding the IncompatibleClassChangeError
         * default, and attaches the original cause or, if there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

}
