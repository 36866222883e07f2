/*
 * Recovers world seeds from observed hash outputs. findMatchingSeeds inverts the 64-bit hash of a
 * coordinate pair over all 4096 values of the 12 bits its targets leave open, then keeps the seeds
 * that also reproduce a second observation. solveSeeds enumerates the unknown low bits of one
 * 32-bit grid hash, turns each guess back into a seed and filters it against the other grids.
 * createStructureSeedMatch turns two 48-bit states into a signed difference record. The error messages
 * of solveSeeds are resolved lazily through method-handle bootstraps, and each result is cached in
 * its own Linkage.cells slot (0–9), so slot numbers must stay unique across the class and its
 * records.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.IntStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Seed/hash solving helpers.
 */
public final class SeedHashing {

    /**
     * PRIME_5 times PRIME_4 wraps to 1 in int arithmetic (668265261 × -76964699 ≡ 1 mod 2^32).
     * solveSeeds relies on this to undo hashCombine's final multiply by PRIME_4.
     */
    public static final int PRIME_1 = 501125321;
    public static final int PRIME_2 = 1136930381;
    public static final int PRIME_3 = 1720413743;
    public static final int PRIME_4 = 668265261;
    public static final int PRIME_5 = -76964699;

    /**
     * MIX_A and MIX_B are the multipliers of the well-known MurmurHash3 64-bit finalizer. MIX_D is
     * the inverse of MIX_B mod 2^64 and MIX_C the inverse of MIX_A, which is what lets fmix64Inverse
     * undo fmix64.
     */
    public static final long MIX_A = -49064778989728563L;
    public static final long MIX_B = -4265267296055464877L;
    public static final long MIX_C = 5725274745694666757L;
    public static final long MIX_D = -7154897129451604005L;

    private SeedHashing() {
    }


    /**
     * Every step can be reversed: an xor with a right shift of 33 or more undoes itself, and
     * multiplying by an odd constant can be undone mod 2^64. So this maps each long to a distinct
     * long.
     */
    public static long fmix64(long k) {
        k = (k ^ (k >>> 33)) * MIX_A;
        k = (k ^ (k >>> 33)) * MIX_B;
        return k ^ (k >>> 33);
    }

    /**
     * Reverses fmix64 by applying the same self-undoing xorshift with the inverse multipliers in
     * reverse order, so fmix64Inverse(fmix64(k)) == k for every k.
     */
    public static long fmix64Inverse(long k) {
        k = (k ^ (k >>> 33)) * MIX_D;
        k = (k ^ (k >>> 33)) * MIX_C;
        return k ^ (k >>> 33);
    }

    /**
     * With seed split into high half H and low half L, the low 32 bits of the mixed input are
     * xl^xh^H (L cancels). The high 32 bits are ((xh^H) + (zl^zh^H^L)) ^ H, where x and z are
     * split the same way. findMatchingSeeds solves these two equations for H and L.
     */
    public static long hashWithDoubles(long seed, double x, double z) {
        long xBits = Double.doubleToRawLongBits(x) ^ seed;
        long zBits = Double.doubleToRawLongBits(z) ^ seed;
        long xFolded = xBits ^ (xBits >>> 32);
        long zFolded = zBits ^ (zBits >>> 32);
        long combined = xFolded + (zFolded << 32);
        return fmix64(combined ^ seed);
    }

