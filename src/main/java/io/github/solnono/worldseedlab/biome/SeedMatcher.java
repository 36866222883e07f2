/*
 * Brute-forces 64-bit seeds whose generator places a spawner at a given position, with given half
 * widths and a given floor layout. searchSeeds keeps each candidate's low 48 bits and tries all
 * 65536 high 16-bit values in parallel. For every feature index and attempt it replays the
 * xoroshiro128++ draw sequence, then sorts the hits into a SearchResult. generatePattern builds a
 * FloorPattern from an LcgRandom, and DecorationConfig bounds the feature indices, attempt
 * count and y range searched. Message and format strings come from SealedValues through getters
 * that store their value or failure once in the shared CallSiteLinkage.cells array.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 地牢种子穷举匹配器。
 *
 * <p>对每个候选种子保留其低 48 位，穷举高 16 位（0..65535），
 * 按刷怪笼坐标、半宽与地板掩码筛选 64-bit 种子。
 * fullDomainCovered 仅代表「已对高16位 0..65535 全域穷举」，不能单独推出唯一种子。
 */
public final class SeedMatcher {

    private static final long GOLDEN_RATIO_64 = -7046029254386353131L;
    private static final long SILVER_RATIO_64 = 7640891576956012809L;
    private static final long MIX_MULTIPLIER_1 = -4658895280553007687L;
    private static final long MIX_MULTIPLIER_2 = -7723592293110705685L;

    /**
     * Number of high 16-bit values tried per candidate. A full search of n distinct candidates
     * evaluates n × 65536 seeds, and searchSeeds compares its counter with that product to set
     * fullDomainCovered.
     */
    public static final int HIGH16_RANGE = 65536;
    /**
     * Smallest number of EMPTY or FLOOR cells a pattern must have. With fewer compared cells,
     * searchSeeds returns at once without evaluating any seed.
     */
    public static final int MIN_FLOOR_CELLS = 12;

    /**
     * Cell codes of a floor mask; FloorPattern rejects any byte outside 0..3. In searchSeeds,
     * EMPTY and FLOOR each take one draw and are compared, ANY takes a draw without comparing, and
     * SKIP takes none, so each SKIP shifts which draw every later cell sees.
     */
    public static final byte CELL_EMPTY = 0; // 空气
    public static final byte CELL_FLOOR = 1; // 地板
    public static final byte CELL_ANY = 2;   // 任意（空气或地板均可）
    public static final byte CELL_SKIP = 3;  // 跳过（不消耗随机数）

