/*
 * Recovers candidate low 48-bit seeds from an observed order of ten pillar values.
 * pillarPermutation replays a java.util.Random-style shuffle for one 16-bit pillar seed, and
 * findSeedsForPillars tries all 65536 such seeds to find those that reproduce the given order.
 * searchSeeds joins each matching pillar seed with 16 bits derived from each spare value,
 * enumerates 16 more bits, and passes every 48-bit candidate to a caller-supplied verifier until
 * done or cancelled. Argument-check messages are resolved lazily through bootstrap method handles,
 * and each result or link failure is cached in a fixed ConstantCell slot shared by the outer class
 * and SearchResult.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;
import java.util.function.LongPredicate;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 由柱子种子反推 low48 候选。
 */
public final class PillarSeedSearch {
    /**
     * The 48-bit width of the LCG state; every state update below is masked with it.
     */
    public static final long LOW_48_MASK = (1L << 48) - 1L;
    /**
     * LCG_MULTIPLIER and LCG_ADDEND are the well-known java.util.Random constants, so
     * pillarPermutation reproduces Random's sequence.
     */
    public static final long LCG_MULTIPLIER = 25214903917L;
    public static final long LCG_ADDEND = 11L;
    public static final long HIGH_MULTIPLIER = 205749139540585L;
    public static final long HIGH_ADDEND = 277363943098L;
    public static final long SPARE_MULTIPLIER = 246154705703781L;
    public static final long MIX_MULTIPLIER = 107048004364969L;
    public static final long CANDIDATE_MULTIPLIER = 254681119335897L;
    public static final long CANDIDATE_ADDEND = 120305458776662L;

    /**
     * The class has only static members, so no instance is ever made.
     */
    private PillarSeedSearch() {
    }

    /**
     * Only the low 16 bits of the argument are used, so there are exactly 65536 distinct outputs.
     * The result is a permutation of 76, 79, ..., 103 (76 + 3k for k in 0..9), in the order given
     * by shuffling indices 0..9.
     */
    public static int[] pillarPermutation(int pillarSeedLow16) {
        // This is the same scramble Random applies when seeded: XOR with the multiplier, then keep
        // 48 bits.
        long state = ((pillarSeedLow16 & 0xFFFFL) ^ LCG_MULTIPLIER) & LOW_48_MASK;
        int[] perm = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // This is a Fisher–Yates pass from the top slot down, drawing a bound i of 10, 9, ..., 2,
        // in the same order as Collections.shuffle.
        for (int i = perm.length; i > 1; i--) {
            int sampled;
            // A power-of-two bound takes nextInt's single-draw path. Only i = 8, 4 and 2 take it
            // here.
            if ((i & (i - 1)) == 0) {
                state = (state * LCG_MULTIPLIER + LCG_ADDEND) & LOW_48_MASK;
                // state >>> 17 keeps the top 31 state bits, and multiplying by i then shifting
                // right by 31 leaves a value in [0, i). For i = 8 this is the top three of those
                // bits.
                sampled = (int) ((i * (state >>> 17)) >> 31);
            } else {
                // For other bounds, draws repeat until the sample does not fall in the incomplete
                // last block of size i, so every residue stays equally likely.
                while (true) {
                    state = (state * LCG_MULTIPLIER + LCG_ADDEND) & LOW_48_MASK;
                    final int raw = (int) (state >>> 17);
                    sampled = raw % i;
                    // The sum overflows to negative exactly for rejected draws. For example, with
                    // i = 10 and raw = 2147483647, sampled is 7 and raw - 7 + 9 exceeds
                    // Integer.MAX_VALUE, so another draw follows.
                    if (raw - sampled + (i - 1) >= 0) {
                        break;
                    }
                }
            }
            // The swap fixes slot i - 1 for good, so the slots fill from the end toward index 0.
            final int temporary = perm[i - 1];
            perm[i - 1] = perm[sampled];
            perm[sampled] = temporary;
        }

        final int[] pillarHeights = new int[10];
        for (int i = 0; i < pillarHeights.length; i++) {
            pillarHeights[i] = 76 + perm[i] * 3;
        }
        return pillarHeights;
    }

    /**
     * The list must have exactly ten entries in pillar order. The result holds every matching
     * 16-bit seed in ascending order and is empty when none match. A null element that is reached
     * in the compare fails with a NullPointerException on unboxing.
     */
    public static List<Integer> findSeedsForPillars(final List<Integer> pillarHeights) {
        // requireNonNull evaluates its message argument first, so the message is resolved on every
        // call. A cached link error there makes this method throw even for valid input.
        Objects.requireNonNull(pillarHeights, pillarSeedsNullMessage());
        if (pillarHeights.size() != 10) {
            throw new IllegalArgumentException(pillarSeedsSizeMessage());
        }
        final List<Integer> matches = new ArrayList<>(2);
        // The scan is exhaustive: 65536 shuffles of nine steps each, with no early exit after the
        // first match.
        for (int low16 = 0; low16 < 0x10000; low16++) {
            final int[] generated = pillarPermutation(low16);
            boolean matched = true;
            for (int i = 0; i < generated.length; i++) {
                if (generated[i] != pillarHeights.get(i)) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                matches.add(low16);
            }
        }
        // The returned list is unmodifiable.
        return List.copyOf(matches);
    }