    /**
     * Returns the seeds that match both observations, as offsets from baseSeed in ascending signed
     * order. Only the low 52 bits of target1 and target2 are compared, and the list is empty when
     * nothing matches.
     */
    public static List<Long> findMatchingSeeds(long target1, double x1, double z1,
                                               long target2, double x2, double z2,
                                               long baseSeed) {

        long xBits = Double.doubleToRawLongBits(x1);
        long zBits = Double.doubleToRawLongBits(z1);

        final long mask = (1L << 52) - 1L; // 低 52 位
        ConcurrentLinkedQueue<Long> finalResults = new ConcurrentLinkedQueue<>();

        // The mask hides the top 12 bits of the hash, so each of the 2^12 = 4096 possible top
        // values is tried as a separate full 64-bit hash. The iterations run in parallel, which is
        // why results go into a concurrent queue.
        IntStream.range(0, 4096).parallel().forEach(t -> {
            long top12 = ((long) t) << 52;
            // Inverting the finalizer yields the value fmix64 received, which is combined ^ seed
            // from hashWithDoubles.
            long k = fmix64Inverse(target1 & mask | top12);

            // a is the low and b the high 32-bit half of that value, and xLow–zHigh are the low and
            // high halves of the raw bits of x1 and z1.
            long a = k & 0xFFFFFFFFL;
            long b = (k >>> 32) & 0xFFFFFFFFL;

            long xLow = xBits & 0xFFFFFFFFL;
            long xHigh = (xBits >>> 32) & 0xFFFFFFFFL;
            long zLow = zBits & 0xFFFFFFFFL;
            long zHigh = zBits >>> 32;

            // The low half of the hash input depends only on the high seed half, so a ^ xl ^ xh
            // gives it directly.
            long seedHigh = (a ^ xLow ^ xHigh) & 0xFFFFFFFFL;
            // Undoes the high half: xor with seedHigh, subtract the x term mod 2^32 to cancel the
            // addition, then xor away the z halves and seedHigh to leave the low seed half.
            long seedLow = (((b ^ seedHigh) - (xHigh ^ seedHigh)) & 0xFFFFFFFFL) ^ zLow ^ zHigh ^ seedHigh;
            seedLow &= 0xFFFFFFFFL;
            seedHigh &= 0xFFFFFFFFL;

            long finalSeed = (seedHigh << 32) | seedLow;

            // Both observations must agree in their low 52 bits, and the second one filters out
            // guesses that only fit the first coordinate pair.
            if ((hashWithDoubles(finalSeed, x1, z1) & mask) == (target1 & mask)) {
                if ((hashWithDoubles(finalSeed, x2, z2) & mask) == (target2 & mask)) {

                    // The subtraction wraps in long arithmetic, so a seed below baseSeed gives a
                    // negative offset.
                    long offsetFinal = finalSeed - baseSeed;
                    finalResults.add(offsetFinal);
                }
            }
        });

        // The queue is filled in thread order, so it is sorted here to make the output order
        // stable.
        List<Long> sorted = new ArrayList<>(finalResults);
        sorted.sort(Long::compare);
        return sorted;
    }


    /**
     * Computes (first ^ second·PRIME_1 ^ third·PRIME_2) · PRIME_4 with int overflow. solveSeeds
     * reproduces exactly this form with the seed as firstCoord and gridX and gridZ as the others.
     */
    public static int hashCombine(int firstCoord, int secondCoord, int thirdCoord) {
        int mixed = firstCoord ^ (secondCoord * PRIME_1) ^ (thirdCoord * PRIME_2);
        return mixed * PRIME_4;
    }

    /**
     * Multiplies firstCoord by PRIME_5 and skips the final PRIME_4 multiply, so its results differ
     * from hashCombine for the same inputs.
     */
    public static int hashCombineAlt(int firstCoord, int secondCoord, int thirdCoord) {
        return (firstCoord * PRIME_5) ^ (secondCoord * PRIME_1) ^ (thirdCoord * PRIME_2);
    }

