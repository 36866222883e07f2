/*
 * Reads an archive and a layout file, builds two snapshots for the archive's own group, name and
 * version, one from the layout entries and one from the archive, and prints their comparison.
 * Every branch test and message text in main comes from a constant resolved at run time through a
 * bootstrap method handle rather than from a literal. Each accessor fills one fixed slot of the
 * shared LinkCell table on first use, so later calls reuse the value or rethrow the same linkage
 * failure. Plain constants resolve through resolveBootstrap, which asks for the keyed value first,
 * so slot 18 is always linked before any plain constant is returned.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Static-only holder: main does the work and the remaining private methods exist only to supply
 * its resolved constants.
 */
public final class SeedLauncher {
    /**
     * Private and empty so the class cannot be instantiated; nothing here keeps instance state.
     */
    private SeedLauncher() {
    }

    /**
     * Expects six arguments: archive path, layout path, hexadecimal seed, compatibility,
     * options and scope. Prints the comparison of both sides.
     */
    public static void main(String[] arguments) {
        // Each test here and below picks one of two resolved ints, XORs it with a literal and adds
        // or subtracts another in wrapping 32-bit arithmetic, and switches on the result. Which
        // label a given outcome reaches depends on the resolved values. One label continues into
        // the work, the other breaks out to the IllegalArgumentException at the end, and a
        // selector matching neither label throws null, which raises NullPointerException.
        switch (((arguments.length == 6 ? intConst0() : intConst1()) ^ 0xB767E2F9) + 1241712584) {
            case -1470868077:
                break;
            case 1437665732:
                // Reads arguments[2] before the seed is parsed, so the pattern match gates the
                // hexadecimal parse further down; with fewer than three arguments this line would
                // throw ArrayIndexOutOfBoundsException.
                switch (((!arguments[2].matches(stringConst2()) ? intConst3() : intConst4()) ^ 0x5AFAD28B)
                        - 1088019121) {
                    case -1342274990: {
                        // The archive is opened and the layout file read before any further
                        // argument is checked, so I/O failures surface ahead of enum-name errors.
                        Archives.Archive archive = Archives.open(Path.of(arguments[0]));
                        LayoutFile layoutFile = LayoutFile.read(Path.of(arguments[1]));
                        // The comparison key is taken from the archive's own coordinates, not from
                        // the command line, so every layout entry is later matched against what
                        // the archive declares.
                        Artifacts.Coordinates archiveCoordinates = archive.coordinates();
                        Comparisons.Key containerKey = new Comparisons.Key(archiveCoordinates.group(), archiveCoordinates.name(),
                                archiveCoordinates.version());
                        // Radix 16 and unsigned parsing accept up to 16 hex digits; values above
                        // Long.MAX_VALUE wrap, so "ffffffffffffffff" yields -1 and "10" yields 16.
                        // Seventeen digits or a non-hex character raise NumberFormatException.
                        long seed = Long.parseUnsignedLong(arguments[2], 16);
                        // Enum valueOf is exact and case-sensitive; an unknown name raises
                        // IllegalArgumentException before any comparison work starts.
                        Comparisons.Compatibility compatibility = Comparisons.Compatibility.valueOf(arguments[3]);
                        // Depending on the compatibility value, control either continues directly
                        // or first checks arguments[3] against a resolved string, which can end
                        // main with the IllegalArgumentException at the nested case.
                        switch (((compatibility == Comparisons.Compatibility.a ? intConst5() : intConst6())
                                ^ 0x87B0AA25) - 1015924999) {
                            case 113487200:
                                break;
                            case 473607292:
                                switch (((!arguments[3].equals(stringConst7()) ? intConst8() : intConst9())
                                        ^ 0x959EB58) + 1283943355) {
                                    case -256397577:
                                        break;
                                    case 939770398:
                                        throw new IllegalArgumentException(stringConst10());
                                    default:
                                        // Reached only when the computed selector matches no case
                                        // label; throwing null raises NullPointerException.
                                        throw null;
                                }
                                break;
                            default:
                                throw null;
                        }
                        // Options and scope are parsed only after the compatibility checks pass,
                        // so a bad compatibility name is reported first.
                        Comparisons.Options options = Comparisons.Options.valueOf(arguments[4]);
                        Comparisons.Scope scope = Comparisons.Scope.valueOf(arguments[5]);
                        // If this test sends control to the breaking label, main ends with the
                        // IllegalArgumentException after this switch and no snapshot is built.
                        switch (((options != Comparisons.Options.a ? intConst3() : intConst4()) ^ 0x3EB44A8F)
                                + 257427027) {
                            case -1544631462:
                                break;
                            case 2108672635:
                                // The scope test guards everything that follows; its breaking
                                // label falls through to the exception raised with stringConst14's
                                // text.
                                switch (((scope == Comparisons.Scope.a ? intConst3() : intConst4()) ^ 0x940F0DD6)
                                        + 1384590689) {
                                    case -1867206721:
                                        // Guards the layout count; the snapshot below takes
                                        // whichever layout the map iterates first, so this test is
                                        // what makes that choice unambiguous.
                                        switch (((layoutFile.layouts().size() == 1 ? intConst0() : intConst1())
                                                ^ 0x1B041C2B) - 346334253) {
                                            case -1826006271:
                                                // Guards the entry list; only the label that builds
                                                // both snapshots returns normally from main, and the
                                                // other breaks out to the exception after the
                                                // enclosing switch.
                                                switch (((layoutFile.entries().isEmpty() ? intConst3() : intConst4())
                                                        ^ 0x2DC81195) + 401869648) {
                                                    case -1793086846:
                                                        break;
                                                    case -1612797587: {
                                                        // Builds the layout-side snapshot from the first
                                                        // layout value and all entries, with the parsed seed
                                                        // and options.
                                                        Comparisons.Snapshot layoutSnapshot = Comparisons.fromLayout(containerKey,
                                                                layoutFile.layouts()
                                                                        .values()
                                                                        .iterator()
                                                                        .next(),
                                                                layoutFile.entries()
                                                                        .stream()
                                                                        .map(candidate -> {
                                                                            // Every layout entry must name exactly the archive's
                                                                            // group, name and version; one mismatch throws and
                                                                            // aborts building the whole list, so no partial
                                                                            // snapshot is ever produced.
                                                                            if (containerKey.group().equals(candidate.group())
                                                                                    && containerKey.name().equals(candidate.name())
                                                                                    && containerKey.version().equals(candidate.version())) {
                                                                                // Only the OPTIONAL kind maps to an optional
                                                                                // requirement; any other kind is treated as
                                                                                // required. The compatibility parsed from
                                                                                // arguments[3] is attached to every entry alike.
                                                                                return new Comparisons.Entry(candidate,
                                                                                        candidate.kind() == LayoutEntry.Kind.OPTIONAL
                                                                                                ? Comparisons.Requirement.OPTIONAL
                                                                                                : Comparisons.Requirement.REQUIRED,
                                                                                        compatibility);
                                                                            }
                                                                            throw new IllegalArgumentException(stringConst11());
                                                                        })
                                                                        .toList(),
                                                                seed, options);
                                                        // Stays null unless the scope and compatibility
                                                        // tests below select the loading branch, and the
                                                        // archive snapshot is then built with a null index.
                                                        SeedIndex index = null;
                                                        // The index is loaded only when both this scope test
                                                        // and the nested compatibility test send control to
                                                        // the loading label; all other combinations keep
                                                        // index null.
                                                        switch (((scope == Comparisons.Scope.b ? intConst5() : intConst6())
                                                                ^ 0x9099E092) - 1451335035) {
                                                            case -111173191:
                                                                switch (((compatibility == Comparisons.Compatibility.a
                                                                        ? intConst8() : intConst9()) ^ 0x3183C1EC)
                                                                        - 772293131) {
                                                                    case -1516356916:
                                                                        // Uses the container's group, name and version plus
                                                                        // a resolved fourth coordinate string.
                                                                        index = SeedIndex.load(new Artifacts.Coordinates(
                                                                                containerKey.group(), containerKey.name(),
                                                                                containerKey.version(), stringConst12()));
                                                                        break;
                                                                    case 1860315005:
                                                                        break;
                                                                    default:
                                                                        throw null;
                                                                }
                                                                break;
                                                            case -34169003:
                                                                break;
                                                            default:
                                                                throw null;
                                                        }
                                                        // Built only after the layout snapshot succeeds, so
                                                        // entry-mismatch errors are reported before the
                                                        // archive is examined.
                                                        Comparisons.Snapshot archiveSnapshot = Comparisons.fromArchive(containerKey,
                                                                archive, index, seed, scope, compatibility);
                                                        // render's text is printed without a line break; the
                                                        // resolved string printed next ends the output,
                                                        // followed by the line separator.
                                                        System.out.print(Comparisons.compare(layoutSnapshot, archiveSnapshot).render());
                                                        System.out.println(stringConst13());
                                                        return;
                                                    }
                                                    default:
                                                        throw null;
                                                }
                                                break;
                                            case -577892628:
                                                break;
                                            default:
                                                throw null;
                                        }
                                        // Reached when the layout-count or entry test breaks
                                        // instead of building snapshots.
                                        throw new IllegalArgumentException(stringConst14());
                                    case 393457874:
                                        break;
                                    default:
                                        throw null;
                                }
                                break;
                            default:
                                throw null;
                        }
                        // Reached when the options or scope test breaks out of its switch.
                        throw new IllegalArgumentException(stringConst15());
                    }
                    case -918584965:
                        break;
                    default:
                        throw null;
                }
                break;
            default:
                throw null;
        }
        // Reached when the argument-count or seed-format test breaks; the message text is itself a
        // resolved constant.
        throw new IllegalArgumentException(stringConst16());
    }

