/*
 * Builds vanilla overworld generation objects from the built-in registries and hands them out as
 * seed-keyed factories: climate samplers, biome lookups, density-plus-biome samplers, the list of
 * overworld biome ids and a monster-room placement spec. Every public entry goes through
 * bootstrapProvider, which returns a registry lookup only when both the requested version string
 * and the version detected at run time equal the supported version, and throws otherwise. The
 * returned LongFunction objects capture registries and settings once and build a fresh RandomState
 * each time they are applied to a seed. Branch keys and message strings come from small accessors
 * that resolve a named constant once, store the result or its LinkageError in the shared Linkage
 * cell array, and reuse it on every later call.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.minecraft.SharedConstants;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.data.worldgen.placement.CavePlacements;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;

public final class BiomeSeeds {
    /**
     * Resolved while the class initializes, through the same cached accessor used elsewhere, so if
     * the constant cannot be resolved, loading this class fails with that error before any method
     * runs.
     */
    private static final String version = supportedVersion();

    private BiomeSeeds() {}

    /**
     * Passes the supported version itself, so the requested-version comparison in
     * bootstrapProvider always matches; the detected game version must still agree.
     */
    public static HolderLookup.Provider createProvider() {
        return bootstrapProvider(version);
    }

    /**
     * Gates registry creation on two string comparisons: first the caller's requested version
     * against the supported one, then the version detected at run time against it. Each boolean
     * selects one of two resolved keys, and the key mixed with fixed constants picks a case. Only
     * the nested case that calls Bootstrap.bootStrap returns a lookup. The other known cases break
     * out to the IllegalArgumentException, and any other result reaches throw null, which raises a
     * NullPointerException.
     */
    public static HolderLookup.Provider bootstrapProvider(final String minecraftVersion) {
        // Runs first so that getCurrentVersion, read in the nested check, has a detected value.
        SharedConstants.tryDetectVersion();
        // Branch keys are resolved at run time from the encrypted constant table.
        switch (((supportedVersion().equals(minecraftVersion) ? versionMatchKey() : versionMismatchKey())
                ^ 0xd9021a60) + 1987793497) {
            case -1700436051:
                switch (((!supportedVersion().equals(SharedConstants.getCurrentVersion().id())
                        ? runtimeMismatchKey() : runtimeMatchKey()) ^ 0x67a7a281) + 2085726694) {
                    case 750557054:
                        break;
                    case 795126927:
                        // Registers the built-in game content before VanillaRegistries builds the
                        // lookup, and the lookup is built again on every successful call, so
                        // callers that need one repeatedly should keep the result.
                        Bootstrap.bootStrap();
                        return VanillaRegistries.createLookup();
                    default:
                        throw null;
                }
                break;
            case 62836114:
                break;
            default:
                throw null;
        }
        // Reached whenever either check selects its breaking case; the message text comes from a
        // resolved constant.
        throw new IllegalArgumentException(unsupportedVersionMessage());
    }

    /**
     * Takes the noise parameter registry from the given provider, so the provider should come from
     * bootstrapProvider or createProvider and match the settings passed in.
     */
    public static RandomState createRandomState(final HolderLookup.Provider provider, final NoiseGeneratorSettings noiseGeneratorSettings, final long levelSeed) {
        return RandomState.create(noiseGeneratorSettings, provider.lookupOrThrow(Registries.NOISE), levelSeed);
    }

    /**
     * Uses the full noise router (climateOnly false), so the sampler carries every overworld
     * density function.
     */
    public static LongFunction<Climate.Sampler> createSamplerFactory(final String minecraftVersion) {
        return buildSamplerFactory(bootstrapProvider(minecraftVersion), false);
    }

    public static LongFunction<SeedStream.ChunkData> createBiomeFactory(final String minecraftVersion) {
        return buildBiomeFactory(minecraftVersion, false);
    }

    /**
     * Same as createBiomeFactory, but the sampler is built from settings that keep only the six
     * climate functions of the router.
     */
    public static LongFunction<SeedStream.ChunkData> createClimateBiomeFactory(final String minecraftVersion) {
        return buildBiomeFactory(minecraftVersion, true);
    }

    /**
     * Collects the identifier string of every biome the overworld multi-noise preset can produce.
     * The LinkedHashSet drops duplicates, and Set.copyOf then returns an unmodifiable set whose
     * iteration order is not guaranteed. A biome holder without a registry key makes orElseThrow
     * fail.
     */
    public static Set<String> listBiomeIds(final String minecraftVersion) {
        // Runs the full version gate and registry bootstrap on every call.
        final var provider = bootstrapProvider(minecraftVersion);
        final var biomeSource = MultiNoiseBiomeSource.createFromPreset(provider
                .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        final Set<String> ids = new LinkedHashSet<>();
        final var possibleBiomes = biomeSource.possibleBiomes().iterator();
        while (true) {
            // hasNext picks one of two keys: one case adds the next id and loops, the other
            // returns the copy, and any other value throws.
            switch (((possibleBiomes.hasNext() ? moreBiomesKey() : noMoreBiomesKey()) ^ 0xa48a97e3) + 122736106) {
                case -1607855031:
                    ids.add(possibleBiomes.next().unwrapKey().orElseThrow().identifier().toString());
                    continue;
                case 1048154390:
                    return Set.copyOf(ids);
                default:
                    throw null;
            }
        }
    }

    /**
     * Locates the two monster-room placed features in the overworld's sorted feature order and
     * packs their positions into a BitStreams.MonsterRoomSpec, together with the ids of biomes
     * chosen by a per-biome room check. FeatureSorter orders features across all possible biomes
     * for each decoration step, so the indexes are positions in that shared UNDERGROUND_STRUCTURES
     * list, not in any single biome's list.
     */
    public static BitStreams.MonsterRoomSpec createMonsterRoomSpec(final String minecraftVersion) {
        final var provider = bootstrapProvider(minecraftVersion);
        final var biomeSource = MultiNoiseBiomeSource.createFromPreset(provider
                .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        final var placedFeatures = provider.lookupOrThrow(Registries.PLACED_FEATURE);
        final var normalRoom = placedFeatures.getOrThrow(CavePlacements.MONSTER_ROOM).value();
        final var deepRoom = placedFeatures.getOrThrow(CavePlacements.MONSTER_ROOM_DEEP).value();
        // Copied into a List because buildFeaturesPerStep takes a list, and the candidate loop
        // below walks the same biomes again.
        final var possibleBiomes = List.copyOf(biomeSource.possibleBiomes());
        final var featuresPerStep = FeatureSorter.buildFeaturesPerStep(possibleBiomes,
                biome -> biome.value().getGenerationSettings().features(), true);
        // The same ordinal selects the sorted step list and indexes each biome's own feature lists
        // below, so both must follow the same step order.
        final var stepIndex = GenerationStep.Decoration.UNDERGROUND_STRUCTURES.ordinal();
        final var stepFeatures = featuresPerStep.get(stepIndex);
        // The mapping looks features up by placed-feature value; the code below treats a negative
        // result as not present in the step.
        final var normalRoomIndex = stepFeatures.indexMapping().applyAsInt(normalRoom);
        final var deepRoomIndex = stepFeatures.indexMapping().applyAsInt(deepRoom);
        // The normal-room index check and then the deep-room index check each select a key. Only
        // the path through both inner cases reaches the candidate scan and the return; the
        // breaking cases end at the IllegalStateException.
        switch (((normalRoomIndex >= 0 ? roomIndexFoundKey() : roomIndexMissingKey()) ^ 0x71e30152) - 591608825) {
            case 1629093351:
                break;
            case 2041410131:
                switch (((deepRoomIndex < 0 ? roomCheckTrueKey() : roomCheckFalseKey()) ^ 0xb388fb98) + 2084210287) {
                    case 441020358: {
                        final Set<String> candidateBiomes = new LinkedHashSet<>();
                        final var iterator = possibleBiomes.iterator();
                        while (true) {
                            switch (((iterator.hasNext() ? moreCandidatesKey() : noMoreCandidatesKey()) ^ 0x90d1c0bf)
                                    - 511600797) {
                                case -1979302038: {
                                    final var biome = iterator.next();
                                    final var featureSets = biome.value().getGenerationSettings().features();
                                    // Set inside the labeled block: a match assigns 1 and leaves
                                    // with break check, which skips the assignment of 0 at the end
                                    // of the block. Every other path, including a biome with too
                                    // few step lists, falls through to 0.
                                    int hasMonsterRoom;
                                    check: {
                                        // Guards the get below, since a biome may list fewer
                                        // decoration steps than stepIndex + 1.
                                        switch (((stepIndex < featureSets.size() ? biomeCheckTrueKey()
                                                : biomeCheckFalseKey()) ^ 0xf26dda35) + 326795500) {
                                            case -1988873682:
                                                // Compares by reference (==), so only the exact
                                                // PlacedFeature objects taken from this provider's
                                                // registry count as a match.
                                                switch (((featureSets.get(stepIndex).stream()
                                                        .anyMatch(feature -> feature.value() == normalRoom
                                                                || feature.value() == deepRoom)
                                                        ? roomCheckTrueKey() : roomCheckFalseKey()) ^ 0x66ecb83c)
                                                        + 521264247) {
                                                    case 685981698:
                                                        hasMonsterRoom = 1;
                                                        break check;
                                                    case 1786546026:
                                                        break;
                                                    default:
                                                        throw null;
                                                }
                                                break;
                                            case -483739741:
                                                break;
                                            default:
                                                throw null;
                                        }
                                        hasMonsterRoom = 0;
                                    }
                                    // The flag selects a key: one case records the biome's
                                    // identifier string, the other skips it, and both continue the
                                    // candidate loop.
                                    switch (((hasMonsterRoom == 0 ? biomeCheckTrueKey() : biomeCheckFalseKey())
                                            ^ 0x1c18ddba) + 1342929548) {
                                        case -342347431:
                                            candidateBiomes.add(biome.unwrapKey().orElseThrow().identifier().toString());
                                            continue;
                                        case 1909500868:
                                            continue;
                                        default:
                                            throw null;
                                    }
                                }
                                case 288938585:
                                    // Arguments follow the record's component order. The fifth is
                                    // not a literal; it is derived at run time from
                                    // encodedSpecValue by an XOR, a subtraction and a right
                                    // rotation by 14 bits.
                                    return new BitStreams.MonsterRoomSpec(
                                            stepIndex,
                                            normalRoomIndex,
                                            10,
                                            0,
                                            Integer.rotateRight((encodedSpecValue() ^ 0xbaa90daa) - 1537309018, 14),
                                            deepRoomIndex,
                                            4,
                                            -58,
                                            -1,
                                            candidateBiomes);
                                default:
                                    throw null;
                            }
                        }
                    }
                    case 1492100766:
                        break;
                    default:
                        throw null;
                }
                break;
            default:
                throw null;
        }
        // Reached when either room-index check takes its breaking case; the message is a resolved
        // constant.
        throw new IllegalStateException(missingFeatureMessage());
    }

    /**
     * Produces, for each seed, an object that answers both terrain density and biome id at block
     * coordinates. Registries, overworld settings and the biome source are looked up once here.
     * Each application of the returned function builds a new RandomState, so keep one Sampler per
     * seed rather than applying the function for each point.
     */
    public static LongFunction<BitStreams.Sampler> createNoiseSampler(final String minecraftVersion) {
        final var provider = bootstrapProvider(minecraftVersion);
        final var noiseLookup = provider.lookupOrThrow(Registries.NOISE);
        final var settings = provider
                .lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(NoiseGeneratorSettings.OVERWORLD)
                .value();
        final var biomeSource = MultiNoiseBiomeSource.createFromPreset(provider
                .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        return s -> {
            // The full settings are needed here: in the climate-only router built by
            // buildSamplerFactory, finalDensity is zero, so density would always be 0.
            final var randomState = RandomState.create(settings, noiseLookup, s);
            final DensityFunction finalDensity = randomState.router().finalDensity();
            final var sampler = randomState.sampler();
            return new BitStreams.Sampler() {
                @Override
                public double density(final int x, final int y, final int z) {
                    // Each call makes a new single-point context and evaluates the seeded density
                    // function there, with no caching between points.
                    return finalDensity.compute(new DensityFunction.SinglePointContext(x, y, z));
                }

                // The arithmetic shift floors negative values: block x 13 gives 13 >> 2 = 3, and x
                // -1 gives -1 >> 2 = -1, so blocks -4 through -1 share quart -1.
                @Override
                public String biomeId(final int x, final int y, final int z) {
                    // Block coordinates are turned into quart coordinates for the biome lookup.
                    return biomeSource.getNoiseBiome(x >> 2, y >> 2, z >> 2, sampler)
                            .unwrapKey()
                            .orElseThrow()
                            .identifier()
                            .toString();
                }
            };
        };
    }

    /**
     * One provider feeds both the sampler factory and the biome source, so both use the same
     * registries. The returned ChunkData passes its coordinates to getNoiseBiome without shifting,
     * unlike biomeId in createNoiseSampler, so callers supply quart coordinates.
     */
    private static LongFunction<SeedStream.ChunkData> buildBiomeFactory(final String minecraftVersion,
            final boolean climateOnly) {
        final var provider = bootstrapProvider(minecraftVersion);
        final var samplerFactory = buildSamplerFactory(provider, climateOnly);
        final var biomeSource = MultiNoiseBiomeSource.createFromPreset(provider
                .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        return s -> {
            // A new sampler, and with it a new RandomState, is built each time the factory is
            // applied to a seed.
            final var sampler = samplerFactory.apply(s);
            return (x, y, z) -> biomeSource.getNoiseBiome(x, y, z, sampler).unwrapKey().orElseThrow().identifier().toString();
        };
    }

    /**
     * Resolves the overworld noise settings once and returns a function that creates a seeded
     * RandomState and hands back only its climate sampler.
     */
    private static LongFunction<Climate.Sampler> buildSamplerFactory(final HolderLookup.Provider provider,
            final boolean climateOnly) {
        final var noiseLookup = provider.lookupOrThrow(Registries.NOISE);
        final var noiseSettings = provider
                .lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(NoiseGeneratorSettings.OVERWORLD)
                .value();
        final NoiseGeneratorSettings snapshotSettings;
        // The flag selects one of two keys: one case builds reduced settings, the other keeps the
        // registry settings as they are. snapshotSettings is final and assigned in each case so
        // the lambda can capture it; the default throws.
        switch (((climateOnly ? climateOnlyKey() : fullRouterKey()) ^ 0xcf25dd53) - 555456091) {
            case 1307848610: {
                // Rebuilds the router with temperature, vegetation, continents, erosion, depth and
                // ridges copied over and every other slot set to DensityFunctions.zero(); the
                // other settings fields are copied unchanged. All arguments are positional, so
                // their order must match the components of NoiseRouter and NoiseGeneratorSettings.
                final var noiseRouter = noiseSettings.noiseRouter();
                final var zeroDensity = DensityFunctions.zero();
                snapshotSettings = new NoiseGeneratorSettings(
                        noiseSettings.noiseSettings(),
                        noiseSettings.defaultBlock(),
                        noiseSettings.defaultFluid(),
                        new NoiseRouter(
                                zeroDensity,
                                zeroDensity,
                                zeroDensity,
                                zeroDensity,
                                noiseRouter.temperature(),
                                noiseRouter.vegetation(),
                                noiseRouter.continents(),
                                noiseRouter.erosion(),
                                noiseRouter.depth(),
                                noiseRouter.ridges(),
                                zeroDensity,
                                zeroDensity,
                                zeroDensity,
                                zeroDensity,
                                zeroDensity),
                        noiseSettings.surfaceRule(),
                        noiseSettings.spawnTarget(),
                        noiseSettings.seaLevel(),
                        noiseSettings.disableMobGeneration(),
                        noiseSettings.aquifersEnabled(),
                        noiseSettings.oreVeinsEnabled(),
                        noiseSettings.useLegacyRandomSource());
                break;
            }
            case 1950027338:
                snapshotSettings = noiseSettings;
                break;
            default:
                throw null;
        }
        // RandomState.create runs once per seed; the settings and noise registry are shared across
        // all seeds.
        return s -> RandomState.create(snapshotSettings, noiseLookup, s).sampler();
    }

    // Bootstrap that decrypts the constant table with keys derived here.
    private static Object decryptBootstrap(final MethodHandles.Lookup lookup, final String name, final Class<?> returnType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rejects a lookup from any class other than BiomeSeeds with IllegalArgumentException
        // before anything is computed.
        if (lookup.lookupClass() != BiomeSeeds.class) {
            throw new IllegalArgumentException();
        }
        // Every operand is a fixed literal, so key has the same value on every call. It is then
        // folded into the three further arguments by addition, XOR and addition, in that order.
        long key = (Long.rotateRight(4815794720655656215L - -714671442351988786L + 7236222287684784830L, 20)
                ^ 0xc4ef9a0b3621a673L) * 7412871454222874889L;
        // name carries the long text that constantTable passes in, and returnType is Object; the
        // lookup is forwarded unchanged.
        return DynamicCallSites.decryptWithCallerClass(lookup, name, returnType, key,
                Long.rotateRight((0x3b049a131bd1a81cL ^ 0xd5dbeee5e13cdf24L) - -9167185928097849753L, 44)
                        * 227855367661465461L + key,
                Long.rotateLeft(((0xb07371bf8107957cL ^ 0xc40b4614d7b3fdabL) - -8856734341529634763L)
                        * 3837493745627787357L, 16) ^ key,
                Long.rotateLeft(Long.rotateLeft(((0x5ca31c8e92e1db68L ^ 0x222e910e664a6a93L) + 7675467413666291277L)
                        * -4543401608814468061L, 35) * -8829072342388705955L, 63) - 4981305860912483704L + key);
    }

    // Bootstrap that resolves a named constant from the decrypted table.
    private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name, final Class<?> returnType) {
        // Same caller-class guard as the table bootstrap above.
        if (lookup.lookupClass() != BiomeSeeds.class) {
            throw new IllegalArgumentException();
        }
        // constantTable() is called on every resolution, but after its first success the table
        // comes from Linkage cell 21, so it is built once. If building it failed, the cached error
        // is rethrown here for every name.
        return DynamicCallSites.resolveConstant(constantTable(), lookup, name, returnType);
    }

    /**
     * Cell 0. Like every accessor below, it returns the cached Linkage if one is present.
     * Otherwise it runs the constant bootstrap with this accessor's name and type, stores the
     * result through keep and reads it back. A LinkageError is stored too, so later calls rethrow
     * the same error instead of retrying.
     */
    private static String supportedVersion() {
        final Linkage linkage = Linkage.cells.get(0);
        if (linkage != null) {
            return (String) linkage.get();
        }
        try {
            return (String) Linkage.keep(0,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "s8n6", String.class),
                null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(0, null, e).get();
        }
    }

    /**
     * Cell 1. findStatic finds resolveBootstrap by its string name, so renaming that method or
     * changing its signature makes this fail at run time. That failure is cached as the matching
     * LinkageError through Linkage.failure.
     */
    private static MethodHandle constantBootstrap() {
        final Linkage linkage = Linkage.cells.get(1);
        if (linkage != null) {
            return (MethodHandle) linkage.get();
        }
        try {
            MethodHandle mh = MethodHandles.lookup().findStatic(
                    BiomeSeeds.class, "resolveBootstrap", bootstrapType());
            return (MethodHandle) Linkage.keep(1, mh, null).get();
        } catch (ReflectiveOperationException e) {
            return (MethodHandle) Linkage.keep(1,
                null, Linkage.failure(e)).get();
        } catch (LinkageError e) {
            return (MethodHandle) Linkage.keep(1, null, e).get();
        }
    }

    /**
     * Shared bootstrap signature (Lookup, String, Class) returning Object; both bootstrap methods
     * must declare exactly these types for findStatic to find them.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
            MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Cells 2 through 20 follow the supportedVersion pattern, each with its own cell index and
     * constant name. Two accessors must never share a cell, because keep keeps only the first
     * value written to it.
     */
    private static int versionMatchKey() {
        final Linkage linkage = Linkage.cells.get(2);
        if (linkage != null) {
            // The (int) cast unboxes the Integer stored in the cell.
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(2,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8n5", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(2, null, e).get();
        }
    }

    private static int versionMismatchKey() {
        final Linkage linkage = Linkage.cells.get(3);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(3,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8n4", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(3, null, e).get();
        }
    }

    private static int runtimeMismatchKey() {
        final Linkage linkage = Linkage.cells.get(4);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(4,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nb", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(4, null, e).get();
        }
    }

    private static int runtimeMatchKey() {
        final Linkage linkage = Linkage.cells.get(5);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(5,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8na", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(5, null, e).get();
        }
    }

    /**
     * Cell 6: string constant used as the IllegalArgumentException message in bootstrapProvider.
     */
    private static String unsupportedVersionMessage() {
        final Linkage linkage = Linkage.cells.get(6);
        if (linkage != null) {
            return (String) linkage.get();
        }
        try {
            return (String) Linkage.keep(6,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "s8n7", String.class),
                null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(6, null, e).get();
        }
    }

    /**
     * Cells 7 and 8 drive the loop in listBiomeIds and are read on every iteration, which is only
     * an array read once they are cached.
     */
    private static int moreBiomesKey() {
        final Linkage linkage = Linkage.cells.get(7);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(7,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8n9", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(7, null, e).get();
        }
    }

    private static int noMoreBiomesKey() {
        final Linkage linkage = Linkage.cells.get(8);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(8,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8n8", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(8, null, e).get();
        }
    }

    /**
     * Cells 9 through 12 serve the room-index checks in createMonsterRoomSpec. Cells 11 and 12 are
     * reused for both the deep-room check and the per-biome feature match.
     */
    private static int roomIndexFoundKey() {
        final Linkage linkage = Linkage.cells.get(9);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(9,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nd", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(9, null, e).get();
        }
    }

    private static int roomIndexMissingKey() {
        final Linkage linkage = Linkage.cells.get(10);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(10,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nc", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(10, null, e).get();
        }
    }

    private static int roomCheckTrueKey() {
        final Linkage linkage = Linkage.cells.get(11);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(11,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nj", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(11, null, e).get();
        }
    }

    private static int roomCheckFalseKey() {
        final Linkage linkage = Linkage.cells.get(12);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(12,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8ni", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(12, null, e).get();
        }
    }

    /**
     * Cells 13 and 14 drive the candidate loop over possible biomes.
     */
    private static int moreCandidatesKey() {
        final Linkage linkage = Linkage.cells.get(13);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(13,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nh", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(13, null, e).get();
        }
    }

    private static int noMoreCandidatesKey() {
        final Linkage linkage = Linkage.cells.get(14);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(14,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8ng", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(14, null, e).get();
        }
    }

    /**
     * Cells 15 and 16 are read twice per biome: for the step-count guard and for the
     * hasMonsterRoom test.
     */
    private static int biomeCheckTrueKey() {
        final Linkage linkage = Linkage.cells.get(15);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(15,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nn", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(15, null, e).get();
        }
    }

    private static int biomeCheckFalseKey() {
        final Linkage linkage = Linkage.cells.get(16);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(16,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nm", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(16, null, e).get();
        }
    }

    /**
     * Cell 17: the value is never used as is; createMonsterRoomSpec transforms it before passing
     * it to the spec.
     */
    private static int encodedSpecValue() {
        final Linkage linkage = Linkage.cells.get(17);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(17,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "v8nf", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(17, null, e).get();
        }
    }

    /**
     * Cell 18: message for the IllegalStateException in createMonsterRoomSpec.
     */
    private static String missingFeatureMessage() {
        final Linkage linkage = Linkage.cells.get(18);
        if (linkage != null) {
            return (String) linkage.get();
        }
        try {
            return (String) Linkage.keep(18,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "s8ne", String.class),
                null).get();
        } catch (LinkageError e) {
            return (String) Linkage.keep(18, null, e).get();
        }
    }

    /**
     * Cells 19 and 20 choose between reduced and full settings in buildSamplerFactory.
     */
    private static int climateOnlyKey() {
        final Linkage linkage = Linkage.cells.get(19);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(19,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nl", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(19, null, e).get();
        }
    }

    private static int fullRouterKey() {
        final Linkage linkage = Linkage.cells.get(20);
        if (linkage != null) {
            return (int) linkage.get();
        }
        try {
            return (int) Linkage.keep(20,
                Linkage.constant(
                    constantBootstrap(), MethodHandles.lookup(), "f8nk", int.class),
                null).get();
        } catch (LinkageError e) {
            return (int) Linkage.keep(20, null, e).get();
        }
    }

    /**
     * Cell 21. Uses tableBootstrap, not constantBootstrap, and passes the long literal as the name
     * argument, which decryptBootstrap forwards along with its derived keys. The result is kept as a
     * plain Object for DynamicCallSites.resolveConstant.
     */
    private static Object constantTable() {
        final Linkage linkage = Linkage.cells.get(21);
        if (linkage != null) {
            return linkage.get();
        }
        try {
            return Linkage.keep(21,
                Linkage.constant(
                    tableBootstrap(), MethodHandles.lookup(), "tl6nhqf:eB0Buk4ZYzBAUgxD3tEeVnYzKrvXzXqEpoa73eM-UcPGvt4lxyvlsVa5umzoKiUruVbM0Z5Fa1ryu717Zejy3qotUmcHvUSJAQyAGf8h2UfHScNV5iayhSPrgkK2gCOsPtkVhc4UyI2q_0k-OWjOAWemVnwH-RNMCPaXuA-64UGVArgHHzH5x8eInmmQjUwGF_OQAzM1ggGslhZxF6TX1j-JzjOzmAXaVYvmuZb4ixo4YGD-m719MVNK2w0ScVJaiq0dE3SsSCKjYbUgJpSnE3zoFeIDmDzxHX3bnzYdLcEFwbs5dF14spK9ZL1bsD6vbKvqRcKM6y_LKCEOlzftcDaTOSHJoG3kXe6ULYh464HNY6ErhE6dmBIX1YKaAfo",
                    Object.class),
                null).get();
        } catch (LinkageError e) {
            return Linkage.keep(21, null, e).get();
        }
    }

    /**
     * Cell 22, the last index of the 23-cell array. Lookup and failure handling are the same as in
     * constantBootstrap, but for decryptBootstrap.
     */
    private static MethodHandle tableBootstrap() {
        final Linkage linkage = Linkage.cells.get(22);
        if (linkage != null) {
            return (MethodHandle) linkage.get();
        }
        try {
            MethodHandle mh = MethodHandles.lookup().findStatic(
                    BiomeSeeds.class, "decryptBootstrap", bootstrapType());
            return (MethodHandle) Linkage.keep(22, mh, null).get();
        } catch (ReflectiveOperationException e) {
            return (MethodHandle) Linkage.keep(22,
                null, Linkage.failure(e)).get();
        } catch (LinkageError e) {
            return (MethodHandle) Linkage.keep(22, null, e).get();
        }
    }

    /**
     * Holds either one resolved value or one LinkageError for a cell index, shared by all
     * accessors of this class. Cells start null and are filled at most once each.
     */
    private static final class Linkage {
        /**
         * Size 23 covers indexes 0 through 22; a new accessor needs a new index and a larger
         * array, or the cell access throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the record only while the cell is still empty, and the return
         * reads the cell back. When two threads race, both get the first stored record, and the
         * later one is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed resolution lasts for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap that must return a CallSite whose target type equals arguments[2];
         * any other result or type is raised as an error. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) callSite).getTarget()
                        .type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first; otherwise
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                                != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the requested class checks it against
                // that type. For int.class an Integer is unboxed and boxed again, while a null or
                // a value of another type fails and is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError that keep can store. A cause that is
         * already a LinkageError is returned unchanged. Otherwise the later instanceof checks
         * override the default: NoSuchMethodException becomes NoSuchMethodError, and an unmatched
         * type stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(
                    e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the original failure stays reachable.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
         * clause for it. It never returns, and the RuntimeException return type lets callers write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