    /**
     * 生成候选：柱子种子左移 16 位拼上 spare 反推值的低 16 位，再枚举高 16 位得到 low48，交给 verifier 校验。
     * isCancelled 返回 true 时提前结束并标记为已取消。
     */
    public static SearchResult searchSeeds(final List<Integer> pillarHeights, final long[] indexSpares,
                                           final LongPredicate verifier, final BooleanSupplier isCancelled) {
        // A null or wrong-sized pillarHeights is rejected later, by findSeedsForPillars. The three
        // message lookups here run even when the arguments are non-null.
        Objects.requireNonNull(indexSpares, indexSparesNullMessage());
        Objects.requireNonNull(verifier, verifierNullMessage());
        Objects.requireNonNull(isCancelled, cancelCheckNullMessage());

        final List<Integer> pillarSeeds = findSeedsForPillars(pillarHeights);
        final int alignBits = 4;
        final int alignMask = (1 << alignBits) - 1; // 15
        final int spareLowBits = 16 + alignBits; // 20
        final long spareLowMask = (1L << spareLowBits) - 1L; // 0xFFFFF
        // Duplicates are kept. Two spares giving the same candidate make it appear twice, count
        // twice in overlapConsistentPairs, and be enumerated twice.
        final List<Long> matchedStates = new ArrayList<>();

        for (long spareValue : indexSpares) {
            // + binds tighter than &, so this is ((x * HIGH_MULTIPLIER + HIGH_ADDEND) &
            // spareLowMask), with x the low 20 bits of the spare XOR the multiplier. The result
            // always fits in 20 bits.
            final long reversedSpareRaw = ((spareValue ^ LCG_MULTIPLIER) & spareLowMask) * HIGH_MULTIPLIER + HIGH_ADDEND & spareLowMask;
            // These are bits 16..19 of the reversed value, the part that must agree with the
            // pillar seed.
            final int requiredPillarLow4 = (int) ((reversedSpareRaw >>> (spareLowBits - alignBits)) & alignMask);
            for (int pillar : pillarSeeds) {
                // For example, pillar 76 is 0x4C with low nibble 0xC, so it is kept only for
                // spares whose bits 16..19 equal 0xC.
                if ((pillar & alignMask) == requiredPillarLow4) {
                    // The pillar goes above the reversed low 16 bits. For 76 the candidate is
                    // 0x4C0000 | low16. Pillar values stay below 128, so a candidate never exceeds
                    // 23 bits.
                    final long candidate = ((long) pillar << 16) | (reversedSpareRaw & 0xFFFFL);
                    matchedStates.add(candidate);
                }
            }
        }

        // The TreeSet drops repeated seeds and yields them in ascending order.
        final TreeSet<Long> verified = new TreeSet<>();
        final long enumerationPerSeed = 1L << 16;
        long total = 0;
        // Without cancellation, total ends at matchedStates.size() * 65536. For example, 3
        // candidates give 196608.
        for (long partialState : matchedStates) {
            for (long high16 = 0; high16 < enumerationPerSeed; high16++) {
                // isCancelled is polled when the pre-increment count is a multiple of 16384,
                // including before the first candidate. On cancellation the returned count includes
                // the candidate that was about to be tested, so an immediate cancel reports 1 with
                // nothing verified.
                if ((total++ & 0x3FFF) == 0 && isCancelled.getAsBoolean()) {
                    return new SearchResult(pillarSeeds, matchedStates.size(), total, true, List.copyOf(verified));
                }
                // high16 fills bits 32..47 and the candidate fills bits 0..22, leaving bits 23..31
                // zero.
                final long candidateState = (high16 << 32) | partialState;
                // Again + binds before &: the affine map is masked to 48 bits and then XORed with
                // the 35-bit multiplier. The result stays in [0, 2^48).
                final long refined = (candidateState * CANDIDATE_MULTIPLIER + CANDIDATE_ADDEND & LOW_48_MASK) ^ LCG_MULTIPLIER;
                final long low48 = refined & LOW_48_MASK;
                if (verifier.test(low48)) {
                    verified.add(low48);
                }
            }
        }

        // Reaching here means every candidate was tried, so cancelled is false.
        return new SearchResult(pillarSeeds, matchedStates.size(), total, false, List.copyOf(verified));
    }

