/*
 * Turns climate noise into biome id strings: each chunk gets a Climate.Sampler from a factory
 * applied to the world seed, and every sample point is matched to the nearest climate parameter
 * point in a list built once from a BiomeConfig. A config comes either from a JSON file checked
 * field by field in read, or from the built-in overworld parameter list in fromPreset. create
 * joins a config to world settings only when the generator type and profile agree. Fixed strings
 * and limits are not literals: each is resolved on first use through a bootstrap method handle and
 * cached in one slot of a shared LinkageCell array.
 */
package io.github.solnono.worldseedlab.biome;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.LongFunction;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;

/**
 * Immutable once built; the only way to get an instance is create, which checks the world settings
 * against the config before the constructor runs.
 */
public final class NoiseBiomeSource implements SeedStream.ChunkSource {
    /**
     * Resolved while the class initializes, as are BIOME_ID_PATTERN and PARAMETER_NAMES, so a
     * LinkageError from any of these resolutions makes class initialization fail. fromPreset uses
     * it as the router of every preset config.
     */
    public static final String DEFAULT_NOISE_ROUTER = defaultNoiseRouter();
    /**
     * Package-private so the nested record can check generator profiles with the same compiled
     * pattern that read applies to biome ids.
     */
    static final Pattern BIOME_ID_PATTERN = Pattern.compile(biomeIdPattern());
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024;
    /**
     * Six JSON keys, one per climate range of an entry; a key's position in this array decides
     * which of the six Climate.parameters arguments its range fills in read, so reordering it
     * moves ranges between dimensions.
     */
    private static final String[] PARAMETER_NAMES = {stringConstant2(), stringConstant3(), stringConstant4(), stringConstant5(), stringConstant6(), stringConstant7()};

    /**
     * Returned unchanged by getInfo; create has already checked it is non-null.
     */
    private final SeedStream.WorldInfo settings;
    /**
     * Called once for each chunkAt(...) call with the world seed, so every call gets its own
     * Climate.Sampler.
     */
    private final LongFunction<Climate.Sampler> samplerFactory;
    /**
     * Built once from the config entries; findValue returns the biome id of the parameter point
     * nearest to a sampled climate.
     */
    private final Climate.ParameterList<String> parameterList;

    /**
     * Private so every instance passes the generator checks in create; entries come from a
     * BiomeConfig, which guarantees they are non-empty and immutable.
     */
    private NoiseBiomeSource(SeedStream.WorldInfo settings, LongFunction<Climate.Sampler> samplerFactory,
                             List<Pair<Climate.ParameterPoint, String>> entries) {
        this.settings = settings;
        // Fails at once on a null factory instead of on the first chunkAt(...) call.
        this.samplerFactory = Objects.requireNonNull(samplerFactory);
        this.parameterList = new Climate.ParameterList<>(entries);
    }

    /**
     * Both arguments must be non-null. The resolved type constant is the receiver of equals, so a
     * null generator type just fails the check, but a null profile from worldInfo throws
     * NullPointerException. A mismatch of either value throws IllegalArgumentException and no
     * instance is built.
     */
    public static NoiseBiomeSource create(SeedStream.WorldInfo worldInfo, BiomeConfig config) {
        Objects.requireNonNull(worldInfo);
        Objects.requireNonNull(config);
        if (stringConstant8().equals(worldInfo.getGeneratorType())
                && worldInfo.getGeneratorProfile().equals(config.getGeneratorProfile())) {
            // The sampler factory comes from the world's game version, while the biome table
            // comes wholly from the config.
            return new NoiseBiomeSource(worldInfo, BiomeSeeds.createSamplerFactory(worldInfo.version()), config.getEntries());
        }
        throw new IllegalArgumentException(stringConstant13());
    }