    /** 地牢地板模式：刷怪笼坐标、半宽与地板掩码。 */
    public record FloorPattern(int spawnerX, int spawnerY, int spawnerZ,
                               int halfWidthX, int halfWidthZ,
                               byte[] floorMask) {

        /**
         * Half widths must be 2 or 3, and the mask must hold (2·halfWidthX+3)·(2·halfWidthZ+3)
         * cells; for example, half widths 2 and 3 give 7 × 9 = 63. A null mask fails with
         * NullPointerException before the length is checked.
         */
        public FloorPattern {
            if (halfWidthX != 2 && halfWidthX != 3) {
                throw new IllegalArgumentException(constantText8());
            }
            if (halfWidthZ != 2 && halfWidthZ != 3) {
                throw new IllegalArgumentException(constantText8());
            }
            Objects.requireNonNull(floorMask, constantText9());
            int expected = (2 * halfWidthX + 3) * (2 * halfWidthZ + 3);
            if (floorMask.length != expected) {
                throw new IllegalArgumentException(constantText10());
            }
            // The mask is copied before its values are checked and stored, so later writes to the
            // caller's array change neither the validation result nor this record.
            floorMask = floorMask.clone();
            // byte is signed, so negative values are caught by the lower bound just like values
            // above CELL_SKIP.
            for (byte b : floorMask) {
                if (b < CELL_EMPTY || b > CELL_SKIP) {
                    throw new IllegalArgumentException(constantText11());
                }
            }
        }

        /**
         * Grid extent along x: the half width on both sides plus three cells, so 2 gives 7 and 3
         * gives 9. The mask is laid out as sizeX rows of sizeZ cells.
         */
        public int sizeX() {
            return 2 * halfWidthX + 3;
        }

        public int sizeZ() {
            return 2 * halfWidthZ + 3;
        }

        /**
         * Counts only the cells searchSeeds compares (EMPTY and FLOOR). ANY and SKIP are left out,
         * so a mask made mostly of ANY can fall below MIN_FLOOR_CELLS and end the search early.
         */
        public int countFloorCells() {
            int count = 0;
            for (byte cell : floorMask) {
                if (cell == CELL_EMPTY || cell == CELL_FLOOR) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns a fresh copy on every call. searchSeeds takes one copy before its loop instead
         * of calling this for each seed.
         */
        public byte[] getFloorMask() {
            return floorMask.clone();
        }

        public int getSpawnerX() {
            return spawnerX;
        }

        public int getSpawnerY() {
            return spawnerY;
        }

        public int getSpawnerZ() {
            return spawnerZ;
        }

        public int getHalfWidthX() {
            return halfWidthX;
        }

        public int getHalfWidthZ() {
            return halfWidthZ;
        }

        /**
         * Computes four long words from constant arithmetic and hands them, together with the
         * lookup, name and type, to SealedValues.decryptWithCallerClass. Its result becomes the
         * object that every FloorPattern name is resolved against. The declared checked exceptions
         * reach CallSiteLinkage.constant, which wraps them in BootstrapMethodError.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only a lookup created inside FloorPattern is accepted. Any other lookup class gets
            // IllegalArgumentException, which constant() turns into BootstrapMethodError.
            if (lookup.lookupClass() != FloorPattern.class) {
                throw new IllegalArgumentException();
            }
            // The arithmetic wraps on overflow. key1 folds in key0, the third word folds in key1
            // and the fourth folds in key0, so changing any constant changes every later word.
            long key0 = Long.rotateLeft(0x14d9fe2a56edf11fL ^ 0xb8f5afe8745f92bfL, 61) * -8117996765106253585L
                    - -2111800452178763334L ^ 0xa51fe7555a0a6c28L;
            long key1 = Long.rotateLeft((981958909714803682L + -2562297992134350238L) * 1231755494191031099L
                    + 5617786581068875185L, 27) ^ 0x5790cd5204dbf0d5L ^ key0;
            return SealedValues.decryptWithCallerClass(lookup, name, type, key0, key1,
                    Long.rotateLeft((0x2cf8e80f4b3fba20L ^ 0xe750b8a05c94041bL) * 2643058242140541979L
                    + -3934859494826283050L, 35) ^ key1,
                    (Long.rotateLeft(0x33965c7407e68885L ^ 0xab9ccb1f08897205L, 56) + -5861008410990305180L)
                    * -4546626730313024073L + -934352807342656934L + -1923602118926274231L + key0);
        }

        /**
         * Resolves a single name for FloorPattern against the object cached in slot 15, after the
         * same lookup-class check.
         */
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != FloorPattern.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(constantObject12(), lookup, name, type);
        }

        /**
         * Message for the half-width checks. Slot 10 is read first; on a miss the name is resolved
         * through patternResolverHandle and stored with keep. A LinkageError is stored instead of
         * a value, so every later call rethrows the same error without retrying.
         */
        private static String constantText8() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(10);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(10, CallSiteLinkage.constant(patternResolverHandle(), MethodHandles.lookup(), "sabe", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(10, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Stores in slot 11 a handle to resolveBootstrap with the (Lookup, String, Class) bootstrap
         * shape. A reflective failure is turned into the matching LinkageError by failure() and
         * cached like any other error.
         */
        private static MethodHandle patternResolverHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(11);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(11, MethodHandles.lookup().findStatic(FloorPattern.class, "resolveBootstrap", patternBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(11, null, error);
                }
            }
            return (MethodHandle) link.get();
        }

        /**
         * The shape CallSiteLinkage.constant requires: a Lookup first, then a name and the
         * requested class, returning Object.
         */
        private static MethodType patternBootstrapType() {
            return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
        }

        /**
         * Same caching pattern, using slot 12, for the message of the null-mask check.
         */
        private static String constantText9() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(12);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(12, CallSiteLinkage.constant(patternResolverHandle(), MethodHandles.lookup(), "sabf", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(12, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Same caching pattern, using slot 13, for the message of the mask-length check.
         */
        private static String constantText10() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(13);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(13, CallSiteLinkage.constant(patternResolverHandle(), MethodHandles.lookup(), "sabc", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(13, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Same caching pattern, using slot 14, for the message of the cell-value check.
         */
        private static String constantText11() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(14);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(14, CallSiteLinkage.constant(patternResolverHandle(), MethodHandles.lookup(), "sabd", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(14, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Slot 15 holds the object that all FloorPattern names resolve against. It is produced by
         * invoking decryptBootstrap with the long name string. The first resolution through slots
         * 10, 12, 13 or 14 triggers this, so its cost or failure appears on that first call.
         */
        private static Object constantObject12() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(15);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(15, CallSiteLinkage.constant(patternDecryptorHandle(), MethodHandles.lookup(), "t1pvv5jg:iEfSqYmZ6s7PxdIykRBizvVYYCFhOmdKARZ3jL5d517BqH9lB5HhlC13gqzDJ7TI1KmnsiauUQJGzzfZdRs9ceRf4hGOIWTChevZWOktrAXJerXuTyg7GY19Vg7CxW1o5VklBwyrEuY3E80pfpeKczE9G9bj8sWZ3DuxQI0SbBJZK8IYf93__vV8A4lihcqcev6Ygpf3877xCdsRXSURQwqUr3IMQ8XpC9mimO1zWos", Object.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(15, null, error);
                }
            }
            return link.get();
        }

        /**
         * Slot 16: handle to decryptBootstrap, looked up with the same bootstrap shape. Lookup
         * failures are cached as LinkageErrors.
         */
        private static MethodHandle patternDecryptorHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(16);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(FloorPattern.class, "decryptBootstrap", patternBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(16, null, error);
                }
            }
            return (MethodHandle) link.get();
        }
    }

    /** 装饰步骤、特征索引范围、尝试次数与高度范围配置。 */
    public record DecorationConfig(int decorationStep, int minFeatureIndex,
                                   int maxFeatureIndex, int attemptCount,
                                   int minY, int maxY) {

        /**
         * Rejects a negative step or minimum index, a maximum index below the minimum, a
         * non-positive attempt count and an inverted y range. minY equal to maxY is allowed and
         * gives a y range of one. For example, (3, 0, 5, 10, 0, 319) passes and attemptCount 0
         * throws.
         */
        public DecorationConfig {
            if (decorationStep < 0 || minFeatureIndex < 0
                    || maxFeatureIndex < minFeatureIndex
                    || attemptCount <= 0 || minY > maxY) {
                throw new IllegalArgumentException(constantText13());
            }
        }

        /**
         * Step 3, ten attempts per feature index and y in 0..319. That range holds 320 heights,
         * which is not a power of two, so searchSeeds draws y by rejection sampling.
         */
        public static DecorationConfig surfaceConfig(int maxFeatureIndex) {
            return new DecorationConfig(3, 0, maxFeatureIndex, 10, 0, 319);
        }

        /**
         * Four attempts per feature index and y in -58..-1, a range of 58 heights, also drawn by
         * rejection sampling.
         */
        public static DecorationConfig caveConfig(int maxFeatureIndex) {
            return new DecorationConfig(3, 0, maxFeatureIndex, 4, -58, -1);
        }

        /**
         * Chooses by the sign of yLevel alone: any negative value, such as -20, gets caveConfig,
         * and zero or above gets surfaceConfig. yLevel itself is not checked against the chosen
         * range.
         */
        public static DecorationConfig configFor(int yLevel, int maxFeatureIndex) {
            if (yLevel < 0) {
                return caveConfig(maxFeatureIndex);
            }
            return surfaceConfig(maxFeatureIndex);
        }

        public int getDecorationStep() {
            return decorationStep;
        }

        public int getMinFeatureIndex() {
            return minFeatureIndex;
        }

        public int getMaxFeatureIndex() {
            return maxFeatureIndex;
        }

        public int getAttemptCount() {
            return attemptCount;
        }

        public int getMinY() {
            return minY;
        }

        public int getMaxY() {
            return maxY;
        }

        /**
         * Derives four long words, each after the first folding in the one before it, and passes
         * them with the lookup to SealedValues.decryptWithCallerClass. The result backs every
         * DecorationConfig name resolved in slot 17.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Accepts only a lookup whose class is DecorationConfig; any other lookup throws
            // IllegalArgumentException.
            if (lookup.lookupClass() != DecorationConfig.class) {
                throw new IllegalArgumentException();
            }
            long key0 = Long.rotateLeft((2398985156731022048L * 810648565951549895L ^ 0x41c7c3350b01acd9L)
                    - 4877403276162109962L, 62) * 2267651381121182767L;
            long key1 = (Long.rotateLeft(-(1964475200512672498L * -1466215426907773497L ^ 0xa63ef6384e41727dL), 4)
                    + 4377107687918639899L ^ 0x2cedc1339bc178b5L) + key0;
            long key2 = (Long.rotateLeft(Long.rotateRight(-8867491620490755918L, 55) - 4081171726553212591L
                    - 6615204227353514143L ^ 0x5d20815ee994c458L, 27) - -7537548716057131353L) * 6077716943904556687L
                    ^ key1;
            return SealedValues.decryptWithCallerClass(lookup, name, type, key0, key1, key2,
                    Long.rotateRight(-(0x833a0a0f0bf81308L ^ 0xfef39d43bbe27983L) - 133316595132207765L, 52)
                    * 6449446908518862443L ^ key2);
        }

        /**
         * Resolves one DecorationConfig name against the object held in slot 19.
         */
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != DecorationConfig.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(constantObject14(), lookup, name, type);
        }

        /**
         * Message for the compact constructor's range check, resolved once into slot 17, with any
         * LinkageError cached and rethrown.
         */
        private static String constantText13() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(17);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(17, CallSiteLinkage.constant(configResolverHandle(), MethodHandles.lookup(), "s17iv", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(17, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Slot 18: handle to resolveBootstrap, the per-name resolver for this record.
         */
        private static MethodHandle configResolverHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(18);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(DecorationConfig.class, "resolveBootstrap", configBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(18, null, error);
                }
            }
            return (MethodHandle) link.get();
        }

        private static MethodType configBootstrapType() {
            return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
        }

        /**
         * Slot 19: the object produced through configDecryptorHandle from the long name string. It
         * is computed on the first resolution in slot 17.
         */
        private static Object constantObject14() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(19);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(19, CallSiteLinkage.constant(configDecryptorHandle(), MethodHandles.lookup(), "tdr6w3s:v8CO2h2N1nQUUt1hc6cwEvyVhhXis35X6mMeEX3b0FMREdIlmV1ZQafxII-DtTGjYtvlWDadjF9D2Yqebo1aNrmd2nZa-edb-oM11WmofW_gyi818PY4bu6TQDRSidnnCrbfOtvQnuuuAOdxeYN8dXQuUcluoCBUKwO1wzkkiik", Object.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(19, null, error);
                }
            }
            return link.get();
        }

        /**
         * Slot 20: handle to decryptBootstrap, found with the same three-parameter bootstrap shape.
         */
        private static MethodHandle configDecryptorHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(20);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(DecorationConfig.class, "decryptBootstrap", configBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(20, null, error);
                }
            }
            return (MethodHandle) link.get();
        }
    }

    /** 单个命中信息。 */
    public record SeedMatch(long seed64, long low48, int high16Unsigned,
                            int decorationStep, int featureIndex,
                            int attemptIndex, int matchedFloorCells) {

        /**
         * Formats seed64 with the format string resolved into slot 21. The text therefore depends
         * on that resolved pattern, while seedText does not.
         */
        public String formattedSeed() {
            return String.format(constantText15(), seed64);
        }

        /**
         * Signed decimal, so a seed with bit 63 set prints as a negative number; for example, all
         * 64 bits set prints -1.
         */
        public String seedText() {
            return Long.toString(seed64);
        }

        public long getSeed64() {
            return seed64;
        }

        public long getLow48() {
            return low48;
        }

        public int getHigh16Unsigned() {
            return high16Unsigned;
        }

        public int getDecorationStep() {
            return decorationStep;
        }

        public int getFeatureIndex() {
            return featureIndex;
        }

        public int getAttemptIndex() {
            return attemptIndex;
        }

        public int getMatchedFloorCells() {
            return matchedFloorCells;
        }

        /**
         * Derives four long words and hands them to SealedValues.decryptWithCallerClass. The third
         * word folds in key0 and the fourth folds in key1.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != SeedMatch.class) {
                throw new IllegalArgumentException();
            }
            long key0 = (Long.rotateRight(2226482760937911155L * -5219717272558270225L, 36) ^ 0x5a6d8b3cbe58374L)
                    - -1089284698844250858L;
            long key1 = Long.rotateLeft(Long.rotateRight(0x32085436eff97a29L ^ 0xc1b5d44524b4f0d5L, 3)
                    + -5522726661366732775L, 37) * 6716617197212791541L + key0;
            return SealedValues.decryptWithCallerClass(lookup, name, type, key0, key1,
                    (Long.rotateLeft(-1254494278012135339L, 33) - -1573187021562634349L ^ 0xd679ccf3e31a753aL)
                    * -3269261380806831089L * 2962807125775435103L * 4043238051021948513L + key0,
                    ((Long.rotateLeft(7859431973546190502L, 50) ^ 0xa27098b4a19125a6L) - 2809157622429264636L)
                    * 1367611011496829949L + key1);
        }

        /**
         * Resolves one SeedMatch name against the object in slot 23, after checking the lookup
         * class.
         */
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != SeedMatch.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(constantObject16(), lookup, name, type);
        }

        /**
         * Format string for formattedSeed, resolved once into slot 21.
         */
        private static String constantText15() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(21);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(21, CallSiteLinkage.constant(matchResolverHandle(), MethodHandles.lookup(), "sa7u", String.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(21, null, error);
                }
            }
            return (String) link.get();
        }

        /**
         * Slot 22: handle to resolveBootstrap.
         */
        private static MethodHandle matchResolverHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(22);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(22, MethodHandles.lookup().findStatic(SeedMatch.class, "resolveBootstrap", matchBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(22, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(22, null, error);
                }
            }
            return (MethodHandle) link.get();
        }

        private static MethodType matchBootstrapType() {
            return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
        }

        /**
         * Slot 23: the object all SeedMatch names resolve against, built on first use through
         * matchDecryptorHandle.
         */
        private static Object constantObject16() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(23);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(23, CallSiteLinkage.constant(matchDecryptorHandle(), MethodHandles.lookup(), "t8uof34:KJLleqrQSPnyGW9qptqKrThbZ_m7cqjPebzOIB1CHEYOYi5jBLA3UC4oEo-O0sY_DniUzI_BVm6E2V8XRvWEwR5CoGLqpljVBbJUdvGK4PtnznVwgtq0WO4ccRXueIDc2Sm7a-yhIQYOE4qJebP4pUKcrjqeYOkr7Q7avy7Rw_bO2CyY43tmF4SkuQ", Object.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(23, null, error);
                }
            }
            return link.get();
        }

        /**
         * Slot 24: handle to decryptBootstrap.
         */
        private static MethodHandle matchDecryptorHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(24);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(24, MethodHandles.lookup().findStatic(SeedMatch.class, "decryptBootstrap", matchBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(24, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(24, null, error);
                }
            }
            return (MethodHandle) link.get();
        }
    }

    /**
     * 种子穷举结果。
     *
     * @param gradeStatus        状态文本
     * @param fullDomainCovered  是否已对高16位 0..65535 全域穷举完毕（覆盖标记，不能单独推出唯一种子）
     * @param evaluations        已评估 seed64 数（每完整覆盖应为 候选数 x 65536）
     * @param elapsedMillis      耗时毫秒
     * @param matches            命中列表
     */
    public record SearchResult(String gradeStatus, boolean fullDomainCovered,
                               long evaluations, long elapsedMillis,
                               List<SeedMatch> matches) {

        /**
         * List.copyOf makes an unmodifiable copy, so later changes to the caller's list never show
         * here. A null list or a null element throws NullPointerException.
         */
        public SearchResult {
            matches = List.copyOf(matches);
        }

        public String getGradeStatus() {
            return gradeStatus;
        }

        public boolean isFullDomainCovered() {
            return fullDomainCovered;
        }

        public long getEvaluations() {
            return evaluations;
        }

        public long getElapsedMillis() {
            return elapsedMillis;
        }

        public List<SeedMatch> getMatches() {
            return matches;
        }

        /**
         * Derives four long words, the last two both folding in key1, and passes them to
         * SealedValues.decryptWithCallerClass for the object in slot 25.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            long key0 = Long.rotateLeft(-(-7255424754105343525L * 7234989838183745797L ^ 0x1077ee7ffe8182dfL), 49)
                    + 3159390623420535940L;
            long key1 = Long.rotateRight(Long.rotateRight((2777897005854818967L - 2986086579121861919L)
                    * -6742685416647896649L, 26), 53) ^ 0x839dad7ce2b474a3L ^ key0;
            return SealedValues.decryptWithCallerClass(lookup, name, type, key0, key1,
                    ((Long.rotateLeft(3954639613120852078L + 5218034719156747869L, 11) * -4323715831139218835L
                    ^ 0xb0cb4cf795811878L) + -3468513542609413962L) * -8656364119158826577L + key1,
                    (Long.rotateRight(8018697837035494967L, 22) * -6603315866663305403L ^ 0x6b405a5161655c75L)
                    - -9135406418161318468L + key1);
        }

        /**
         * Resolves a SearchResult name against the object in slot 25, after checking the lookup
         * class.
         */
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            return SealedValues.resolveValue(constantObject17(), lookup, name, type);
        }

        /**
         * Slot 25: object built on first use through resultDecryptorHandle from the long name
         * string.
         */
        private static Object constantObject17() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(25);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(25, CallSiteLinkage.constant(resultDecryptorHandle(), MethodHandles.lookup(), "t1hw1yn7:cRUs5DrSxudBQt2Wh-WeEm6GKRkeRd3YKNad-oHVEJ9MFRPdvBftqKpDDsv0_CT9yqbJ9eS2-K9VtiOUkoJ0kpwdQlNQIEg7uEJr5sCP21almBkgOItOu_6PceesPhUVPSjThyB2qPZNs8E", Object.class), null);
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(25, null, error);
                }
            }
            return link.get();
        }

