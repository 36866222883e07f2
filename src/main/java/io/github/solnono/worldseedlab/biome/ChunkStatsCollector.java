/*
 * Tallies ChunkSnapshot2 results into counts of surface, ocean-floor, biome and vertical block
 * ids, plus counters for accepted chunks, fluid columns and vertical cells, and hands out
 * immutable copies through snapshot. accept compares each result's world fingerprint and dimension
 * with the two keys given at construction. Its branches are chosen by integer keys and strings
 * fetched on first use from a constant table through method-handle bootstraps. Each fetched value,
 * or the LinkageError from fetching it, is stored once per index in the shared LinkageCell array,
 * and later calls reuse it. The nested record has its own table and bootstrap, which use indices
 * 13 and 14 of that same array.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** Accumulates chunk result statistics. Not thread-safe. */
public final class ChunkStatsCollector {
    /**
     * Compared with result.getWorldFingerprint() in accept; the constructor rejects null.
     */
    private final String worldKey;
    /**
     * Compared with result.getDimension() in accept, not with any generator field of the result.
     */
    private final String dimensionKey;
    /**
     * Raised once per result that reaches the counting branch, before any column or sample is
     * read.
     */
    private long acceptedChunkCount;
    private long surfaceFluidColumnCount;
    private long verticalCellCount;
    /**
     * Each of the four maps goes from an id to the number of times it was seen; merge with
     * Long::sum starts a new id at 1 and adds 1 on each repeat.
     */
    private final Map<String, Long> surfaceBlockCounts = new HashMap<>();
    private final Map<String, Long> oceanFloorBlockCounts = new HashMap<>();
    private final Map<String, Long> surfaceBiomeCounts = new HashMap<>();
    private final Map<String, Long> verticalBlockCounts = new HashMap<>();

    /**
     * Both keys must be non-null, or Objects.requireNonNull throws NullPointerException before any
     * field is set.
     */
    public ChunkStatsCollector(String worldKey, String dimensionKey) {
        this.worldKey = Objects.requireNonNull(worldKey);
        this.dimensionKey = Objects.requireNonNull(dimensionKey);
    }

    /** Adds one chunk result, or throws IllegalArgumentException if the result is rejected. */
    public void accept(ChunkSnapshot2 result) {
        // Branch keys come from the runtime constant table.
        switch (((worldKey.equals(result.getWorldFingerprint()) ? worldMatchKey() : worldMismatchKey()) ^ 0xf1772d3)
                - 1914398656) {
            // The outer switch value is the key chosen by the fingerprint comparison, XORed and
            // offset. Only this case goes on to the dimension check, case 292262917 falls through
            // to the rejection, and any other value ends in throw null, which raises
            // NullPointerException.
            case -886969638:
                // The dimension check uses the same scheme with its own pair of keys, mask and
                // offset.
                switch (((!dimensionKey.equals(result.getDimension()) ? dimensionMismatchKey() : dimensionMatchKey())
                        ^ 0xcb17dd01) + 1962281788) {
                    case 332728972:
                        break;
                    // This is the only case that counts anything; the other dimension case breaks
                    // out and the chunk is rejected.
                    case 494566061:
                        {
                            // Counted first, so an exception thrown later by a null id or fluid
                            // leaves this chunk counted with only part of its columns tallied.
                            acceptedChunkCount += 1L;

                            // Raw Iterator, so every element is cast to SurfaceColumn; an element
                            // of another type raises ClassCastException partway through the
                            // tallies.
                            Iterator iterator = result.getSurface().iterator();
                            while (true) {
                                // Each pass picks surfaceNextKey or surfaceEndKey from hasNext, so
                                // the loop is left only through the vertical case or an exception.
                                switch (((iterator.hasNext() ? surfaceNextKey() : surfaceEndKey()) ^ 0x4ce9f8c)
                                        - 1375458373) {
                                    case -1640835389:
                                        {
                                            ChunkSnapshot2.SurfaceColumn column = (ChunkSnapshot2.SurfaceColumn) iterator.next();
                                            // One column adds to three maps at once; each column
                                            // counts exactly once in each of them.
                                            surfaceBlockCounts.merge(column.getBlockId(), 1L, Long::sum);
                                            oceanFloorBlockCounts.merge(column.getOceanFloorBlockId(), 1L, Long::sum);
                                            surfaceBiomeCounts.merge(column.getBiomeId(), 1L, Long::sum);

                                            // getFluidId() must be non-null, or equals throws
                                            // NullPointerException; the comparison result decides
                                            // whether this column counts toward
                                            // surfaceFluidColumnCount.
                                            switch (((!column.getFluidId().equals(comparedFluidId())
                                                    ? conditionTrueKey() : conditionFalseKey()) ^ 0x6dff0690)
                                                    - 1588168543) {
                                                case -191089540:
                                                    surfaceFluidColumnCount += 1L;
                                                    // Goes back to the while loop, which checks hasNext
                                                    // again for the next column.
                                                    continue;
                                                case 103839530:
                                                    continue;
                                                default:
                                                    // An unmatched key value raises NullPointerException
                                                    // here, after this column's block and biome counts
                                                    // were already merged.
                                                    throw null;
                                            }
                                        }
                                    // Vertical samples are walked only through this case, and it
                                    // ends accept normally through return.
                                    case -389667487:
                                        {
                                            // The vertical list is read only after the surface
                                            // loop is done, so a failure in the surface loop
                                            // leaves vertical counts untouched for this chunk.
                                            Iterator verticalIterator = result.getVertical().iterator();
                                            while (true) {
                                                // This loop uses the shared true and false keys,
                                                // with its own mask and offset.
                                                switch (((verticalIterator.hasNext() ? conditionTrueKey() : conditionFalseKey())
                                                        ^ 0x7ef130ae) + 985336012) {
                                                    case -1299000957:
                                                        // This return is the only normal way out of accept;
                                                        // every other path ends at the
                                                        // IllegalArgumentException below or at throw null.
                                                        return;
                                                    case 2064029361:
                                                        {
                                                            ChunkSnapshot2.VerticalSample sample = (ChunkSnapshot2.VerticalSample) verticalIterator.next();
                                                            verticalBlockCounts.merge(sample.getBlockId(), 1L, Long::sum);
                                                            // verticalCellCount always equals the total of all
                                                            // verticalBlockCounts values added by this path.
                                                            verticalCellCount += 1L;
                                                            continue;
                                                        }
                                                    default:
                                                        throw null;
                                                }
                                            }
                                        }
                                    default:
                                        throw null;
                                }
                            }
                        }
                    default:
                        throw null;
                }
                // Reached when the dimension check lands on case 332728972; control then falls to
                // the rejection throw.
                break;
            case 292262917:
                break;
            default:
                throw null;
        }
        // Rejected results change no field, because both checks run before acceptedChunkCount is
        // raised.
        throw new IllegalArgumentException(rejectMessage());
    }