    /**
     * Bootstrap for the outer class's sealed table. It refuses any lookup not made by this class,
     * derives four long keys from fixed constants, and hands them with the name and type to
     * SealedValues.open. The declared checked exceptions reach ConstantCell.constant, which wraps
     * them in BootstrapMethodError.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != PillarSeedSearch.class) {
            throw new IllegalArgumentException();
        }
        long keyLow = (Long.rotateRight(8011868300439395158L - -6299874763574245730L, 34) ^ 0x8388817bd32c77fdL)
                * 6061609902855419861L;
        // Each key builds on the previous one (keyMid uses keyLow, keyHigh uses keyMid), so they
        // must be computed in this order.
        long keyMid = (Long.rotateLeft(Long.rotateRight(Long.rotateLeft(600664785617106661L, 54), 26), 61)
                - -226391511899366515L) * -1051904620035220681L - -1053755236458160040L ^ 0xddea3a22c191caa1L ^ keyLow;
        long keyHigh = (Long.rotateRight(0xceffac5ebb939e6dL ^ 0xe82bd7d7ea8243cfL, 50) + 4299876740550660766L
                + 5779257855234541059L) * -8896840594611297749L + keyMid;
        return SealedValues.open(lookup, name, type, keyLow, keyMid, keyHigh,
                Long.rotateLeft((1479263522361157767L + 204931966339270692L + -783457807075631385L)
                * 775427639414674019L * -3977183270038375873L + 4311697568518389301L ^ 0xbab7bbcfc4ce189fL, 40) + keyHigh);
    }

    /**
     * Bootstrap for single message constants. After the same lookup-class check, it reads the
     * entry for the given name from the table. The first call also forces sealedTable to resolve,
     * in slot 6.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        if (lookup.lookupClass() != PillarSeedSearch.class) {
            throw new IllegalArgumentException();
        }
        return SealedValues.read(sealedTable(), lookup, name, type);
    }

    /**
     * Slot 0. The first caller resolves the message. If callers race, each may resolve it, but
     * keep stores only the first cell and all of them return that one. A LinkageError is stored
     * instead of a value and is rethrown on every later call, without retrying.
     */
    private static String pillarSeedsNullMessage() {
        ConstantCell linked = ConstantCell.cells.get(0);
        if (linked == null) {
            try {
                // The short name string selects the table entry. The String.class argument makes
                // constant cast the result to String.
                linked = ConstantCell.keep(0, ConstantCell.constant(messageBootstrap(), MethodHandles.lookup(), "s16ti", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 caches the handle to resolveBootstrap. A reflection failure is turned into a
     * LinkageError by failure, so it is cached like any link error.
     */
    private static MethodHandle messageBootstrap() {
        ConstantCell linked = ConstantCell.cells.get(1);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(1, MethodHandles.lookup().findStatic(PillarSeedSearch.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantCell.keep(1, null, ConstantCell.failure(error));
            } catch (LinkageError error) {
                linked = ConstantCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, Class) returning Object must match the bootstrap signatures
     * exactly, because findStatic needs an exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slots 2 through 5 follow the same resolve-once scheme as pillarSeedsNullMessage, each with
     * its own table name.
     */
    private static String pillarSeedsSizeMessage() {
        ConstantCell linked = ConstantCell.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(2, ConstantCell.constant(messageBootstrap(), MethodHandles.lookup(), "s16tj", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String indexSparesNullMessage() {
        ConstantCell linked = ConstantCell.cells.get(3);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(3, ConstantCell.constant(messageBootstrap(), MethodHandles.lookup(), "s16tg", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String verifierNullMessage() {
        ConstantCell linked = ConstantCell.cells.get(4);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(4, ConstantCell.constant(messageBootstrap(), MethodHandles.lookup(), "s16th", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String cancelCheckNullMessage() {
        ConstantCell linked = ConstantCell.cells.get(5);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(5, ConstantCell.constant(messageBootstrap(), MethodHandles.lookup(), "s16te", String.class),
                        null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 6 holds whatever SealedValues.open returns for this name. Every message slot of the
     * outer class depends on it.
     */
    private static Object sealedTable() {
        ConstantCell linked = ConstantCell.cells.get(6);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(6,
                        ConstantCell.constant(tableBootstrap(), MethodHandles.lookup(),
                        "t5l1w8j:CteaFNFTRMNclUpiofkVjgxg4SiIMWAVYgBTKfTdDO6P80gYfd0OJRx_eN7urrGtBBolb7UPTADMlMlr-2wlWJWoCSrrvGcLFgane2TFadGGorwVh8t0PCBPo-HmlcEdteaWekawSsKc6MP_tFiEF12SPh-yah_HCFBSSgFfgMSkIpR5ruiOcUjnDGClRFRCG4312u6dwm13v1ZO",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = ConstantCell.keep(6, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 7 caches the handle to decryptBootstrap, with the same error mapping as messageBootstrap.
     */
    private static MethodHandle tableBootstrap() {
        ConstantCell linked = ConstantCell.cells.get(7);
        if (linked == null) {
            try {
                linked = ConstantCell.keep(7, MethodHandles.lookup().findStatic(PillarSeedSearch.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantCell.keep(7, null, ConstantCell.failure(error));
            } catch (LinkageError error) {
                linked = ConstantCell.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * overlapConsistentPairs is the size of matchedStates, duplicates included.
     * evaluatedCandidates is searchSeeds' running total.
     */
    public record SearchResult(List<Integer> matchedPillarSeeds, int overlapConsistentPairs,
                         long evaluatedCandidates, boolean cancelled, List<Long> verifiedLow48Seeds) {
        /**
         * Both lists are copied, so later changes by the caller do not show through. List.copyOf
         * throws NullPointerException for a null list or null elements.
         */
        public SearchResult {
            matchedPillarSeeds = List.copyOf(matchedPillarSeeds);
            verifiedLow48Seeds = List.copyOf(verifiedLow48Seeds);
        }

        /**
         * The record's own table bootstrap. It follows the outer scheme but accepts only lookups
         * made by SearchResult and uses its own key arithmetic.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            long keyLow = (Long.rotateLeft(5320110073001867827L, 51) + 2413457883344271199L ^ 0xa7fe7ca4df7c011L
                    ^ 0xf8c8ee3633c8951bL) * -5699828310461832241L;
            long keyMid = Long.rotateLeft((Long.rotateRight(6222793817460513836L + -8860619137309656584L, 44)
                    ^ 0x4589d2910f0bee20L ^ 0x9af237cd3f306b44L) * -6262454250640502335L, 47) ^ 0x1738864fb767167dL ^ keyLow;
            return SealedValues.open(lookup, name, type, keyLow, keyMid,
                    -(Long.rotateRight(Long.rotateRight(Long.rotateLeft(3846694608962463919L, 36)
                    * -6290738238981954143L, 46) ^ 0xdca489387219cde3L, 33) + -1618735746048695802L) ^ keyLow,
                    Long.rotateRight((-(7062641976002261831L + -2548834252675384037L) ^ 0xaa398f19c9e0994aL)
                    * -231463651279635359L + -8456338899072405138L, 9) + keyMid);
        }

        /**
         * Reads a named entry from the record's table in slot 8, accepting only SearchResult
         * lookups.
         */
        private static Object recordMessageBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.read(recordSealedTable(), lookup, name, type);
        }

        /**
         * Slot 8. It is resolved through recordTableBootstrap, slot 9, and caches a failure the
         * same way the outer slots do.
         */
        private static Object recordSealedTable() {
            ConstantCell linked = ConstantCell.cells.get(8);
            if (linked == null) {
                try {
                    linked = ConstantCell.keep(8,
                            ConstantCell.constant(recordTableBootstrap(), MethodHandles.lookup(),
                            "tep9ued:d1v-LctI39PzLRkfNOwgwOfBFOq9jUenEUPA2R_Yx6RoxQ743jCGBSUTBzSR7AS2KKVBj7nTUrHTgwb9etwVIzGQ2yRjRDB6kJARBxhzSM3biDjKGU-DjLxP0fsH8uXBRHG0ySBNyodKKOOT7zDZtesCw4MBKzKrR3ofVp-5wCI7UWD2",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = ConstantCell.keep(8, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 9 caches the handle to decryptBootstrap.
         */
        private static MethodHandle recordTableBootstrap() {
            ConstantCell linked = ConstantCell.cells.get(9);
            if (linked == null) {
                try {
                    linked = ConstantCell.keep(9, MethodHandles.lookup().findStatic(SearchResult.class, "decryptBootstrap", recordBootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = ConstantCell.keep(9, null, ConstantCell.failure(error));
                } catch (LinkageError error) {
                    linked = ConstantCell.keep(9, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType recordBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * 缓存按需解析的常量与方法句柄；解析失败时保存链接错误，之后每次读取都重新抛出。
     */
    private static final class ConstantCell {
        /**
         * There are ten slots with fixed owners: 0 to 7 for the outer class, 8 and 9 for
         * SearchResult. A slot is written at most once and never cleared.
         */
        static final AtomicReferenceArray<ConstantCell> cells =
                new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        ConstantCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. The returned cell may hold another thread's value or error rather
         * than the one passed in.
         */
        static ConstantCell keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new ConstantCell(value, error));
            return cells.get(cellIndex);
        }

        /**
         * The same error instance is rethrown on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * The bootstrap must take at least two parameters with Lookup first. The result is adapted
         * to the class in args[2], and a wrong type fails with ClassCastException, wrapped here.
         * Errors pass through unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds. It links the underlying
            // cause, or the exception itself when there is none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
