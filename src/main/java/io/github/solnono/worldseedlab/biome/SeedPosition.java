/*
 * Maps a world seed and a region grid cell to one chunk position inside that cell, and also masks
 * and formats seeds. findChunk mixes the seed with two per-axis multipliers, the region
 * coordinates and the constraint's salt, then draws X and Z offsets from a generator seeded with
 * that mix. The multipliers, the seed mask and the format string are not literals: each is
 * resolved lazily through a bootstrap method handle and cached in a shared Linkage cell. Resolving
 * any of them first resolves the class's key data through a second bootstrap, so the first call on
 * any path triggers that whole chain.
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SeedPosition {
    private static final long REGION_X_MULTIPLIER = 341873128712L;
    private static final long REGION_Z_MULTIPLIER = 132897987541L;

    private SeedPosition() {
    }

    /**
     * Returns the chunk chosen for region (regionX, regionZ); the same seed, region and constraint
     * inputs always reach the generator with the same mixed value.
     */
    public static ChunkPos findChunk(
            final long seed,
            final int regionX,
            final int regionZ,
            final Constraint constraint
    ) {
        // Fails before any constant is resolved when no constraint is given.
        Objects.requireNonNull(constraint);
        // Long arithmetic here wraps silently on overflow; each axis multiplier is a resolved
        // constant passed through fixed rotate, xor and subtract steps, so neighbouring regions
        // get unrelated mixes.
        final long mixed = seed
                + (Long.rotateLeft(regionXFactor() ^ 0x811963b82424dd2L, 52) - -5953640979851907088L) * regionX
                + (Long.rotateLeft(regionZFactor() - -2427731613620103919L, 8) ^ 0xa1b57e757d4e8261L) * regionZ
                + constraint.salt();
        final LcgRandom random = new LcgRandom(mixed);
        // X is drawn before Z from the same generator, so swapping these two calls would move
        // every result.
        final int localX = constraint.nextOffset(random);
        final int localZ = constraint.nextOffset(random);
        // The position is the region origin plus the offset, e.g. regionX 3, spacing 32, localX 5
        // gives 3 * 32 + 5 = 101; the exact operations throw ArithmeticException instead of
        // wrapping for very large regions.
        return new ChunkPos(Math.addExact(Math.multiplyExact(regionX, constraint.spacing()), localX), Math.addExact(Math.multiplyExact(regionZ, constraint.spacing()), localZ));
    }

    public static ChunkPos findChunkAtBlock(
            final long seed,
            final int blockX,
            final int blockZ,
            final Constraint constraint
    ) {
        // floorDiv rounds toward negative infinity, so block -1 with spacing 32 lands in region
        // -1, not 0; a zero spacing throws ArithmeticException here.
        return findChunk(seed, Math.floorDiv(blockX, constraint.spacing()), Math.floorDiv(blockZ, constraint.spacing()), constraint);
    }

    public static long maskSeed(final long seed) {
        // Clears the seed bits that are zero in a mask computed from the resolved mask constant;
        // the mask is rebuilt from the cached constant on every call.
        return seed & Long.rotateRight((seedMaskFactor() ^ 0x251efd7e73820c13L) - 6199755883248554107L, 61);
    }

    public static String formatSeed(final long seed) {
        // Uses a resolved format string, applied to the masked seed rather than the raw one.
        return seedFormat().formatted(maskSeed(seed));
    }

    // Bootstrap that derives the key material for the encrypted constants of this class.
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rejects any lookup not created inside this class, so only this class's own links can
        // obtain the key.
        if (lookup.lookupClass() != SeedPosition.class) {
            throw new IllegalArgumentException();
        }
        // Both keys come only from literals, so every call yields the same pair; the third and
        // fourth arguments also fold these keys in.
        long firstKey = Long.rotateRight((0x7376ad31d3a25920L ^ 0x6a88218f9f39ebe5L) * -1938281056273556489L, 52)
                - 6564064927965854198L;
        long secondKey = ((Long.rotateLeft(-298491685633246333L * -2824074347554389437L, 40) - 7258970267364777413L)
                * 3140771919283701527L ^ 0x4a263976a00e351bL) + firstKey;
        return ConstantCipher.deriveKey(lookup, name, type, firstKey, secondKey,
                Long.rotateLeft(Long.rotateLeft(-8985720868030038208L + 5147556916854047524L, 61)
                * -2909772647288761469L ^ 0x5c577d783dcbb084L, 61) + firstKey,
                Long.rotateRight(Long.rotateLeft(Long.rotateLeft(-6159908410375881836L, 5) + -1072481624133975534L, 1)
                * -3144405028781671467L, 44) ^ 0x16f590e14abfc516L ^ secondKey);
    }

    // Bootstrap that decodes a single named constant of this class.
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != SeedPosition.class) {
            throw new IllegalArgumentException();
        }
        // Every named constant of this class is resolved against the same cached key data, so a
        // failed key link makes all constants fail.
        return ConstantCipher.resolve(keyData(), lookup, name, type);
    }

    /**
     * Cell 0; the first attempt's outcome, value or LinkageError, is stored and every later call
     * returns or rethrows that same outcome, so a failure is never retried.
     */
    private static long regionXFactor() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The long.class request makes constant() unbox the bootstrap result, so a missing
                // or non-Long value ends as a BootstrapMethodError caught below.
                linked = Linkage.keep(0, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "w13jq", long.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle to the constant bootstrap, shared by cells 0, 2, 3 and 4.
     */
    private static MethodHandle constantBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SeedPosition.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure such as a missing method is turned into the matching
                // LinkageError so it can be cached like any other.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape every bootstrap here must have: lookup, name, requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as regionXFactor, in cell 2 with its own constant name.
     */
    private static long regionZFactor() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "w13jr", long.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 3, backing the mask used by maskSeed.
     */
    private static long seedMaskFactor() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "w13jo", long.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 4; the String.class request makes a non-String result fail at link time instead of at
     * formatting.
     */
    private static String seedFormat() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "s13jp", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 5; the long name argument is handed to the key bootstrap as its name and is what the
     * key is derived from, not a constant name.
     */
    private static Object keyData() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(keyBootstrap(), MethodHandles.lookup(),
                        "tfjvw03:mlZ-7SzqdM29gz5Aw_Ms8xupUPUpkrAWwjmkNTefFw3zPFhNeqkKAYvG8FRAFKrWDrjVv-0IczqodU_Cyl5jTvbmy6IoCDkNZORa1RpOWw",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Cell 6 holds the handle to the key bootstrap, reached only through keyData.
     */
    private static MethodHandle keyBootstrap() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, MethodHandles.lookup().findStatic(SeedPosition.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * A chunk coordinate pair; regionX and regionZ invert findChunk, e.g. x 101 with spacing 32
     * gives floorDiv(101, 32) = 3.
     */
    public record ChunkPos(int x, int z) {
        public int regionX(final Constraint constraint) {
            return Math.floorDiv(x, constraint.spacing());
        }

        public int regionZ(final Constraint constraint) {
            return Math.floorDiv(z, constraint.spacing());
        }

        public int getX() {
            return x;
        }

        public int getZ() {
            return z;
        }

        // Bootstrap that derives the key material for the encrypted constants of this record.
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only lookups created inside ChunkPos may reach this key.
            if (lookup.lookupClass() != ChunkPos.class) {
                throw new IllegalArgumentException();
            }
            long firstKey = Long.rotateRight(Long.rotateRight(-4323003324993129695L * -5891907869045072455L
                    - -4763498692941992758L ^ 0xae50c225bacac793L, 24), 30) - -3436682373699626223L
                    - -5920083796245455082L;
            long secondKey = (Long.rotateRight(6454115284848979734L + -3923939676330994013L, 63) ^ 0x6a1a0e070e0c1039L
                    ^ 0x24ead9f6f181f7fdL) * -7065142589605597875L + firstKey;
            long thirdKey = Long.rotateRight((((0x49aad8ed1f5f977aL ^ 0xf230b9cc0f85a3faL) * 3490966380209176883L
                    ^ 0x6e94682a2a44c84L) - -8457867143727774680L ^ 0xb3ee474b3b4877faL) + -2645262127750381144L, 24)
                    ^ secondKey;
            // Three literal-only keys plus a fourth that folds in thirdKey, so the derived key is
            // fixed for the record.
            return ConstantCipher.deriveKey(lookup, name, type, firstKey, secondKey, thirdKey,
                    ((Long.rotateLeft(368926203785064324L, 22) ^ 0xe23360105741e624L) * 783881704257309661L
                    ^ 0x58ab534862b280eeL) * 7849137186035552533L + -6785132213310805156L + thirdKey);
        }

        // Bootstrap that decodes a single named constant of this record.
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
            if (lookup.lookupClass() != ChunkPos.class) {
                throw new IllegalArgumentException();
            }
            // Uses the record's own key data in cell 7, not the outer class's cell 5.
            return ConstantCipher.resolve(keyData(), lookup, name, type);
        }

        /**
         * Cells 7 and 8 are the record's; they share the same array and first-wins rule as the
         * outer class.
         */
        private static Object keyData() {
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7,
                            Linkage.constant(keyBootstrap(), MethodHandles.lookup(),
                            "tyjkasj:T-uyjvmL3gyfPk6E2L85oWCUUpNSzCx9NzaB3bKBLsGzY7q17nzonSPqUeGhHxg", Object.class),
                            null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            return linked.get();
        }

        private static MethodHandle keyBootstrap() {
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8, MethodHandles.lookup().findStatic(ChunkPos.class, "decryptBootstrap", bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(8, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(8, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    // Lazily linked value per cell; the first result (value or linkage error) wins and is reused.
    private static final class Linkage {
        /**
         * Nine cells, one per index 0 to 8 used above; a new link needs a new index and a larger
         * array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer succeeds; returning the cell contents means a thread that lost
            // a race uses the winner's result, so all threads agree.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown as the same instance each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts a bootstrap result only if it is a CallSite; any checked or runtime failure is
         * wrapped in BootstrapMethodError while Errors pass through unchanged.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap whose first parameter is not a Lookup is refused before it is
                // invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the requested type casts or unboxes the raw result, e.g.
                // a Long becomes a long for long.class; a mismatch throws and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already in the cause chain is reused rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it with the error
            // matching the exception kind.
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
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any throwable, checked or not, leave without being declared
         * or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