        /**
         * Slot 26: handle to decryptBootstrap; the last index the 27-slot cells array holds.
         */
        private static MethodHandle resultDecryptorHandle() {
            CallSiteLinkage link = CallSiteLinkage.cells.get(26);
            if (link == null) {
                try {
                    link = CallSiteLinkage.keep(26, MethodHandles.lookup().findStatic(SearchResult.class, "decryptBootstrap", resultBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    link = CallSiteLinkage.keep(26, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    link = CallSiteLinkage.keep(26, null, error);
                }
            }
            return (MethodHandle) link.get();
        }

        private static MethodType resultBootstrapType() {
            return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
        }
    }

    /**
     * Not instantiable; every entry point is static.
     */
    private SeedMatcher() {
    }

    /**
     * 按给定种子与区块，用 Java 随机数生成刷怪笼坐标、半宽与地板掩码。
     */
    public static FloorPattern generatePattern(long worldSeed,
                                               int chunkX, int chunkZ,
                                               int spawnerX, int spawnerZ,
                                               int maxFeatureIndex,
                                               int minY, int maxY) {
        // The generator is seeded with worldSeed. nextSeed then returns a long from the chunk's
        // block origin, and setFeatureSeed receives that long with spawnerZ and spawnerX, in that
        // order, before any draw below.
        LcgRandom rng = new LcgRandom(worldSeed);
        // Chunk coordinates become block origins by multiplying by 16; for example, chunkX -2
        // gives baseX -32.
        int baseX = chunkX * 16;
        int baseZ = chunkZ * 16;
        long chunkSeed = rng.nextSeed(worldSeed, baseX, baseZ);
        rng.setFeatureSeed(chunkSeed, spawnerZ, spawnerX);
        // Inclusive height count: minY 0 and maxY 319 give 320 heights passed to nextInt.
        int yRange = maxY - minY + 1;
        int decoX = 0;
        int decoY = 0;
        int decoZ = 0;
        // Half widths default to 2 and the spawner position to the origin. They keep these values
        // when maxFeatureIndex is negative and the loop never runs.
        int halfX = 2;
        int halfZ = 2;
        // Runs maxFeatureIndex + 1 times, each time drawing the x offset, z offset, y and two half
        // widths. Only the last iteration's values are kept, but every iteration advances the
        // generator, so the mask draws depend on how many indices came before.
        for (int index = 0; index <= maxFeatureIndex; index++) {
            int offX = rng.nextInt(16);
            int offZ = rng.nextInt(16);
            int y = minY + rng.nextInt(yRange);
            // nextInt(2) + 2 gives a half width of 2 or 3, the only values FloorPattern accepts.
            int gridX = rng.nextInt(2) + 2;
            int gridZ = rng.nextInt(2) + 2;
            decoX = baseX + offX;
            decoY = y;
            decoZ = baseZ + offZ;
            halfX = gridX;
            halfZ = gridZ;
        }
        // Sizes follow FloorPattern's rule. For example, half widths 3 and 2 give 9 × 7 = 63
        // cells, and thus 63 more draws.
        int sizeX = 2 * halfX + 3;
        int sizeZ = 2 * halfZ + 3;
        byte[] mask = new byte[sizeX * sizeZ];
        int maskIndex = 0;
        // Cells are written x-major at index gx·sizeZ + gz, the order in which searchSeeds walks
        // the mask. A draw of 0 out of 4 gives EMPTY and 1..3 give FLOOR, so a generated mask
        // never contains ANY or SKIP.
        for (int gx = 0; gx < sizeX; gx++) {
            for (int gz = 0; gz < sizeZ; gz++) {
                int rv = rng.nextInt(4);
                mask[maskIndex++] = rv == 0 ? CELL_EMPTY : CELL_FLOOR;
            }
        }
        // Building the record checks the sizes again and copies the mask.
        return new FloorPattern(decoX, decoY, decoZ, halfX, halfZ, mask);
    }

    /**
     * 对每个候选种子的低 48 位穷举高 16 位，按刷怪笼坐标与网格掩码匹配 64-bit 种子。
     *
     * @param candidateSeeds 候选种子集合（仅取低 48 位）
     * @param cancelled      返回 true 时表示协作取消（须尽快退出）
     */
    public static SearchResult searchSeeds(List<Long> candidateSeeds,
                                           FloorPattern pattern,
                                           DecorationConfig config,
                                           BooleanSupplier cancelled) {
        // Every argument is checked for null before any work, with messages resolved through slots
        // 0 to 3.
        Objects.requireNonNull(candidateSeeds, constantText0());
        Objects.requireNonNull(pattern, constantText1());
        Objects.requireNonNull(config, constantText2());
        Objects.requireNonNull(cancelled, constantText3());
        long start = System.nanoTime();
        // LinkedHashSet drops repeated Long values and keeps first-seen order. Seeds that differ
        // only above bit 47 remain separate entries, and each one scans the same 65536
        // combinations. A null element gets through here and fails with NullPointerException when
        // unboxed in the loop below.
        List<Long> inputSeeds = new ArrayList<>(new LinkedHashSet<>(candidateSeeds));
        int floorCells = pattern.countFloorCells();
        // No candidates, or too few compared cells: returns at once with fullDomainCovered false
        // and zero evaluations.
        if (inputSeeds.isEmpty() || floorCells < MIN_FLOOR_CELLS) {
            return new SearchResult(constantText6(), false, 0L, 0L, List.of());
        }
        // Every drawn y lies in minY..maxY, so no seed can match a spawner outside that range. The
        // domain is reported as covered, with zero evaluations and no matches.
        if (pattern.getSpawnerY() < config.getMinY() || pattern.getSpawnerY() > config.getMaxY()) {
            return new SearchResult(constantText6(),
                    true, 0L, 0L, List.of());
        }

        // floorDiv keeps negative coordinates in the correct chunk: x = -1 gives chunk -1, base
        // -16 and in-chunk offset 15, where plain division would give chunk 0.
        int chunkX = Math.floorDiv(pattern.getSpawnerX(), 16);
        int chunkZ = Math.floorDiv(pattern.getSpawnerZ(), 16);
        int baseX = chunkX * 16;
        int baseZ = chunkZ * 16;
        int offX = pattern.getSpawnerX() - baseX;
        int offZ = pattern.getSpawnerZ() - baseZ;
        // Pattern and config fields are read into locals once, so the parallel lambda uses plain
        // values instead of calling getters, and cloning the mask, for every seed.
        int spawnerYc = pattern.getSpawnerY();
        int spawnerHalfX = pattern.getHalfWidthX();
        int spawnerHalfZ = pattern.getHalfWidthZ();
        byte[] spawnerFloorMask = pattern.getFloorMask();
        int decorationStep = config.getDecorationStep();
        int featureStart = config.getMinFeatureIndex();
        int featureEnd = config.getMaxFeatureIndex();
        int attemptCount = config.getAttemptCount();
        int minY = config.getMinY();
        // Inclusive height count used by both y-drawing paths; surface settings give 320 and cave
        // settings give 58.
        int yRange = config.getMaxY() - minY + 1;
        // The decoration step enters each feature seed as a multiple of 10000; step 3 adds 30000.
        long stepConst = 10000L * decorationStep;

        // State shared by all worker threads: the evaluation counter, the abort flag and the
        // unordered match queue. All three are concurrent types because forEach runs the lambda on
        // several threads at once.
        AtomicLong evaluations = new AtomicLong(0);
        AtomicBoolean aborted = new AtomicBoolean(false);
        ConcurrentLinkedQueue<SeedMatch> matches = new ConcurrentLinkedQueue<>();

        // Candidates are processed one after another, and only the 65536 high values of each
        // candidate run in parallel.
        for (long candidateSeed : inputSeeds) {
            // Only bits 0..47 of the candidate are kept; bits 48..63 come from high16.
            long low48 = candidateSeed & 0xFFFFFFFFFFFFL;
            // forEach on a parallel stream runs on the common ForkJoinPool in no fixed order.
            // cancelled may therefore be called from several threads at once and must tolerate
            // that.
            IntStream.range(0, HIGH16_RANGE).parallel().forEach(high16 -> {
                // Once any worker sees cancellation it sets aborted, and every later high16 value
                // returns without being counted or evaluated. Values already in progress finish
                // their scan.
                if (aborted.get() || cancelled.getAsBoolean()) {
                    aborted.set(true);
                    return;
                }
                // Counted before evaluation. After a cancellation the total stays below size ×
                // 65536, which makes fullDomainCovered false.
                evaluations.incrementAndGet();
                // For example, high16 0x0001 and low48 0x000000000005 give seed64
                // 0x0001000000000005.
                long seed64 = ((long) high16 << 48) | low48;
                // The 128-bit xoroshiro128++ state comes from seed64 xored with a fixed constant:
                // mix64 of that value, and mix64 of that value plus a second constant.
                long z = seed64 ^ SILVER_RATIO_64;
                long s0 = mix64(z);
                long s1 = mix64(z + GOLDEN_RATIO_64);
                // An all-zero state would make xoroshiro128++ output zeros forever, so a fixed
                // nonzero pair replaces it.
                if ((s0 | s1) == 0L) {
                    s0 = GOLDEN_RATIO_64;
                    s1 = SILVER_RATIO_64;
                }
                // Each braced block is one xoroshiro128++ step: output is rotl(s0 + s1, 17) + s0,
                // then the state advances. Every draw below inlines this same step, and the number
                // and order of steps must stay exactly as written for results to stay the same.
                long output;
                {
                    long s0s1_1 = s0 + s1;
                    output = Long.rotateLeft(s0s1_1, 17) + s0;
                    s1 = s1 ^ s0;
                    s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                    s1 = Long.rotateLeft(s1, 28);
                }
                // The top 32 bits of the first output form the upper half of the chunk column
                // multiplier.
                long high32 = (output >>> 32) & 0xFFFFFFFFL;
                {
                    long s0s1_2 = s0 + s1;
                    output = Long.rotateLeft(s0s1_2, 17) + s0;
                    s1 = s1 ^ s0;
                    s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                    s1 = Long.rotateLeft(s1, 28);
                }
                // 低 32 位按有符号 int 参与相加
                long low32 = (int) (output >>> 32);
                // Because low32 is signed, a negative value borrows from the upper half: high32 5
                // and low32 -1 give 0x4FFFFFFFF. The final | 1 forces the multiplier to be odd.
                long xWeight = (high32 << 32) + low32 | 1L;
                {
                    long s0s1_3 = s0 + s1;
                    output = Long.rotateLeft(s0s1_3, 17) + s0;
                    s1 = s1 ^ s0;
                    s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                    s1 = Long.rotateLeft(s1, 28);
                }
                // Two more steps build the second multiplier the same way, with the same signed
                // lower half and forced low bit.
                high32 = (output >>> 32) & 0xFFFFFFFFL;
                {
                    long s0s1_3b = s0 + s1;
                    output = Long.rotateLeft(s0s1_3b, 17) + s0;
                    s1 = s1 ^ s0;
                    s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                    s1 = Long.rotateLeft(s1, 28);
                }
                low32 = (int) (output >>> 32);
                long zWeight = (high32 << 32) + low32 | 1L;
                // Evaluated as (baseX·a + baseZ·b) ^ seed64: the products and the sum come first
                // and the xor last, all wrapping in 64 bits.
                long chunkSeed = baseX * xWeight + baseZ * zWeight ^ seed64;
                // Each feature index from minFeatureIndex to maxFeatureIndex gets its own freshly
                // seeded generator. For example, step 3 and index 5 seed it from chunkSeed +
                // 30005.
                for (int featureIndex = featureStart; featureIndex <= featureEnd; featureIndex++) {
                    long attemptSeed = chunkSeed + featureIndex + stepConst;
                    z = attemptSeed ^ SILVER_RATIO_64;
                    s0 = mix64(z);
                    s1 = mix64(z + GOLDEN_RATIO_64);
                    if ((s0 | s1) == 0L) {
                        s0 = GOLDEN_RATIO_64;
                        s1 = SILVER_RATIO_64;
                    }
                    // The attempts of one feature index share one generator stream. Each attempt
                    // takes at least five steps (x, z, y and two half widths), and y may take
                    // more, so earlier attempts shift where later ones start.
                    for (int attemptIndex = 0; attemptIndex < attemptCount; attemptIndex++) {
                        long s0s1_4 = s0 + s1;
                        output = Long.rotateLeft(s0s1_4, 17) + s0;
                        s1 = s1 ^ s0;
                        s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                        s1 = Long.rotateLeft(s1, 28);
                        // The top four bits of the output give an in-chunk offset 0..15, compared
                        // with offX below.
                        int chunkDecoX = (int) (output >>> 60);
                        {
                            long s0s1_5 = s0 + s1;
                            output = Long.rotateLeft(s0s1_5, 17) + s0;
                            s1 = s1 ^ s0;
                            s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                            s1 = Long.rotateLeft(s1, 28);
                        }
                        int chunkDecoZ = (int) (output >>> 60);
                        int accepted;
                        // A power-of-two y range takes exactly one draw and scales its top 31
                        // bits. With yRange 64, (64 × bits) >> 31 keeps the top six of those bits.
                        if ((yRange & (yRange - 1)) == 0) {
                            {
                                long s0s1_6 = s0 + s1;
                                output = Long.rotateLeft(s0s1_6, 17) + s0;
                                s1 = s1 ^ s0;
                                s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                                s1 = Long.rotateLeft(s1, 28);
                            }
                            accepted = (int) (((long) yRange * (int) (output >>> 33)) >> 31);
                        } else {
                            // Other ranges use rejection sampling on 31-bit values: bits % yRange
                            // is kept unless bits lies in the incomplete last block, which shows
                            // as bits - accepted + yRange - 1 overflowing to a negative value.
                            // With yRange 320 and bits 1000, accepted is 40, so surface y is 40.
                            int bits;
                            do {
                                {
                                    long s0s1_7 = s0 + s1;
                                    output = Long.rotateLeft(s0s1_7, 17) + s0;
                                    s1 = s1 ^ s0;
                                    s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                                    s1 = Long.rotateLeft(s1, 28);
                                }
                                bits = (int) (output >>> 33);
                                accepted = bits % yRange;
                            } while ((bits - accepted + (yRange - 1)) < 0);
                        }
                        // Shifts the 0-based draw into the configured band; for caves, a draw of
                        // 10 gives y -48.
                        accepted = minY + accepted;
                        {
                            long s0s1_8 = s0 + s1;
                            output = Long.rotateLeft(s0s1_8, 17) + s0;
                            s1 = s1 ^ s0;
                            s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                            s1 = Long.rotateLeft(s1, 28);
                        }
                        // The top bit is 0 or 1, so each drawn half width is always 2 or 3.
                        int gridFactorX = (int) (output >>> 63) + 2;
                        {
                            long s0s1_9 = s0 + s1;
                            output = Long.rotateLeft(s0s1_9, 17) + s0;
                            s1 = s1 ^ s0;
                            s0 = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
                            s1 = Long.rotateLeft(s1, 28);
                        }
                        int gridFactorZ = (int) (output >>> 63) + 2;
                        // Cheap position and size checks run before any mask work. On a mismatch
                        // the next attempt continues from the state right after the gridFactorZ
                        // draw.
                        if (chunkDecoX != offX || chunkDecoZ != offZ
                                || accepted != spawnerYc
                                || gridFactorX != spawnerHalfX
                                || gridFactorZ != spawnerHalfZ) {
                            continue;
                        }
                        // 掩码校验使用状态副本，不推进后续尝试的随机数状态
                        boolean ok = true;
                        long maskS0 = s0;
                        long maskS1 = s1;
                        // One draw per non-SKIP cell, in mask order. SKIP takes no draw, ANY takes
                        // a draw but is not compared, and the first mismatch stops the walk.
                        for (int maskIndex = 0; maskIndex < spawnerFloorMask.length; maskIndex++) {
                            byte cell = spawnerFloorMask[maskIndex];
                            if (cell == CELL_SKIP) {
                                continue;
                            }
                            {
                                long s0s1_10 = maskS0 + maskS1;
                                output = Long.rotateLeft(s0s1_10, 17) + maskS0;
                                maskS1 = maskS1 ^ maskS0;
                                maskS0 = Long.rotateLeft(maskS0, 49) ^ maskS1 ^ (maskS1 << 21);
                                maskS1 = Long.rotateLeft(maskS1, 28);
                            }
                            if (cell == CELL_ANY) {
                                continue;
                            }
                            // A cell counts as floor when either of the top two bits is set, which
                            // happens for three draws in four. EMPTY requires both bits to be
                            // clear.
                            boolean actualFloor = (output >>> 62) != 0;
                            boolean patternFloor = (cell == CELL_FLOOR);
                            if (patternFloor != actualFloor) {
                                ok = false;
                                break;
                            }
                        }
                        // matchedFloorCells stores the pattern's count of compared cells, not a
                        // value computed for this attempt. The same seed64 can be added several
                        // times with different feature or attempt indices.
                        if (ok) {
                            matches.add(new SeedMatch(seed64, low48, high16,
                                    decorationStep, featureIndex, attemptIndex,
                                    floorCells));
                        }
                    }
                }
            });
            // Stops before the next candidate after a cancellation. Matches already found,
            // including those from the interrupted candidate, are kept.
            if (aborted.get()) {
                break;
            }
        }

        // Sorting by seed64, then feature index, then attempt index gives a fixed order despite
        // the unordered parallel collection.
        List<SeedMatch> matchList = new ArrayList<>(matches);
        matchList.sort(Comparator.comparingLong(SeedMatch::getSeed64)
                .thenComparingInt(SeedMatch::getFeatureIndex)
                .thenComparingInt(SeedMatch::getAttemptIndex));
        // Elapsed time covers deduplication, the scan and the sort, truncated to whole
        // milliseconds.
        long elapsed = (System.nanoTime() - start) / 1_000_000L;
        // True only when no cancellation occurred and every high value of every distinct candidate
        // was counted; for 3 candidates that means exactly 196608 evaluations.
        boolean fullDomain = !aborted.get()
                && evaluations.get() == ((long) inputSeeds.size() * HIGH16_RANGE);
        // Counts distinct seeds, so several feature or attempt hits on one seed64 count as one.
        long uniqueSeedCount = matchList.stream().mapToLong(SeedMatch::getSeed64).distinct().count();
        String status;
        // A partial scan and a full scan with several distinct seeds share constantText4. Exactly
        // one distinct seed gets constantText5. A full scan with none gets constantText6, the same
        // text as the early returns.
        if (!fullDomain) {
            status = constantText4();
        } else if (uniqueSeedCount == 1) {
            status = constantText5();
        } else if (uniqueSeedCount > 1) {
            status = constantText4();
        } else {
            status = constantText6();
        }
        return new SearchResult(status,
                fullDomain, evaluations.get(), elapsed, matchList);
    }

    /** SplitMix64 混合函数。 */
    private static long mix64(long z) {
        // Two rounds of xor-shift and odd multiply, then a final xor-shift. Each step is
        // invertible, so distinct inputs give distinct outputs and 0 maps to 0.
        z = (z ^ (z >>> 30)) * MIX_MULTIPLIER_1;
        z = (z ^ (z >>> 27)) * MIX_MULTIPLIER_2;
        return z ^ (z >>> 31);
    }

    /**
     * Derives four long words for SealedValues.decryptWithCallerClass, the last two both folding
     * in key1. The result backs every SeedMatcher name and is held in slot 8.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Accepts only a lookup created in SeedMatcher; nested records use their own methods and
        // checks.
        if (lookup.lookupClass() != SeedMatcher.class) {
            throw new IllegalArgumentException();
        }
        long key0 = Long.rotateLeft((Long.rotateRight(-5259472917589257058L, 28) ^ 0x6ba5108d702611aL)
                - -7985818232423145908L, 1) * 2349105132051021103L;
        long key1 = Long.rotateLeft(-((-1944409971616326292L ^ 0x55deeb7b4084ad37L) + -8280660388390207189L)
                * -267438079010940979L, 3) * -6616593699246274015L ^ key0;
        return SealedValues.decryptWithCallerClass(lookup, name, type, key0, key1,
                Long.rotateRight(Long.rotateRight(2521940318547864727L * -4178710166275191825L - 3289902028343781508L
                ^ 0xbe38a3ac710614bcL, 40) * 6501320117022118447L, 17) + key1,
                (Long.rotateLeft(((0xfa5702131891fb25L ^ 0xe8e9d7d0d01d5544L) + 1209078672145343524L)
                * 6902255267761621647L, 20) ^ 0x421f2a25f487291eL) + key1);
    }

    /**
     * Resolves a SeedMatcher name against the object in slot 8, after checking the lookup class.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        if (lookup.lookupClass() != SeedMatcher.class) {
            throw new IllegalArgumentException();
        }
        return SealedValues.resolveValue(constantObject7(), lookup, name, type);
    }

    /**
     * Null message for candidateSeeds, resolved once into slot 0. A LinkageError is stored instead
     * and rethrown on every later call.
     */
    private static String constantText0() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s895", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Slot 1: handle to resolveBootstrap, shared by constantText0 through constantText6.
     */
    private static MethodHandle resolverHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SeedMatcher.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Bootstrap shape shared by both handles of this class: (Lookup, String, Class) returning
     * Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
    }

    /**
     * Same caching pattern, using slot 2, for the null message for pattern.
     */
    private static String constantText1() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s894", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Same caching pattern, using slot 3, for the null message for config.
     */
    private static String constantText2() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s897", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Same caching pattern, using slot 4, for the null message for cancelled.
     */
    private static String constantText3() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s896", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Slot 5: status text for a partial scan or several distinct matching seeds.
     */
    private static String constantText4() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s898", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Slot 6: status text for a full scan with exactly one distinct seed.
     */
    private static String constantText5() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s89b", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Slot 7: status text for the early returns and for a full scan without matches.
     */
    private static String constantText6() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.constant(resolverHandle(), MethodHandles.lookup(), "s899", String.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Slot 8: object built on first use through decryptorHandle from the long name string. Every
     * name in slots 0 and 2 to 7 resolves against it.
     */
    private static Object constantObject7() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.constant(decryptorHandle(), MethodHandles.lookup(), "t1p1z4n9:XltGyVwLvVjfcRx91LneXlHDsnc8KImCO7Q0lZiz-wH941E9UbYhqv2hE_aC_RxebpoYhOZziT1VvORUAvCA9OK8HqI7xJj97v9f1LMk7QW5lggWtvUxWQRetFqAjrSl2SSubv_bpew_IM48aubCZnXGEdtVKFwqdIGUICLkKBhJDUMguc1GXmbdCOQho-zLpOPN0417CGbu_ORvdKFkA1I", Object.class), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        return link.get();
    }

    /**
     * Slot 9: handle to decryptBootstrap, found with the same bootstrap shape.
     */
    private static MethodHandle decryptorHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(SeedMatcher.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Holds either one computed value or the LinkageError raised while computing it. cells is the
     * slot table shared by every cached getter in this file.
     */
    private static final class CallSiteLinkage {
        /**
         * 27 slots, indices 0..26: 0-9 for SeedMatcher, 10-16 for FloorPattern, 17-20 for
         * DecorationConfig, 21-24 for SeedMatch and 25-26 for SearchResult. A new getter needs an
         * unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, and the slot is read back afterward. When two
         * threads race, both return the entry that won, and a later value never replaces an
         * earlier one.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error on every call, so a failed resolution fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and requires it to return a CallSite whose target type equals
         * args[2]. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Runs a bootstrap with (lookup, name, class) and returns its result as the requested
         * class. Errors pass through, and everything else, including the checked exceptions of the
         * key methods and IllegalArgumentException, becomes BootstrapMethodError, which the
         * getters then cache.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take at least two parameters, with a Lookup first, before it is
                // invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> requested = (Class<?>) args[2];
                // identity(requested).invoke casts the result to the requested class. A value of
                // the wrong type raises ClassCastException, which the handler below wraps.
                return MethodHandles.identity(requested).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: for example,
         * NoSuchMethodException becomes NoSuchMethodError, and IllegalAccessException becomes
         * IllegalAccessError. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // The default for any other reflective exception; the instanceof checks below replace
            // it with a more specific error.
            LinkageError base = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                base = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                base = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                base = new NoSuchFieldError(error.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace leads back to the failure.
            base.initCause(error.getCause() == null ? error : error.getCause());
            return base;
        }

        /**
         * Rethrows any throwable unchanged. The unchecked cast to T lets a checked exception leave
         * a method that declares none, and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