    /**
     * Each candidate states that hashCombine(seed, gridX, gridZ) >>> topShiftBits equals
     * expectedHashTopBits. This returns up to maxResults distinct seeds that satisfy all of them,
     * in ascending signed int order. A null slice throws, and an empty slice, a non-positive
     * maxResults, all-null entries or conflicting entries give an empty list.
     */
    public static List<Integer> solveSeeds(List<GridHashCandidate> slice, int maxResults) {
        Objects.requireNonNull(slice, listRequiredMessage());
        if (slice.isEmpty() || maxResults <= 0) {
            return List.of();
        }

        Map<Long, GridHashCandidate> uniqueGrids = new LinkedHashMap<>();
        for (GridHashCandidate candidate : slice) {
            if (candidate == null) {
                continue;
            }

            // A shift of s leaves 32 − s known bits, so only 0 through 31 are allowed.
            int topShiftBits = candidate.getTopShiftBits();
            if (topShiftBits < 0 || topShiftBits > 31) {
                throw new IllegalArgumentException(shiftOutOfRangeMessage());
            }
            // For a shift of 0 the check is skipped, because >>> 32 acts as >>> 0 in Java and
            // would reject any nonzero value. For example, with shift 24 the expected value must
            // fit in 8 bits, so 0x1FF fails.
            if (topShiftBits > 0) {
                int expectedValue = candidate.getExpectedHashTopBits();
                if (expectedValue >>> (32 - topShiftBits) != 0) {
                    throw new IllegalArgumentException(hashBitsTooWideMessage());
                }
            }

            // Packs gridX into the high and gridZ into the low 32 bits. The mask stops a negative
            // gridZ from sign-extending over gridX.
            long key = (((long) candidate.getGridX()) << 32) | (candidate.getGridZ() & 0xFFFFFFFFL);
            GridHashCandidate existing = uniqueGrids.get(key);
            if (existing == null) {
                uniqueGrids.put(key, candidate);
                continue;
            }

            // The smaller shift holds more known bits. For shifts 20 and 24 with values 0xABC and
            // 0xAB, 0xABC >>> 4 == 0xAB, so the two agree and the 12-bit entry is kept; any
            // mismatch means no seed can fit.
            GridHashCandidate narrower = candidate.getTopShiftBits() <= existing.getTopShiftBits() ? candidate : existing;
            GridHashCandidate wider = candidate.getTopShiftBits() <= existing.getTopShiftBits() ? existing : candidate;
            int widerBitsRemaining = wider.getTopShiftBits() - narrower.getTopShiftBits();
            if ((narrower.getExpectedHashTopBits() >>> widerBitsRemaining) != wider.getExpectedHashTopBits()) {
                return List.of();
            }

            uniqueGrids.put(key, narrower);
        }
        if (uniqueGrids.isEmpty()) {
            return List.of();
        }

        // Sorting by shift puts the entry with the most known bits first, which makes the
        // enumeration over its unknown bits as small as possible.
        List<GridHashCandidate> normalized = new ArrayList<>(uniqueGrids.values());
        normalized.sort(Comparator.comparingInt(GridHashCandidate::getTopShiftBits));

        int termCount = normalized.size();
        int[] partialConstants = new int[termCount];
        int[] expectedTopBits = new int[termCount];
        int[] shiftBits = new int[termCount];
        for (int i = 0; i < termCount; i++) {
            GridHashCandidate candidate = normalized.get(i);
            // The seed-independent part of hashCombine for this grid, so each check below costs
            // one xor and one multiply.
            partialConstants[i] = candidate.getGridX() * PRIME_1 ^ candidate.getGridZ() * PRIME_2;
            expectedTopBits[i] = candidate.getExpectedHashTopBits();
            shiftBits[i] = candidate.getTopShiftBits();
        }

        int mostRestrictiveShift = shiftBits[0];
        // Shift 26 means 2^26 guesses, about 67 million, and anything wider is refused.
        if (mostRestrictiveShift > 26) {
            return List.of();
        }

        // Each n fills the unknown low bits under the known top bits, making a full candidate
        // value for the first hash. With shift 20 and value 0xABC, n runs over 0..0xFFFFF and base
        // = 0xABC00000 | n.
        int lowBitSpace = 1 << mostRestrictiveShift;
        int orConstant = expectedTopBits[0] << mostRestrictiveShift;
        int partialSeed0 = partialConstants[0];

        ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<>();
        AtomicInteger foundCount = new AtomicInteger(0);

        IntStream.range(0, lowBitSpace).parallel().forEach(n -> {
            // This check is only a best-effort early stop: parallel tasks can enqueue more than
            // maxResults seeds before they see the count. When there are more matches, which ones
            // get collected depends on thread timing.
            if (foundCount.get() >= maxResults) {
                return;
            }
            int base = orConstant | n;
            // Because PRIME_5 undoes PRIME_4, the seed whose first hash equals base is
            // base·PRIME_5 ^ partialSeed0. Every n therefore gives exactly one seed.
            int candidateSeed = base * PRIME_5;
            candidateSeed = candidateSeed ^ partialSeed0;

            for (int i = 1; i < termCount; i++) {
                int expected = expectedTopBits[i];
                int termShift = shiftBits[i];
                // Recomputes hashCombine for each remaining grid and drops the seed at the first
                // term whose top bits differ.
                int computed = (candidateSeed ^ partialConstants[i]) * PRIME_4;
                int result = computed >>> termShift;
                if (result != expected) {
                    return;
                }
            }

            queue.add(candidateSeed);
            foundCount.incrementAndGet();
        });

        // Sorts what was collected and cuts it to maxResults, so the result is the smallest of the
        // seeds that were found.
        int[] sortedSeeds = queue.stream()
                .mapToInt(Integer::intValue)
                .distinct()
                .sorted()
                .toArray();
        int resultCount = Math.min(maxResults, sortedSeeds.length);
        List<Integer> results = new ArrayList<>(resultCount);
        for (int i = 0; i < resultCount; i++) {
            results.add(sortedSeeds[i]);
        }
        return results;
    }