    // Bootstrap for the keyed constant; looked up reflectively by its name.
    private static Object decryptBootstrap(MethodHandles.Lookup callerLookup, String dynamicName, Class<?> dynamicType)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a lookup whose class is SeedLauncher is accepted; the accessors always pass
        // MethodHandles.lookup() from inside this class, so this holds for them.
        if (callerLookup.lookupClass() != SeedLauncher.class) {
            throw new IllegalArgumentException();
        }
        // All four longs are derived with wrapping 64-bit arithmetic from literals, so the results
        // are fixed for every call.
        long argument0 = (Long.rotateLeft(7206522876374881133L - -6745664282430170720L ^ 0x91FE655398FB74A1L,
                48) + -8758529763467174887L) * 7196260120320299021L;
        // Adds argument0 at the end, so argument0 must be computed first.
        long runtimeSalt = (Long.rotateRight(
                Long.rotateLeft(-6588730469223207178L, 34) ^ 0xBE94EC8A7C7191D1L,
                29) * 1729370562334974707L + 6893098345368269170L ^ 0xB0EDFA5C58D79AC4L
                ^ 0x13359CE713912F22L) + argument0;
        // XORs in runtimeSalt, so this depends on both earlier values.
        long argument2 = (Long.rotateLeft(
                (0x7ECFEE2233A93015L ^ 0x50074FF8F7087A4FL) + -3253885118435966121L,
                18) - -8307993677898440699L) * 1585651704731028879L ^ runtimeSalt;
        // XORs in argument0 rather than runtimeSalt.
        long argument3 = Long.rotateRight(Long.rotateLeft(
                -Long.rotateLeft((0xEC127204A6BEE8EAL ^ 0x647F592288C52E49L)
                        - -5644104957726185749L,
                        36),
                11) * 1349236162436749811L,
                29) ^ argument0;
        // Hands the caller's lookup, the requested name and type, and the four derived longs to
        // SealedValues.decrypt; its result is what the keyed slot caches.
        return SealedValues.decrypt(callerLookup, dynamicName, dynamicType, argument0, runtimeSalt,
                argument2, argument3);
    }

    // Bootstrap for the plain constants; looked up reflectively by its name.
    private static Object resolveBootstrap(MethodHandles.Lookup callerLookup, String dynamicName, Class<?> dynamicType) {
        // Same lookup-class check as the keyed bootstrap.
        if (callerLookup.lookupClass() != SeedLauncher.class) {
            throw new IllegalArgumentException();
        }
        // keyedValue is consulted on every plain resolution; after its first call it is served
        // from slot 18, so the keyed bootstrap runs only while that slot is still empty.
        return SealedValues.resolve(keyedValue(), callerLookup, dynamicName, dynamicType);
    }

    /**
     * Slot 0. Every constant accessor follows this pattern: read its fixed slot, resolve on a
     * miss, store the value or the failure, then return through get.
     */
    private static int intConst0() {
        // Each slot number must belong to exactly one accessor, because keep never replaces a
        // filled slot and a shared slot would hand back another accessor's constant.
        LinkCell linkCell = LinkCell.cells
                .get(0);
        // Two threads can both see null here and both resolve; keep stores whichever arrives first
        // and both return that stored cell, so a bootstrap may run more than once but callers
        // always agree on one value.
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        0,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frgw",
                                int.class),
                        null);
            } catch (LinkageError error) {
                // constant turns every non-Error failure into BootstrapMethodError, and a failure
                // cached in plainBootstrap's slot is rethrown from there, so both end up cached
                // here; other Errors such as OutOfMemoryError are not caught and leave the slot
                // empty.
                linkCell = LinkCell.keep(0, null, error);
            }
        }
        // The unboxing cast succeeds because constant already converted the result to int.class.
        return (int) linkCell.get();
    }

    /**
     * Slot 1 holds the handle for resolveBootstrap, shared by every plain constant accessor.
     */
    private static MethodHandle plainBootstrap() {
        LinkCell linkCell = LinkCell.cells
                .get(1);
        if (linkCell == null) {
            try {
                linkCell = LinkCell
                        .keep(1,
                                MethodHandles.lookup()
                                        .findStatic(SeedLauncher.class,
                                                "resolveBootstrap",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException reflectionFailure) {
                // A reflective lookup failure is converted to a LinkageError so it can be cached
                // and rethrown like any other linkage failure.
                linkCell = LinkCell.keep(1, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(1, null, error);
            }
        }
        // If the lookup failed, get rethrows the cached error on this and every later call.
        return (MethodHandle) linkCell.get();
    }

    /**
     * (Lookup, String, Class) returning Object, matching both bootstrap methods; if either
     * signature changes, findStatic fails with NoSuchMethodException, cached as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        Class.class
                });
    }

    /**
     * Slot 2, same pattern as intConst0 with the name frgx.
     */
    private static int intConst1() {
        LinkCell linkCell = LinkCell.cells
                .get(2);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        2,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frgx",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        2, null, error);
            }
        }
        return (int) linkCell.get();
    }

    /**
     * Slot 3; the String.class target makes constant reject a non-String result with
     * BootstrapMethodError.
     */
    private static String stringConst2() {
        LinkCell linkCell = LinkCell.cells
                .get(3);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        3,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh5",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        3, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static int intConst3() {
        LinkCell linkCell = LinkCell.cells
                .get(4);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        4,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frgy",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        4, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static int intConst4() {
        LinkCell linkCell = LinkCell.cells
                .get(5);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        5,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frgz",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        5, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static int intConst5() {
        LinkCell linkCell = LinkCell.cells
                .get(6);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        6,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frh0",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        6, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static int intConst6() {
        LinkCell linkCell = LinkCell.cells
                .get(7);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        7,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frh1",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        7, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static String stringConst7() {
        LinkCell linkCell = LinkCell.cells
                .get(8);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        8,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh7",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        8, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static int intConst8() {
        LinkCell linkCell = LinkCell.cells
                .get(9);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        9,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frh2",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        9, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static int intConst9() {
        LinkCell linkCell = LinkCell.cells
                .get(10);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        10,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "frh3",
                                int.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        10, null, error);
            }
        }
        return (int) linkCell.get();
    }

    private static String stringConst10() {
        LinkCell linkCell = LinkCell.cells
                .get(11);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        11,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh6",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        11, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst11() {
        LinkCell linkCell = LinkCell.cells
                .get(12);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        12,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srgp",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        12, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst12() {
        LinkCell linkCell = LinkCell.cells
                .get(13);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        13,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srhb",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        13, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst13() {
        LinkCell linkCell = LinkCell.cells
                .get(14);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        14,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srha",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        14, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst14() {
        LinkCell linkCell = LinkCell.cells
                .get(15);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        15,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh8",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        15, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst15() {
        LinkCell linkCell = LinkCell.cells
                .get(16);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        16,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh9",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        16, null, error);
            }
        }
        return (String) linkCell.get();
    }

    private static String stringConst16() {
        LinkCell linkCell = LinkCell.cells
                .get(17);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(
                        17,
                        LinkCell.constant(
                                plainBootstrap(),
                                MethodHandles.lookup(),
                                "srh4",
                                String.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        17, null, error);
            }
        }
        return (String) linkCell.get();
    }

    /**
     * Slot 18; resolved through the keyed bootstrap instead of the plain one, with Object.class as
     * target so any result type is accepted.
     */
    private static Object keyedValue() {
        LinkCell linkCell = LinkCell.cells
                .get(18);
        if (linkCell == null) {
            try {
                // The long name literal is passed through unchanged as dynamicName to the keyed
                // bootstrap and on to SealedValues.decrypt.
                linkCell = LinkCell.keep(
                        18,
                        LinkCell.constant(
                                keyedBootstrap(),
                                MethodHandles.lookup(),
                                "tgjd74z:LAbzuq-wmck2IIP7Sdwosqu78j9GvOz0bEdJpyzJkavDhJPokHM5QjvZF05rSsmhKYOpsMjDjQ01MeqgtGjlezZMvRbUd8dg2dCJkQFtc4YOlDZdGrLoy_gXN3i8e0jltrAethhQ6fMzvcDFxLs_7jqW7PgNDIavl7bfFSXzcI5VLCqJECVqeDBO54b1rHu_3UHpnqONkkO7WanTiesWTtYD-FpFeGX7a7uvLhDorgkf2O2lJr-qwNwow0hHC6_TkkoCKtmuUeqcly6ZBFuSX0CXSrCryQ0B6LEXIzfWbaA0f9l_uxgdTZ_Gz4adjsPxaAPFNoM9ogs7d_Dsfudw5ou2M_j4s_Dbbg9S-7dMfu-ZbzTdoCx86PTpxdM08dHKzCSmLG1erL1fneSXbJ-zb0M2RiSDDLtwdxGvw5IqMhEpnR63iKtvI2p7rOKCqcU_9ObYrzuHZobq7DnF3GvrEbUtQf-KTHq2m3XNsAlCABwJ-Z4zvUQaW2FV1tjJpmN5-2-DSbiMM__CgS9_YQJIy-kavCzYnxDVOdIz9vblsZm5601IukDw9m3WiPZexRyoRIEcDpm2jSpBZKT1ms-7xwvHFxEiIoghYs4MjYZ2Xj-BwGnWaLg37Og4R-4Frr8XWWRsnZw25DVDGyBon42lk5Gw-gGR5FG2HuOWUJL5hCzouBd6Z2e9buASrMGa1ozhwllTI5A7o503GGoU_JLWgALsBTANFYMQJNWiBIDbwQAFpr6tAXVTT4BzHCsjpPOjiu3grV7XE6KvRdzqa2alhH_of6yQeHC0I2C36VVECqjGD0tWO5tEWTYkqYUEONIIy7DJNklusMmPsqwt92fmwDMlTQsVP5o-xFKFchM23JfqBpxUfOHNlU7s5tvRkstwL2_dd-O5ZREe-XNxSnNobjp_ZhyUkwhe-NrFxD0",
                                Object.class),
                        null);
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(
                        18, null, error);
            }
        }
        return linkCell.get();
    }

    /**
     * Slot 19 holds the handle for decryptBootstrap; only keyedValue uses it.
     */
    private static MethodHandle keyedBootstrap() {
        LinkCell linkCell = LinkCell.cells
                .get(19);
        if (linkCell == null) {
            try {
                linkCell = LinkCell
                        .keep(19,
                                MethodHandles.lookup()
                                        .findStatic(SeedLauncher.class,
                                                "decryptBootstrap",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linkCell = LinkCell.keep(19, null, LinkCell.failure(reflectionFailure));
            } catch (LinkageError error) {
                linkCell = LinkCell.keep(19, null, error);
            }
        }
        return (MethodHandle) linkCell.get();
    }

    // Caches each resolved constant, or the linkage failure, once per slot.
    private static final class LinkCell {
        /**
         * Twenty slots, 0 to 19, each owned by one accessor; adding a constant needs a new slot
         * number and a larger array. The atomic array lets compareAndSet publish each cell once
         * across threads.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(
                20);

        /**
         * The resolved value; null whenever error is set.
         */
        final Object value;

        /**
         * Non-null marks a slot whose resolution failed for good; get rethrows it instead of
         * retrying.
         */
        final LinkageError error;

        LinkCell(Object cachedValue, LinkageError cachedError) {
            value = cachedValue;
            error = cachedError;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns what the slot holds. If
         * thread A stores value 5 and thread B later offers 7 for the same slot, both get back the
         * cell holding 5.
         */
        static LinkCell keep(int slot, Object cachedValue, LinkageError cachedError) {
            cells.compareAndSet(slot, null, new LinkCell(cachedValue, cachedError));
            return cells.get(slot);
        }

        /**
         * Throws the same error instance each time, so repeated callers see an identical failure
         * rather than a fresh attempt.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap that must return a CallSite whose target type equals arguments[2]; a
         * non-CallSite result or a type mismatch is wrapped in BootstrapMethodError by the catch
         * below.
         */
        static Object site(MethodHandle plainBootstrap, Object... arguments) {
            try {
                Object linked = plainBootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is compared by equals with a MethodType, so callers must pass a
                // MethodType in that position.
                if (!((CallSite) linked).getTarget()
                        .type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Resolves a constant by calling the bootstrap with (lookup, name, type) and checking the
         * result against the type in arguments[2].
         */
        static Object constant(MethodHandle plainBootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters or without a Lookup first is rejected
                // before it runs.
                if (plainBootstrap.type()
                        .parameterCount() < 2
                        || plainBootstrap.type()
                                .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Routing the result through an identity handle of the requested class converts it
                // to that type, so a wrong-typed result fails here and is wrapped in
                // BootstrapMethodError; for int.class an Integer is unboxed and boxed again.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(plainBootstrap.invokeWithArguments(arguments));
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same
         * failure, keeping the cause chain.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            // A cause that is already a LinkageError is returned as it stands, without wrapping.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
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
            // Links the underlying cause when there is one, otherwise the reflective exception
            // itself; for a NoSuchMethodException with no cause, the cause of the returned
            // NoSuchMethodError is that exception.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The unchecked cast to the type variable is erased, so any Throwable, checked or not, is
         * rethrown without being declared; the RuntimeException return type lets a caller write
         * throw pass(e), but the method never actually returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