    /**
     * Checks the path, parses the whole file as JSON, checks a version field and a format string,
     * then validates every entry before building the record. Any error ends up as the one thrown
     * to the caller: runtime errors from Gson or from validation are wrapped in an IOException,
     * and that IOException leaves through rethrow even though no throws clause declares it.
     */
    public static BiomeConfig read(Path path) {
        try {
            // Files.isRegularFile follows symbolic links by default, so links are refused by a
            // separate check; the size limit is computed from a resolved constant before any byte
            // is read.
            if (path == null || !Files.isRegularFile(path) || Files.isSymbolicLink(path)
                    || Files.size(path) > Long.rotateRight((longConstant14() ^ 0xcdc9626f61868636L) + -3466405604805401582L, 60)) {
                throw new IOException(stringConstant32());
            }
            try {
                // Reads the file as one UTF-8 string; a root that is not a JSON object throws
                // IllegalStateException, which the catch below wraps.
                JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
                // The version must be exactly 1. A missing key gives a null element, and the call
                // on it throws NullPointerException, which is also wrapped; so missing fields cost
                // no separate checks here or below.
                if (root.get(stringConstant15()).getAsInt() != 1
                        || !stringConstant17().equals(root.get(stringConstant16()).getAsString())) {
                    throw new IllegalArgumentException(stringConstant18());
                }
                // Neither value is checked here; the BiomeConfig constructor validates both, and
                // its IllegalArgumentException is wrapped by the catch below like the other
                // errors.
                String generatorProfile = root.get(stringConstant19()).getAsString();
                String noiseRouter = root.get(stringConstant20()).getAsString();
                JsonArray entryArray = root.getAsJsonArray(stringConstant21());
                // getAsJsonArray gives null for a missing key and throws ClassCastException for a
                // non-array value; an empty array and one over the resolved size limit are refused
                // too.
                if (entryArray == null || entryArray.isEmpty()
                        || entryArray.size() > Integer.rotateRight((intConstant22() ^ 0x5ccbfc5c) - 1278172866, 21)) {
                    throw new IllegalArgumentException(stringConstant23());
                }
                List<Pair<Climate.ParameterPoint, String>> entries = new ArrayList<>();
                // The list keeps every entry, duplicate biomes included, since one biome may own
                // several climate regions; the set records each distinct id once.
                Set<String> biomes = new HashSet<>();
                for (JsonElement element : entryArray) {
                    JsonObject entry = element.getAsJsonObject();
                    String biome = entry.get(stringConstant24()).getAsString();
                    // The length limit is checked before the regex, so an overlong id is refused
                    // without running the matcher on it.
                    if (biome.length() > (Integer.rotateRight(intConstant25(), 14) - 1763780947 ^ 0xcf53f47d)
                            || !BIOME_ID_PATTERN.matcher(biome).matches()) {
                        throw new IllegalArgumentException(stringConstant30());
                    }
                    // A new array for each entry, because Climate.parameters receives its elements
                    // one by one.
                    Climate.Parameter[] parameters = new Climate.Parameter[PARAMETER_NAMES.length];
                    for (int i = 0; i < PARAMETER_NAMES.length; i++) {
                        JsonArray range = entry.getAsJsonArray(PARAMETER_NAMES[i]);
                        // Each range must be a two-element array, [min, max].
                        if (range == null || range.size() != 2) {
                            throw new IllegalArgumentException(stringConstant26());
                        }
                        float min = range.get(0).getAsFloat();
                        float max = range.get(1).getAsFloat();
                        // NaN and infinities are refused, min may equal max (a single point), and
                        // both ends must lie in [-4, 4]. Example: [-0.45, -0.15] passes, [0.5,
                        // 0.2] fails because min > max, and [-5, 0] fails on the lower bound.
                        if (!Float.isFinite(min) || !Float.isFinite(max) || min > max || min < -4.0f || max > 4.0f) {
                            throw new IllegalArgumentException(stringConstant27());
                        }
                        // Climate.Parameter.span stores the range in Climate's quantized long
                        // form.
                        parameters[i] = Climate.Parameter.span(min, max);
                    }
                    float offset = entry.get(stringConstant28()).getAsFloat();
                    // Unlike the ranges, the offset may not be negative: it must lie in [0, 4].
                    if (!Float.isFinite(offset) || offset < 0.0f || offset > 4.0f) {
                        throw new IllegalArgumentException(stringConstant29());
                    }
                    // Arguments go in array order, so an entry's ranges reach Climate.parameters
                    // in the order of PARAMETER_NAMES.
                    entries.add(Pair.of(Climate.parameters(parameters[0], parameters[1], parameters[2], parameters[3], parameters[4], parameters[5], offset), biome));
                    biomes.add(biome);
                }
                // Last check: the record constructor validates the profile, the router and the
                // number of entries.
                return new BiomeConfig(generatorProfile, noiseRouter, entries, biomes);
            } catch (RuntimeException exception) {
                // Gson parse errors, NullPointerException from missing keys and the
                // IllegalArgumentException checks above all leave as an IOException with the
                // original as its cause.
                throw new IOException(stringConstant31(), exception);
            }
        } catch (Throwable throwable) {
            // Also catches the IOException from the path check and any Error, and rethrows each
            // unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a config from the built-in overworld multi-noise parameter list, copying each
     * parameter point with its biome key as a string. generatorProfile must pass the record's
     * checks, and DEFAULT_NOISE_ROUTER is accepted only if it equals the
     * router string the record requires.
     */
    public static BiomeConfig fromPreset(String generatorProfile) {
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> source = BiomeSeeds.createProvider()
                .lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD)
                .value().parameters().values();
        List<Pair<Climate.ParameterPoint, String>> entries = new ArrayList<>();
        Set<String> biomes = new HashSet<>();
        for (Pair<Climate.ParameterPoint, Holder<Biome>> pair : source) {
            // Throws NoSuchElementException if a holder has no registry key; the id string takes
            // the "namespace:path" form of the key's identifier.
            String biome = pair.getSecond().unwrapKey().orElseThrow().identifier().toString();
            entries.add(Pair.of(pair.getFirst(), biome));
            biomes.add(biome);
        }
        return new BiomeConfig(generatorProfile, DEFAULT_NOISE_ROUTER, entries, biomes);
    }

    @Override
    public SeedStream.WorldInfo getInfo() {
        return this.settings;
    }

    @Override
    public SeedStream.SourceKind mode() {
        // Always MULTI_NOISE, whichever config the source was built from.
        return SeedStream.SourceKind.MULTI_NOISE;
    }

    @Override
    public SeedStream.ChunkData chunkAt(long chunkKey) {
        Climate.Sampler sampler = this.samplerFactory.apply(this.settings.seed());
        return (x, y, z) -> this.parameterList.findValue(sampler.sample(x, y, z));
    }

    /**
     * Validated, immutable biome table; possibleBiomes lists the distinct ids of the entries.
     */
    public record BiomeConfig(String generatorProfile, String noiseRouter,
                              List<Pair<Climate.ParameterPoint, String>> entries, Set<String> possibleBiomes) {
        public BiomeConfig {
            // The profile must be non-null, match BIOME_ID_PATTERN and start with a resolved
            // prefix; the router must equal a resolved string exactly, and entries must be
            // non-empty and within a resolved size limit. possibleBiomes is not checked here; a
            // null set fails in Set.copyOf below.
            if (generatorProfile == null || !BIOME_ID_PATTERN.matcher(generatorProfile).matches()
                    || !generatorProfile.startsWith(stringConstant36()) || !stringConstant37().equals(noiseRouter)
                    || entries == null || entries.isEmpty()
                    || entries.size() > Integer.rotateLeft(intConstant38() + 904699298 ^ 0xfa7fd38a, 11)) {
                throw new IllegalArgumentException(stringConstant39());
            }
            // List.copyOf and Set.copyOf give unmodifiable collections and throw
            // NullPointerException on null elements, so later changes to the caller's collections
            // cannot reach the record.
            entries = List.copyOf(entries);
            possibleBiomes = Set.copyOf(possibleBiomes);
        }

        /**
         * Same values as the record's own accessors, under the names create and the constructor of
         * NoiseBiomeSource use.
         */
        public String getGeneratorProfile() {
            return this.generatorProfile;
        }

        public String getNoiseRouter() {
            return this.noiseRouter;
        }

        public List<Pair<Climate.ParameterPoint, String>> getEntries() {
            return this.entries;
        }

        public Set<String> getPossibleBiomes() {
            return this.possibleBiomes;
        }

        // Opens the sealed constant table of this record with its derived keys.
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only a lookup made inside BiomeConfig is accepted, so a handle to this method used
            // with another class's lookup fails at once.
            if (lookup.lookupClass() != BiomeConfig.class) {
                throw new IllegalArgumentException();
            }
            // The keys form a chain: keyB adds keyA, keyC adds keyB and the last argument mixes in
            // keyC, so changing any literal changes every key after it.
            long keyA = Long.rotateRight((-5033495412940164872L * -8848823388427920579L ^ 0x51fdc809dc0a66c4L)
                    + -114820769028704051L, 20);
            long keyB = Long.rotateLeft((Long.rotateLeft(2745997327901298640L * -2167706269740146727L, 12)
                    ^ 0xee41e965da5755eaL) - 960843340276474815L + 1466392256055758580L, 22) + keyA;
            long keyC = ((Long.rotateRight(-3163717829498884138L, 36) + 1712939871802166083L) * -5416894705736450169L
                    ^ 0x4943cee069271343L) + keyB;
            return SealedValues.decrypt(lookup, name, type, keyA, keyB, keyC,
                    Long.rotateRight((-244825117063478577L - -8224729476674882506L) * 5626455963665344375L, 56)
                    + -5235551187562837898L ^ 0x94b116be598fdca4L ^ 0xa2cd409f32fbf6e4L ^ keyC);
        }

        // Resolves a single constant of this record from its sealed table.
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            // Same lookup-class guard as the other bootstrap of this record.
            if (lookup.lookupClass() != BiomeConfig.class) {
                throw new IllegalArgumentException();
            }
            // The table comes from objectConstant40, which is resolved and cached once; each call
            // only looks up one name in it.
            return SealedValues.resolve(objectConstant40(), lookup, name, type);
        }

