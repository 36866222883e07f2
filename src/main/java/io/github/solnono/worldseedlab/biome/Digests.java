/*
 * Computes lowercase-or-uppercase-agnostic hex strings from a keyed MAC and from a message digest
 * of UTF-8 text, validating inputs before touching the crypto providers. Every string and int
 * literal the methods need comes from a constant$N accessor, which resolves a named entry through
 * handle$0 and resolveBootstrap into SealedValues.readEntry. That entry read depends on the table
 * object from constant$11, which is produced once by decryptBootstrap via SealedValues.openTable.
 * Each result or failure is stored in a Linkage$ cell, so later calls reuse it. HEX_DIGITS is
 * resolved during class initialization, so the whole chain first runs when the class loads.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Digests {
    /**
     * toHex indexes this array with 4-bit values 0 to 15, so the resolved string must have at
     * least 16 characters; a LinkageError while resolving it is an Error and escapes class
     * initialization unwrapped, leaving the class unusable.
     */
    private static final char[] HEX_DIGITS = constant$0().toCharArray();

    private Digests() {
    }

    /**
     * Returns the hex form of a MAC over the UTF-8 bytes of message, keyed with secretKey, using
     * one resolved algorithm name for both the Mac instance and the key spec.
     */
    public static String macHex(byte[] secretKey, String message) {
        // The key is checked before the message, so a call with a short key and a blank message
        // reports the key error from constant$4; null keys and keys under 16 bytes are both
        // rejected.
        if (secretKey != null && secretKey.length >= 16) {
            // isBlank rejects null, empty and whitespace-only messages alike, for example "   ".
            if (message != null && !message.isBlank()) {
                try {
                    Mac mac = Mac.getInstance(constant$1());
                    mac.init(new SecretKeySpec(secretKey, constant$1()));
                    // A fresh Mac is created and initialised per call, so no MAC state is shared
                    // between threads; the hex result has two characters per MAC output byte.
                    return toHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
                } catch (GeneralSecurityException exception) {
                    // Provider failures such as an unknown algorithm or a rejected key become
                    // unchecked IllegalStateException with the original as cause.
                    throw new IllegalStateException(constant$2(), exception);
                }
            }
            throw new IllegalArgumentException(constant$3());
        }
        throw new IllegalArgumentException(constant$4());
    }

    /**
     * Hashes the UTF-8 bytes of non-blank text and keeps only the first 24 hex characters of the
     * digest.
     */
    public static String digestPrefix(String text) {
        if (text != null && !text.isBlank()) {
            try {
                // 24 hex characters cover the first 12 digest bytes; a 32-byte digest gives 64
                // characters of which the first 24 are kept, and a digest shorter than 12 bytes
                // would make substring throw StringIndexOutOfBoundsException.
                return toHex(MessageDigest.getInstance(constant$5()).digest(text.getBytes(StandardCharsets.UTF_8)))
                        .substring(0, 24);
            } catch (GeneralSecurityException exception) {
                throw new IllegalStateException(constant$6(), exception);
            }
        }
        throw new IllegalArgumentException(constant$7());
    }

    /**
     * Builds the hex text by writing two characters per byte into an array twice the input length;
     * an empty array gives an empty string.
     */
    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        int i = 0;
        while (true) {
            // Loop state is dispatched through resolved constants
            switch (((i < bytes.length ? constant$8() : constant$9()) ^ 0xd20eac10) + 1395502296) {
                case -2121891672:
                    return new String(chars);
                case -341966594:
                    {
                        // The byte is widened and masked with a value derived from constant$10, so
                        // the high nibble and low nibble can be used as separate indexes.
                        int octet = bytes[i] & Integer.rotateRight(constant$10() + 2129559187 ^ 0x8d9d468a, 29);
                        // Byte i fills slots 2i and 2i+1, high nibble first; for a 3-byte input,
                        // byte 1 lands in chars 2 and 3 of a 6-char result.
                        chars[i * 2] = HEX_DIGITS[octet >>> 4];
                        chars[i * 2 + 1] = HEX_DIGITS[octet & 0xf];
                        i++;
                        continue;
                    }
                default:
                    // throw null raises NullPointerException, so an unexpected selector value
                    // fails loudly instead of looping.
                    throw null;
            }
        }
    }

    /**
     * Opens the value table for this class; it refuses any Lookup not made for Digests, then
     * derives four long keys from fixed arithmetic and hands them to SealedValues.openTable.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != Digests.class) {
            throw new IllegalArgumentException();
        }
        // Each key is built from the one before it: the second adds firstKey, the third xors in
        // secondKey, and the last argument adds thirdKey, so changing any earlier term changes all
        // later keys.
        long firstKey = (Long.rotateRight(-108631766969042725L * 6956950302678201721L, 5) ^ 0xb6c03048fe121e0fL)
                - -1297497672077128698L;
        long secondKey = (Long.rotateLeft(8949897599308063945L * 2387507228950952467L, 43) ^ 0x84814eb890b76df1L)
                + -1140262869458980866L + firstKey;
        long thirdKey = Long.rotateRight(5775480430191118768L - 2417647696359954487L ^ 0xb79d5eb0d90cc412L, 57)
                * 5932568072880422173L + 5470935775218046491L ^ secondKey;
        return SealedValues.openTable(lookup, name, type, firstKey, secondKey, thirdKey,
                Long.rotateRight((2297996877407093048L + 6029652371886130584L ^ 0xa4d0419c25b5c8f4L
                ^ 0xc8ad0f7b93d5f5a4L) * 2730090107482193471L, 27) + thirdKey);
    }

    /**
     * Reads one named, typed entry from the table returned by constant$11; called through handle$0
     * for every string and int constant.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != Digests.class) {
            throw new IllegalArgumentException();
        }
        // Calling constant$11 here means the first entry read also opens the table, and later
        // reads reuse the cached table.
        return SealedValues.readEntry(constant$11(), lookup, name, type);
    }

    /**
     * Each accessor reads its own cell first and only resolves on a miss; keep returns whichever
     * value or error was stored first, so racing threads all end up with the same result.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7ct", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Caches a handle to resolveBootstrap in cell 1; reflective failures are mapped to LinkageError
     * by failure so they can be stored and rethrown like other linkage problems.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(Digests.class, "resolveBootstrap", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, Class) to Object shape matches both resolveBootstrap and decryptBootstrap, so
     * both handles are found with this one type.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Algorithm name used by macHex for both Mac.getInstance and SecretKeySpec, stored in cell 2.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7cl", String.class),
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
                linked = Linkage$.keep(3, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7ck", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7cm", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7cn", String.class),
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
                linked = Linkage$.keep(6, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7ci", String.class),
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
                linked = Linkage$.keep(7, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7ch", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.constant(handle$0(), MethodHandles.lookup(), "s7cj", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * constant$8 and constant$9 are the two selector inputs toHex chooses between; their values
     * decide which switch case runs.
     */
    private static int constant$8() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.constant(handle$0(), MethodHandles.lookup(), "f7cu", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.constant(handle$0(), MethodHandles.lookup(), "f7cv", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Feeds the byte mask in toHex through a further add, xor and rotate.
     */
    private static int constant$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.constant(handle$0(), MethodHandles.lookup(), "v7cg", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Resolves the table object through handle$1 with a long encoded name; because it is cached in
     * cell 12, only the first stored openTable result is ever used, though racing threads may each
     * call it.
     */
    private static Object constant$11() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(handle$1(), MethodHandles.lookup(),
                        "t7q9fsq:yqBIped1V-EJpMzTx8UheeK-KDWxdR_O_dDpjT6TcFmZt-JBA5UB_Y2uIOGF36caYZaz-7htedYIK6v8Z3d-oE3E4Qdpzih_KHTkNAEYo0x3j5KTQLWwlNBjFlab9crXb91bpxf2wzvM7JRyXMU4F2ytHFIXu9b_ji3SXChgpkpVv-aBe9aFykLitgOuaAp0ztbCRmS4uvhoh4rGSgQI4Y_QfNkyCnEodbBW6WUN6mM5eszooITfgMoDHjtmH8gjuE51R-i2um-hKn5u7Yh7QCvp8NtC",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Caches a handle to decryptBootstrap in cell 13, mapping reflective failures the same way as
     * handle$0.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, MethodHandles.lookup().findStatic(Digests.class, "decryptBootstrap", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(13, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Lazily resolved constants, each cached once per cell
    private static final class Linkage$ {
        /**
         * One cell per accessor, indexes 0 to 13; a cell stays null until its first resolution
         * attempt finishes.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs when the cell is still null, and the re-read returns the
         * winner, so a later thread's fresh value is discarded in favour of the first stored one.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and accepts only a CallSite whose target type equals arguments[2];
         * Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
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
         * The bootstrap must take a Lookup first and at least two parameters; its result is passed
         * through identity of the requested class, so a value of the wrong type fails with a
         * ClassCastException that is wrapped as BootstrapMethodError.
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
         * Converts a reflective exception into the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise the specific error type is chosen and
         * IncompatibleClassChangeError is the fallback.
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
            // The cause is the original's cause when present, otherwise the reflective exception
            // itself, so the stack trace still reaches the first failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, is rethrown without
         * being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
