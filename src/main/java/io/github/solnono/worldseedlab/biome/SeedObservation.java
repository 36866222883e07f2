/*
 * Holds one validated observation row and resolves the patterns, error messages, default note and
 * note-length limit that its constructor needs, each linked lazily on first use. Every such value
 * is read through a private accessor that calls a link method, and the link method fills one slot
 * of the shared LinkageCell array, storing either the value or the LinkageError raised while
 * building it. A value is built by invoking the resolver handle resolveBootstrap, which itself needs
 * bootstrapValue from the decoder handle, so the first request fills slot 1, then 15, then 14,
 * before the requested slot. Once a slot is filled, later calls reuse it, including a cached
 * failure.
 */
package io.github.solnono.worldseedlab.biome;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One observation row: world fingerprint, dimension, client version, observed
 * identifier, block position, origin and time. The constructor validates every
 * component and replaces a missing note with a default.
 */
public record SeedObservation(
    UUID id,
    String worldFingerprint,
    String dimension,
    String clientVersion,
    LoadStatus kind,
    String observedIdentifier,
    int x,
    int y,
    int z,
    ChunkPriority origin,
    Instant observedAt,
    String note
) {
    /**
     * Compiled during class initialization, so this is the first point that triggers linking; a
     * link error thrown here stops the class from initializing.
     */
    private static final Pattern FINGERPRINT = Pattern.compile(
        fingerprintRegex()
    );
    /**
     * Used for both dimension and observedIdentifier, so any change to this pattern affects both
     * checks.
     */
    private static final Pattern RESOURCE_ID = Pattern.compile(
        resourceIdRegex()
    );

    public SeedObservation {
        // The message argument is evaluated before the null test, so the four required-value
        // messages are linked on the first construction even when every argument is present; after
        // that they come from their cache slots.
        Objects.requireNonNull(id, idRequiredMessage());
        Objects.requireNonNull(kind, kindRequiredMessage());
        Objects.requireNonNull(origin, originRequiredMessage());
        Objects.requireNonNull(observedAt, observedAtRequiredMessage());
        // A null fingerprint and a non-matching one both raise IllegalArgumentException, not
        // NullPointerException, and matches() requires the whole string to fit the pattern rather
        // than a substring of it.
        if (worldFingerprint == null || !FINGERPRINT.matcher(worldFingerprint).matches()) {
            throw new IllegalArgumentException(invalidFingerprintMessage());
        }
        if (dimension == null || !RESOURCE_ID.matcher(dimension).matches()) {
            throw new IllegalArgumentException(invalidDimensionMessage());
        }
        if (observedIdentifier == null || !RESOURCE_ID.matcher(observedIdentifier).matches()) {
            throw new IllegalArgumentException(invalidObservedIdentifierMessage());
        }
        // Client version has no pattern, only a non-blank test and a length of at most 32 chars: "
        // " fails as blank, and a 33-character string fails on length.
        if (clientVersion == null || clientVersion.isBlank() || clientVersion.length() > 32) {
            throw new IllegalArgumentException(invalidClientVersionMessage());
        }
        // Reassigning the parameter in a compact constructor changes what is stored, so getNote
        // never returns null; an empty note is kept as it is and is not replaced.
        note = note == null ? defaultNote() : note;
        // The limit comes from maxNoteLength minus a constant, then XOR with a second constant
        // (subtraction binds tighter than ^), then a left rotation by 11 bits. The check runs
        // after defaulting, so the default note must fit the limit too.
        if (note.length() > Integer.rotateLeft(maxNoteLength() - 2029606602 ^ 0x24a35062, 11)) {
            throw new IllegalArgumentException(noteTooLongMessage());
        }
    }

    /**
     * These bean-style getters return the same components as the record's generated accessors,
     * such as id() and note().
     */
    public UUID getId() {
        return id;
    }

    public String getWorldFingerprint() {
        return worldFingerprint;
    }

    public String getDimension() {
        return dimension;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public LoadStatus getKind() {
        return kind;
    }

    public String getObservedIdentifier() {
        return observedIdentifier;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public ChunkPriority getOrigin() {
        return origin;
    }

    public Instant getObservedAt() {
        return observedAt;
    }

    public String getNote() {
        return note;
    }

    /**
     * Each private accessor like this one casts the Object from its link method to the needed
     * type; constant() has already cast it to the requested class, so the cast here cannot fail
     * for a successfully linked value.
     */
    private static String fingerprintRegex() {
        return (String) linkFingerprintRegex();
    }

    private static String resourceIdRegex() {
        return (String) linkResourceIdRegex();
    }

    private static String idRequiredMessage() {
        return (String) linkIdRequiredMessage();
    }

    private static String kindRequiredMessage() {
        return (String) linkKindRequiredMessage();
    }

    private static String originRequiredMessage() {
        return (String) linkOriginRequiredMessage();
    }

    private static String observedAtRequiredMessage() {
        return (String) linkObservedAtRequiredMessage();
    }

    private static String defaultNote() {
        return (String) linkDefaultNote();
    }

    /**
     * The link asked for int.class, so the result arrives as a boxed Integer and this cast unboxes
     * it.
     */
    private static int maxNoteLength() {
        return (int) linkMaxNoteLength();
    }

    private static String noteTooLongMessage() {
        return (String) linkNoteTooLongMessage();
    }

    private static String invalidClientVersionMessage() {
        return (String) linkInvalidClientVersionMessage();
    }

    private static String invalidObservedIdentifierMessage() {
        return (String) linkInvalidObservedIdentifierMessage();
    }

    private static String invalidDimensionMessage() {
        return (String) linkInvalidDimensionMessage();
    }

    private static String invalidFingerprintMessage() {
        return (String) linkInvalidFingerprintMessage();
    }

    /** Caches each lazily linked constant or handle, or the error raised while linking it. */
    private static final class LinkageCell {
        /**
         * Sixteen slots: 0 and 2 hold the patterns, 1 and 15 the two method handles, 14 the
         * bootstrap value, and 3 to 13 the messages, default note and limit. The atomic array lets
         * threads race to fill a slot without locking.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(16);

        /**
         * Link methods always create a cell with either a value and a null error or a null value
         * and an error.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, and the slot is read back
         * afterwards, so when two threads link the same item at once both return the first stored
         * cell and the other result is dropped. A stored error is therefore permanent for that
         * slot.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached LinkageError on every call, so a failed link keeps failing
         * instead of being retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle factory, Object... arguments) {
            try {
                Object made = factory.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first. It invokes the handle
         * with (lookup, name, class) and passes the result through an identity handle of
         * arguments[2], which casts it to that class, or unboxes and reboxes for a primitive, so a
         * result of the wrong type fails here. Errors propagate unchanged; any other Throwable
         * becomes a BootstrapMethodError, which is a LinkageError that callers cache.
         */
        static Object constant(java.lang.invoke.MethodHandle boot, Object... arguments) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(boot.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError, with the cause (or the exception itself) attached.
         */
        static LinkageError failure(ReflectiveOperationException invocation) {
            if (invocation.getCause() instanceof LinkageError) return (LinkageError) invocation.getCause();
            LinkageError error = new IncompatibleClassChangeError(invocation.getMessage());
            if (invocation instanceof IllegalAccessException) error = new IllegalAccessError(invocation.getMessage());
            if (invocation instanceof NoSuchMethodException) error = new NoSuchMethodError(invocation.getMessage());
            if (invocation instanceof NoSuchFieldException) error = new NoSuchFieldError(invocation.getMessage());
            error.initCause(invocation.getCause() == null ? invocation : invocation.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Only looks up and caches the handle for resolveBootstrap in slot 1; the method runs later, when
     * constant() invokes the handle.
     */
    private static java.lang.invoke.MethodHandle resolverHandle() {
        LinkageCell value = LinkageCell.cells.get(1);
        if (value == null) {
            try {
                value = LinkageCell.keep(
                    1,
                    java.lang.invoke.MethodHandles.lookup().findStatic(
                        SeedObservation.class,
                        "resolveBootstrap",
                        resolverType()
                    ),
                    null
                );
            } catch (ReflectiveOperationException error) {
                value = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                value = LinkageCell.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) value.get();
    }

    /**
     * The (Lookup, String, Class) to Object shape shared by both resolver methods, matching the
     * three arguments constant() passes and its Lookup-first check.
     */
    private static java.lang.invoke.MethodType resolverType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static Object resolveBootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type) {
        // Rejects any lookup whose class is not SeedObservation, then passes the cached bootstrap
        // value with the caller, name and requested type to ChunkDiagnosticText.value, whose
        // result becomes the constant.
        if (caller.lookupClass() != SeedObservation.class) throw new IllegalArgumentException();
        return ChunkDiagnosticText.value(bootstrapValue(), caller, name, type);
    }

    /**
     * Every link method follows this shape: read the slot, and if it is empty build the value
     * through the resolver with a fresh lookup, a short name and the result class, then cache the
     * value or the error. Catching only LinkageError is enough because constant() turns every
     * other failure into BootstrapMethodError.
     */
    private static Object linkFingerprintRegex() {
        LinkageCell value = LinkageCell.cells.get(0);
        if (value == null) {
            try {
                value = LinkageCell.keep(0, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv19", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(0, null, error);
            }
        }
        return value.get();
    }

    private static Object linkResourceIdRegex() {
        LinkageCell value = LinkageCell.cells.get(2);
        if (value == null) {
            try {
                value = LinkageCell.keep(2, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv18", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(2, null, error);
            }
        }
        return value.get();
    }

    /**
     * Slot numbers must stay unique across the link methods: keep never overwrites a filled slot,
     * so a shared slot would hand one item's cached value to another.
     */
    private static Object linkInvalidDimensionMessage() {
        LinkageCell value = LinkageCell.cells.get(12);
        if (value == null) {
            try {
                value = LinkageCell.keep(12, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv10", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(12, null, error);
            }
        }
        return value.get();
    }

    private static Object linkInvalidFingerprintMessage() {
        LinkageCell value = LinkageCell.cells.get(13);
        if (value == null) {
            try {
                value = LinkageCell.keep(13, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv11", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(13, null, error);
            }
        }
        return value.get();
    }

    private static Object linkInvalidClientVersionMessage() {
        LinkageCell value = LinkageCell.cells.get(10);
        if (value == null) {
            try {
                value = LinkageCell.keep(10, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv12", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(10, null, error);
            }
        }
        return value.get();
    }

    private static Object linkInvalidObservedIdentifierMessage() {
        LinkageCell value = LinkageCell.cells.get(11);
        if (value == null) {
            try {
                value = LinkageCell.keep(11, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv13", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(11, null, error);
            }
        }
        return value.get();
    }

    private static Object linkNoteTooLongMessage() {
        LinkageCell value = LinkageCell.cells.get(9);
        if (value == null) {
            try {
                value = LinkageCell.keep(9, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv14", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(9, null, error);
            }
        }
        return value.get();
    }

    /**
     * The default note is linked only when a record is built with a null note.
     */
    private static Object linkDefaultNote() {
        LinkageCell value = LinkageCell.cells.get(7);
        if (value == null) {
            try {
                value = LinkageCell.keep(7, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv15", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(7, null, error);
            }
        }
        return value.get();
    }

    /**
     * The only link that asks for int.class rather than String.class.
     */
    private static Object linkMaxNoteLength() {
        LinkageCell value = LinkageCell.cells.get(8);
        if (value == null) {
            try {
                value = LinkageCell.keep(8, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "vv17", int.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(8, null, error);
            }
        }
        return value.get();
    }

    private static Object linkObservedAtRequiredMessage() {
        LinkageCell value = LinkageCell.cells.get(6);
        if (value == null) {
            try {
                value = LinkageCell.keep(6, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv0y", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(6, null, error);
            }
        }
        return value.get();
    }

    private static Object linkOriginRequiredMessage() {
        LinkageCell value = LinkageCell.cells.get(5);
        if (value == null) {
            try {
                value = LinkageCell.keep(5, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv0z", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(5, null, error);
            }
        }
        return value.get();
    }

    private static Object linkKindRequiredMessage() {
        LinkageCell value = LinkageCell.cells.get(4);
        if (value == null) {
            try {
                value = LinkageCell.keep(4, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv0w", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(4, null, error);
            }
        }
        return value.get();
    }

    private static Object linkIdRequiredMessage() {
        LinkageCell value = LinkageCell.cells.get(3);
        if (value == null) {
            try {
                value = LinkageCell.keep(3, LinkageCell.constant(resolverHandle(), java.lang.invoke.MethodHandles.lookup(), "sv0x", String.class), null);
            } catch (LinkageError error) {
                value = LinkageCell.keep(3, null, error);
            }
        }
        return value.get();
    }

    /**
     * Built through the decoder handle in slot 15 instead of the resolver, and requested as
     * Object, so the identity cast in constant() accepts any result. It is linked at most once,
     * and every later resolver call reuses it.
     */
    private static Object bootstrapValue() {
        LinkageCell value = LinkageCell.cells.get(14);
        if (value == null) {
            try {
                value = LinkageCell.keep(
                    14,
                    LinkageCell.constant(
                        decoderHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "t1yy2jwb:8NVL6IxPqOGMP2l6DQBuPcbqkXO65hV4SzQcfzdQ3NcL62fEoyIyXtPbO2p73LTmEDriDorbfG4lSYmiWBfb8WY-mupcTciwAxdfVlN-5FymJwCDCQZexhBcncqzQM17QQaat0TSN1V6DmpSJ8Iz7_0lmlESMmsVH8slT7qqmctWxLFpjlf-fSsEycYl6IS8f5hfMw1AbzTIh2Ac-Xymem6CFua7fq8rWfRH16KugYOJtJ3sUFNZSb3dBIhnoK2iH-l6KbMICtu4I6Jk4o8P-suRbiBnczA1cP0MLhExG99kbq-T33V_YcXhf6bpUta1nCUeTe3HhyQGiBrmHUf17rGNzDTELIv_zi5GlEU-8iHY_-mqWBzPbQ",
                        Object.class
                    ),
                    null
                );
            } catch (LinkageError error) {
                value = LinkageCell.keep(14, null, error);
            }
        }
        return value.get();
    }

    /**
     * Mirrors resolverHandle but looks up decryptBootstrap and caches it in slot 15; the signature
     * comes from resolverType, so both handles take the same arguments.
     */
    private static java.lang.invoke.MethodHandle decoderHandle() {
        LinkageCell value = LinkageCell.cells.get(15);
        if (value == null) {
            try {
                value = LinkageCell.keep(
                    15,
                    java.lang.invoke.MethodHandles.lookup().findStatic(
                        SeedObservation.class,
                        "decryptBootstrap",
                        resolverType()
                    ),
                    null
                );
            } catch (ReflectiveOperationException error) {
                value = LinkageCell.keep(15, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                value = LinkageCell.keep(15, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) value.get();
    }

    /**
     * The declared checked exceptions reach constant() as Throwables and are wrapped there in
     * BootstrapMethodError, which the link method then caches.
     */
    private static Object decryptBootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Same caller check as the resolver, so this method returns a value only for a lookup
        // whose class is SeedObservation.
        if (caller.lookupClass() != SeedObservation.class) throw new IllegalArgumentException();
        // The arithmetic is in long, so overflow wraps modulo 2^64 instead of failing. Each of the
        // three longs passed after key mixes key in by XOR or addition, so changing key changes
        // all four values handed to ChunkDiagnosticText.decryptWithCallerClass.
        long key = Long.rotateLeft(-((-(-1224230202137148862L) ^ 0x836bd5bd2d0b186L) * -1960835712506588049L)
            + -7362093154381243187L, 1) - 2606333092896833494L;
        return ChunkDiagnosticText.decryptWithCallerClass(caller, name, type, key,
            Long.rotateRight(-6227991826087473014L, 53) * -4098728737757796053L - -5910286310555465880L
                + 7092674269402995754L ^ 0x9856e5414e32f043L ^ key,
            Long.rotateLeft((4654245708124413154L - 6359694650646874676L) * -114332737828697741L
                - 4237487531383325120L ^ 0xa737222b16b460b9L, 19) ^ key,
            Long.rotateRight(Long.rotateLeft((0xabddf63c80ff4fc4L ^ 0x65a0684e3a4e9a55L) * 5852125513170611695L
                + -1216282660452031184L, 25), 45) + key);
    }
}