    /** Return an immutable stats snapshot. */
    public ChunkStatsSnapshot snapshot() {
        // Map.copyOf copies each map, so later accept calls leave a snapshot unchanged. It also
        // throws NullPointerException if any map holds a null id, and then no snapshot is returned
        // at all.
        return new ChunkStatsSnapshot(acceptedChunkCount, surfaceFluidColumnCount, verticalCellCount, Map.copyOf(
                surfaceBlockCounts), Map.copyOf(oceanFloorBlockCounts), Map.copyOf(surfaceBiomeCounts), Map.copyOf(verticalBlockCounts));
    }

    /** Immutable snapshot of collected chunk statistics. */
    public record ChunkStatsSnapshot(long acceptedChunks, long surfaceFluidColumns, long verticalCells,
                                     Map<String, Long> surfaceBlocks, Map<String, Long> oceanFloorBlocks,
                                     Map<String, Long> surfaceBiomes, Map<String, Long> verticalBlocks) {
        /**
         * These accessors return the components as stored, so a snapshot made by snapshot()
         * exposes only unmodifiable maps.
         */
        public long acceptedChunks() { return acceptedChunks; }
        public long surfaceFluidColumns() { return surfaceFluidColumns; }
        public long verticalCells() { return verticalCells; }
        public Map<String, Long> surfaceBlocks() { return surfaceBlocks; }
        public Map<String, Long> oceanFloorBlocks() { return oceanFloorBlocks; }
        public Map<String, Long> surfaceBiomes() { return surfaceBiomes; }
        public Map<String, Long> verticalBlocks() { return verticalBlocks; }

        /**
         * Bootstrap for the record's table. It refuses any lookup that is not for
         * ChunkStatsSnapshot, then builds four longs from fixed arithmetic and passes them with
         * the caller, name and type to DynamicCallSites.decryptWithCallerClass.
         */
        private static Object decryptBootstrap(final MethodHandles.Lookup bs_caller, final String bs_name,
                                             final Class<?> bs_type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
        {
            if (bs_caller.lookupClass() != ChunkStatsSnapshot.class) {
                throw new IllegalArgumentException();
            }
            // bs_iv is computed from bs_ctx and the last two arguments are computed from bs_iv, so
            // the three must be derived in this order.
            final long bs_ctx = Long.rotateLeft((0xb9aeb1f222891196L ^ 0x434819234df56b31L ^ 0x32125048f7d1c34dL)
                    * -7427364264463952559L ^ 0xe2b9a486d17f9b58L, 59) + -5543596561381835646L;
            final long bs_iv = Long.rotateLeft((5882822466701407739L * 8988860630538680087L ^ 0x129661cc428f582eL)
                    - 1798568241329020334L, 52) ^ bs_ctx;
            return DynamicCallSites.decryptWithCallerClass(bs_caller, bs_name, bs_type, bs_ctx, bs_iv,
                    (Long.rotateRight(-747842312897566034L, 36) * -706201186206543699L + -3389592273090758189L
                    ^ 0x9057fe6dfa3f8644L) + 7519761772150461761L + bs_iv,
                    (Long.rotateLeft(-4385630562408640949L, 22) * -3110218290351940085L ^ 0xc82ff6fae65a39d5L)
                    + 3814735782563739182L ^ bs_iv);
        }

        /**
         * Resolves a named value from the record's table through DynamicCallSites.resolveValue,
         * and accepts only a ChunkStatsSnapshot lookup.
         */
        private static Object resolveRecordConstant(final MethodHandles.Lookup bs_caller, final String bs_name,
                                                    final Class<?> bs_type) {
            if (bs_caller.lookupClass() != ChunkStatsSnapshot.class) {
                throw new IllegalArgumentException();
            }
            return DynamicCallSites.resolveValue(recordConstantTable(), bs_caller, bs_name, bs_type);
        }

        /**
         * Calls recordTableBootstrap once with this class's lookup, the fixed name and
         * Object.class, and keeps the result, or the LinkageError, in cell 13.
         */
        private static Object recordConstantTable() {
            LinkageCell linked = LinkageCell.cells.get(13);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(
                            13,
                            LinkageCell.constant(
                                    recordTableBootstrap(),
                                    MethodHandles.lookup(),
                                    "tl8lc99:-bpbtsOvd_6XsnOv6dwEo88ah7mROKHStNOEKcBXYVsP2oE-EQfimaff8PFHhuQ4rKXuv8E_cvKg25HibH71Qe6NBNXUZpxUdwuI4iOctIS2x-zSaf4gzAKtxbOZiB_MNLX2eL7LvM5fMFLYXtMj1SjGJM4zIRSMV5oC",
                                    Object.class
                            ),
                            null
                    );
                }
                catch (LinkageError error) {
                    // The error is cached as well, so each later call rethrows the same
                    // LinkageError instead of running the bootstrap again.
                    linked = LinkageCell.keep(13, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Finds the static method decryptBootstrap and caches the handle in cell 14. A reflective
         * failure is turned into a LinkageError by failure before it is stored.
         */
        private static MethodHandle recordTableBootstrap() {
            LinkageCell linked = LinkageCell.cells.get(14);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(
                            14,
                            MethodHandles.lookup().findStatic(
                                    ChunkStatsSnapshot.class,
                                    "decryptBootstrap",
                                    recordBootstrapType()
                            ),
                            null
                    );
                }
                catch (ReflectiveOperationException error) {
                    linked = LinkageCell.keep(14, null, LinkageCell.failure(error));
                }
                catch (LinkageError error) {
                    linked = LinkageCell.keep(14, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Matches the (Lookup, String, Class) to Object shape of decryptBootstrap; if the shapes
         * differ, findStatic throws NoSuchMethodException, which is stored as NoSuchMethodError.
         */
        private static MethodType recordBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * Bootstrap for the outer table, with the same lookup-class check and the same order of
     * derived longs as the record's version, but with its own constants.
     */
    private static Object decryptBootstrap(final MethodHandles.Lookup bs_caller, final String bs_name,
                                         final Class<?> bs_type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (bs_caller.lookupClass() != ChunkStatsCollector.class) {
            throw new IllegalArgumentException();
        }
        final long bs_ctx = (Long.rotateRight(7197475062256160830L - 8045717515707419991L, 2) - 6622593478816338475L)
                * -7605669072029822005L + -6562772320288798515L + 7880284177949032805L ^ 0xc9f4903b1989c4feL;
        final long bs_iv = Long.rotateLeft(796829537540574503L * 597556073544614315L - -6043927987980450554L
                + -4965634372553194292L, 15) ^ 0x69637acdb44182faL ^ bs_ctx;
        return DynamicCallSites.decryptWithCallerClass(bs_caller, bs_name, bs_type, bs_ctx, bs_iv,
                Long.rotateLeft((6211963461987058581L - -5551795816472446070L ^ 0x214841a7df7301c9L)
                * 3665479172369520127L ^ 0x3f4ddb5bc8dc2a29L, 52) ^ 0xbf15b48f8d3011ffL ^ bs_ctx,
                (Long.rotateLeft(Long.rotateRight(Long.rotateRight(-6477094519300705870L + 1427159027683079244L, 40),
                26) * 6192474845686024497L, 15) ^ 0x362ba52959f9832dL) + bs_iv);
    }

    /**
     * Used through constantBootstrap to resolve each named key or string from constantTable; any
     * lookup that is not for ChunkStatsCollector gets IllegalArgumentException.
     */
    private static Object resolveBootstrap(final MethodHandles.Lookup bs_caller, final String bs_name,
                                         final Class<?> bs_type) {
        if (bs_caller.lookupClass() != ChunkStatsCollector.class) {
            throw new IllegalArgumentException();
        }
        return DynamicCallSites.resolveValue(constantTable(), bs_caller, bs_name, bs_type);
    }

    /**
     * Fetches its int by name through constantBootstrap and caches it in cell 0. The int.class
     * argument makes constant unbox the resolved value, so a non-Integer result fails with
     * BootstrapMethodError.
     */
    private static int worldMatchKey() {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcv", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Handle to resolveBootstrap in cell 1, shared by all the key and string getters.
     */
    private static MethodHandle constantBootstrap() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ChunkStatsCollector.class, "resolveBootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as worldMatchKey, with its own name, in cell 2.
     */
    private static int worldMismatchKey() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcu", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 3; its value is used when the dimension differs from dimensionKey.
     */
    private static int dimensionMismatchKey() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcp", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 4; its value is used when the dimension equals dimensionKey.
     */
    private static int dimensionMatchKey() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftco", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 5; used by the surface loop while the iterator has more columns.
     */
    private static int surfaceNextKey() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcr", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 6; used by the surface loop once the iterator is empty.
     */
    private static int surfaceEndKey() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcq", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * String cached in cell 7, which each column's fluid id is compared against.
     */
    private static String comparedFluidId() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "stct", String.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 8, shared by the fluid check and the vertical loop, each of which applies its own mask
     * and offset.
     */
    private static int conditionTrueKey() {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftcl", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 9, the other half of that shared pair.
     */
    private static int conditionFalseKey() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "ftck", int.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Cell 10; it is fetched only when a result is rejected, so a broken table first shows up on
     * rejection.
     */
    private static String rejectMessage() {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "stcs", String.class), null);
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Runs tableBootstrap once with the fixed name and Object.class and stores the result in cell
     * 11. Every key getter resolves against it through resolveBootstrap.
     */
    private static Object constantTable() {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(
                        11,
                        LinkageCell.constant(
                                tableBootstrap(),
                                MethodHandles.lookup(),
                                "ti3grfh:1qavWwD5NfcZaUhhdwQlReQZdFZlxHBVZEJwpuBXMXK6RjSWjmETlSGxM724kXZw3FZzGrpC6b414zXLgIYrIeDaSpIsDVgbO5OV0TVwESQfrmBY6RO17bwhEj9dDU7Z9hbj4c2grXFG99XG_T_CTvHMwC24J_AoSQ1_MfjWjow0mmc5fGV2gS9X4SYXwOv0miatNj9e7e2RQZehpuEqobQ",
                                Object.class
                        ),
                        null
                );
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Handle to decryptBootstrap in cell 12, built on first use of constantTable.
     */
    private static MethodHandle tableBootstrap() {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(
                        12,
                        MethodHandles.lookup().findStatic(
                                ChunkStatsCollector.class,
                                "decryptBootstrap",
                                bootstrapType()
                        ),
                        null
                );
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(12, null, LinkageCell.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Write-once store for linked values. Each index, 0 to 14, holds either a value or the error
     * from producing it.
     */
    private static final class LinkageCell {
        /**
         * Size 15 covers cells 0 to 12 of the outer class and 13 to 14 of the record; a higher
         * index would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored. Two threads may both compute a value, but
            // each gets back the one that was stored, so every caller sees the same result.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed index never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The unchecked cast lets a checked Throwable leave without being declared; the declared
         * return type only allows call sites to write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Runs a bootstrap and requires a CallSite whose target type equals args[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object value = method.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object type = args[2];
                if (!((CallSite) value).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                // A handle with fewer than two parameters, or one that does not take a Lookup
                // first, is rejected before it is ever invoked.
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of args[2] converts the bootstrap result to the requested type. For
                // example, int.class unboxes an Integer, while a String would throw
                // ClassCastException, which is rethrown as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * for example NoSuchMethodException becomes NoSuchMethodError, and
         * IncompatibleClassChangeError is used when no case matches.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause = error.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself, so the
            // reflective detail is kept in the stack trace.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
    }
}
