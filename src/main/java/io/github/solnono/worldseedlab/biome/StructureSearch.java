/*
 * Searches a grid window, indexed [x][z], for rectangular footprints that meet a
 * StructureCriteria. findMatches turns three input grids into summed-area tables, so any rectangle
 * total costs four array reads. It then slides each candidate footprint over the interior and
 * rejects candidates in a fixed order: protected cells, core and accent minimums, the weakest
 * edge, then accent spill into the border ring. Ids, two thresholds and the null message come from
 * lookup methods that call method-handle bootstraps and memoize each result, or its LinkageError,
 * in one slot of the shared CallSiteCache array.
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
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class StructureSearch {
    /**
     * Built during class initialization, so every lookup it calls runs then, and a LinkageError
     * there makes class initialization fail. Each id method is called twice, once for the key and
     * once for the record, and both calls return the same cached slot value. Map.ofEntries rejects
     * duplicate keys, so the four ids must differ. Two minimum-core thresholds are computed from
     * looked-up ints with fixed arithmetic and are not literals.
     */
    public static final Map<String, StructureCriteria> criteriaById = Map.ofEntries(
            Map.entry(
                    firstCriteriaId(),
                    new StructureCriteria(firstCriteriaId(), 21, 21, 80, 7, 28)
            ),
            Map.entry(
                    secondCriteriaId(),
                    new StructureCriteria(secondCriteriaId(), 58, 58,
                            (Integer.rotateLeft(secondCoreVoxelsSeed(), 21) ^ 0xa4ee29dd) + 513612902, 12, 60)
            ),
            Map.entry(
                    thirdCriteriaId(),
                    new StructureCriteria(thirdCriteriaId(), 13, 13, 48, 8, 16)
            ),
            Map.entry(
                    fourthCriteriaId(),
                    new StructureCriteria(fourthCriteriaId(), 28, 28,
                            Integer.rotateLeft((fourthCoreVoxelsSeed() ^ 0x6fb6bfb3) - 1397919591, 10), 10, 32)
            )
    );

    private StructureSearch() {
    }

    /**
     * Reads grid sizes from baseHeights only, so the other two grids must be at least as large or
     * prefixSums throws ArrayIndexOutOfBoundsException. Returned bounds are inclusive and shifted
     * by the window origin. Matches come in x-major, then z, order. A null criteria throws
     * NullPointerException with the looked-up message, and a null baseHeights fails at its length.
     */
    public static List<StructureMatch> findMatches(
            StructureCriteria criteria,
            int[][] baseHeights,
            int[][] installationLandHeights,
            int[][] protectedFootprintMask,
            int windowOriginX,
            int windowOriginZ
    ) {
        Objects.requireNonNull(criteria, criteriaNullMessage());
        int width = baseHeights.length;
        // Only row 0 is measured, so the grid is assumed rectangular, and an empty outer array
        // gives a height of zero.
        int height = width == 0 ? 0 : baseHeights[0].length;
        int footprintWidth = criteria.getFootprintWidth();
        int footprintDepth = criteria.getFootprintDepth();
        // The footprint needs one free cell on every side, so a 21-wide footprint needs a width of
        // at least 23. Returning early also keeps the loop bounds from going negative.
        if (width < footprintWidth + 2 || height < footprintDepth + 2) {
            return List.of();
        }

        // Each table is built once in O(width*height). Cell values are added as they are, so the
        // "counts" compared with the thresholds are sums of grid values.
        int[][] coreSums = prefixSums(baseHeights, width, height);
        int[][] accentSums = prefixSums(installationLandHeights, width, height);
        int[][] protectedSums = prefixSums(protectedFootprintMask, width, height);
        List<StructureMatch> out = new ArrayList<>();
        // x0 starts at 1 and stops where x1 + 1 is still inside the grid. For example, width 25
        // with footprint 21 gives x0 in 1..3 and x1 in 21..23, and the border reaches column 24.
        for (int x0 = 1; x0 <= width - footprintWidth - 1; x0++) {
            int x1 = x0 + footprintWidth - 1;
            for (int z0 = 1; z0 <= height - footprintDepth - 1; z0++) {
                int z1 = z0 + footprintDepth - 1;
                // The footprint and its one-cell border must not touch any protected cell.
                if (rectangleSum(protectedSums, x0 - 1, z0 - 1, x1 + 1, z1 + 1) > 0) {
                    continue;
                }

                int coreCount = rectangleSum(coreSums, x0, z0, x1, z1);
                int accentCount = rectangleSum(accentSums, x0, z0, x1, z1);
                if (coreCount < criteria.getMinCoreVoxels()
                        || accentCount < criteria.getMinAccentVoxels()) {
                    continue;
                }

                // Each edge is a one-cell strip along one side of the footprint, counting core
                // plus accent. A corner cell is counted in both edges that meet there.
                int wallEdgeWest = rectangleSum(coreSums, x0, z0, x0, z1) + rectangleSum(accentSums, x0, z0, x0, z1);
                int wallEdgeEast = rectangleSum(coreSums, x1, z0, x1, z1) + rectangleSum(accentSums, x1, z0, x1, z1);
                int wallEdgeNorth = rectangleSum(coreSums, x0, z0, x1, z0) + rectangleSum(accentSums, x0, z0, x1, z0);
                int wallEdgeSouth = rectangleSum(coreSums, x0, z1, x1, z1) + rectangleSum(accentSums, x0, z1, x1, z1);
                // The weakest side decides. One sparse side rejects the candidate even when the
                // other three are dense.
                int minEdgeCount = Math.min(Math.min(wallEdgeWest, wallEdgeEast), Math.min(wallEdgeNorth, wallEdgeSouth));
                if (minEdgeCount < criteria.getMinWallEdgeVoxels()) {
                    continue;
                }

                // Accent cells may not spill into the border ring around the footprint.
                int accentBorderCount = rectangleSum(accentSums, x0 - 1, z0 - 1, x1 + 1, z1 + 1)
                        - accentCount;
                // The expanded rectangle minus the inner one leaves only the ring. For a 21x21
                // footprint that is 23*23 - 441 = 88 cells.
                if (accentBorderCount > 0) {
                    continue;
                }

                // The score weights accent four times as heavily as core. For example, core 100
                // and accent 10 give 140.
                out.add(new StructureMatch(
                        criteria.getStructureId(),
                        windowOriginX + x0,
                        windowOriginZ + z0,
                        windowOriginX + x1,
                        windowOriginZ + z1,
                        coreCount + accentCount * 4
                ));
            }
        }
        // Copies into an unmodifiable list, so callers cannot change the result.
        return List.copyOf(out);
    }

    // Summed-area table with a zero row and column in front.
    private static int[][] prefixSums(int[][] grid, int width, int height) {
        // One extra row and column stay zero, so rectangleSum needs no special case for a
        // rectangle that touches index 0.
        int[][] sums = new int[width + 1][height + 1];
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                // Inclusion-exclusion. For grid [[1,2],[3,4]], sums[1][2]=3, sums[2][1]=4 and
                // sums[2][2]=4+3+4-1=10, the total of all cells. Totals beyond the int range
                // overflow silently.
                sums[x + 1][z + 1] = grid[x][z]
                        + sums[x][z + 1]
                        + sums[x + 1][z]
                        - sums[x][z];
            }
        }
        return sums;
    }

    // Inclusive sum over [minX..maxX] x [minZ..maxZ] from a summed-area table.
    private static int rectangleSum(int[][] sums, int minX, int minZ, int maxX, int maxZ) {
        // With the 2x2 example above, the single cell (1,1) gives 10-3-4+1 = 4. Bounds are not
        // checked: callers must keep 0 <= min <= max < grid size.
        return sums[maxX + 1][maxZ + 1]
                - sums[minX][maxZ + 1]
                - sums[maxX + 1][minZ]
                + sums[minX][minZ];
    }

    /**
     * footprintWidth runs along the first index (x) and footprintDepth along the second (z). The
     * canonical constructor does no validation.
     */
    public record StructureCriteria(
            String structureId,
            int footprintWidth,
            int footprintDepth,
            int minCoreVoxels,
            int minAccentVoxels,
            int minWallEdgeVoxels
    ) {
        /**
         * These getters mirror the record accessors. findMatches reads thresholds through them.
         */
        public String getStructureId() {
            return structureId;
        }

        public int getFootprintWidth() {
            return footprintWidth;
        }

        public int getFootprintDepth() {
            return footprintDepth;
        }

        public int getMinCoreVoxels() {
            return minCoreVoxels;
        }

        public int getMinAccentVoxels() {
            return minAccentVoxels;
        }

        public int getMinWallEdgeVoxels() {
            return minWallEdgeVoxels;
        }

        /**
         * Accepts only a lookup from StructureCriteria itself. It derives two long keys from fixed
         * arithmetic, plus two more values combined with them, and passes all four to
         * DynamicCallSites.unpackTable. Because it is reached through invokeWithArguments, its
         * checked exceptions reach CallSiteCache.constant, which wraps them in
         * BootstrapMethodError.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (caller.lookupClass() != StructureCriteria.class) throw new IllegalArgumentException();
            long first = Long.rotateRight(-7272228421027269368L * 1619742622467518321L, 16) + -232418558194741522L + 8348100288270408310L ^ 0x41c05dabcfe373aeL;
            long second = (Long.rotateLeft(Long.rotateLeft(-1007924361575731923L - 6186676728383195059L, 14) + 6353910128504032365L, 3) ^ 0xe0b98486b8397a9eL) * 4252344429819478761L + first;
            return DynamicCallSites.unpackTable(caller, name, type, first, second, Long.rotateRight(360596667969315383L * -5733893073956875255L + -5925861339374505730L, 13) ^ 0x9e5f46a9d9b6d739L ^ first, Long.rotateRight(((0xdaf41b3718ba9c8cL ^ 0x5169d3e6b69d6914L) * -3638961653277971147L - -7737079571251458994L) * 313401964355326485L * 7861878777283768251L ^ 0xc716525f62f66125L, 6) ^ second);
        }

        /**
         * Uses the same lookup guard, then looks up the requested name and type in the table from
         * criteriaConstantTable.
         */
        private static Object resolveCriteriaConstant(MethodHandles.Lookup caller, String name, Class<?> type) {
            if (caller.lookupClass() != StructureCriteria.class) throw new IllegalArgumentException();
            return DynamicCallSites.resolveConstant(criteriaConstantTable(), caller, name, type);
        }

        /**
         * Slot 22 holds the table. On first use it calls the slot-23 bootstrap with this lookup,
         * the encoded name and Object.class. A failure is stored and rethrown on every later call,
         * with no retry.
         */
        private static Object criteriaConstantTable() {
            CallSiteCache cache = CallSiteCache.cells.get(22);
            if (cache == null) {
                try {
                    Object value = CallSiteCache.constant(criteriaTableBootstrap(), MethodHandles.lookup(), "t1ih4rxu:GGurWMXDcmmpaLH2x7xoaCCnlPb-UeXUalLMp8J1_2eocfhLMlXwppKN7prussIMoMW9IdjU0tjdzSA3NGHTLGFOEBUnxV52sMNW7RAba1C9htzVX1znBO2knodqz_WF6GsRRG2ExKr-VZuBG3CFofY", Object.class);
                    cache = CallSiteCache.keep(22, value, null);
                } catch (LinkageError failure) {
                    cache = CallSiteCache.keep(22, null, failure);
                }
            }
            return cache.get();
        }

        /**
         * Slot 23 finds decryptBootstrap by name. findStatic needs an exact type match; a
         * ReflectiveOperationException is turned into a LinkageError by CallSiteCache.failure
         * before it is stored.
         */
        private static MethodHandle criteriaTableBootstrap() {
            CallSiteCache cache = CallSiteCache.cells.get(23);
            if (cache == null) {
                try {
                    Object value = MethodHandles.lookup().findStatic(StructureCriteria.class, "decryptBootstrap", criteriaBootstrapType());
                    cache = CallSiteCache.keep(23, value, null);
                } catch (ReflectiveOperationException failure) {
                    cache = CallSiteCache.keep(23, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    cache = CallSiteCache.keep(23, null, failure);
                }
            }
            return (MethodHandle) cache.get();
        }

        /**
         * (Lookup, String, Class)Object, which is the signature of both methods in this record.
         */
        private static MethodType criteriaBootstrapType() {
            Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class };
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * Bounds are inclusive world coordinates, already shifted by the window origin in findMatches.
     */
    public record StructureMatch(
            String structureId,
            int minX,
            int minZ,
            int maxX,
            int maxZ,
            int score
    ) {
        public String getStructureId() {
            return structureId;
        }

        public int getMinX() {
            return minX;
        }

        public int getMinZ() {
            return minZ;
        }

        public int getMaxX() {
            return maxX;
        }

        public int getMaxZ() {
            return maxZ;
        }

        public int getScore() {
            return score;
        }

        /**
         * Mirrors the StructureCriteria bootstrap but accepts only a lookup from StructureMatch,
         * with its own key arithmetic.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (caller.lookupClass() != StructureMatch.class) throw new IllegalArgumentException();
            long first = Long.rotateLeft((Long.rotateLeft(-1229444143236426210L - -965425968650886883L, 20) ^ 0xb08af6a900b776c5L) * -8420528480003315663L, 39);
            long second = (Long.rotateRight(Long.rotateLeft(-(-1182808811954803390L * 7489797328368093769L) ^ 0x8c4eb5aa71be0552L, 1), 32) - -1426665332524307456L) * 958965513642064361L ^ first;
            return DynamicCallSites.unpackTable(caller, name, type, first, second, Long.rotateRight((0xfc3f5f9985554d8eL ^ 0x50f8a6f05f739fcaL) * -8294472842913025491L, 11) - -7354998179943012457L ^ second, (Long.rotateRight(7723890084069321404L, 32) * -284502676072882063L ^ 0x74c530711e4b7dbL) + 8549572458663616974L + first);
        }

        /**
         * Resolves a named constant from the slot-24 table after the same lookup guard.
         */
        private static Object resolveMatchConstant(MethodHandles.Lookup caller, String name, Class<?> type) {
            if (caller.lookupClass() != StructureMatch.class) throw new IllegalArgumentException();
            return DynamicCallSites.resolveConstant(matchConstantTable(), caller, name, type);
        }

        /**
         * Slot 24 caches the table, built once through the slot-25 bootstrap handle, and stores
         * any LinkageError for rethrow.
         */
        private static Object matchConstantTable() {
            CallSiteCache cache = CallSiteCache.cells.get(24);
            if (cache == null) {
                try {
                    Object value = CallSiteCache.constant(matchTableBootstrap(), MethodHandles.lookup(), "trk24gh:HXoe146u5hgCxRS2aoyK6LPk3YqBgHhKZmXvzg5IfI26oSiYoIel4SOsKZzO-9jNnLYOM5n3B4pk1IYUPTwZfp_b60Bx0qn17hzTDBAInRBt", Object.class);
                    cache = CallSiteCache.keep(24, value, null);
                } catch (LinkageError failure) {
                    cache = CallSiteCache.keep(24, null, failure);
                }
            }
            return cache.get();
        }

        /**
         * Slot 25 finds decryptBootstrap by name and maps reflective failures to LinkageError, as
         * the criteria variant does.
         */
        private static MethodHandle matchTableBootstrap() {
            CallSiteCache cache = CallSiteCache.cells.get(25);
            if (cache == null) {
                try {
                    Object value = MethodHandles.lookup().findStatic(StructureMatch.class, "decryptBootstrap", matchBootstrapType());
                    cache = CallSiteCache.keep(25, value, null);
                } catch (ReflectiveOperationException failure) {
                    cache = CallSiteCache.keep(25, null, CallSiteCache.failure(failure));
                } catch (LinkageError failure) {
                    cache = CallSiteCache.keep(25, null, failure);
                }
            }
            return (MethodHandle) cache.get();
        }

        /**
         * The same bootstrap signature as the other two record helpers. It must match
         * decryptBootstrap exactly for findStatic to succeed.
         */
        private static MethodType matchBootstrapType() {
            Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class };
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * Builds the table for the outer class. It accepts only a lookup from StructureSearch and
     * passes derived long keys to DynamicCallSites.unpackTable.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (caller.lookupClass() != StructureSearch.class) throw new IllegalArgumentException();
        long first = (Long.rotateRight(Long.rotateLeft(4197507569715782967L + -8123116929243142809L ^ 0x6c7dae51727c9973L, 19), 30) + 3907701754115067227L) * 1315353991158502295L;
        long second = Long.rotateRight((Long.rotateLeft(Long.rotateLeft(-2667567187709633616L, 31) * 2495800808738869181L, 31) ^ 0x8af9316486be90e3L) * -2435067440301843463L + -4588864084713543068L, 18) ^ first;
        return DynamicCallSites.unpackTable(caller, name, type, first, second, Long.rotateRight((((4471036221664899671L + 6176353261000624832L) * 8454025657835733407L ^ 0x7b1d561aacb024a9L) + -2454055132829918617L) * 2802051013772769775L, 57) ^ first, Long.rotateRight(Long.rotateLeft(-6068913122998349273L - 5080557907791044416L ^ 0x30e7704c5efd8a18L, 33) * 8481434880887874527L, 16) ^ second);
    }

    /**
     * This is the bootstrap behind every outer-class id lookup. It first fetches the slot-20
     * table, which may build it, and then resolves the requested name and type from it.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
        if (caller.lookupClass() != StructureSearch.class) throw new IllegalArgumentException();
        return DynamicCallSites.resolveConstant(searchConstantTable(), caller, name, type);
    }

    /**
     * Slot 0. The first call goes through linkSearchBootstrap (slot 1), then resolveBootstrap, then
     * searchConstantTable (slot 20), then createSearchBootstrap (slot 21). If the value is not a
     * String, the identity handle's cast fails and the error is stored as a BootstrapMethodError.
     */
    private static String firstCriteriaId() {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "s107c", String.class);
                cache = CallSiteCache.keep(0, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(0, null, failure);
            }
        }
        return (String) cache.get();
    }

    /**
     * Slot 1 holds the handle shared by all the outer-class constant lookups, so it is located
     * only once.
     */
    private static MethodHandle linkSearchBootstrap() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(StructureSearch.class, "resolveBootstrap", bootstrapType());
                cache = CallSiteCache.keep(1, value, null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Shared by both outer-class findStatic calls. It must match the bootstrap signatures exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2. Same resolution path as firstCriteriaId, under a different name.
     */
    private static String secondCriteriaId() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "s107f", String.class);
                cache = CallSiteCache.keep(2, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, null, failure);
            }
        }
        return (String) cache.get();
    }

    /**
     * Slot 3. The identity handle for int.class unboxes the result, and the cast here unboxes the
     * stored Integer.
     */
    private static int secondCoreVoxelsSeed() {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "v107o", int.class);
                cache = CallSiteCache.keep(3, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, null, failure);
            }
        }
        return (int) cache.get();
    }

    /**
     * Slot 4. It resolves the third preset's id in the same way.
     */
    private static String thirdCriteriaId() {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "s107e", String.class);
                cache = CallSiteCache.keep(4, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, null, failure);
            }
        }
        return (String) cache.get();
    }

    /**
     * Slot 5. It resolves the fourth preset's id.
     */
    private static String fourthCriteriaId() {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "s107p", String.class);
                cache = CallSiteCache.keep(5, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(5, null, failure);
            }
        }
        return (String) cache.get();
    }

    /**
     * Slot 6. This int goes into the fourth preset's threshold arithmetic, and like slot 3 it is
     * stored boxed.
     */
    private static int fourthCoreVoxelsSeed() {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "v107r", int.class);
                cache = CallSiteCache.keep(6, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(6, null, failure);
            }
        }
        return (int) cache.get();
    }

    /**
     * Slot 7. findMatches evaluates this on every call, but after the first call it is only an
     * array read.
     */
    private static String criteriaNullMessage() {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(linkSearchBootstrap(), MethodHandles.lookup(), "s1079", String.class);
                cache = CallSiteCache.keep(7, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(7, null, failure);
            }
        }
        return (String) cache.get();
    }

    /**
     * Slot 20 holds the outer table. Building it calls the slot-21 handle with this class's
     * lookup.
     */
    private static Object searchConstantTable() {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                Object value = CallSiteCache.constant(createSearchBootstrap(), MethodHandles.lookup(), "t11cp3ye:JQ6a7wxlAJX1Zwrv8Mz_FOvK5WqaSlRzajys4JzA46iJrYDObVcdzuyg2iWrDeqAbdn6dSPfgQUvi-JZKC-4A2AhvUfY2PgnfM0GSqpBrBMtGWt4f6yDkHDbqyfyyVmUiNNf1cTCm8AWepeiOcCZXFmE4DCI6gPOpIBiZkgECGwKGZr2IznM5tTrBMxyRPOFYKLu2aqL8rVk7cZWI5knNLD10iwNzHCBeFYXmI3nFA5hvq-7aVir35jrVUqDRjh-6N-8IDgwxL9a_FEgltU6PHtL", Object.class);
                cache = CallSiteCache.keep(20, value, null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(20, null, failure);
            }
        }
        return cache.get();
    }

    /**
     * Slot 21 finds decryptBootstrap and turns reflective failures into a stored LinkageError.
     */
    private static MethodHandle createSearchBootstrap() {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(StructureSearch.class, "decryptBootstrap", bootstrapType());
                cache = CallSiteCache.keep(21, value, null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(21, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(21, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    // Resolves each dynamic constant once and remembers the value or the linkage failure.
    private static final class CallSiteCache {
        /**
         * Each lookup method owns one fixed index. Reusing an index would return another method's
         * value or error.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet means the first stored entry wins. Two racing threads may both compute a
         * value, but both return the same stored entry, and a stored failure is never replaced.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call after a failed resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires the bootstrap to return a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged, and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters. arguments[2]
         * must be a Class; the identity handle's invoke casts or unboxes the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                return identity.invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned as is. Otherwise the later
         * instanceof checks override the IncompatibleClassChangeError default, and the cause is
         * set to the original cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError error) {
                return error;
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
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Generic erasure lets any Throwable, checked ones included, leave without a throws
         * clause. The method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
