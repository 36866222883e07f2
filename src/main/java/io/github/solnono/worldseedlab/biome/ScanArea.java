/*
 * Describes a rectangular scan window of cells whose size and vertical target are checked when it
 * is built, and which tests cell membership, converts its edges to groups of four cells and makes
 * changed copies. Limits, error messages, the default client version and the comparison keys in
 * contains are not written as literals. Each comes from a small static accessor that resolves the
 * value once through a bootstrap method handle and stores it, or the LinkageError it raised, in a
 * slot of LinkageCell's shared array. Every value resolution goes through valueBootstrap, which
 * reads from constantTable. That table is built once by decryptBootstrap, so a failure there fails
 * every later lookup.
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Coordinates centerX and centerZ are in units four times finer than a cell, while widthCells and
 * heightCells count cells.
 */
public record ScanArea(int centerX, int centerZ, int widthCells, int heightCells, Layer layer, int targetY, String clientVersion) {

    /**
     * Fills clientVersion from the resolved default at call time; the result still passes through
     * the compact constructor's checks, so a failed default lookup surfaces here as a
     * LinkageError.
     */
    public ScanArea(int centerX, int centerZ, int widthCells, int heightCells, Layer layer, int targetY) {
        this(centerX, centerZ, widthCells, heightCells, layer, targetY, defaultClientVersion());
    }

    /**
     * The compact constructor runs its checks before the fields are assigned, so no record with a
     * null layer, a bad size or an out-of-range targetY can exist; a null layer or clientVersion
     * throws NullPointerException.
     */
    public ScanArea {
        Objects.requireNonNull(layer);
        Objects.requireNonNull(clientVersion);
        // An empty clientVersion is accepted without consulting ClientVersions; any other string
        // must be valid there.
        if (!clientVersion.isEmpty() && !ClientVersions.isValid(clientVersion)) {
            throw new IllegalArgumentException(clientVersionError());
        }
        // The width limit is derived at runtime from the cached key by this fixed arithmetic, so
        // the expression and the cached value must change together; the height limit is the
        // literal 96, both inclusive.
        if (widthCells < 1 || widthCells > Integer.rotateLeft(maxWidthKey() - 195594982 ^ 0x3356b486, 29)
                || heightCells < 1 || heightCells > 96) {
            throw new IllegalArgumentException(sizeError());
        }
        // Both targetY bounds are inclusive and come from their own keys through different
        // arithmetic; they are not tied to the clamp bounds used by withTargetY.
        if (targetY < (Integer.rotateLeft(minTargetYKey(), 5) - 2036900898 ^ 0xfd41602c)
                || targetY > (Integer.rotateLeft(maxTargetYKey() - 2103116670, 9) ^ 0x836399ce)) {
            throw new IllegalArgumentException(targetYError());
        }
    }

    /**
     * floorDiv rounds toward negative infinity, so centerX -1 maps to cell -1, not 0. For centerX
     * 10 and width 5 this gives 2 - 2 = 0, covering cells 0 to 4; an even width puts one more cell
     * left of the center cell than right of it.
     */
    public int minChunkX() {
        return Math.floorDiv(centerX, 4) - widthCells / 2;
    }

    /**
     * Same rule as minChunkX on the z axis, using heightCells.
     */
    public int minChunkZ() {
        return Math.floorDiv(centerZ, 4) - heightCells / 2;
    }

    // Each bound check selects a resolved key; the switches map the keys back to the result.
    public boolean contains(int x, int z) {
        // x must lie in the half-open range from minChunkX to minChunkX plus widthCells. Each test
        // picks one of two cached keys, and the adjusted key selects a case. A key that matches no
        // label reaches the default branch and throws NullPointerException, so the labels and the
        // cached keys must change together.
        switch (((x >= minChunkX() ? insideMinXKey() : outsideMinXKey()) ^ 0x7a071b65) - 305227617) {
            case -647354028:
                break;
            case 1037314926:
                // The upper edge is exclusive: with minChunkX 0 and width 5, x 4 is inside and x 5
                // is outside.
                switch (((x < minChunkX() + widthCells ? insideMaxXKey() : outsideMaxXKey()) ^ 0x24e1e58c) - 846011417) {
                    case -1058111196:
                        // Reached only when both x tests pass; z gets the same inclusive lower and
                        // exclusive upper test as x.
                        switch (((z >= minChunkZ() ? insideMinZKey() : outsideMinZKey()) ^ 0xb3921a12) + 1330894802) {
                            case -2017640443:
                                switch (((z < minChunkZ() + heightCells ? insideMaxZKey() : outsideMaxZKey()) ^ 0xba52391e)
                                        + 1325457624) {
                                    case -824904411:
                                        // All four edge tests passed.
                                        return true;
                                    case 2016384023:
                                        return false;
                                    default:
                                        throw null;
                                }
                            case 638377544:
                                return false;
                            default:
                                throw null;
                        }
                    case -865701694:
                        return false;
                    default:
                        throw null;
                }
            default:
                throw null;
        }
        return false;
    }