    /**
     * Builds a match record whose salt is the difference effectiveState48 − worldLow48, read as a
     * signed 48-bit number.
     */
    public static StructureSeedMatch createStructureSeedMatch(String structureSetId,
                                                        long effectiveState48,
                                                        long worldLow48) {
        // Difference taken modulo 2^48 and reinterpreted as a signed 48-bit value
        long delta = (effectiveState48 - worldLow48) & 0xFFFFFFFFFFFFL;
        // Bit 47 set means the wrapped difference is negative. For example, effectiveState48 = 5
        // and worldLow48 = 10 give delta = 2^48 − 5, which becomes −5.
        long signedDelta = (delta & 0x800000000000L) != 0L ? delta - 281474976710656L : delta;
        // The cast keeps only the low 32 bits, so differences outside int range wrap.
        return new StructureSeedMatch(structureSetId, effectiveState48, worldLow48, (int) signedDelta);
    }

    // Bootstrap that builds the key used to decode this class's string constants.
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Refuses any lookup from another class, so only SeedHashing's own lookup can obtain the
        // key.
        if (lookup.lookupClass() != SeedHashing.class) {
            throw new IllegalArgumentException();
        }
        // Each key is computed from fixed constants on every call, and key2 and key3 each fold in
        // the one before, so changing an earlier expression changes every later key.
        long key1 = -Long.rotateRight(Long.rotateLeft(4430944758555337376L - 3660137954999777194L ^ 0x1e4ae285dd9c14ceL, 4)
                ^ 0x3f270684232b6faeL, 36) * 5379994868438087019L;
        long key2 = Long.rotateRight(Long.rotateRight(Long.rotateLeft(8693346608178029478L - -6229118441861427544L
                ^ 0xd4e5881c7dc1571cL, 38), 50), 27) * -4262144177888574957L + key1;
        long key3 = -((Long.rotateLeft(0x538d10cf74ff68f8L ^ 0xf4c76c3882a5f1aaL, 14) ^ 0x39345df8355b972fL)
                * -8594773988781034811L) + -8786138772281924548L ^ key2;
        return ConstantDecryptor.createKey(lookup, name, type, key1, key2, key3,
                -Long.rotateRight(3218646541383670889L * -594269419947306933L, 8) - -427460658673334828L
                ^ 0x939b944756c181ceL ^ key3);
    }

    // Bootstrap that decodes one string constant of this class.
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        if (lookup.lookupClass() != SeedHashing.class) {
            throw new IllegalArgumentException();
        }
        // The key comes from stringKey(), so the first decode also triggers the key bootstrap, and
        // both results are then cached in Linkage.cells.
        return ConstantDecryptor.decrypt(stringKey(), lookup, name, type);
    }

    /**
     * Slot 0 caches the resolved message. If resolving fails, the LinkageError is cached instead
     * and rethrown by get() on every later call.
     */
    private static String listRequiredMessage() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(stringBootstrap(), MethodHandles.lookup(), "s5zr", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 caches a handle to resolveBootstrap. Reflective failures are turned into matching
     * LinkageErrors by Linkage.failure so they can be cached like any other linkage failure.
     */
    private static MethodHandle stringBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SeedHashing.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the shape every bootstrap here takes: (Lookup, String, Class) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same caching pattern as listRequiredMessage, using slot 2 and the name "s5zp".
     */
    private static String hashBitsTooWideMessage() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(stringBootstrap(), MethodHandles.lookup(), "s5zp", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same pattern, using slot 3 and the name "s5zq".
     */
    private static String shiftOutOfRangeMessage() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(stringBootstrap(), MethodHandles.lookup(), "s5zq", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 4 holds the key object built by keyBootstrap from the long string argument, which is
     * passed to it as the name parameter.
     */
    private static Object stringKey() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(keyBootstrap(), MethodHandles.lookup(),
                        "tth5hed:KXAHYcY2wBUNMcBJHKRIQVhl_665ALzAZ3OEp5CxCfOIx7IC2LllLUfMnpdT1gzEc0X3s4wmJtp-bc6kOn5AjGzOSjMStPcUoT4UWuPpL86IrybIkQ99U5VXo-PricDqJKT7qdK6I8ttT5DAcEGJ-BBPdQDChCoSPoUabg",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 5 caches the handle to the key bootstrap decryptBootstrap.
     */
    private static MethodHandle keyBootstrap() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(SeedHashing.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }


    /**
     * A grid position together with the known top 32 − topShiftBits bits of its hashCombine value.
     * The get methods return the same values as the record's own accessors.
     */
    public record GridHashCandidate(int gridX, int gridZ, int expectedHashTopBits, int topShiftBits) {

        public int getGridX() {
            return gridX;
        }

        public int getGridZ() {
            return gridZ;
        }

        public int getExpectedHashTopBits() {
            return expectedHashTopBits;
        }

        public int getTopShiftBits() {
            return topShiftBits;
        }

        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only GridHashCandidate's own lookup is accepted here.
            if (lookup.lookupClass() != GridHashCandidate.class) {
                throw new IllegalArgumentException();
            }
            long key1 = ((Long.rotateLeft(-6469136611435358951L - -8510569964582438285L, 18) ^ 0xee7e2f765c225460L)
                    - -5854570772525673675L) * 8155903056457145575L;
            long key2 = Long.rotateLeft((0xf32561d8355075b7L ^ 0xa96fa8a6741101acL) + 5403601815759349203L, 48)
                    * -3116238897339168721L ^ key1;
            return ConstantDecryptor.createKey(lookup, name, type, key1, key2,
                    Long.rotateLeft((0x410ea3de93de2539L ^ 0xb64d54eb6798024bL) - -3777048979672287145L, 30)
                    * -3384396878073240059L ^ key1,
                    Long.rotateRight(Long.rotateRight((0xe69594c9d5bce935L ^ 0x1a0a0a57c86f4662L)
                    * -5671816467452466075L - -8478337804266284839L, 61), 9) ^ key2);
        }

        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != GridHashCandidate.class) {
                throw new IllegalArgumentException();
            }
            return ConstantDecryptor.decrypt(candidateStringKey(), lookup, name, type);
        }

        private static Object candidateStringKey() {
            // Slot 6 holds this record's key, built through candidateKeyBootstrap from slot 7.
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6,
                            Linkage.constant(candidateKeyBootstrap(), MethodHandles.lookup(),
                            "t7fotnm:NImC4DRyxA34GrotH-zcG8X0by4XCCArMoG3tOUHCzgozbh_8pWuxT58CpnvDDr2k_TZli27q4u6RNSNmATbMtkHXfrScORpilmqUkhXNSha2agXc4Jj3g",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            return linked.get();
        }

        private static MethodHandle candidateKeyBootstrap() {
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7, MethodHandles.lookup().findStatic(GridHashCandidate.class, "decryptBootstrap",
                            candidateBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(7, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType candidateBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * Built by createStructureSeedMatch, and recoveredSignedSalt holds the signed 48-bit difference cut
     * to int.
     */
    public record StructureSeedMatch(String structureSetId, long effectiveState48, long worldLow48, int recoveredSignedSalt) {

        public String getStructureSetId() {
            return structureSetId;
        }

        public long getEffectiveState48() {
            return effectiveState48;
        }

        public long getWorldLow48() {
            return worldLow48;
        }

        public int getRecoveredSignedSalt() {
            return recoveredSignedSalt;
        }

        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only StructureSeedMatch's own lookup is accepted here.
            if (lookup.lookupClass() != StructureSeedMatch.class) {
                throw new IllegalArgumentException();
            }
            long key1 = Long.rotateLeft(0x545b99dcfb0b27c6L ^ 0xf9cc7394b4a3672L, 28) * 8188194529186354463L
                    - 2384894467002159968L;
            long key2 = Long.rotateLeft((386670398472596878L * -3022189136458217443L * -5927398561720412155L
                    ^ 0xc5e89429b265bdefL) + 6233275124327799628L, 8) ^ key1;
            long key3 = Long.rotateRight(-4174745751634628954L * 5620144614189236609L + 8912704659661306881L, 54)
                    ^ 0xa9b31b3d7fbe052aL ^ key1;
            return ConstantDecryptor.createKey(lookup, name, type, key1, key2, key3,
                    -((Long.rotateRight(-1122266450882443909L * 4642849498393120907L ^ 0xc7c5fbf24f56b599L, 13)
                    ^ 0x4a27a5892b14add2L) * -1140703456237060975L - 5134164067453419634L) + key3);
        }

        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != StructureSeedMatch.class) {
                throw new IllegalArgumentException();
            }
            return ConstantDecryptor.decrypt(matchStringKey(), lookup, name, type);
        }

        private static Object matchStringKey() {
            // Slots 8 and 9 hold this record's key and its bootstrap handle.
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8,
                            Linkage.constant(matchKeyBootstrap(), MethodHandles.lookup(),
                            "t1ebzy02:QG8FmVzdgCMkAoyPnCGxX6V7HsqPoHtHaYiHDfpm-JHF1WDYZz4nopDWGV_GoR-D3ueyN5OHjMBZDa7xHR93R1G-W7c94iltfmsVq1srNTmvP9SRdudwyf_uM9VnHbQohKDn41jBiy7mhw",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(8, null, error);
                }
            }
            return linked.get();
        }

        private static MethodHandle matchKeyBootstrap() {
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9, MethodHandles.lookup().findStatic(StructureSeedMatch.class, "decryptBootstrap",
                            matchBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(9, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType matchBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    // Lazily resolved, cached bootstrap results (value or linkage failure) per slot.
    private static final class Linkage {
        /**
         * One slot per lazily resolved value, numbered 0–9 by the callers. A new value needs a new
         * index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set keeps whichever result was stored first. Reading the cell back means
         * every racing thread gets the same value or error, even if it computed its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the result only if it is a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged and other throwables are wrapped in BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup. Running the result through
         * identity of the class in arguments[2] casts it to that type, and a mismatch becomes a
         * BootstrapMethodError, which the callers' LinkageError handlers then cache.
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
         * Returns the cause when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * errors, and everything else to IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any Throwable, including checked ones, is thrown
         * without being declared. The RuntimeException return type lets callers write throw
         * pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
