/*
 * Computes a ten-slot layout of ring positions and per-slot properties from a 16-bit index derived
 * from a world seed, and also searches that index space backwards from observed properties. A seed
 * goes through seedToIndex, and shufflePermutation turns the index into a permutation of 0..9
 * whose values set each slot's radius, height and guarded flag. Each slot's position comes from
 * the ringX/ringZ tables, which are filled once at class load. seedsMatching tries all 65536
 * indices against merged constraints, candidateSeeds and unionCandidates invert a 32-bit affine
 * map, and ringChunk/matchesChunks check grid-cell placements against a seed. Error messages come
 * from lazily linked method handles, and each outcome, value or failure, is stored once per slot
 * in the shared CallSiteCache cell array.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class Strongholds {
    public static final int STRONGHOLD_COUNT = 10;
    public static final int MIN_CONSTRAINTS = 5;
    public static final int SCAN_RADIUS = 20;
    public static final int RING_SIZE = 11;
    public static final int SEED_SALT = 10387313;

    /**
     * Constants of a 48-bit linear congruential generator: state' = (state * multiplier +
     * increment) & LCG_MASK, where LCG_MASK is 2^48 - 1.
     */
    private static final long LCG_MULTIPLIER = 25214903917L;
    private static final long LCG_INCREMENT = 11L;
    private static final long LCG_MASK = 281474976710655L;
    /**
     * Keeps the low 32 bits of a long, which reduces the affine hash arithmetic modulo 2^32.
     */
    private static final long INT_MASK = 4294967295L;

    /**
     * Together with HASH_OFFSET this defines the 32-bit map x -> x * HASH_MULTIPLIER + HASH_OFFSET
     * mod 2^32 that candidateSeeds undoes. The multiplier is odd, so the map is a bijection and
     * has an inverse.
     */
    public static final long HASH_MULTIPLIER = 3026193001L;
    public static final long HASH_OFFSET = 2486036154L;
    /**
     * Multiplicative inverse of HASH_MULTIPLIER modulo 2^32, computed with BigInteger at class
     * load. modInverse throws ArithmeticException when no inverse exists, which an odd multiplier
     * rules out.
     */
    public static final long HASH_MULTIPLIER_INVERSE = BigInteger.valueOf(HASH_MULTIPLIER).modInverse(BigInteger.ONE.shiftLeft(32)).longValueExact();
    /**
     * Ring coordinates of the ten slots, filled by the static initializer and read by
     * strongholdsFor and StrongholdConstraint.forPosition. The arrays are package-visible, so any
     * writer in the package changes every later result.
     */
    static final int[] ringX = new int[STRONGHOLD_COUNT];
    static final int[] ringZ = new int[STRONGHOLD_COUNT];

    static {
        // Confirms that HASH_MULTIPLIER * HASH_MULTIPLIER_INVERSE is 1 modulo 2^32 before the ring
        // is built. A failure aborts class initialization, and its message is fetched through the
        // handle cache, so CallSiteCache and SealedValues must already work at that point.
        if ((HASH_MULTIPLIER * HASH_MULTIPLIER_INVERSE & INT_MASK) != 1L) {
            throw new ExceptionInInitializerError(initFailureMessage());
        }
        for (int i = 0; i < STRONGHOLD_COUNT; i++) {
            // The angle is -2*pi + i*pi/5, so the ten points sit 36 degrees apart on a circle of
            // radius 42. Each coordinate is floored rather than truncated, which matters on the
            // negative halves of the circle.
            double angle = 2.0 * (-Math.PI + Math.PI / 10 * i);
            ringX[i] = floorInt(42.0 * Math.cos(angle));
            ringZ[i] = floorInt(42.0 * Math.sin(angle));
        }
    }

    private Strongholds() {
    }

    public static int ringXAt(int index) {
        return ringX[index];
    }

    public static int ringZAt(int index) {
        return ringZ[index];
    }

    /**
     * Maps any 64-bit seed to a 16-bit index. Only the low 48 bits are scrambled into generator
     * state, the state is advanced twice, and bits 16..31 of the result are returned, always in
     * 0..65535. Many seeds therefore share one index.
     */
    public static int seedToIndex(long worldSeed) {
        long scrambled = (worldSeed ^ LCG_MULTIPLIER) & LCG_MASK;
        scrambled = scrambled * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
        scrambled = scrambled * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
        return (int) (scrambled >>> 16 & 65535L);
    }

    /**
     * Builds the ten slot records for an index, using only its low 16 bits, so 5 and 65541 give
     * the same list. Slot idx always sits at ringX[idx], ringZ[idx]; the shuffled value o =
     * orbit[idx] decides the rest.
     */
    public static List<Stronghold> strongholdsFor(int seedIndex) {
        int[] orbit = new int[STRONGHOLD_COUNT];
        shufflePermutation(seedIndex & 65535, orbit);
        List<Stronghold> list = new ArrayList<>(STRONGHOLD_COUNT);
        for (int idx = 0; idx < STRONGHOLD_COUNT; idx++) {
            int o = orbit[idx];
            // o runs from 0 to 9, so radius is 2 for 0..2, 3 for 3..5, 4 for 6..8 and 5 for 9, and
            // height runs from 76 to 103. For example, o = 7 gives radius 4 and height 97.
            int radius = 2 + o / 3;
            int height = 76 + o * 3;
            // Every list has exactly two guarded slots: the ones that drew the values 1 and 2.
            boolean guarded = o == 1 || o == 2;
            list.add(new Stronghold(idx, ringX[idx], ringZ[idx], radius, height, guarded));
        }
        return List.copyOf(list);
    }

    /**
     * Seed form of the lookup. An int argument binds to the index overload instead, so a seed held
     * in an int must be widened to long before it is scrambled.
     */
    public static List<Stronghold> strongholdsFor(long worldSeed) {
        return strongholdsFor(seedToIndex(worldSeed));
    }

    /**
     * Takes one entry per slot and, as the loop shows, turns each entry into a required height for
     * that slot, so entries must have the 76 + 3o form to match anything. Ten entries always meet
     * MIN_CONSTRAINTS; a null array or one of another length is rejected first.
     */
    public static List<Integer> seedsForTable(int[] heights) {
        Objects.requireNonNull(heights, nullArrayMessage());
        if (heights.length != STRONGHOLD_COUNT) {
            throw new IllegalArgumentException(lengthMessage());
        }
        List<StrongholdConstraint> list = new ArrayList<>(STRONGHOLD_COUNT);
        for (int i = 0; i < STRONGHOLD_COUNT; i++) {
            list.add(new StrongholdConstraint(i, heights[i], null, null));
        }
        return seedsMatching(list);
    }

    // Merges constraints per index, then brute-forces all 65536 permutation seeds against them
    public static List<Integer> seedsMatching(List<StrongholdConstraint> constraints) {
        Objects.requireNonNull(constraints, nullConstraintsMessage());
        Map<Integer, StrongholdConstraint> dedup = new LinkedHashMap<>();
        // Null entries are skipped, and later entries for the same index merge into the first. A
        // field set in both must agree; otherwise no index can satisfy the set, and the method
        // returns an empty list at once, even before the MIN_CONSTRAINTS check.
        for (StrongholdConstraint c : constraints) {
            if (c == null) {
                continue;
            }
            StrongholdConstraint prev = dedup.get(c.getIndex());
            if (prev == null) {
                dedup.put(c.getIndex(), c);
                continue;
            }
            if (prev.getHeight() != null && c.getHeight() != null && !prev.getHeight().equals(c.getHeight())) {
                return List.of();
            }
            if (prev.getGuarded() != null && c.getGuarded() != null && !prev.getGuarded().equals(c.getGuarded())) {
                return List.of();
            }
            if (prev.getRadius() != null && c.getRadius() != null && !prev.getRadius().equals(c.getRadius())) {
                return List.of();
            }
            // Each merged field keeps the first non-null value, so an earlier height of 82 and a
            // later guarded of true end up in one constraint.
            Integer h = prev.getHeight() != null ? prev.getHeight() : c.getHeight();
            Boolean g = prev.getGuarded() != null ? prev.getGuarded() : c.getGuarded();
            Integer r = prev.getRadius() != null ? prev.getRadius() : c.getRadius();
            dedup.put(c.getIndex(), new StrongholdConstraint(c.getIndex(), h, g, r));
        }
        // Counts distinct indices after merging, so five constraints on one slot count as one and
        // throw.
        if (dedup.size() < MIN_CONSTRAINTS) {
            throw new IllegalArgumentException(tooFewMessage());
        }
        int n = dedup.size();
        int[] indices = new int[n];
        int[] heights = new int[n];
        int[] guardeds = new int[n];
        int[] radii = new int[n];
        int k = 0;
        for (StrongholdConstraint c : dedup.values()) {
            indices[k] = c.getIndex();
            // -1 marks an unset field for the scan below. A negative height or radius supplied by
            // a caller is ignored in the same way, because the tests only run for values of zero
            // or more.
            heights[k] = c.getHeight() == null ? -1 : c.getHeight();
            guardeds[k] = c.getGuarded() == null ? -1 : (c.getGuarded() ? 1 : 0);
            radii[k] = c.getRadius() == null ? -1 : c.getRadius();
            k++;
        }
        List<Integer> matches = new ArrayList<>(4);
        int[] orbit = new int[STRONGHOLD_COUNT];
        // Tries every 16-bit index in order, reusing one orbit array that shufflePermutation
        // resets on each call. The first failing constraint ends the check for that index.
        for (int seed = 0; seed < 65536; seed++) {
            shufflePermutation(seed, orbit);
            boolean ok = true;
            for (int j = 0; j < n; j++) {
                int o = orbit[indices[j]];
                // Height and radius use the same formulas as strongholdsFor. For a height of 82,
                // only o = 2 passes, since 76 + 3*2 = 82.
                if (heights[j] >= 0 && 76 + o * 3 != heights[j]) {
                    ok = false;
                    break;
                }
                if (guardeds[j] >= 0) {
                    boolean g = o == 1 || o == 2;
                    if (g != (guardeds[j] == 1)) {
                        ok = false;
                        break;
                    }
                }
                if (radii[j] >= 0 && 2 + o / 3 != radii[j]) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                matches.add(seed);
            }
        }
        // Matches come out in ascending index order, as an unmodifiable list that may be empty.
        return List.copyOf(matches);
    }

    // Inverts the 32-bit affine hash for every low half under the given high half
    public static int[] candidateSeeds(int regionIndex) {
        // Returns 65536 values, one per low half. They are pairwise distinct because every step is
        // a bijection on 32-bit values.
        int[] out = new int[65536];
        // Only the low 16 bits of regionIndex are used, and they become the high half: 0x12345
        // gives base 0x23450000.
        long base = (long) (regionIndex & 65535) << 16;
        for (int low = 0; low < 65536; low++) {
            // Undoes x = y * HASH_MULTIPLIER + HASH_OFFSET mod 2^32. It subtracts the offset,
            // masks back to 32 bits so a negative difference wraps, then multiplies by the inverse
            // and masks again.
            long reversed = ((base | low) - HASH_OFFSET & INT_MASK) * HASH_MULTIPLIER_INVERSE & INT_MASK;
            // XORs in the low 32 bits of the generator multiplier. The int cast keeps the 32-bit
            // pattern, so results can be negative.
            out[low] = (int) ((reversed ^ LCG_MULTIPLIER) & INT_MASK);
        }
        return out;
    }

    /**
     * Different low-16-bit indices never share a candidate, because their inputs are disjoint and
     * the map is one-to-one. Duplicates only come from indices that are equal after masking, such
     * as 1 and 65537.
     */
    public static int[] unionCandidates(List<Integer> regionIndices) {
        Objects.requireNonNull(regionIndices, nullListMessage());
        if (regionIndices.isEmpty()) {
            return new int[0];
        }
        // A single index returns candidateSeeds directly, in low-half order and unsorted, unlike
        // the multi-index path.
        if (regionIndices.size() == 1) {
            return candidateSeeds(regionIndices.get(0));
        }
        // The product must fit in an int, so lists of 32768 or more indices cannot be sized here.
        int[] all = new int[regionIndices.size() * 65536];
        int offset = 0;
        for (int r : regionIndices) {
            int[] chunk = candidateSeeds(r);
            System.arraycopy(chunk, 0, all, offset, chunk.length);
            offset += chunk.length;
        }
        // Sorts in signed order, then compacts in place. uniqueCount counts the kept values, and a
        // value is kept when it differs from its predecessor, so [3,3,5] becomes [3,5] with
        // uniqueCount = 2.
        Arrays.sort(all);
        int uniqueCount = 0;
        for (int k = 0; k < all.length; k++) {
            if (k == 0 || all[k] != all[k - 1]) {
                all[uniqueCount++] = all[k];
            }
        }
        return Arrays.copyOf(all, uniqueCount);
    }

    /**
     * Places one start inside grid cell (stepX, stepZ) of size distance. Each axis offset is the
     * mean of two draws in [0, distance - spread), so it lies in 0..range-1 and favours the
     * middle. With distance 32 and spread 8, range is 24, and cell (1, -2) yields x in 32..55 and
     * z in -64..-41.
     */
    public static ChunkPos ringChunk(long worldSeed, int stepX, int stepZ, int salt, int distance, int spread) {
        // range is the bound for every draw; when it is 0, all draws are 0 and the start sits at
        // the cell corner.
        int range = distance - spread;
        // Mixes the cell, the low 48 bits of the seed and the salt with fixed multipliers. Long
        // arithmetic may wrap here, and the next line keeps only 48 bits anyway.
        long rng = (long) stepX * 341873128712L + (long) stepZ * 132897987541L + (worldSeed & LCG_MASK) + (long) salt;
        rng = (rng ^ LCG_MULTIPLIER) & LCG_MASK;
        int[] samples = new int[4];
        // Draws run in the order x, x, z, z, and each one threads the state returned by the
        // previous one; reordering them would change every position.
        for (int i = 0; i < 4; i++) {
            long[] stepResult = nextRandomIndex(rng, range);
            samples[i] = (int) stepResult[0];
            rng = stepResult[1];
        }
        int dx = (samples[0] + samples[1]) / 2;
        int dz = (samples[2] + samples[3]) / 2;
        return new ChunkPos(stepX * distance + dx, stepZ * distance + dz);
    }

    /**
     * Returns true only if every observed start equals the start the seed places in that start's
     * own cell. A null or empty list constrains nothing and passes.
     */
    public static boolean matchesChunks(long worldSeed, List<ChunkPos> starts, int salt, int distance, int spread) {
        if (starts == null || starts.isEmpty()) {
            return true;
        }
        for (ChunkPos p : starts) {
            // floorDiv puts negative chunks in the right cell: chunkX -5 with distance 32 gives
            // step -1, where plain division would give 0. A distance of 0 throws
            // ArithmeticException.
            int stepX = Math.floorDiv(p.getChunkX(), distance);
            int stepZ = Math.floorDiv(p.getChunkZ(), distance);
            ChunkPos attempt = ringChunk(worldSeed, stepX, stepZ, salt, distance, spread);
            if (attempt.getChunkX() != p.getChunkX() || attempt.getChunkZ() != p.getChunkZ()) {
                return false;
            }
        }
        return true;
    }

    // Fisher-Yates shuffle of 0..9 driven by a 48-bit LCG with bounded nextInt steps
    private static void shufflePermutation(int seedIndex, int[] orbit) {
        // Starts from the identity permutation each time, so the array's previous contents never
        // affect the result.
        for (int k = 0; k < STRONGHOLD_COUNT; k++) {
            orbit[k] = k;
        }
        // Seeds the 48-bit state the way java.util.Random does: XOR with the multiplier, then keep
        // 48 bits.
        long s = ((long) seedIndex ^ LCG_MULTIPLIER) & LCG_MASK;
        // Walks n from 10 down to 2 and swaps slot n-1 with a pick in [0, n), so each step takes
        // one or more draws from the shared state.
        for (int n = STRONGHOLD_COUNT; n > 1; n--) {
            int pick;
            // For n of 8, 4 or 2 the bound is a power of two and one draw suffices: pick = (n *
            // bits) >> 31 keeps the top bits of the 31-bit sample. For n = 8 it keeps the top 3.
            if ((n & n - 1) == 0) {
                s = s * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
                pick = (int) ((long) n * (int) (s >>> 17) >> 31);
            } else {
                int bits;
                int val;
                do {
                    s = s * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
                    // Bits 17..47 of the state give a non-negative 31-bit sample.
                    bits = (int) (s >>> 17);
                    val = bits % n;
                } while (bits - val + (n - 1) < 0);
                pick = val;
            }
            int temp = orbit[n - 1];
            orbit[n - 1] = orbit[pick];
            orbit[pick] = temp;
        }
    }

    // One bounded nextInt step; returns {value, new state}
    private static long[] nextRandomIndex(long state, int bound) {
        // Same bounded draw as in shufflePermutation, returned as a {value, state} pair. A bound
        // of 0 also takes this branch and yields 0.
        if ((bound & bound - 1) == 0) {
            state = state * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
            return new long[]{(long) bound * (int) (state >>> 17) >> 31, state};
        }
        int bits;
        int val;
        do {
            state = state * LCG_MULTIPLIER + LCG_INCREMENT & LCG_MASK;
            bits = (int) (state >>> 17);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return new long[]{val, state};
    }

    /**
     * Floors toward negative infinity. The cast truncates toward zero, so -0.5 casts to 0 and is
     * then moved down to -1, while 2.7 stays 2.
     */
    private static int floorInt(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    /**
     * One slot: its position comes from the ring table, and its radius, height and guarded flag
     * come from its shuffled value. The get-prefixed methods return the same components as the
     * record's own accessors.
     */
    public record Stronghold(int index, int centerX, int centerZ, int radius, int height, boolean guarded) {

        public int getIndex() {
            return index;
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterZ() {
            return centerZ;
        }

        public int getRadius() {
            return radius;
        }

        public int getHeight() {
            return height;
        }

        public boolean isGuarded() {
            return guarded;
        }

        /**
         * Accepts only a lookup for Stronghold itself and derives four long words from fixed
         * arithmetic, mixing k into the last three. It passes them, with the lookup, name and
         * requested type, to SealedValues.decryptWithCallerClass. It is found by name through
         * findStatic, so its name and parameter shape must stay in step with
         * strongholdSealedHandle and strongholdBootstrapType.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> methodType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != Stronghold.class) {
                throw new IllegalArgumentException();
            }
            long k = (Long.rotateRight(7441409992008354337L, 2) + -6179522008417114226L ^ 0x6637d1214c380d21L) * 6655339704837716929L;
            return SealedValues.decryptWithCallerClass(lookup, methodName, methodType, k,
                    (Long.rotateLeft(Long.rotateRight(619211314949339359L - 692387227663130462L, 29), 49)
                    + 4570619111321060359L ^ 0x875e4e4b96edd644L) * -9080126530326935697L * -2379353201727770537L ^ k,
                    Long.rotateLeft(4823174220130060320L * -5178242008708210003L, 7) + 6191359823157803318L
                    ^ 0x209dc729231e8396L ^ k,
                    Long.rotateLeft(-5981749404834274589L * -3912823508430452883L + -8026293098424036840L
                    ^ 0x356481503961d910L, 27) * -3723594563236546037L ^ k);
        }

        /**
         * Resolves a named value for Stronghold via SealedValues.resolveValue, using the entry
         * that strongholdSealedValue links once and caches. Lookups for other classes are refused.
         */
        private static Object strongholdStringConstant(MethodHandles.Lookup lookup, String methodName, Class<?> type) {
            if (lookup.lookupClass() != Stronghold.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(strongholdSealedValue(), lookup, methodName, type);
        }

        /**
         * Cell 9 holds the linked entry: constant invokes the resolver with this lookup, a fixed
         * name and Object.class. A LinkageError, BootstrapMethodError included, is cached too, so
         * one failure makes every later call throw the same error.
         */
        private static Object strongholdSealedValue() {
            CallSiteCache linked = CallSiteCache.cells.get(9);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(9, CallSiteCache.constant(strongholdSealedHandle(), MethodHandles.lookup(), "t1d849ly:9M3aPujvpK6nbm-r_zY1Ipp6wEi8WKk0qQT2FtZFQZFl1aFzHQQiuhVYf4KGxD2iwSI9mnAmtkafXbYYg1KgNaH7eNkw481z3QsKEdkeQIeUfAddMEAQ", Object.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(9, null, failure);
                }
            }
            return linked.get();
        }

        /**
         * Cell 10 holds the handle to decryptBootstrap. A reflective failure is turned into the
         * matching LinkageError by CallSiteCache.failure before it is cached.
         */
        private static MethodHandle strongholdSealedHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(10);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(Stronghold.class, "decryptBootstrap", strongholdBootstrapType()), null);
                } catch (ReflectiveOperationException failure) {
                    linked = CallSiteCache.keep(10, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(10, null, failure);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Shape shared by this record's resolvers: (Lookup, String, Class) returning Object, which
         * matches the arguments constant passes.
         */
        private static MethodType strongholdBootstrapType() {
            Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, params);
        }
    }

    /**
     * A partial description of one slot. index is required and must be in 0..9; a null height,
     * guarded or radius means seedsMatching does not check that field.
     */
    public record StrongholdConstraint(int index, Integer height, Boolean guarded, Integer radius) {
        public StrongholdConstraint(int index, Integer height, Boolean guarded, Integer radius) {
            if (index < 0 || index >= STRONGHOLD_COUNT) {
                throw new IllegalArgumentException(indexRangeMessage());
            }
            // At least one field must be set, since a constraint with none would match every
            // index.
            if (height == null && guarded == null && radius == null) {
                throw new IllegalArgumentException(noConstraintMessage());
            }
            this.index = index;
            this.height = height;
            this.guarded = guarded;
            this.radius = radius;
        }

        /**
         * Turns a position into a constraint on the nearest ring slot by squared distance, and the
         * point must lie within 49 of it. An offset of (7, 0) gives 49 and passes; (8, 0) gives 64
         * and throws. Ties keep the lower index, because only a strictly smaller distance replaces
         * the best.
         */
        public static StrongholdConstraint forPosition(int x, int z, Integer height, Boolean guarded, Integer radius) {
            int best = -1;
            int bestDist = Integer.MAX_VALUE;
            for (int i = 0; i < STRONGHOLD_COUNT; i++) {
                int dx = x - Strongholds.ringX[i];
                int dz = z - Strongholds.ringZ[i];
                int d2 = dx * dx + dz * dz;
                if (d2 < bestDist) {
                    bestDist = d2;
                    best = i;
                }
            }
            if (best < 0 || bestDist > 49) {
                throw new IllegalArgumentException(noStrongholdMessage());
            }
            return new StrongholdConstraint(best, height, guarded, radius);
        }

        public int getIndex() {
            return index;
        }

        public Integer getHeight() {
            return height;
        }

        public Boolean getGuarded() {
            return guarded;
        }

        public Integer getRadius() {
            return radius;
        }

        /**
         * Same role as decryptBootstrap, for StrongholdConstraint. It refuses lookups for other
         * classes, derives k and siteMix, folds them into two more words, and returns what
         * SealedValues.decryptWithCallerClass gives.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> methodType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != StrongholdConstraint.class) {
                throw new IllegalArgumentException();
            }
            long k = (Long.rotateRight(Long.rotateRight(-6554758556006886383L, 53) - -3941732701710110810L
                    ^ 0x62aeb68dd1b273f5L, 15) ^ 0xf3d568f3d126b702L) * -7142104080573924497L;
            long siteMix = Long.rotateRight(0x27008ce77fc8cc81L ^ 0xeef112368f80d08dL, 5) * 8298057451256335747L
                    - -5029123999347658756L + k;
            return SealedValues.decryptWithCallerClass(lookup, methodName, methodType, k, siteMix,
                    (Long.rotateRight(-4425244268823430110L * -3045010048201263385L, 51) - -7126688369401447219L
                    ^ 0x303ff5abddb3327fL) + k,
                    (Long.rotateRight(-1151002145271923125L, 42) ^ 0xc8346fde8df57496L) * -6645514365663016237L
                    + -4674308868114361765L ^ siteMix);
        }

        /**
         * Resolves a named string for this record from the entry linked in cell 15. The message
         * getters reach it through constraintStringHandle.
         */
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> type) {
            if (lookup.lookupClass() != StrongholdConstraint.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(constraintSealedValue(), lookup, methodName, type);
        }

        /**
         * Cell 11 caches this message, which is fetched by passing a fixed name through the handle
         * in cell 12.
         */
        private static String noConstraintMessage() {
            CallSiteCache linked = CallSiteCache.cells.get(11);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(11, CallSiteCache.constant(constraintStringHandle(), MethodHandles.lookup(), "sa2l", String.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(11, null, failure);
                }
            }
            return (String) linked.get();
        }

        /**
         * Cell 12 caches the handle to resolveBootstrap, which this record's three message getters
         * share.
         */
        private static MethodHandle constraintStringHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(12);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(StrongholdConstraint.class, "resolveBootstrap", constraintBootstrapType()), null);
                } catch (ReflectiveOperationException failure) {
                    linked = CallSiteCache.keep(12, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(12, null, failure);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType constraintBootstrapType() {
            Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, params);
        }

        /**
         * Cell 13 holds the message for an index outside 0..9.
         */
        private static String indexRangeMessage() {
            CallSiteCache linked = CallSiteCache.cells.get(13);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(13, CallSiteCache.constant(constraintStringHandle(), MethodHandles.lookup(), "sa2k", String.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(13, null, failure);
                }
            }
            return (String) linked.get();
        }

        /**
         * Cell 14 holds the message forPosition throws when no slot is close enough.
         */
        private static String noStrongholdMessage() {
            CallSiteCache linked = CallSiteCache.cells.get(14);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(14, CallSiteCache.constant(constraintStringHandle(), MethodHandles.lookup(), "sa2m", String.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(14, null, failure);
                }
            }
            return (String) linked.get();
        }

        /**
         * Cell 15 links the record's entry through the handle in cell 16. Either outcome, value or
         * LinkageError, is kept for every later call.
         */
        private static Object constraintSealedValue() {
            CallSiteCache linked = CallSiteCache.cells.get(15);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(15, CallSiteCache.constant(constraintSealedHandle(), MethodHandles.lookup(), "t18cl4mw:CCGiATzJ4OxqABGKlV18hMHVgxWKCFd4L2IL_DlDy-PE2_R9FCzY5HKywJ3kLJ0YZyGuGi-bTi1Do75uUQvU2xSiRMOIIbk4DkwaCSuT9JLmXUONzaXPZHeifGcrzLhzF4WyLLUbilzun2XQbVgmRzsn-tHf79ECUOhlvcLu2xEb7_RSz6RPSxch7w5qhaaZncc4wPIpyAEXGruHUK7TqsiK7i9sM-B8cjRdCKWvo1XdColVKMcVOBpGM5ma83cmdZVng_anF1jhKMgZq_ZW3bXdMw", Object.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(15, null, failure);
                }
            }
            return linked.get();
        }

        private static MethodHandle constraintSealedHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(16);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(16, MethodHandles.lookup().findStatic(StrongholdConstraint.class, "decryptBootstrap", constraintBootstrapType()), null);
                } catch (ReflectiveOperationException failure) {
                    linked = CallSiteCache.keep(16, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(16, null, failure);
                }
            }
            return (MethodHandle) linked.get();
        }
    }

    /**
     * A chunk coordinate pair, as produced by ringChunk and compared component by component in
     * matchesChunks.
     */
    public record ChunkPos(int chunkX, int chunkZ) {
        public int getChunkX() {
            return chunkX;
        }

        public int getChunkZ() {
            return chunkZ;
        }

        /**
         * Resolver for ChunkPos, following the same pattern: only its own lookup class is
         * accepted. k, siteMix and keyMix are chained so each later word depends on the earlier
         * ones, and then SealedValues.decryptWithCallerClass is called.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> methodType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != ChunkPos.class) {
                throw new IllegalArgumentException();
            }
            long k = Long.rotateLeft(Long.rotateRight(Long.rotateLeft(-9176536669024147252L + 9183532394154908230L, 45),
                    10) * -164595766783539809L ^ 0xe8e448e150322cd1L, 32) * 9180167898017011635L;
            long siteMix = Long.rotateLeft((-4252521865753442294L - 5421198972092316704L ^ 0x91564a8b9f399cf9L)
                    * -54958841750606519L, 14) ^ k;
            long keyMix = (-Long.rotateRight(Long.rotateRight(2640896417396266249L, 44), 40) * -4466731819722585995L
                    * 6584765657156893323L ^ 0xd8aa28b06714d2afL) + -6153193714205879095L + siteMix;
            return SealedValues.decryptWithCallerClass(lookup, methodName, methodType, k, siteMix, keyMix,
                    (Long.rotateLeft(Long.rotateRight((-8116404388434981267L - 1825852709223907655L
                    ^ 0x9e45c83c86338e19L) * 5342502669982695285L, 27), 58) ^ 0x8e3b07fed31895aeL) + keyMix);
        }

        /**
         * Resolves names against the entry cached in cell 17, and refuses lookups for other
         * classes.
         */
        private static Object chunkPosStringConstant(MethodHandles.Lookup lookup, String methodName, Class<?> type) {
            if (lookup.lookupClass() != ChunkPos.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(chunkPosSealedValue(), lookup, methodName, type);
        }

        /**
         * Cell 17 links the entry for ChunkPos through the handle in cell 18.
         */
        private static Object chunkPosSealedValue() {
            CallSiteCache linked = CallSiteCache.cells.get(17);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(17, CallSiteCache.constant(chunkPosSealedHandle(), MethodHandles.lookup(), "ty34b1l:NpjEOEieuU9L_ksejAFJKdE9GDd2ZM0EgNS2PWGUBoMwi2hckVSCVym4OogJA5oaJlJwV3Dz_et_", Object.class), null);
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(17, null, failure);
                }
            }
            return linked.get();
        }

        private static MethodHandle chunkPosSealedHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(18);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(18, MethodHandles.lookup().findStatic(ChunkPos.class, "decryptBootstrap", chunkPosBootstrapType()), null);
                } catch (ReflectiveOperationException failure) {
                    linked = CallSiteCache.keep(18, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    linked = CallSiteCache.keep(18, null, failure);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType chunkPosBootstrapType() {
            Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, params);
        }
    }

    /**
     * Write-once memo in which each numbered cell of the shared array holds either a value or the
     * LinkageError that linking it produced. Cells 0..8 serve Strongholds, 9..10 Stronghold,
     * 11..16 StrongholdConstraint and 17..18 ChunkPos, so a new cell needs both a free number and
     * a larger array.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(0x13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // The first writer wins: compareAndSet succeeds only on a null cell, and the read
            // afterwards returns whatever is stored. Threads racing on one cell all see the same
            // outcome, and any later result is discarded.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call instead of retrying, so a failed link stays
         * failed for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and requires a CallSite whose
         * target type equals args[2]. Errors propagate unchanged; any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Invokes a bootstrap whose first parameter is a Lookup, then coerces the result to the
         * class in args[2] through an identity handle. A value of the wrong type raises
         * ClassCastException, which becomes a BootstrapMethodError that callers cache.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object raw = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            } catch (Error err) {
                throw err;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Converts a reflective failure into the LinkageError a failed link would raise. A
         * LinkageError cause is reused as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, keeping the
         * message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                le = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        /**
         * Throws any throwable without declaring it: the unchecked cast to T is erased, so a
         * checked exception passes through when callers infer T as RuntimeException.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * Resolver for the outer class's entry. It refuses lookups for any other class, derives k and
     * siteMix, mixes them into two more words, and returns what
     * SealedValues.decryptWithCallerClass produces for the lookup, name and type.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> methodType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != Strongholds.class) {
            throw new IllegalArgumentException();
        }
        long k = Long.rotateLeft(Long.rotateLeft((0xc835c3aba9058ba2L ^ 0x1619bb7fba397a86L) - -4484240531491118961L
                + 1161285256376570350L, 35), 25) * 8599288815766977033L;
        long siteMix = Long.rotateLeft((0x14009ff2d02b0460L ^ 0xbeb0a10a52e458e0L ^ 0xaa7de5fe559c0c58L)
                * -746303335062093469L + 8245528009738466071L, 4) + -4700821592338956014L ^ k;
        return SealedValues.decryptWithCallerClass(lookup, methodName, methodType, k, siteMix,
                ((Long.rotateRight(0x689510010629637bL ^ 0x5bb2283733ff7d9cL, 50) + 7998371973565799653L)
                * -7445809857051257003L + -2128555541552236514L) * 4222987324415442171L ^ siteMix,
                ((Long.rotateLeft(Long.rotateRight(6993876389084542243L, 37), 30) ^ 0x1ac5dae2bf6f9423L)
                + -7937347587763272442L) * -6269656469058155295L ^ k);
    }

    /**
     * Serves the outer class's message getters by resolving each name against the entry in cell 7,
     * so the first message fetched also links that entry.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String methodName, Class<?> type) {
        if (lookup.lookupClass() != Strongholds.class) {
            throw new IllegalArgumentException();
        }
        return SealedValues.resolveValue(sealedStringValue(), lookup, methodName, type);
    }

    /**
     * Cell 0 caches the message for a failed inverse check. It reaches resolveBootstrap through the
     * handle in cell 1, which in turn needs cells 7 and 8.
     */
    private static String initFailureMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bc", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(0, null, failure);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 caches the handle to resolveBootstrap, shared by all of the outer class's message
     * getters. findStatic depends on that exact name and on bootstrapType.
     */
    private static MethodHandle stringBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Strongholds.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Cells 2 to 6 follow the same pattern, each caching one message under its own fixed name. A
     * cell number must not be reused by another getter, or the first caller's value would be
     * returned for both.
     */
    private static String nullArrayMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bh", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(2, null, failure);
            }
        }
        return (String) linked.get();
    }

    private static String lengthMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bg", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(3, null, failure);
            }
        }
        return (String) linked.get();
    }

    private static String nullConstraintsMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bj", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(4, null, failure);
            }
        }
        return (String) linked.get();
    }

    private static String tooFewMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bi", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(5, null, failure);
            }
        }
        return (String) linked.get();
    }

    private static String nullListMessage() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.constant(stringBootstrapHandle(), MethodHandles.lookup(), "s9bd", String.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(6, null, failure);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7 links the outer class's entry by invoking decryptBootstrap, through the handle in cell
     * 8, with a fixed name and Object.class.
     */
    private static Object sealedStringValue() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.constant(sealedBootstrapHandle(), MethodHandles.lookup(), "t1j58ber:J1rQ0jiHs0y_vdQDbL9NI0YvpkSHWCWeZmfQxiWpudqzf6105x-5fyPMPudqgfVOWDyrtGLZqGczLDxwYeitf8rCOA1x8zrNKd3H2p19JcE_flXhSE7JcC2SdE2pQM831bYqrFcykcXP85H0yCrea-ddaKLBu_0c6noFkCotJnIrcAqqUUozgmEzrCm2gPVQl8yPS55AuTd-46zKYgcHNQP-g23AZfCY9G6uZRh0bpSmJMSUCQ0I4dTIpuulEXAKqwbqBNubOJFzWMwhBSPA4DpZO5p3WMORUw", Object.class), null);
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(7, null, failure);
            }
        }
        return linked.get();
    }

    private static MethodHandle sealedBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(Strongholds.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteCache.keep(8, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }
}
