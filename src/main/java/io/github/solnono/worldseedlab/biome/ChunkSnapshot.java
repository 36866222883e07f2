/*
 * Validates and holds one chunk's column samples: per-column heights and ARGB colors, with world,
 * dimension and client version strings, chunk coordinates, vertical bounds and observation time.
 * The constructor checks the version, copies both lists, requires each to hold a derived sample
 * count, then checks every height and color. The count, the alpha value and the error messages
 * come from static helpers. These resolve values through method handles into eight shared slots.
 * Each slot is filled once with either a value or a LinkageError, and a stored error is rethrown
 * on every later read.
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public record ChunkSnapshot(
        String worldFingerprint,
        String dimension,
        String clientVersion,
        int chunkX,
        int chunkZ,
        int minY,
        int maxYExclusive,
        List<Integer> heights,
        List<Integer> argb,
        Instant observedAt
) {
    /**
     * This constructor replaces the implicit canonical one, so every instance passes these checks.
     * Fields are assigned only after every sample is accepted, so a rejected input never yields an
     * instance.
     */
    public ChunkSnapshot(
            String worldFingerprint,
            String dimension,
            String clientVersion,
            int chunkX,
            int chunkZ,
            int minY,
            int maxYExclusive,
            List<Integer> heights,
            List<Integer> argb,
            Instant observedAt
    ) {
        new WorldSnapshot(worldFingerprint, dimension, clientVersion, minY, maxYExclusive, minY, false, false, null, observedAt);
        // The version is checked first, so an unsupported version is reported before list sizes or
        // samples are examined.
        if (!ClientVersions.isSupported(clientVersion)) throw new IllegalArgumentException(unsupportedVersionMessage());
        // List.copyOf gives unmodifiable copies and throws NullPointerException on a null list or
        // null element. The checks and the stored fields use these copies, so later changes to the
        // caller's lists don't reach the record.
        List<Integer> heightsCopy = List.copyOf(heights);
        List<Integer> argbCopy = List.copyOf(argb);
        // Both lists must have exactly the count derived from sampleCountSeed(); if either size
        // differs, construction fails with sampleCountMessage().
        if (heightsCopy.size() != Integer.rotateLeft((sampleCountSeed() ^ 0x65b19c92) - 1665969690, 15)
                || argbCopy.size() != Integer.rotateLeft((sampleCountSeed() ^ 0x65b19c92) - 1665969690, 15)) {
            throw new IllegalArgumentException(sampleCountMessage());
        }
        // The bound recomputes the same count, and both sizes already equal it, so get(index)
        // stays in range.
        for (int index = 0; index < Integer.rotateLeft((sampleCountSeed() ^ 0x65b19c92) - 1665969690, 15); index++) {
            int height = heightsCopy.get(index);
            int color = argbCopy.get(index);
            // One below minY is allowed as a height. With minY = -64 and maxYExclusive = 320,
            // heights from -65 through 319 pass.
            if (height < minY - 1 || height >= maxYExclusive) {
                throw new IllegalArgumentException(invalidSampleMessage());
            }
            // Non-empty colors must carry the expected alpha byte.
            if (color != 0 && (color >>> 24) != (Integer.rotateLeft(alphaSeed(), 28) - 1350445048 ^ 0x46e43d15)) {
                // The unsigned shift keeps the top byte in 0..255, so an alpha of 0xFF compares as
                // 255 rather than -1. A color of 0 skips this check.
                throw new IllegalArgumentException(invalidSampleMessage());
            }
            // A column at minY - 1 is below the range and must have color 0. For minY = -64,
            // height -65 with any non-zero color is rejected.
            if (height < minY && color != 0) {
                throw new IllegalArgumentException(invalidSampleMessage());
            }
        }
        this.worldFingerprint = worldFingerprint;
        this.dimension = dimension;
        this.clientVersion = clientVersion;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.minY = minY;
        this.maxYExclusive = maxYExclusive;
        // The validated unmodifiable copies are stored, not the caller's lists.
        this.heights = heightsCopy;
        this.argb = argbCopy;
        this.observedAt = observedAt;
    }

    /**
     * These getters return the same fields as the record accessors; the list getters return the
     * unmodifiable copies.
     */
    public String getWorldFingerprint() { return worldFingerprint; }
    public String getDimension() { return dimension; }
    public String getClientVersion() { return clientVersion; }
    public int getChunkX() { return chunkX; }
    public int getChunkZ() { return chunkZ; }
    public int getMinY() { return minY; }
    public int getMaxYExclusive() { return maxYExclusive; }
    public List<Integer> getHeights() { return heights; }
    public List<Integer> getArgb() { return argb; }
    public Instant getObservedAt() { return observedAt; }

    /**
     * The surface figures ChunkStatsCollector2 folds in: the lowest and the highest column height,
     * and the relief between them (heights 60, 64 and 75 give 60, 75 and 15).
     */
    public int getLowestSurface() { return Collections.min(heights); }
    public int getHighestSurface() { return Collections.max(heights); }
    public int getRelief() { return getHighestSurface() - getLowestSurface(); }

    // Looked up by name in decryptHandle().
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a Lookup whose lookup class is ChunkSnapshot is accepted; any other lookup class
        // gets IllegalArgumentException.
        if (lookup.lookupClass() != ChunkSnapshot.class) {
            throw new IllegalArgumentException();
        }
        // The derived key goes to ConstantDecoder.decode directly and is also XORed or added into
        // each of the other three long arguments, so all four depend on it.
        long key = -Long.rotateLeft(264823841135555289L + 8956390092748650056L ^ 0x3fb3fd2bee3a5cd6L ^ 0xd99437f768e67833L,
                34) * -7501057525917221193L - -7752443720371751118L;
        return ConstantDecoder.decode(
                lookup,
                name,
                type,
                key,
                Long.rotateLeft(-8938305719746949122L - 2995500802715014923L, 45) * -2230399130153731923L
                        * 4484923355016094159L ^ 0x668ed0fd0ee44cc8L ^ key,
                Long.rotateLeft((-7374223151596412166L - -8266169851981755626L) * 188629665116524957L
                        ^ 0x668b24047624c316L, 31) + 3459271502795055855L ^ 0x917cd7be1f241313L ^ key,
                Long.rotateRight((Long.rotateRight(8949642849556266215L, 61) ^ 0x42adcec2c483b8eL)
                        - -5344219573166445772L ^ 0xe5a287a5cea22516L, 58) * 8272117760739303947L + key
        );
    }

    // Looked up by name in resolveHandle().
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
        // The same lookup-class check as the decode bootstrap.
        if (lookup.lookupClass() != ChunkSnapshot.class) {
            throw new IllegalArgumentException();
        }
        // The first call reaches encodedValue(), which links decryptHandle(). A failure there
        // surfaces here as the LinkageError cached in slot 6.
        return ConstantDecoder.resolve(encodedValue(), lookup, name, type);
    }

    /**
     * Holds either a linked value or the error from linking it. get() rethrows the stored error,
     * so a failed slot fails the same way on every call. Slots: 0 version message, 1 resolve
     * handle, 2 count seed, 3 alpha seed, 4 invalid-sample message, 5 count message, 6 encoded
     * value, 7 decrypt handle.
     */
    private static final class LinkCell {
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        Object get() { if (error != null) throw error; return value; }
    }

    // Lazily linked values, one slot each; the first stored result wins.
    private static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);

    private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * Prefers a LinkageError already present as the cause. Otherwise it picks a matching error,
     * defaulting to IncompatibleClassChangeError. For example, a NoSuchMethodException with no
     * cause becomes a NoSuchMethodError whose cause is that exception.
     */
    private static LinkageError failure(ReflectiveOperationException error) {
        if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
        LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
        if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
        if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
        linkage.initCause(error.getCause() == null ? error : error.getCause());
        return linkage;
    }

    private static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return made;
        } catch (Error error) {
            throw error;
        } catch (Throwable error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * args must be (lookup, name, type). The bootstrap must take at least two parameters with a
     * Lookup first. Invoking identity(type) converts the result to args[2]: an Integer is unboxed
     * for int.class, and a wrong type fails. Errors pass through unchanged, and every other
     * Throwable is wrapped in BootstrapMethodError.
     */
    private static Object constant(MethodHandle bootstrap, Object... args) {
        Object value;
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            value = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(value);
        } catch (Error error) {
            throw error;
        } catch (Throwable error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * Lazily finds the decode bootstrap and caches the handle, or the mapped lookup failure, in
     * slot 7.
     */
    private static MethodHandle decryptHandle() {
        LinkCell cell = cells.get(7);
        if (cell == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ChunkSnapshot.class, "decryptBootstrap", bootstrapType());
                cell = new LinkCell((Object) target, null);
            } catch (ReflectiveOperationException error) {
                cell = new LinkCell(null, failure(error));
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            // Concurrent first calls may each build a cell. Only the first compareAndSet stores
            // one, and re-reading the slot makes every thread return that same cell.
            cells.compareAndSet(7, null, cell);
            cell = cells.get(7);
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 6 caches what the decode bootstrap yields for this string. A LinkageError, which
     * includes BootstrapMethodError, is cached too. Other Errors propagate and leave the slot
     * empty, so a later call retries.
     */
    private static Object encodedValue() {
        LinkCell cell = cells.get(6);
        if (cell == null) {
            try {
                Object value = constant(
                        decryptHandle(),
                        MethodHandles.lookup(),
                        "tzmvjxg:NcQ474ZC0kb6aZn3w7hHQYT9UDRbWxzTjoOlYmo5U2MHjHSTE5hViNS73AuF9ultGv_uX0R6BBKgAyz56mUaxvgEL8kT0C58J23znTKE0a3V04FMsFn6SsVvaQnzlfHEheW4YVwGJSK6J4RozQ1W0HaxPfUgxD2Zo_RnCkMc1_pijBwluPjvBKBFyBWCuo2AphyeqAb4m-UayYwMg7dRQoV6aXySQFxLJW8O5T07YBfXzCkPy6mQq3tu5cH1SaFrr43JEmngdXgGkWg6dNkNgrtzGyROrXh-L0l2WXnE",
                        Object.class
                );
                cell = new LinkCell(value, null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(6, null, cell);
            cell = cells.get(6);
        }
        return cell.get();
    }

    /**
     * Slot 4 caches the text for the three per-sample checks, resolved under the name "st1".
     */
    private static String invalidSampleMessage() {
        LinkCell cell = cells.get(4);
        if (cell == null) {
            try {
                cell = new LinkCell(constant(resolveHandle(), MethodHandles.lookup(), "st1", String.class), null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(4, null, cell);
            cell = cells.get(4);
        }
        return (String) cell.get();
    }

    /**
     * Slot 3 caches an int resolved under "vsz". The cast from Object unboxes the cached Integer.
     */
    private static int alphaSeed() {
        LinkCell cell = cells.get(3);
        if (cell == null) {
            try {
                cell = new LinkCell(constant(resolveHandle(), MethodHandles.lookup(), "vsz", int.class), null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(3, null, cell);
            cell = cells.get(3);
        }
        return (int) cell.get();
    }

    /**
     * Slot 2 caches the int resolved under "vt0", from which the constructor derives the required
     * sample count.
     */
    private static int sampleCountSeed() {
        LinkCell cell = cells.get(2);
        if (cell == null) {
            try {
                cell = new LinkCell(constant(resolveHandle(), MethodHandles.lookup(), "vt0", int.class), null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(2, null, cell);
            cell = cells.get(2);
        }
        return (int) cell.get();
    }

    /**
     * Matches the signature of both private bootstrap methods. If they diverge, findStatic fails
     * with NoSuchMethodException, which is cached as a NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Slot 1 caches the handle for the resolve bootstrap. All message and seed helpers depend on
     * it, so a failure here fails each of them.
     */
    private static MethodHandle resolveHandle() {
        LinkCell cell = cells.get(1);
        if (cell == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ChunkSnapshot.class, "resolveBootstrap", bootstrapType());
                cell = new LinkCell(target, null);
            } catch (ReflectiveOperationException error) {
                cell = new LinkCell(null, failure(error));
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(1, null, cell);
            cell = cells.get(1);
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 0 caches the unsupported-version text, resolved under "st3".
     */
    private static String unsupportedVersionMessage() {
        LinkCell cell = cells.get(0);
        if (cell == null) {
            try {
                cell = new LinkCell(constant(resolveHandle(), MethodHandles.lookup(), "st3", String.class), null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(0, null, cell);
            cell = cells.get(0);
        }
        return (String) cell.get();
    }

    /**
     * Slot 5 caches the sample-count text, resolved under "st2".
     */
    private static String sampleCountMessage() {
        LinkCell cell = cells.get(5);
        if (cell == null) {
            try {
                cell = new LinkCell(constant(resolveHandle(), MethodHandles.lookup(), "st2", String.class), null);
            } catch (LinkageError error) {
                cell = new LinkCell(null, error);
            }
            cells.compareAndSet(5, null, cell);
            cell = cells.get(5);
        }
        return (String) cell.get();
    }
}
