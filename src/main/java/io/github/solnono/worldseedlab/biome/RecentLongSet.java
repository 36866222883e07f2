/*
 * Keeps a bounded set of long values in insertion order and counts how many entries have been
 * evicted. add inserts through a LinkedHashSet and, when the size passes capacity, removes the
 * first element in iteration order and bumps the counter; contains, size and clear read or reset
 * that same state. The capacity upper bound, the exception message and the switch selectors come
 * from constant$N accessors that resolve named entries through handle$0 and resolveBootstrap into
 * SealedValues.readEntry, using a table opened once by decryptBootstrap. Instances have no
 * synchronization, so concurrent callers must guard them.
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
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RecentLongSet {
    /**
     * Fixed at construction; it is at least 1 and at most the bound derived from constant$0.
     */
    private final int capacity;
    /**
     * LinkedHashSet keeps first-insertion order, and re-adding an existing value does not move it,
     * so the first element is the earliest still-present insertion, not the most recently used
     * one.
     */
    private final LinkedHashSet<Long> values = new LinkedHashSet<>();
    /**
     * Counts removals made by add since construction or the last clear; it is never decremented.
     */
    private long evictions;

    public RecentLongSet(int capacity) {
        // The upper limit is computed from constant$0 by an xor, a rotate and a subtraction, so
        // changing that entry changes the largest capacity accepted.
        if (capacity >= 1 && capacity <= Integer.rotateRight(constant$0() ^ 0x94ac400d, 24) - 447878994) {
            this.capacity = capacity;
            return;
        }
        throw new IllegalArgumentException(constant$1());
    }

    /**
     * Boxes the value for the lookup and does not affect iteration order or the eviction count.
     */
    public boolean contains(long value) {
        return values.contains(value);
    }

    /**
     * Inserts the value and reports through the selected case whether the set changed; the boxed
     * value is added before any size check, so the set briefly holds capacity + 1 elements.
     */
    public boolean add(long value) {
        // values.add returns false for a value already present, and the selector takes constant$2
        // in that case and constant$3 otherwise before a fixed xor and subtract.
        switch (((!values.add(value) ? constant$2() : constant$3()) ^ 0x9bd0d6eb) - 1972092589) {
            case -1972537086:
                // Evict the oldest entry once capacity is exceeded
                switch (((values.size() > capacity ? constant$4() : constant$5()) ^ 0x4f4a72ac) + 2126864614) {
                    case 121881969:
                        break;
                    case 209721723:
                        {
                            // Removing through the iterator drops exactly the first element; with
                            // capacity 2 holding 1, 2 and then adding 3, the eviction case removes
                            // 1 and evictions becomes 1.
                            Iterator<Long> iterator = values.iterator();
                            iterator.next();
                            iterator.remove();
                            evictions += 1L;
                            break;
                        }
                    default:
                        // throw null raises NullPointerException when a selector value matches no
                        // case.
                        throw null;
                }
                return true;
            case 1983159054:
                return false;
            default:
                throw null;
        }
    }

    public int size() {
        return values.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public long getEvictions() {
        return evictions;
    }

    /**
     * Resets the eviction count as well as the contents, so getEvictions reports only evictions
     * after the last clear; capacity is kept.
     */
    public void clear() {
        values.clear();
        evictions = 0L;
    }

    /**
     * Opens this class's value table; it rejects any Lookup not made for RecentLongSet and passes
     * four long keys to SealedValues.openTable.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != RecentLongSet.class) {
            throw new IllegalArgumentException();
        }
        // seed is computed from fixed terms alone, and each of the three further keys is combined
        // with seed by xor or add, so all four keys change together if seed changes.
        long seed = ((Long.rotateLeft(Long.rotateRight(Long.rotateLeft(4628141596850195532L, 41), 59), 2)
                * 8445907473165007063L ^ 0xb02ddd2f2b8204efL) + 1715378239403265522L) * 7881546378761572713L;
        return SealedValues.openTable(lookup, name, type, seed,
                (Long.rotateLeft(0x5cfb6cea75d82404L ^ 0x12c42b8e42bad1f3L, 21) * 4168040023063615765L
                * 757250802634945561L - -5030496838397468294L) * 6818605433658378099L ^ seed,
                Long.rotateRight(Long.rotateLeft((0x503c31f7fd64a440L ^ 0x65ed5a0cef289ef7L) * -1317211359630753413L
                + 8797503828533328506L, 13), 35) + seed,
                Long.rotateRight(Long.rotateLeft(-8320294272471647667L + 3386583458791476437L + 3713600382087604775L,
                34) * 3408266288828789977L ^ 0x51643f76b873f535L ^ 0xcf57ee2749393750L, 44) + seed);
    }

    /**
     * Reads one named, typed entry from the table returned by constant$6; every int and String
     * accessor reaches it through handle$0.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != RecentLongSet.class) {
            throw new IllegalArgumentException();
        }
        // The first entry read opens the table through constant$6, and later reads reuse the
        // cached table.
        return SealedValues.readEntry(constant$6(), lookup, name, type);
    }

    /**
     * Supplies the number from which the constructor derives its capacity limit, cached in cell 0
     * like every other accessor.
     */
    private static int constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.constant(handle$0(), MethodHandles.lookup(), "vyyu", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Caches a handle to resolveBootstrap in cell 1, turning reflective failures into a stored
     * LinkageError.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(RecentLongSet.class, "resolveBootstrap",
                        type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.constant(handle$0(), MethodHandles.lookup(), "syyv", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static int constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fyys", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fyyt", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fyyq", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fyyr", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Resolves the table object via handle$1 and caches it in cell 7, so only the first stored
     * openTable result is used even if threads race.
     */
    private static Object constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$1(), MethodHandles.lookup(),
                        "tzo9axm:CEu63apSx-cA92oVzth5Dlb6bi20iePYMAtdugq3d2KzwjD__uZoooeMy0KE2F22kwdC5afe-zEHFQGg4oZz6E2BSaslcvCjXpKtiydJ_xu0vl_oA1JslpVIsIqZB8RoVDa_znaXCA6nxgcdsERmmfGw3yI",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Caches a handle to decryptBootstrap in cell 8 with the same error mapping as handle$0.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, MethodHandles.lookup().findStatic(RecentLongSet.class, "decryptBootstrap",
                        type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(8, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Lazily resolved constants, each cached once per cell
    private static final class Linkage$ {
        /**
         * Nine cells, indexes 0 to 8, one per accessor; each stays null until its first resolution
         * attempt is stored.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First stored result wins; a later value or error for the same cell is discarded and the
         * existing one returned.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored error on every call, so a failed constant keeps failing without
         * retrying resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2]; non-Error throwables are
         * wrapped in BootstrapMethodError.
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
         * Requires a Lookup-first bootstrap with at least two parameters and converts its result
         * to the class in arguments[2], wrapping any non-Error failure in BootstrapMethodError.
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
         * Maps a reflective exception to the matching LinkageError subtype, returning a
         * LinkageError cause directly and defaulting to IncompatibleClassChangeError.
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
         * Erasure makes the cast to T unchecked, so the throwable is rethrown as is without a
         * throws clause for checked types.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
