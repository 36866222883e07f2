/*
 * Holds one scan result for a chunk: world fingerprint, dimension, client version, chunk position,
 * cell count, observed Y range, candidates and scan time. The compact constructor checks each
 * field against patterns, limits and messages resolved at run time, and freezes the candidate list
 * into an immutable copy, so every instance already satisfies these rules. acceptedCount is
 * derived from that copy. Constants resolve lazily through method handles into a shared cell
 * array, and the table is opened on the first read of any constant.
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
import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public record ScanReport(
        String worldFingerprint,
        String dimension,
        String clientVersion,
        int chunkX,
        int chunkZ,
        int scannedCells,
        int minObservedY,
        int maxObservedY,
        List<Candidate> candidates,
        Instant scannedAt
) {
    public static final int MODEL_VERSION = 3;
    /**
     * Both patterns are compiled once, during class initialization. A resolution failure there
     * means the record class cannot initialize, so no report can be built.
     */
    private static final Pattern HASH = Pattern.compile(constant$0());
    private static final Pattern ID = Pattern.compile(constant$1());

    public ScanReport {
        // Null is tested before each matcher call, so matcher never receives null. matches()
        // requires the whole string to fit the pattern, not just a substring, and both fields
        // share one message.
        if (worldFingerprint == null || !HASH.matcher(worldFingerprint).matches() || dimension == null || !ID.matcher(dimension).matches()) {
            throw new IllegalArgumentException(constant$6());
        }
        // How null or blank versions are treated depends on ClientVersions.isValid; no extra
        // check is done here.
        if (!ClientVersions.isValid(clientVersion)) {
            throw new IllegalArgumentException(constant$2());
        }
        // The lower bound is inclusive: 31 fails and 32 passes. The upper bound is derived from a
        // resolved int on each construction. Equal Y values are allowed, for example 64 and 64,
        // while 65 and 64 fail. chunkX and chunkZ are not bounded.
        if (scannedCells < 32 || scannedCells > Integer.rotateRight((constant$3() ^ 0xdaca31e) - 709599368, 25)
                || minObservedY > maxObservedY) {
            throw new IllegalArgumentException(constant$5());
        }
        // requireNonNull gives a null list its own NullPointerException. List.copyOf also rejects
        // null elements. Reassigning the parameter makes the field hold the copy, so later changes
        // to the caller's list do not show.
        candidates = List.copyOf(Objects.requireNonNull(candidates));
        // Checked on the copy: 16 candidates pass, 17 fail, and an empty list is allowed.
        if (candidates.size() > 16) {
            throw new IllegalArgumentException(constant$4());
        }
        // Only null is rejected; any instant is accepted.
        Objects.requireNonNull(scannedAt);
    }

    /**
     * Counts by identity against ACCEPTED. An empty list gives 0, and the result is a long because
     * Stream.count returns one.
     */
    public long acceptedCount() {
        return candidates.stream().filter(candidate -> candidate.verdict() == Candidate.Verdict.ACCEPTED).count();
    }

    // Opens the encrypted constant table of this record
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a lookup whose class is ScanReport may open this table.
        if (lookup.lookupClass() != ScanReport.class) {
            throw new IllegalArgumentException();
        }
        // Each later key builds on an earlier one: secondKey and thirdKey each add baseKey, and
        // the fourth argument adds thirdKey. Changing baseKey therefore shifts all four.
        long baseKey = Long.rotateRight((Long.rotateLeft(-8970535889487743097L * -6544813993163591779L, 23)
                ^ 0x94b01dbad87920fbL) - -7774059392194312963L - 74764069194090940L, 20);
        long secondKey = Long.rotateRight(((0x5b072566536cd1ceL ^ 0x34357373b1608072L) - 6438624346252263007L)
                * -7808924708213948359L + -110277187974725256L, 62) - -2826702077206447882L - 856013379715062297L
                + baseKey;
        long thirdKey = -Long.rotateRight(Long.rotateLeft(0x8fc0b00eee817869L ^ 0xc4cf1b3d2875a227L, 49), 9)
                * -5443187505826601853L + 7017124987460977732L + baseKey;
        // Reached only through handle$1 from constant$7, which stores the result in cell 8, so
        // this runs once per successful resolution.
        return ConstantTable.open(lookup, name, type, baseKey, secondKey, thirdKey,
                (Long.rotateLeft((7121693283650478483L - -7767963446243737493L) * 4400740412073053207L, 53)
                ^ 0xc7266b5a6c01c99aL) + thirdKey);
    }

    // Reads one constant from the table by its key
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != ScanReport.class) {
            throw new IllegalArgumentException();
        }
        // The first read of any constant here also opens the table through constant$7; entries are
        // then picked by name and type.
        return ConstantTable.read(constant$7(), lookup, name, type);
    }

    /**
     * Cell 0 backs the HASH pattern. A stored failure is rethrown on every later call, without
     * retrying.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11qh", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Memoized in cell 1 and shared by all named constants. Reflective failures are converted to
     * LinkageErrors through failure.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ScanReport.class, "resolveBootstrap", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match both resolver signatures exactly, or findStatic throws.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11qg", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11qm", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The boxed Integer result is unboxed by the cast. It feeds the rotation that sets the upper
     * limit for scannedCells.
     */
    private static int constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.constant(handle$0(), MethodHandles.lookup(), "v11qj", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11qk", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11ql", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s11qn", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The long literal goes in the name position to the opener behind handle$1, not to the reader.
     */
    private static Object constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$1(), MethodHandles.lookup(),
                        "t1msxccf:Sq7wtvVt8vhc5sdd2qI46IKFctkFBomEMhuIDBFUROzyNC4J_DXZ03JYESOU2tEoMcy0poTpZWtPQrKCbQ0E-ACSyJuHMyTq_qrxgL6NZYjOmMTSaLgboHE29OCIs2PktmsLyyKk72Nc3muK8zYFlvVpM1huBQnH65eQqffDnbNi6eSk63wkeELrMqo0V88RdAYACGEeHIxReAozIziXGXqqnwfCv-QrL2teimpDz4-VBK5rFONn_nOlIsqnWXRYQfPzXxHEPPK0vLF_BBAHHzdtW-t3qTBb5oL2U8QyoGqq8sIGTmPwyjVE31Tdo_uIIl8A58-iS4yK7FfmmzHLrNMxgzXJhv9CFFg84-S1UI4",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Memoized in cell 9. A failure here breaks constant$7 and therefore every named constant.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, MethodHandles.lookup().findStatic(ScanReport.class, "decryptBootstrap", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(9, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches each resolved constant, or the linkage error that resolving it raised
    private static final class Linkage$ {
        /**
         * Indices 0 to 9 are used above; a new accessor needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored in a cell survives a race; a losing thread returns the
         * winner's value or error, not its own.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error instance itself on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2]; non-Error throwables come
         * out wrapped in BootstrapMethodError.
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
         * arguments[2] is the expected class; identity(...).invoke converts the result to it, so a
         * mismatched entry fails here and is wrapped in BootstrapMethodError.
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
         * A LinkageError cause is returned directly. Otherwise the error kind follows the
         * exception kind, with the last matching check winning, and IncompatibleClassChangeError
         * when none match. The cause is set to the original exception when it has no cause of its
         * own.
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
         * T is inferred at the call site, which lets a checked throwable be thrown without being
         * declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