    /**
     * Groups cells by four with floor division, so minChunkX -3 gives region -1, not 0.
     */
    public int minRegionX() {
        return Math.floorDiv(minChunkX(), 4);
    }

    public int maxRegionX() {
        // Uses the last included cell, minChunkX plus widthCells minus one; for minChunkX 0 and
        // width 5 the last cell is 4, so regions 0 and 1 are covered.
        return Math.floorDiv(minChunkX() + widthCells - 1, 4);
    }

    public int minRegionZ() {
        return Math.floorDiv(minChunkZ(), 4);
    }

    public int maxRegionZ() {
        return Math.floorDiv(minChunkZ() + heightCells - 1, 4);
    }

    /**
     * The shift is in center units, not cells: dx 4 moves the window by one cell, while dx 1 to 3
     * may leave minChunkX unchanged. The copy is rechecked by the constructor, and int overflow in
     * the sums is not detected.
     */
    public ScanArea translate(int dx, int dz) {
        return new ScanArea(centerX + dx, centerZ + dz, widthCells, heightCells, layer, targetY, clientVersion);
    }

    /**
     * A null newLayer is rejected by the constructor with NullPointerException.
     */
    public ScanArea withLayer(Layer newLayer) {
        return new ScanArea(centerX, centerZ, widthCells, heightCells, newLayer, targetY, clientVersion);
    }

    /**
     * Clamps y between two bounds derived from the clamp keys before building the copy; the
     * constructor then applies its own targetY check to the clamped value.
     */
    public ScanArea withTargetY(int y) {
        return new ScanArea(centerX, centerZ, widthCells, heightCells, layer,
                Math.max(Integer.rotateLeft(clampMinKey() ^ 0x2e199c61, 30) - 1348041393,
                Math.min((Integer.rotateLeft(clampMaxKey(), 17) ^ 0x50e9b1c0) + 1629350655, y)), clientVersion);
    }
    
    /**
     * Bean-style getters that return the same values as the record's generated accessors.
     */
    public int getCenterX() { return centerX; }
    public int getCenterZ() { return centerZ; }
    public int getWidthCells() { return widthCells; }
    public int getHeightCells() { return heightCells; }
    public Layer getLayer() { return layer; }
    public int getTargetY() { return targetY; }
    public String getClientVersion() { return clientVersion; }

    /**
     * Bootstrap that builds the constant table. It rejects any lookup not made from ScanArea,
     * derives a long key by fixed arithmetic, and passes it to
     * DynamicCallSites.decryptWithCallerClass with three further values mixed with that key.
     */
    static private Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
if (lookup.lookupClass() != ScanArea.class) throw new IllegalArgumentException();

long key = ((Long.rotateLeft(142227751035627610L, 59) ^ 0x4a7250d7bae58c95L) * 9164049700617271273L ^ 0x444a39c74cd54f82L) + 5090113844384942708L;

            return DynamicCallSites.decryptWithCallerClass(lookup, name, type, key, ((Long.rotateLeft(Long.rotateRight(-4274504293133193828L, 27), 13) ^ 0x2fa358aaf4b04ff3L) * -5231722709063571735L * -5731993882983121253L - -2044482700278712800L) * -5794507313784614599L ^ key, Long.rotateRight(-5545725071739166231L * -4996145569912289597L - -3821771868019641654L ^ 0x69cfc1ca0da9683aL, 36) ^ key, Long.rotateLeft(Long.rotateRight(6497367898273938792L * -8950679863470377583L + -7134400562495268424L ^ 0xd0d18b62827a442eL, 51), 26) ^ key);

    }

    /**
     * Bootstrap for single values. After the same caller check it asks
     * DynamicCallSites.resolveValue for the given name and type in the constant table; the first
     * call triggers constantTable and decryptBootstrap.
     */
    static private Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
if (lookup.lookupClass() != ScanArea.class) throw new IllegalArgumentException();