        /**
         * Slot 38. The first call resolves the value through configBootstrapHandle with the name
         * argument and caches it; later calls read the slot. A LinkageError is cached as well and
         * rethrown on every later call, so a failed resolution is never retried.
         */
        private static String stringConstant36() {
            LinkageCell linked = LinkageCell.cells.get(38);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(38, LinkageCell.constant(configBootstrapHandle(), MethodHandles.lookup(), "swdy", String.class), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(38, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Slot 39 caches the handle to resolveBootstrap. findStatic needs the exact type from
         * bootstrapMethodType; a reflective failure is turned into the matching LinkageError and
         * cached like any other.
         */
        private static MethodHandle configBootstrapHandle() {
            LinkageCell linked = LinkageCell.cells.get(39);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(39, MethodHandles.lookup().findStatic(BiomeConfig.class, "resolveBootstrap", bootstrapMethodType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = LinkageCell.keep(39, null, LinkageCell.failure(error));
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(39, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static String stringConstant37() {
            LinkageCell linked = LinkageCell.cells.get(40);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(40, LinkageCell.constant(configBootstrapHandle(), MethodHandles.lookup(), "swdz", String.class), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(40, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Integer.TYPE makes LinkageCell.constant pass the result through an int identity handle,
         * so anything but an Integer fails before it is cached.
         */
        private static int intConstant38() {
            LinkageCell linked = LinkageCell.cells.get(41);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(41, LinkageCell.constant(configBootstrapHandle(), MethodHandles.lookup(), "vwdx", Integer.TYPE), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(41, null, error);
                }
            }
            return (int) linked.get();
        }

        private static String stringConstant39() {
            LinkageCell linked = LinkageCell.cells.get(42);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(42, LinkageCell.constant(configBootstrapHandle(), MethodHandles.lookup(), "swdw", String.class), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(42, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Slot 43 holds this record's whole value table. It goes through
         * configValueBootstrapHandle, so key derivation and SealedValues.decrypt run only while
         * the slot is empty; after that every record constant is looked up in the cached table.
         */
        private static Object objectConstant40() {
            LinkageCell linked = LinkageCell.cells.get(43);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(43, LinkageCell.constant(configValueBootstrapHandle(), MethodHandles.lookup(),
                            "t1s3rb0l:22IFtu8bXMYet3kGx1bkuI5AcJ4PcZEdl4x-1966LVHX8lNIXorn8HDe8-d2OtrJVPtyZ7D_S6qas1dVPibWJMtwymIFNxlzuhznjx2XTMRucZPnb2PHkDRtcIBwqxnDR_WYKma-aoVOVNco_XFY1A_lYm5r4LtlpnWJufLtrviVH1iEjkY7UdFbJ6F5KEpyDLz97C3ymjVPym1Yezh276G1Osu5JNi7gpBGPNNSEnq_XuHJsIU8R89wvEqXKFE7NA8aD7Is8N0VzywD",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(43, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 44 caches the handle to decryptBootstrap, the bootstrap that opens the table for
         * objectConstant40.
         */
        private static MethodHandle configValueBootstrapHandle() {
            LinkageCell linked = LinkageCell.cells.get(44);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(44, MethodHandles.lookup().findStatic(BiomeConfig.class, "decryptBootstrap", bootstrapMethodType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = LinkageCell.keep(44, null, LinkageCell.failure(error));
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(44, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones too, is thrown unchanged with no
     * throws clause on the caller. The method never returns; its return type only lets callers
     * write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0. In the outer class a method numbered N uses slot N + 1, apart from the two bootstrap
     * handles.
     */
    private static String defaultNoiseRouter() {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42n", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 caches the handle to resolveBootstrap, which every string, int and long constant of the
     * outer class goes through.
     */
    private static MethodHandle stringBootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(NoiseBiomeSource.class, "resolveBootstrap", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, Class) to Object shape shared by all four bootstrap methods; findStatic
     * fails unless a method matches it exactly.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Slot 2. Its value is compiled into BIOME_ID_PATTERN once, while the class initializes.
     */
    private static String biomeIdPattern() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s41v", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant2() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s41u", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant3() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s41t", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant4() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s41s", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant5() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s43j", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant6() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s43i", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant7() {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s43h", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant8() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42m", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant13() {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42l", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Long.TYPE makes the result unbox through a long identity handle; read folds it into the file
     * size limit.
     */
    private static long longConstant14() {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "w420", Long.TYPE), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String stringConstant15() {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42f", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant16() {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42d", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant17() {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42e", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant18() {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42c", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant19() {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42b", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant20() {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42a", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant21() {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s429", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolved as a primitive int and folded by read into the limit on entries in the JSON array.
     */
    private static int intConstant22() {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "v41z", Integer.TYPE), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String stringConstant23() {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s428", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant24() {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s427", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Folded by read into the maximum length of a biome id, which is checked before the pattern.
     */
    private static int intConstant25() {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "v41y", Integer.TYPE), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String stringConstant26() {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s425", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant27() {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s424", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant28() {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s423", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant29() {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s422", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant30() {
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(31, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s426", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant31() {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s421", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant32() {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33, LinkageCell.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s42g", String.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 36 holds the outer class's value table, opened through valueBootstrapHandle. It is
     * built only while the slot is empty, so key derivation and SealedValues.decrypt run once for
     * all constants of this class.
     */
    private static Object objectConstant35() {
        LinkageCell linked = LinkageCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(36, LinkageCell.constant(valueBootstrapHandle(), MethodHandles.lookup(),
                        "tvobeti:J2xDMOwfSAWGlE4dk878Av-z4ierv8x-fa23vsN1Dy_uy_jk0oC7b5iEtjdUoRBIzoI5szdWUPsBb4_1-d2wPNNQao3lYS6iJw6DfmNRk4O206DrLErc0jPzZBhhnI9gkYQsFxHRU0_jLOGTOhsFNuiAeRd6-jphmnG0IVtbrzzyQLiq4Td56xtq6LLdDA_CfIobyywhNTGMvpsmWFgbopJRdtsOzFBUp4z0gy20szdnjPDQSNWbEW7ZCY4CAwDoINv32l2WQ3e7cOtkQ0X5bktAeKvf316ogBErT_TDj5yMVoOtUJmVHcX1ucTFen-yckVxJ2kPZeauC_tCoI-MDruvnFjEDQ2fATW3T3uCcfqc4RdBYVMYzZ3-KSUBOUVJzChOL-gf6ONeNUmCiFmVyrwQH5zEDJL3ZJ4UT3mD3IFRTEo7WR5lnLl_5lJFtNk13WF1yjOKWsLFX9scCFY_OMDiRWxkacUPUkTMqqtsCNeQyKCq3t7n3tZTf34kMGTfAHPge10yGAu92lF0U5lNpGVoqH9miN1PJrFuRf7du82U2EKXNTai8D7hdpyzU0NjdfvBvChh6haFRA19xAFSyFqbxP1S_4PzBgiakb1q6jvqZjpFwu4zSm9ZgmYQQyPYHE0lN9iFyqMMSByujj1p8zGpAEb772EBeVqKCLWqUpZp5OyPl2GKfvcNuhsSf-tDcFfddzUhJ6DLjmTlPnpGVDE3YLbJOzMG3zHrJx_9URCrCXM4u6_rlrRZzj8DEifz3HJLpE5mFTdLFGQU6T6rKKggAXl8M00ghnhT6nUt",
                Object.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(36, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 37 caches the handle to decryptBootstrap, the only route by which objectConstant35 gets
     * its table.
     */
    private static MethodHandle valueBootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(37, MethodHandles.lookup().findStatic(NoiseBiomeSource.class, "decryptBootstrap", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(37, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Resolves a single constant of this class from its sealed table.
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        // Only a lookup made in NoiseBiomeSource is accepted, which keeps the outer and nested
        // tables apart.
        if (lookup.lookupClass() != NoiseBiomeSource.class) {
            throw new IllegalArgumentException();
        }
        // Each call resolves one value by name from the cached table; the result must then fit the
        // type LinkageCell.constant checks.
        return SealedValues.resolve(objectConstant35(), lookup, name, type);
    }

    // Opens the sealed constant table of this class with its derived keys.
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Same lookup-class guard as resolveBootstrap.
        if (lookup.lookupClass() != NoiseBiomeSource.class) {
            throw new IllegalArgumentException();
        }
        // keyB is derived from keyA, and the last two arguments are both derived from keyB, so the
        // four values must be computed in this order.
        long keyA = ((Long.rotateLeft(1674977995166527062L, 51) - 6140681779999346398L) * 1702270256258601321L
                ^ 0x240d680a3d446393L) + 4748260951329382251L;
        long keyB = Long.rotateLeft((-3243429562678651483L + -862168059885643195L ^ 0xcea3a2f76f9944d5L)
                * -225399055979351049L * 527870927998662383L, 45) ^ 0x171fbe1137a407ebL ^ keyA;
        return SealedValues.decrypt(lookup, name, type, keyA, keyB,
                Long.rotateRight(Long.rotateLeft(-7253003017683301010L + -4015510176240200542L ^ 0x513d17d3cd1bef2L, 51),
                49) * 7036832209367622857L ^ keyB,
                Long.rotateLeft(((0xcabe1d92b3c3948aL ^ 0xd342432c6d44a477L) + 953886902106131517L
                + -2375071710055824849L) * 7122436851857795143L + 3553031204682095654L, 16) + 7654171078574434417L ^ keyB);
    }

    // Caches lazily linked constants and method handles, one per cell.
    private static final class LinkageCell {
        /**
         * One array serves the outer class and BiomeConfig: slots 0 to 37 belong to the outer
         * class and 38 to 44 to the record, so a new constant needs an unused index below 45 or
         * get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(45);
        /**
         * In every shown call of keep, one of value and error is set and the other is null.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a cell only in an empty slot, and the slot is then read again, so
         * racing threads all get the first stored cell. Example: two threads resolve slot 3 at
         * once; both compute, the first CAS wins, and the second thread drops its own result and
         * returns the winner's.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call; the slot never empties, so a failure is
         * permanent for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap and requires a CallSite whose target type equals arguments[2], which
         * must be a MethodType. Errors pass through unchanged; any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters. Its result goes
         * through an identity handle of the type in arguments[2], which casts or unboxes it, so a
         * String where int.class is asked for, or null for a primitive, fails here and leaves as a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a JVM link failure of the same kind would
         * give. A LinkageError cause is returned as it is; otherwise the checks pick
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other type falls back
         * to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error has no cause yet, so initCause cannot throw; it records the original's
            // cause, or the original itself when that cause is null.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer class's rethrow: T is erased, so the Throwable
         * leaves unchanged without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
