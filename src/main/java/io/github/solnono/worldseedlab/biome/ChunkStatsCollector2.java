/*
 * Accumulates terrain statistics from chunk samples that belong to one world snapshot and reports
 * them as an immutable record. addChunk compares each sample's fingerprint, dimension and client
 * version with the snapshot, then either folds the sample's surface heights and relief into
 * running counters or throws. summarize can be called at any time to read the counters. Every
 * branch selector, both starting surface bounds and the rejection message are fetched at run time
 * through static getters. Each getter fills one slot of a shared CallSiteCell array once and
 * reuses it, so only the first call of a getter runs the SealedValues decoding chain.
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

public final class ChunkStatsCollector2 {
    private final WorldSnapshot source;
    /**
     * Number of accepted samples. It is the divisor for the average and the guard that tells
     * summarize whether any sample was seen.
     */
    private long chunkCount;
    /**
     * The starting bound comes from the slot 0 value, transformed here, and is narrowed by
     * Math.min for each accepted chunk. summarize reports 0 instead of this start while no chunk
     * has been counted. The same rules apply to maxSurface with slot 2.
     */
    private int minSurface = Integer.rotateRight((minSurfaceSeed() ^ 0xc81be912) - -225723107, 11);
    private int maxSurface = Integer.rotateRight(maxSurfaceSeed() + 1433074856 ^ 0xc5e73797, 15);
    /**
     * Starts at 0, so a sample with negative relief never lowers it, and summarize can report it
     * without a zero-count guard.
     */
    private int maxRelief;
    /**
     * Kept as a long so that adding many int reliefs does not overflow before summarize divides.
     */
    private long reliefSum;
    private long highReliefCount;

    /**
     * A null snapshot fails here with NullPointerException, so addChunk can call the source's
     * getters without checking.
     */
    public ChunkStatsCollector2(WorldSnapshot snapshot) {
        this.source = Objects.requireNonNull(snapshot);
    }

    /**
     * Each of the three nested switches picks one of two run-time ints, depending on whether a
     * sample property equals the snapshot's, transforms it and dispatches on the result. Only the
     * case that accumulates returns normally. Every path that leaves a switch by break reaches the
     * IllegalArgumentException at the end.
     */
    public void addChunk(ChunkSnapshot sample) {
        // Branch selectors are built from constants resolved at run time.
        checks:
        switch (((this.source.getWorldFingerprint().equals(sample.getWorldFingerprint()) ? sameSourceMatch() : sameSourceMismatch()) ^ 0x4ed7388a) - 284966559) {
            // This selector value leaves the outer switch at once, so the sample is rejected
            // without checking dimension or version.
            case -1367585724:
                break;
            case 164559065:
                // The dimension comparison is evaluated only after the fingerprint level has
                // dispatched here.
                switch (((this.source.getDimension().equals(sample.getDimension()) ? dimensionMatch() : dimensionMismatch()) ^ 0xe8d39227) + 1967285503) {
                    case -1990720779:
                        switch (((this.source.getClientVersion().equals(sample.getClientVersion()) ? versionMatch() : versionMismatch()) ^ 0x754b2336) - 164227217) {
                            case -352054376:
                                // Jumps past all three switches straight to the rejection at the
                                // end of the method.
                                break checks;
                            // Accepting path. The counters are updated in sequence before the
                            // relief selector is looked up, so a failure in that lookup leaves
                            // these updates in place.
                            case -177071132:
                                ++this.chunkCount;
                                this.minSurface = Math.min(this.minSurface, sample.getLowestSurface());
                                this.maxSurface = Math.max(this.maxSurface, sample.getHighestSurface());
                                this.maxRelief = Math.max(this.maxRelief, sample.getRelief());
                                this.reliefSum += sample.getRelief();
                                // The threshold is inclusive. A relief of 32 takes the
                                // highReliefFlag value, and 31 takes the lowReliefFlag value.
                                switch (((sample.getRelief() >= 32 ? highReliefFlag() : lowReliefFlag()) ^ 0xe24ba906) - 1928944399) {
                                    case 1755552964:
                                        ++this.highReliefCount;
                                        break;
                                    case 2099527817:
                                        break;
                                    default:
                                        // A selector outside the listed cases makes `throw null`
                                        // raise a NullPointerException, not the
                                        // IllegalArgumentException.
                                        throw null;
                                }
                                // Returning here is the only way out that does not throw.
                                return;
                            default:
                                throw null;
                        }
                    // Breaks only the dimension switch. Control then hits the outer break and
                    // falls through to the rejection.
                    case -1612168575:
                        break;
                    default:
                        throw null;
                }
                break;
            default:
                throw null;
        }
        // The message is fetched lazily from slot 11, so the first rejection may trigger decoding
        // and can throw a LinkageError instead.
        throw new IllegalArgumentException(illegalArgumentMessage());
    }

    /**
     * With zero chunks, both surface bounds and the average become 0, since the stored bounds
     * still hold their starting values. With three chunks whose reliefs sum to 90, the average is
     * 90 / 3 = 30.0.
     */
    public ChunkStatsCollector2.ChunkStats summarize() {
        return new ChunkStatsCollector2.ChunkStats(this.chunkCount, this.chunkCount == 0L ? 0 : this.minSurface, this.chunkCount == 0L ? 0 : this.maxSurface, this.maxRelief, this.chunkCount == 0L ? 0.0D : (double)this.reliefSum / (double)this.chunkCount, this.highReliefCount);
    }

    /**
     * Target of sealedHandle. It rejects any lookup whose class is not ChunkStatsCollector2,
     * derives four longs from fixed arithmetic and passes them with the encoded string to
     * SealedValues.decryptWithCallerClass. Changing any constant changes every value decoded
     * through slot 12.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String enc, Class<?> delegateClass) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        if (caller.lookupClass() != ChunkStatsCollector2.class) {
            throw new IllegalArgumentException();
        } else {
            long bootSeed = Long.rotateRight(Long.rotateRight(-3453912991907036146L + 2962189482042143080L + 3701963807714218633L, 26) * -1817610518380978135L, 47) - 6857618458873094238L ^ 0xf90e9c5fdbbe43ddL;
            long seed = Long.rotateRight(1420956100090575795L - 21609117168652218L ^ 0x8c7da21de7cdfaf7L, 44) * -3478142408246315881L + bootSeed;
            long ivKey = -(Long.rotateLeft((-885438588140122290L + -3632743359469405742L) * -5969319675054733359L - 7668984608954139003L + -8402864583200207792L, 57) ^ 0xc324ac431cb9b36cL) + seed;
            long encKey = (Long.rotateRight(Long.rotateLeft(0x17a700968af20dc7L ^ 0x690cab80a57a7430L, 39), 45) + -8920636506424134108L) * -3735865201804175469L + bootSeed;
            return SealedValues.decryptWithCallerClass(caller, enc, delegateClass, bootSeed, seed, ivKey, encKey);
        }
    }

    /**
     * Target of lookupHandle, reached for every int and string slot. It also checks the lookup
     * class, then lets SealedValues.resolveValue combine the shared slot 12 value with the
     * per-call name and requested type.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String enc, Class<?> delegateClass) {
        if (caller.lookupClass() != ChunkStatsCollector2.class) {
            throw new IllegalArgumentException();
        } else {
            return SealedValues.resolveValue(sealedValue(), caller, enc, delegateClass);
        }
    }

    /**
     * The pattern shared by all slot getters: read the slot, and if it is empty, link the value
     * via CallSiteCell.constant and store either the value or the LinkageError. cell.get() then
     * returns the value or rethrows the stored error on every later call.
     */
    private static int minSurfaceSeed() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "v8wm", int.class);
                cell = CallSiteCell.keep(0, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }

        // Unboxing assumes constant produced an Integer. The identity handle for int.class in
        // constant enforces that.
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Caches the handle to resolveBootstrap in slot 1. A reflective lookup failure is converted by
     * failure into a LinkageError and cached, so every later getter call rethrows it.
     */
    private static MethodHandle lookupHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ChunkStatsCollector2.class, "resolveBootstrap", lookupType());
                cell = CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    /**
     * The findStatic lookups need this exact signature, (Lookup, String, Class) returning Object.
     * It must match the parameters of the helper methods.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int maxSurfaceSeed() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "v8wn", int.class);
                cell = CallSiteCell.keep(2, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    /**
     * The selector getters differ only in slot index, key string and the result type they request.
     * The key passed as the String argument decides which value resolveValue returns.
     */
    private static int sameSourceMatch() {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wi", int.class);
                cell = CallSiteCell.keep(3, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int sameSourceMismatch() {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wl", int.class);
                cell = CallSiteCell.keep(4, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int dimensionMatch() {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wg", int.class);
                cell = CallSiteCell.keep(5, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int dimensionMismatch() {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wj", int.class);
                cell = CallSiteCell.keep(6, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int versionMismatch() {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wu", int.class);
                cell = CallSiteCell.keep(7, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int versionMatch() {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wh", int.class);
                cell = CallSiteCell.keep(8, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int highReliefFlag() {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8ws", int.class);
                cell = CallSiteCell.keep(9, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    private static int lowReliefFlag() {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "f8wv", int.class);
                cell = CallSiteCell.keep(10, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }

        return ((Integer)cell.get()).intValue();
    }

    /**
     * The only getter asking for String.class, so constant's identity handle casts the resolved
     * value to String.
     */
    private static String illegalArgumentMessage() {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(lookupHandle(), MethodHandles.lookup(), "s8wk", String.class);
                cell = CallSiteCell.keep(11, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }

        return (String)cell.get();
    }

    /**
     * Slot 12 holds the value that resolveValue receives on every call. Linking it calls
     * decryptBootstrap once with this encoded string, and everything in slots 0 and 2 through 11
     * depends on it.
     */
    private static Object sealedValue() {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                Object value = CallSiteCell.constant(sealedHandle(), MethodHandles.lookup(), "t1b0gkjp:IvlmcWdC58vtMwXvF3H7_z7-CitqiBOUL5eSelyJRPkKJdHK2_pE2xg1qNvUOIN1NMJ4l1SnQalvJNo6yaILjS9winCq49KsG86J180V-Bl8NViZuA-sN5q0ylBZZkHJkdXr34GmhLdYHHBV1MDSrwSIl5n1De7XGwWR4qg9QjR1eDGvXTCVjmCH01oxtfDcS7niBdo", Object.class);
                cell = CallSiteCell.keep(12, value, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }

        return cell.get();
    }

    /**
     * Caches the handle to decryptBootstrap in slot 13, using the same failure mapping as
     * lookupHandle.
     */
    private static MethodHandle sealedHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                MethodHandle sealed = MethodHandles.lookup().findStatic(ChunkStatsCollector2.class, "decryptBootstrap", lookupType());
                cell = CallSiteCell.keep(13, sealed, null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(13, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    // Caches each lazily linked value, or the linkage error it failed with, once per slot.
    private static final class CallSiteCell {
        /**
         * Sixteen slots. Indexes 0 to 13 serve the outer class and 14 and 15 the ChunkStats
         * record, so a new getter needs a free index and a larger array.
         */
        static final AtomicReferenceArray<ChunkStatsCollector2.CallSiteCell> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty slot, so when threads race, the first stored
         * cell wins and every caller gets that same cell back, even if its own result differed.
         */
        static ChunkStatsCollector2.CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ChunkStatsCollector2.CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown as the same error object each time, so callers never retry
         * linking.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite site = (CallSite)made;
                    Object expectedType = arguments[2];
                    MethodType actualType = site.getTarget().type();
                    if (!actualType.equals(expectedType)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The handle must take a Lookup first and at least two parameters. It is invoked with all
         * three arguments, and its result passes through an identity handle of the requested type,
         * so a value of the wrong type fails here. Errors pass through unchanged, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as is. Otherwise the error type
         * follows the exception type, defaulting to IncompatibleClassChangeError. Its cause is the
         * underlying cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Immutable result of summarize. The get-prefixed methods return the same values as the
     * record's own component accessors.
     */
    public static record ChunkStats(long terrainChunks, int lowestSurface, int highestSurface, int maximumChunkRelief, double averageChunkRelief, long highReliefChunks) {
        public long getTerrainChunks() {
            return this.terrainChunks;
        }

        public int getLowestSurface() {
            return this.lowestSurface;
        }

        public int getHighestSurface() {
            return this.highestSurface;
        }

        public int getMaximumChunkRelief() {
            return this.maximumChunkRelief;
        }

        public double getAverageChunkRelief() {
            return this.averageChunkRelief;
        }

        public long getHighReliefChunks() {
            return this.highReliefChunks;
        }

        /**
         * Counterpart of decryptBootstrap for this record. It accepts only lookups on ChunkStats and
         * feeds its own four derived longs to decryptWithCallerClass for slot 14.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup caller, String enc, Class<?> delegateClass) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
            if (caller.lookupClass() != ChunkStats.class) {
                throw new IllegalArgumentException();
            } else {
                long bootSeed = Long.rotateLeft(((0x62c03ae717e46937L ^ 0x2200ccc31d57fe15L ^ 0xeb420e9e935553d8L) + 1599016077547303257L ^ 0xb606019e893f6c7L) * -1718823545743895839L, 62);
                long seed = Long.rotateRight(Long.rotateRight(-2014177973150136873L * -6022127014119061173L ^ 0x9b60f782bc237b3cL, 53) - 1054745649124256354L, 5) + bootSeed;
                long ivKey = Long.rotateRight(3900042488672656636L * 5592999930691466193L + 804926074422403154L, 43) ^ 0xa1d2d7af07b6fde1L ^ seed;
                long enLen = Long.rotateLeft((Long.rotateLeft(0x57e6b184cf85ff2L ^ 0x354e05f1314e9b7cL, 6) + 6753763823161921129L) * -5281749587533936449L + 2818883594089737403L, 56) ^ seed;
                return SealedValues.decryptWithCallerClass(caller, enc, delegateClass, bootSeed, seed, ivKey, enLen);
            }
        }

        private static Object resolveLinked(MethodHandles.Lookup caller, String enc, Class<?> delegateClass) {
            if (caller.lookupClass() != ChunkStats.class) {
                throw new IllegalArgumentException();
            } else {
                return SealedValues.resolveValue(linkedSealedValue(), caller, enc, delegateClass);
            }
        }

        /**
         * Slot 14 is linked through linkedHandle with this encoded string, in the same way as slot
         * 12 in the outer class.
         */
        private static Object linkedSealedValue() {
            CallSiteCell cell = CallSiteCell.cells.get(14);
            if (cell == null) {
                try {
                    Object value = CallSiteCell.constant(linkedHandle(), MethodHandles.lookup(), "t12d7p7c:f8M5ZgFL1BaNc8yEynnzu1hFn6iaUZzWW_C-Mo4p7Jz4BGibO-40tdBk8KdJpWBHJf9l2GusBdU8NhnP98YdrOxe2kFhKr-1Rdlft3N4OTUZ6OQV26g6ZtcEqSne053O5Z5Tex5thNINpFFsL2wcg9c", Object.class);
                    cell = CallSiteCell.keep(14, value, null);
                } catch (LinkageError error) {
                    cell = CallSiteCell.keep(14, null, error);
                }
            }

            return cell.get();
        }

        /**
         * Caches the handle to decryptBootstrap in slot 15. The lookup is made in ChunkStats, so its
         * private helper is reachable.
         */
        private static MethodHandle linkedHandle() {
            CallSiteCell cell = CallSiteCell.cells.get(15);
            if (cell == null) {
                try {
                    MethodHandle handle = MethodHandles.lookup().findStatic(ChunkStats.class, "decryptBootstrap", lookupType());
                    cell = CallSiteCell.keep(15, handle, null);
                } catch (ReflectiveOperationException error) {
                    cell = CallSiteCell.keep(15, null, CallSiteCell.failure(error));
                } catch (LinkageError error) {
                    cell = CallSiteCell.keep(15, null, error);
                }
            }

            return (MethodHandle)cell.get();
        }

        /**
         * Same signature as the outer lookupType, repeated so that findStatic inside the record
         * matches decryptBootstrap exactly.
         */
        private static MethodType lookupType() {
            Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }
}