return DynamicCallSites.resolveValue(constantTable(), lookup, name, type);

    }

    // Constants below are resolved lazily through the bootstrap methods and cached per cell.
    static private String defaultClientVersion() {
// Reads slot 0 and, if it is empty, resolves the string once. A LinkageError is stored as the
// slot's error, so later calls rethrow the same error rather than retrying.
LinkageCell _cell = LinkageCell.cells.get(0);
if (_cell == null) try { _cell = LinkageCell.keep(0, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "s103l", String.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(0, null, _error); }
return (String) _cell.get();

}

/**
 * Slot 1 holds a handle to the value bootstrap. A reflective failure is converted by
 * LinkageCell.failure and cached like any other linkage error.
 */
static private MethodHandle valueBootstrap() {
LinkageCell _cell = LinkageCell.cells.get(1);
if (_cell == null) try { _cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ScanArea.class, "resolveBootstrap", bootstrapType()), null); } catch (ReflectiveOperationException _error) { _cell = LinkageCell.keep(1, null, LinkageCell.failure(_error)); } catch (LinkageError _error) { _cell = LinkageCell.keep(1, null, _error); }
return (MethodHandle) _cell.get();

}

/**
 * Both bootstrap methods must have exactly this signature; otherwise findStatic fails and the
 * resulting NoSuchMethodError is cached.
 */
static private MethodType bootstrapType() {
return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);

}

/**
 * Slot 2: message used when a non-empty clientVersion is rejected.
 */
