/*
 * Generates pseudo-random numbers with a 48-bit linear congruential recurrence that uses the same
 * multiplier, addend and seed scrambling as java.util.Random, so a given seed yields the same int
 * sequence. When an argument check fails, the error message is built lazily. A message accessor
 * resolves a bootstrap handle, calls it through Linkage.constant, and caches the result in a
 * Linkage slot. That bootstrap needs a key, which a second bootstrap builds through
 * ConstantDecoder and which is cached the same way. The chain runs once, and later calls reuse the
 * cached value or rethrow the cached error.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class LcgRandom {

    /**
     * Keeps the state in the range 0 to 2^48 - 1 after every step.
     */
    public static final long MASK_48 = (1L << 48) - 1;
    public static final long MULTIPLIER = 0x5DEECE66DL;
    public static final long ADDEND = 0xBL;

    private long seed;

    public LcgRandom(long seed) {
        // The XOR scrambles small seeds, so a seed of 0 starts from state 0x5DEECE66D rather than
        // 0.
        this.seed = (seed ^ MULTIPLIER) & MASK_48;
    }

    /**
     * Advances the state once and returns its top bits; bits must lie in 1..32.
     */
    public int next(int bits) {
        if (bits < 1 || bits > 32) {
            throw new IllegalArgumentException(bitsRangeMessage());
        }
        // The & binds more loosely than * and +, so the whole sum is masked, and long overflow in
        // the product does not matter because only the low 48 bits are kept.
        seed = seed * MULTIPLIER + ADDEND & MASK_48;
        // The - binds tighter than >>>, so the shift is 48 - bits. With bits = 31 the result is
        // never negative; with bits = 32 the int cast can give a negative value.
        return (int) (seed >>> 48 - bits);
    }

    /**
     * Returns a value spread evenly over 0 to bound - 1.
     */
    public int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException(boundMessage());
        }
        int value = next(31);
        int mask = bound - 1;
        // For a power of two such as 8 (mask 7), (8 * value) >> 31 takes the top 3 bits of value,
        // which are better mixed than the low bits.
        if ((bound & mask) == 0) {
            return (int) (bound * (long) value >> 31);
        }
        int result = value % bound;
        // value - result is the start of the bound-sized block that holds value. Adding mask turns
        // the sum negative when that block runs past Integer.MAX_VALUE, and such values are drawn
        // again to avoid bias. For example, with bound 1_000_000_000 and value 2_100_000_000,
        // result is 100_000_000 and 2_000_000_000 + 999_999_999 overflows, so the loop draws
        // again.
        while (value - result + mask < 0) {
            value = next(31);
            result = value % bound;
        }
        return result;
    }

    /**
     * Returns the current masked state, not the value passed to the constructor.
     */
    public long getSeed() {
        return seed;
    }

    /**
     * Reseeds from worldSeed and returns the chunk seed of the block origin (blockX, blockZ), as
     * SeedMatcher.searchSeeds writes it out inline: two longs, each next(32) shifted up plus a
     * signed next(32) and forced odd, weight blockX and blockZ, and the sum is xored with
     * worldSeed.
     */
    public long nextSeed(long worldSeed, int blockX, int blockZ) {
        seed = (worldSeed ^ MULTIPLIER) & MASK_48;
        long xWeight = ((long) next(32) << 32) + next(32) | 1L;
        long zWeight = ((long) next(32) << 32) + next(32) | 1L;
        return (long) blockX * xWeight + (long) blockZ * zWeight ^ worldSeed;
    }

    /**
     * Reseeds with the feature seed of a chunk seed: seed + index + 10000 * step, the value
     * SeedMatcher.searchSeeds seeds each feature index with (step 3 and index 5 give seed +
     * 30005).
     */
    public void setFeatureSeed(long seed, int index, int step) {
        this.seed = (seed + index + 10000L * step ^ MULTIPLIER) & MASK_48;
    }

    // Bootstrap for the decoding key; looked up by name below.
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a lookup made inside this class is accepted; any other lookup raises
        // IllegalArgumentException.
        if (lookup.lookupClass() != LcgRandom.class) {
            throw new IllegalArgumentException();
        }
        // Four longs are derived from fixed constants, with second and the last one also depending
        // on first or third, and all four go to ConstantDecoder.makeKey with the lookup.
        long first = Long.rotateLeft(0x5d2c79b40c2386bcL ^ 0xbd7877b850770f7bL, 8) * -4822661899921151509L
                + -1245886118958721845L;
        long second = Long.rotateLeft(((3060002628987075374L - -2698588904226709886L ^ 0x4b994568a98b80dbL
                ^ 0x3fbf6be8ad2bca47L) + 762516372834026232L - -1421647260525364050L) * -3945958780301841201L, 6) ^ first;
        long third = ((Long.rotateRight(0xfa86a67f7ecccdaL ^ 0x62596d02361916a1L, 14) - -3921050050362524386L)
                * -2804966253860390917L * -7749868655695426413L ^ 0xb6f63897c82e9711L) * 4698631864142325811L + first;
        return ConstantDecoder.makeKey(lookup, name, type, first, second, third,
                Long.rotateLeft(Long.rotateLeft(Long.rotateLeft(-7196489933914865897L - 8096258748028490386L, 5), 48)
                * 4721335422725151461L ^ 0x1ccccb930dc557f7L, 29) ^ third);
    }

    // Bootstrap for the encoded message constants; looked up by name below.
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != LcgRandom.class) {
            throw new IllegalArgumentException();
        }
        // The key comes from decodingKey, so it is built at most once and then shared by every
        // message.
        return ConstantDecoder.decode(decodingKey(), lookup, name, type);
    }

    private static String bitsRangeMessage() {
        // Slot 0 belongs to this message only; each accessor must use its own slot index.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError is stored in the slot, so later calls rethrow it instead of
                // trying to link again.
                linked = Linkage.keep(0, Linkage.constant(stringBootstrap(), MethodHandles.lookup(), "sso6", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LcgRandom.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into the matching LinkageError before they are
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The shape (Lookup, String, Class) -> Object matches both bootstrap methods; findStatic
        // fails if their signatures change.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String boundMessage() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(stringBootstrap(), MethodHandles.lookup(), "sso7", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static Object decodingKey() {
        // Slot 3 holds the key; it is requested as Object because the key is not a String.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(keyBootstrap(), MethodHandles.lookup(),
                        "t1tj37x8:Nul8XaHQbMcyj1yIBG6A6dcI43NLefrWgEXDlo__vdv38NFV6Ezb3DBgRv_AAMItXdtAxLpf83cnYavV2aRkFrwM8P95nle3qoa_X0RB4_xoi4OqgffXB78",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return linked.get();
    }

    private static MethodHandle keyBootstrap() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(LcgRandom.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches each lazily linked value, or the error that linking it raised, per slot.
    private static final class Linkage {

        /**
         * Five slots, indexed 0 to 4 by the accessors above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so if two threads race, both return
            // whichever Linkage was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap and requires it to return a CallSite whose target type equals
         * arguments[2].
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
                // Errors pass through unchanged; checked and runtime throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap whose first parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking identity on the requested class casts the bootstrap result. A mismatch
                // raises ClassCastException, which the catch below wraps in a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with a
            // closer LinkageError subtype for access, method or field failures.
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Because of erasure, the cast to T is unchecked, so any throwable escapes without a
         * throws clause; the RuntimeException return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
