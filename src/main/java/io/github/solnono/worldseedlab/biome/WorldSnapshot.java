/*
 * Holds one validated description of a world dimension as seen by a client: a fingerprint, a
 * namespaced dimension id, the client version, the vertical build range, sea level, three
 * environment flags and the time it was observed. The canonical constructor checks the fields in a
 * fixed order and throws on the first bad one. The regex patterns, range limits and error messages
 * it checks against are not written inline. Each comes from a private accessor that resolves it
 * once through a bootstrap handle and caches the result, or the failure, in LinkCell's shared slot
 * table. Every such value goes through resolveBootstrap, which depends on one value produced by
 * decryptBootstrap, and both delegate to SealedValues.
 */
package io.github.solnono.worldseedlab.biome;

import java.time.Instant;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

/**
 * Components are stored as given once they pass validation. seaLevel, skylight and ceiling accept
 * any value, and ultraWarm may be null because nothing checks it.
 */
public record WorldSnapshot(
        String worldFingerprint,
        String dimension,
        String clientVersion,
        int minBuildY,
        int maxBuildYExclusive,
        int seaLevel,
        boolean skylight,
        boolean ceiling,
        Boolean ultraWarm,
        Instant observedAt) {
    /**
     * Compiled during class initialization, so if the pattern text cannot be resolved, this class
     * fails to initialize and no instance can ever be built.
     */
    private static final Pattern FINGERPRINT = Pattern.compile(fingerprintPattern());
    private static final Pattern RESOURCE_ID = Pattern.compile(resourceIdPattern());

    /**
     * Checks run in this order: fingerprint, dimension, client version, build range, observed
     * time. An error message is resolved only when its check fails, except for the observedAt
     * message.
     */
    public WorldSnapshot {
        // matches() requires the whole string to match, not just a prefix, and null is rejected
        // before any matcher is built.
        if (worldFingerprint == null || !FINGERPRINT.matcher(worldFingerprint).matches()) {
            throw new IllegalArgumentException(fingerprintMessage());
        }
        if (dimension == null || !RESOURCE_ID.matcher(dimension).matches()) {
            throw new IllegalArgumentException(dimensionMessage());
        }
        // Length counts UTF-16 chars, so 32 passes and 33 fails. A string of only whitespace
        // counts as blank and is rejected.
        if (clientVersion == null || clientVersion.isBlank() || clientVersion.length() > 32) {
            throw new IllegalArgumentException(clientVersionMessage());
        }
        // The build range limits are stored encoded and decoded here.
        if (minBuildY < Integer.rotateLeft(minBuildYFloor() ^ 0x2b82cfcd, 27) + 1835888634
                || maxBuildYExclusive > Integer.rotateLeft(maxBuildYCeiling() - -701757313 ^ 0x2cb1cb68, 29)
                || maxBuildYExclusive <= minBuildY
                || maxBuildYExclusive - minBuildY > Integer.rotateLeft(maxBuildSpan() + 25660175 ^ 0xb929de97, 22)) {
            // Four cases lead here. The min is below the decoded floor, the max is above the
            // decoded ceiling, the range is empty or inverted (for example min 64 with max 64), or
            // max minus min exceeds the decoded span limit.
            throw new IllegalArgumentException(buildRangeMessage());
        }
        // The message argument is evaluated before the null test, so every construction calls
        // observedAtMessage. After the first call this costs only a slot read.
        Objects.requireNonNull(observedAt, observedAtMessage());
    }

    /**
     * Counts the Y levels in the half-open range; for min -64 and max 320 it returns 384.
     */
    public int getBuildHeight() {
        return maxBuildYExclusive - minBuildY;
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

    public int getMinBuildY() {
        return minBuildY;
    }

    public int getMaxBuildYExclusive() {
        return maxBuildYExclusive;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public boolean isSkylight() {
        return skylight;
    }

    public boolean isCeiling() {
        return ceiling;
    }

    /**
     * Boxed and nullable, so callers must treat null separately from false.
     */
    public Boolean getUltraWarm() {
        return ultraWarm;
    }

    public Instant observedAt() {
        return observedAt;
    }

    /**
     * Bootstrap for the single sealed value. Its signature must equal bootstrapType, or the lookup
     * in decryptHandle ends in NoSuchMethodError.
     */
    private static java.lang.Object decryptBootstrap(
            java.lang.invoke.MethodHandles.Lookup lookup,
            java.lang.String methodName,
            java.lang.Class<?> type)
            throws java.security.InvalidAlgorithmParameterException,
                   java.security.InvalidKeyException,
                   java.security.NoSuchAlgorithmException,
                   javax.crypto.BadPaddingException,
                   javax.crypto.IllegalBlockSizeException,
                   javax.crypto.NoSuchPaddingException {
        // Accepts only a Lookup whose lookup class is this record. Any other Lookup gets
        // IllegalArgumentException before anything is computed.
        if (lookup.lookupClass() != WorldSnapshot.class) {
            throw new IllegalArgumentException();
        }
        // Computed in wrapping 64-bit arithmetic. sealB, sealC and the last argument each add
        // sealA or sealC, so changing one constant changes every value after it.
        long sealA = Long.rotateLeft(((0x7e7bdd1e3c81f6b9L ^ 0xd77fe58f4361ac1cL) - -6588520657537055226L)
                * 3329453344249977769L, 52);
        long sealB = (Long.rotateLeft(3859077186988644214L + -3298483463558203139L + 7864231833413481009L
                ^ 0x7e7676cf0a3b83eL, 17) ^ 0x64ab262a799e9ce7L) * -274283048051287635L * -5012304751777718415L
                + sealA;
        long sealC = -(Long.rotateLeft(1922072848046329514L * -3923297302405513099L + 2565108495174970525L, 10)
                * 2664873062718494509L + -2328506587411954480L ^ 0x632be488d3789e38L) + sealA;
        // Passes the four longs along with the caller's lookup, name and requested type. The
        // result is returned unchanged and cached by sealedValue.
        return SealedValues.decryptWithCallerClass(
                lookup,
                methodName,
                type,
                sealA,
                sealB,
                sealC,
                (Long.rotateRight((-(1374620866349720099L - 6644606509881294355L) + -7742540026847787524L
                        - -7617311216995691222L) * -5652002077610365411L, 53) ^ 0xc5b4e1560a55d77L) + sealC);
    }

    /**
     * Shared bootstrap for every text and int constant. The methodName argument carries the key
     * that selects which value SealedValues returns.
     */
    private static java.lang.Object resolveBootstrap(
            java.lang.invoke.MethodHandles.Lookup lookup,
            java.lang.String methodName,
            java.lang.Class<?> type) {
        if (lookup.lookupClass() != WorldSnapshot.class) {
            throw new IllegalArgumentException();
        }
        // Calls sealedValue first, so resolving any constant for the first time also fills slot 11
        // through decryptHandle.
        return SealedValues.resolveValue(sealedValue(), lookup, methodName, type);
    }

    /**
     * Uses slot 0. If two threads race, both may run the bootstrap, but only the first stored cell
     * is kept and both callers get it.
     */
    private static java.lang.String fingerprintPattern() {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                // String.class becomes arguments[2] in LinkCell.constant, which converts the
                // result to it. BootstrapMethodError is a LinkageError, so such failures land in
                // the catch below.
                cell = LinkCell.keep(0, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6r", java.lang.String.class), null);
            } catch (LinkageError error) {
                // The failure is cached, so every later call rethrows the same error instead of
                // retrying.
                cell = LinkCell.keep(0, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    /**
     * Slot 1 holds the handle for resolveBootstrap; it is found once and reused by all constant
     * accessors.
     */
    private static java.lang.invoke.MethodHandle resolveHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(WorldSnapshot.class, "resolveBootstrap", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                // A missing or inaccessible method becomes the matching LinkageError, so it can be
                // cached like any other link failure.
                cell = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Both bootstrap methods must declare exactly this shape: (Lookup, String, Class) returning
     * Object.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.Class.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameterTypes);
    }

    private static java.lang.String resourceIdPattern() {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6o", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(2, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    private static int minBuildYFloor() {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                // Passing Integer.TYPE makes the identity step in constant unbox the result to
                // int. A result that cannot convert to int fails there and surfaces here as
                // BootstrapMethodError.
                cell = LinkCell.keep(3, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "vk73", java.lang.Integer.TYPE), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(3, null, error);
            }
        }
        return (int) cell.get();
    }

    private static int maxBuildYCeiling() {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "vk70", java.lang.Integer.TYPE), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(4, null, error);
            }
        }
        return (int) cell.get();
    }

    private static int maxBuildSpan() {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkCell.keep(5, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "vk71", java.lang.Integer.TYPE), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(5, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Slots 6 to 10 hold the constructor's error messages, each resolved the first time it is
     * needed.
     */
    private static java.lang.String observedAtMessage() {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkCell.keep(6, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk72", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(6, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    private static java.lang.String buildRangeMessage() {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkCell.keep(7, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6x", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(7, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    private static java.lang.String clientVersionMessage() {
        LinkCell cell = LinkCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkCell.keep(8, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6w", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(8, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    private static java.lang.String dimensionMessage() {
        LinkCell cell = LinkCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkCell.keep(9, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6z", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(9, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    private static java.lang.String fingerprintMessage() {
        LinkCell cell = LinkCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkCell.keep(10, LinkCell.constant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "sk6y", java.lang.String.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(10, null, error);
            }
        }
        return (java.lang.String) cell.get();
    }

    /**
     * Slot 11 holds the value that every resolveBootstrap call passes to
     * SealedValues.resolveValue.
     */
    private static java.lang.Object sealedValue() {
        LinkCell cell = LinkCell.cells.get(11);
        if (cell == null) {
            try {
                // Resolved through decryptHandle rather than resolveHandle. It is requested as
                // Object, so the identity step does no conversion.
                cell = LinkCell.keep(11, LinkCell.constant(decryptHandle(), java.lang.invoke.MethodHandles.lookup(), "tbher52:pT_Gu71_OySeCwQyG5Dm3T9nnzoRtka4y3cipVxcKuqA2u2jCBgEWUtRZqhM9Lfj8gSjLL2ErYr6UlnyxHIuIMh495qXUKuuWNQlfQrA90NsUrm-e6ND4Ks6cmdkunBcO3omz82oFTfz8TKzoZOtPo0VImfIwv8GEHU6oT6veNCeJhOt__AOR9fTN46cGXrTQOTYwSUHCJ6C5MBtVQIr_LSungP_HiLt43f1OzQy2q2rU7FUoEFLOmae0L6MmEG1NetI-pn-IasriwNV9kBu-PwUjVtZ2CssUiDbwSeh7aBwPkI-woJ7FZO3_inRfuMSa08D9IIqX9uXVVMSEGlCW0-9smIeIwK4cjd-wQ", java.lang.Object.class), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(11, null, error);
            }
        }
        return cell.get();
    }

    /**
     * Slot 12, the last of the 13, holds the handle for decryptBootstrap.
     */
    private static java.lang.invoke.MethodHandle decryptHandle() {
        LinkCell cell = LinkCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkCell.keep(12, java.lang.invoke.MethodHandles.lookup().findStatic(WorldSnapshot.class, "decryptBootstrap", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                cell = LinkCell.keep(12, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(12, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * A write-once cache entry per slot index, holding either a resolved value or the LinkageError
     * raised while trying to resolve it.
     */
    private static final class LinkCell {
        /**
         * Thirteen slots, indices 0 to 12, each owned by one accessor. A new accessor needs a new
         * index and a larger array; reusing an index would return another accessor's value.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the new cell only if the slot is still empty. The read after the
         * compare-and-set returns whichever cell won, so all threads see one value per slot.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            LinkCell cell = new LinkCell(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed slot stays failed for the life
         * of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                java.lang.Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof java.lang.invoke.CallSite current)) {
                    throw new ClassCastException();
                }
                if (!current.getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (java.lang.Error fault) {
                throw fault;
            } catch (java.lang.Throwable fault) {
                throw new java.lang.BootstrapMethodError(fault);
            }
        }

        /**
         * Runs a bootstrap directly and returns its value converted to arguments[2], the type each
         * accessor passes as its third argument.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // identity on the requested class acts as a typed conversion. For String.class, a
                // non-String result throws ClassCastException, which the catch below wraps.
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error fault) {
                // Errors, including LinkageErrors from the bootstrap, pass through unchanged so
                // the caller caches the original.
                throw fault;
            } catch (java.lang.Throwable fault) {
                // Any other throwable becomes BootstrapMethodError, which the accessors'
                // LinkageError catch then stores.
                throw new java.lang.BootstrapMethodError(fault);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that the same problem would raise
         * at link time; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            // This is the default when the exception is none of the three kinds below; at most one
            // of those checks can match.
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof java.lang.IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof java.lang.NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof java.lang.NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            // Chains the original cause if there is one, otherwise the reflective exception
            // itself, so the stack trace still shows the lookup failure.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T) fault;
        }
    }
}