static private String clientVersionError() {
LinkageCell _cell = LinkageCell.cells.get(2);
if (_cell == null) try { _cell = LinkageCell.keep(2, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "s103k", String.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(2, null, _error); }
return (String) _cell.get();

}

/**
 * Slot 3 holds the raw key, not the width limit itself; the constructor transforms it.
 */
static private int maxWidthKey() {
LinkageCell _cell = LinkageCell.cells.get(3);
if (_cell == null) try { _cell = LinkageCell.keep(3, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "v103p", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(3, null, _error); }
return (int) _cell.get();

}

/**
 * Slot 4: raw key for the lower targetY bound.
 */
static private int minTargetYKey() {
LinkageCell _cell = LinkageCell.cells.get(4);
if (_cell == null) try { _cell = LinkageCell.keep(4, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "v103o", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(4, null, _error); }
return (int) _cell.get();

}

/**
 * Slot 5: raw key for the upper targetY bound.
 */
static private int maxTargetYKey() {
LinkageCell _cell = LinkageCell.cells.get(5);
if (_cell == null) try { _cell = LinkageCell.keep(5, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "v103r", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(5, null, _error); }
return (int) _cell.get();

}

/**
 * Slot 6: message used when targetY is out of range.
 */
static private String targetYError() {
LinkageCell _cell = LinkageCell.cells.get(6);
if (_cell == null) try { _cell = LinkageCell.keep(6, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "s103m", String.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(6, null, _error); }
return (String) _cell.get();

}

/**
 * Slot 7: message used when either size is out of range.
 */
static private String sizeError() {
LinkageCell _cell = LinkageCell.cells.get(7);
if (_cell == null) try { _cell = LinkageCell.keep(7, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "s103n", String.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(7, null, _error); }
return (String) _cell.get();

}

/**
 * Slots 8 to 15 hold the paired keys contains picks between for each edge test; each pair must
 * produce distinct case labels.
 */
static private int insideMinXKey() {
LinkageCell _cell = LinkageCell.cells.get(8);
if (_cell == null) try { _cell = LinkageCell.keep(8, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103t", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(8, null, _error); }
return (int) _cell.get();

}

static private int outsideMinXKey() {
LinkageCell _cell = LinkageCell.cells.get(9);
if (_cell == null) try { _cell = LinkageCell.keep(9, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103q", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(9, null, _error); }
return (int) _cell.get();

}

static private int insideMaxXKey() {
LinkageCell _cell = LinkageCell.cells.get(10);
if (_cell == null) try { _cell = LinkageCell.keep(10, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103v", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(10, null, _error); }
return (int) _cell.get();

}

static private int outsideMaxXKey() {
LinkageCell _cell = LinkageCell.cells.get(11);
if (_cell == null) try { _cell = LinkageCell.keep(11, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103s", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(11, null, _error); }
return (int) _cell.get();

}

static private int insideMinZKey() {
LinkageCell _cell = LinkageCell.cells.get(12);
if (_cell == null) try { _cell = LinkageCell.keep(12, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103x", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(12, null, _error); }
return (int) _cell.get();

}

static private int outsideMinZKey() {
LinkageCell _cell = LinkageCell.cells.get(13);
if (_cell == null) try { _cell = LinkageCell.keep(13, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103u", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(13, null, _error); }
return (int) _cell.get();

}

static private int insideMaxZKey() {
LinkageCell _cell = LinkageCell.cells.get(14);
if (_cell == null) try { _cell = LinkageCell.keep(14, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103z", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(14, null, _error); }
return (int) _cell.get();

}

static private int outsideMaxZKey() {
LinkageCell _cell = LinkageCell.cells.get(15);
if (_cell == null) try { _cell = LinkageCell.keep(15, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "f103w", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(15, null, _error); }
return (int) _cell.get();

}

/**
 * Slots 16 and 17 hold the keys for withTargetY's lower and upper clamp bounds.
 */
static private int clampMinKey() {
LinkageCell _cell = LinkageCell.cells.get(16);
if (_cell == null) try { _cell = LinkageCell.keep(16, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "v103y", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(16, null, _error); }
return (int) _cell.get();

}

static private int clampMaxKey() {
LinkageCell _cell = LinkageCell.cells.get(17);
if (_cell == null) try { _cell = LinkageCell.keep(17, LinkageCell.constant(valueBootstrap(), MethodHandles.lookup(), "v1041", int.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(17, null, _error); }
return (int) _cell.get();

}

/**
 * Slot 18 holds the table all value lookups read from. The long name argument is passed unchanged
 * as the bootstrap's name parameter.
 */
static private Object constantTable() {
LinkageCell _cell = LinkageCell.cells.get(18);
if (_cell == null) try { _cell = LinkageCell.keep(18, LinkageCell.constant(decryptBootstrap(), MethodHandles.lookup(), "t1vp6xxq:rUFjlDVUcwOLyjw8hU5N16lSMZP2MimG8jhAh3DfwoO4PP70-HkcDHtyMRnaJ_jExDOcDNNBfu0I6SV1QO7r-RkdMydC30NzH02aDgr9v-VARe3VXT6qN9rZc1tyquno6iTwWN42fKg5ZqsfX2C0VA9yuK9obnq-aWYnfkKexT9IviDin8fTkKdSldBROjWBac2Np850ADCECsXJhgdpydSbBOU2WA5YDMajWDn-2gjz6daraqA4hFeaNSf5bHTmqyGLClbKZPmxE6XadqLFfdVsbfNWYeqA_yOl58s6Ujd_-rE1z0pSbp5UGNR1t2Lm8G27nPkFQmjYN5JR65rlyYLqtXXgug", Object.class), null); } catch (LinkageError _error) { _cell = LinkageCell.keep(18, null, _error); }
return _cell.get();

}

/**
 * Slot 19 holds a handle to the table bootstrap; like slot 1 it caches a reflective failure as a
 * LinkageError.
 */
static private MethodHandle decryptBootstrap() {
LinkageCell _cell = LinkageCell.cells.get(19);
if (_cell == null) try { _cell = LinkageCell.keep(19, MethodHandles.lookup().findStatic(ScanArea.class, "decryptBootstrap", bootstrapType()), null); } catch (ReflectiveOperationException _error) { _cell = LinkageCell.keep(19, null, LinkageCell.failure(_error)); } catch (LinkageError _error) { _cell = LinkageCell.keep(19, null, _error); }
return (MethodHandle) _cell.get();

}

/**
 * Immutable holder for either a resolved value or the LinkageError its resolution raised.
 */
private static final class LinkageCell {
        /**
         * One slot per accessor index, so every index used above must be unique and below 20.
         * Atomic access publishes a stored cell safely to other threads.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a cell only into an empty slot. If two threads resolve the
            // same slot at once, both return whichever cell was stored first, and the other result
            // is discarded.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every call, so one failed resolution makes that
                // accessor fail permanently.
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap expecting a CallSite whose target type equals the third argument.
         * Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the requested class checks it
                // converts to that type. A mismatch or a null for int is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps the reflective exception to the matching LinkageError: access to
            // IllegalAccessError, missing method to NoSuchMethodError, missing field to
            // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());
            }
            // initCause may be called only once per throwable; it is safe here because the error
            // was just created. The cause is the original cause or, if there is none, the
            // exception itself.
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        /**
         * Rethrows any throwable without declaring it. The cast to T is erased, so checked
         * exceptions escape unchecked, and the return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
