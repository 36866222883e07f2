/*
 * Finds 64-bit values whose bits under a derived mask match a given input, by turning the unknown
 * bits into an integer-lattice enumeration. The static initializer Gauss-reduces a two-vector
 * basis once. searchWorldSeeds then builds one or two target boxes from the input and maps each
 * box's corners into lattice coordinates with the inverse of that basis. It walks every integer
 * coordinate pair in the covering range, rebuilds a candidate from lattice points that pass the
 * box tests, and compares it with the masked input. Every key, guard int and word comes from a
 * private accessor that resolves a bootstrap method handle lazily and stores the outcome, value or
 * LinkageError, in a BootstrapLinkage slot, so later calls reuse the first stored outcome and
 * class initialization fails if wordList or the basis cannot be resolved.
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** Lattice-based search for 64-bit world seed candidates. */
public final class SeedLatticeSearch {
    /**
     * Resolved during class initialization through slots 0 and 2; List.of throws
     * NullPointerException if either resolves to null, and the list is unmodifiable.
     */
    public static final List<String> wordList = List.of(
            firstWord(),
            secondWord()
    );

    /**
     * Equals 2^48 - 1, the low 48 bits set.
     */
    public static final long MASK_48 = 281_474_976_710_655L;
    public static final long LCG_MULTIPLIER = 25_214_903_917L;
    /**
     * Subtracted before the multiplication both when thirdLow16 is formed and when each candidate
     * is rebuilt.
     */
    public static final long LCG_INCREMENT = 11L;
    /**
     * LCG_MULTIPLIER's inverses modulo 2^48 and modulo 2^32.
     */
    public static final long LCG_MULTIPLIER_INVERSE_48 = 246_154_705_703_781L;

    private static final long LCG_MULTIPLIER_INVERSE_32 = 1_540_035_429L;

    /**
     * The reduced basis vectors are (reducedBasisX1, reducedBasisY1) and (reducedBasisX2,
     * reducedBasisY2); searchWorldSeeds writes each lattice point as s times the first plus t
     * times the second.
     */
    private static final long reducedBasisX1;
    private static final long reducedBasisY1;
    private static final long reducedBasisX2;
    private static final long reducedBasisY2;
    /**
     * Kept as a double because the corner-to-coordinate formulas divide by it.
     */
    private static final double determinant;

    // Reduces the two-dimensional lattice basis (Gauss reduction) and stores it with its determinant.
    static {
        // The starting basis is (1, ay) and (0, by), whose determinant is by; a swap only flips
        // its sign and subtracting an integer multiple of one vector from the other leaves it
        // unchanged, so the final determinant is by or -by.
        long ax = 1L;
        long ay = Long.rotateLeft((SeedLatticeSearch.seedInitA() ^ 0xE6CC43B283CC645CL) - 2085668690887820780L, 27);
        long bx = 0L;
        long by = Long.rotateRight(SeedLatticeSearch.seedInitB() ^ 0xbab9a6d6de67bea6L, 50) + -2552440256162026950L;

        while (true) {
            // Squared lengths are taken in double so the products cannot overflow long.
            double lenSqA = (double) ax * ax + (double) ay * ay;
            double lenSqB = (double) bx * bx + (double) by * by;
            // Keeps the shorter vector in a, so the projection below divides by the smaller
            // length.
            if (lenSqB < lenSqA) {
                long tmpX = ax;
                long tmpY = ay;
                ax = bx;
                ay = by;
                bx = tmpX;
                by = tmpY;
                // lenSqB is not refreshed after the swap because only lenSqA is read again in this
                // pass; the next pass recomputes both.
                lenSqA = lenSqB;
            }

            // Rounded projection coefficient; the loop ends once it rounds to 0, that is when
            // dot/lenSqA lies in [-0.5, 0.5). Example: a = (1, 3), b = (0, 10) gives q = round(30 /
            // 10) = 3, so b becomes (-3, 1); the next pass has equal lengths, no swap, q = round(0
            // / 10) = 0, and the determinant is 1*1 - 3*(-3) = 10.
            long q = Math.round(((double) ax * bx + (double) ay * by) / lenSqA);
            if (q == 0L) {
                reducedBasisX1 = ax;
                reducedBasisY1 = ay;
                reducedBasisX2 = bx;
                reducedBasisY2 = by;
                determinant = (double) reducedBasisX1 * reducedBasisY2 - (double) reducedBasisY1 * reducedBasisX2;
                break;
            }

            // Subtracting q copies of a shortens b; the loop repeats until the rounded coefficient
            // is zero.
            bx -= q * ax;
            by -= q * ay;
        }
    }

    /**
     * Static-only holder; no instances are created.
     */
    private SeedLatticeSearch() {
    }

    /**
     * Enumerates the lattice points inside the candidate boxes and collects the matching 64-bit world seeds.
     */
    public static WorldSeedResult searchWorldSeeds(long seed) {
        // The same seed-mask expression built from seedMaskKey recurs in thirdLow16 and in the
        // candidate check, so the final comparison works on exactly the bits kept here.
        long scrambledInitialSeed = seed & (Long.rotateRight(SeedLatticeSearch.seedMaskKey(), 43) ^ 0xb7adc843447f81b4L) + -6067308071134670840L;
        // The mask built from lowMaskKey is the same one that bounds thirdLow16, lowerBound and
        // the split boxes.
        long firstLow32 = scrambledInitialSeed & ((Long.rotateRight((SeedLatticeSearch.lowMaskKey() ^ 0xf3766e4c403681ddL) + 5375369887327682435L, 52)));
        // The int cast keeps the low 32 bits and takes its sign from bit 31; that sign drives the
        // carry below and the sign-extended addition in the candidate.
        int firstLow32Int = (int) firstLow32;
        // Unsigned shift, so the high half is never negative.
        long firstHigh32 = scrambledInitialSeed >>> 32;
        long carry;
        // The comparison picks the int from stepGuardTrue or stepGuardFalse, and the transformed
        // value must hit one of two labels, giving a carry of 0 or 1; any other value reaches
        // throw null, which throws NullPointerException. A carry is needed because the candidate
        // later adds firstLow32Int sign-extended, which lowers its high 32 bits by one when that
        // int is negative.
        switch (((firstLow32Int < 0 ? SeedLatticeSearch.stepGuardTrue() : SeedLatticeSearch.stepGuardFalse()) ^ 0x3A2A9DB8) - 630235938) {
            case -2041889023: {
                carry = 0L;
                break;
            }
            case 142018036: {
                carry = 1L;
                break;
            }
            default: {
                throw null;
            }
        }
        // Precedence: firstHigh32 + carry is masked by the span value before the shift by 16, and
        // the span expression itself is (rotated key - constant) ^ constant because - binds
        // tighter than ^.
        long secondLow32 = (firstHigh32 + carry & (Long.rotateRight(SeedLatticeSearch.spanKey(), 31) - 4379776163289252927L ^ 0x5688431b6be6dbb4L)) << 16;
        // Shifts firstLow32 up 16, applies the seed mask, subtracts LCG_INCREMENT, multiplies by
        // the value derived from multiplierKey and masks the product with the low mask; the same
        // order of steps is used when each candidate is rebuilt.
        long thirdLow16 = ((firstLow32 << 16 & (Long.rotateRight(SeedLatticeSearch.seedMaskKey(), 43) ^ 0xb7adc843447f81b4L) + -6067308071134670840L) - LCG_INCREMENT) * Long.rotateLeft((SeedLatticeSearch.multiplierKey() ^ 0xeb5c277c4e8af8adL) - -2747078172199964429L, 57) & ((Long.rotateRight((SeedLatticeSearch.lowMaskKey() ^ 0xf3766e4c403681ddL) + 5375369887327682435L, 52)));
        // Masking after the subtraction wraps a negative difference back into the masked range.
        long lowerBound = ((secondLow32 - thirdLow16) & (Long.rotateRight((SeedLatticeSearch.lowMaskKey() ^ 0xf3766e4c403681ddL) + 5375369887327682435L, 52)));
        // Not masked, so it can pass the wrap bound tested next.
        long upperBound = lowerBound + (Long.rotateRight(SeedLatticeSearch.spanKey(), 31) - 4379776163289252927L ^ 0x5688431b6be6dbb4L);
        long[][] candidateBoxes;
        // Chooses between two layouts: a split pair, lowerBound up to the low mask plus 0 up to
        // upperBound masked, which continues a range that runs past the top from zero, and the
        // single box [lowerBound, upperBound]; a guard value matching neither label throws
        // NullPointerException.
        switch (((((upperBound) >= (Long.rotateLeft(SeedLatticeSearch.wrapBoundKey() ^ 0xf0d52ff0543925d0L, 28) - 2943967118689636042L) ? SeedLatticeSearch.boundGuardTrue() : SeedLatticeSearch.boundGuardFalse()) ^ 0x258DA895) + 238395070)) {
            case -1970034152: {
                candidateBoxes = new long[][]{
                        {lowerBound, (Long.rotateRight((SeedLatticeSearch.lowMaskKey() ^ 0xf3766e4c403681ddL) + 5375369887327682435L, 52))},
                        {0L, upperBound & (Long.rotateRight((SeedLatticeSearch.lowMaskKey() ^ 0xf3766e4c403681ddL) + 5375369887327682435L, 52))}
                };
                break;
            }
            case -1012885405: {
                candidateBoxes = new long[][]{{lowerBound, upperBound}};
                break;
            }
            default: {
                throw null;
            }
        }
        // Capacity 2 is only an initial size; the list grows as needed.
        List<Long> results = new ArrayList<>(2);
        // Counts every (s, t) pair visited, including points that fail the box tests, and is
        // returned as latticePointsChecked.
        int checked = 0;

        int boxCount = candidateBoxes.length;
        int boxIndex = 0;
        loop3:
        while (true) {
            long[] box;
            long minPy;
            long maxPy;
            double minS;
            double maxS;
            double minT;
            double maxT;
            // Dispatches on whether boxes remain: one label sorts and returns the results, the
            // other loads the next box; the inner loops come back here through continue loop3
            // after advancing boxIndex.
            switch ((((boxIndex < boxCount ? SeedLatticeSearch.boxGuardTrue() : SeedLatticeSearch.boxGuardFalse()) ^ 0x9EBACD4) + 2017116306)) {
                case 704159889: {
                    // Ascending signed order, so negative values come first.
                    Collections.sort(results);
                    return new WorldSeedResult(results, checked);
                }
                case -1184058531: {
                    box = candidateBoxes[boxIndex];
                    // Each box is a pair bounding py; px is bounded by 0 and the span value for
                    // every box.
                    minPy = box[0];
                    maxPy = box[1];
                    // Infinite starting values so the first corner sets all four extremes.
                    minS = Double.POSITIVE_INFINITY;
                    maxS = Double.NEGATIVE_INFINITY;
                    minT = Double.POSITIVE_INFINITY;
                    maxT = Double.NEGATIVE_INFINITY;

                    // The four corners of a box are each of these px offsets paired with minPy and
                    // with maxPy.
                    long[] offsets = {0L, Long.rotateRight(SeedLatticeSearch.spanKey(), 31) - 4379776163289252927L ^ 0x5688431b6be6dbb4L};
                    int offsetCount = offsets.length;
                    int offsetIndex = 0;
                    loop4:
                    while (true) {
                        // While offsets remain, the inner loop maps corners; once both offsets are
                        // done, the other label computes the integer ranges and enumerates them.
                        switch ((((offsetIndex < offsetCount ? SeedLatticeSearch.pointGuardTrue() : SeedLatticeSearch.pointGuardFalse()) ^ 0x7B6A64C6) + 1331730159)) {
                            case -1003856560: {
                                long offset = offsets[offsetIndex];
                                long[] coords = {minPy, maxPy};
                                int coordCount = coords.length;
                                int coordIndex = 0;
                                loop6:
                                while (true) {
                                    // After both coords of an offset are mapped, this label
                                    // advances offsetIndex and restarts the offset loop.
                                    switch ((((coordIndex < coordCount ? SeedLatticeSearch.pointGuardTrue() : SeedLatticeSearch.pointGuardFalse()) ^ 0xE8ACC2F8) + 1797287620)) {
                                        case 1378864931: {
                                            long coord = coords[coordIndex];
                                            // Solves (offset, coord) = s*(X1, Y1) + t*(X2, Y2)
                                            // with the inverse basis. With basis (1, 3), (-3, 1)
                                            // and determinant 10, the corner (0, 10) gives s = (0
                                            // - 10*(-3)) / 10 = 3 and t = (0 + 10*1) / 10 = 1, and
                                            // 3*(1, 3) + 1*(-3, 1) = (0, 10).
                                            double s = ((double) offset * reducedBasisY2 - (double) coord * reducedBasisX2) / determinant;
                                            double t = ((double) (-offset) * reducedBasisY1 + (double) coord * reducedBasisX1) / determinant;
                                            // Because s and t are linear in the point, their
                                            // extremes over the rectangle occur at its corners, so
                                            // every point of the box has coordinates inside these
                                            // four bounds.
                                            minS = Math.min(minS, s);
                                            maxS = Math.max(maxS, s);
                                            minT = Math.min(minT, t);
                                            maxT = Math.max(maxT, t);
                                            coordIndex++;
                                            break;
                                        }
                                        case -1485865539: {
                                            offsetIndex++;
                                            continue loop4;
                                        }
                                        default: {
                                            throw null;
                                        }
                                    }
                                }
                            }
                            case -18202698: {
                                // Floor and ceil widen the real ranges outward so no integer pair
                                // whose lattice point lies in the box is skipped; extra pairs are
                                // filtered by the box tests.
                                long sLo = (long) Math.floor(minS);
                                long sHi = (long) Math.ceil(maxS);
                                long tLo = (long) Math.floor(minT);
                                long tHi = (long) Math.ceil(maxT);
                                long sCur = sLo;

                                loop8:
                                while (true) {
                                    // One label ends this box by advancing boxIndex and restarting
                                    // the box loop; the other runs a tCur row for the current
                                    // sCur.
                                    switch ((((sCur <= sHi ? SeedLatticeSearch.stepGuardTrue() : SeedLatticeSearch.stepGuardFalse()) ^ 0xB5B74CC2) - 1078751638)) {
                                        case -470171197: {
                                            boxIndex++;
                                            continue loop3;
                                        }
                                        case 1632503510: {
                                            long tCur = tLo;
                                            loop9:
                                            while (true) {
                                                // One label moves on to the next sCur; the other
                                                // tests the point (sCur, tCur).
                                                switch (((((tCur <= tHi ? SeedLatticeSearch.stepGuardTrue() : SeedLatticeSearch.stepGuardFalse()) ^ 0xD4EFAC10) + 2024229144))) {
                                                    case -1111090013: {
                                                        sCur += 1L;
                                                        continue loop8;
                                                    }
                                                    case 963240406: {
                                                        checked++;
                                                        // Rebuilds the lattice point from its integer
                                                        // coordinates in long arithmetic.
                                                        long px = sCur * reducedBasisX1 + tCur * reducedBasisX2;
                                                        long py = sCur * reducedBasisY1 + tCur * reducedBasisY2;
                                                        // The nested switches compare px with 0 and the span
                                                        // value, then py with minPy and maxPy; at each level
                                                        // one label breaks out to the tCur step and the
                                                        // other goes one test deeper, and an unmatched value
                                                        // throws NullPointerException.
                                                        switch (((((((px) >= 0L) ? SeedLatticeSearch.boundGuardTrue() : SeedLatticeSearch.boundGuardFalse()) ^ 0x2A7C9AD0) - 999411985))) {
                                                            case 941451278: {
                                                                switch (((((((px) <= (Long.rotateRight(SeedLatticeSearch.spanKey(), 31) - 4379776163289252927L ^ 0x5688431b6be6dbb4L)) ? SeedLatticeSearch.boundGuardTrue() : SeedLatticeSearch.boundGuardFalse()) ^ 0x6B8A1329) - 1736109255))) {
                                                                    case -1812834990:
                                                                        break;
                                                                    case -891370465:
                                                                        switch (((((((py) >= minPy) ? SeedLatticeSearch.pointGuardTrue() : SeedLatticeSearch.pointGuardFalse()) ^ 0xFADDC7D7) - 913609098))) {
                                                                            case -137790900:
                                                                                break;
                                                                            case -1089874970:
                                                                                switch (((((((py) <= maxPy) ? SeedLatticeSearch.pointGuardTrue() : SeedLatticeSearch.pointGuardFalse()) ^ 0x64FAB23) - 1384834924))) {
                                                                                    case -2145288266:
                                                                                        break;
                                                                                    case -1218371048: {
                                                                                        // Puts firstLow32 above px (shift 16, then OR),
                                                                                        // applies the seed mask, subtracts LCG_INCREMENT,
                                                                                        // multiplies by the multiplierKey value, masks again
                                                                                        // and keeps the bits above 16; the int cast and
                                                                                        // shift by 32 place those low 32 bits in the high
                                                                                        // half, and adding firstLow32Int sign-extends it.
                                                                                        // Example: a high half of 5 plus firstLow32Int = -1
                                                                                        // gives (5 << 32) - 1, whose high 32 bits read 4 and
                                                                                        // low 32 bits are all ones.
                                                                                        long candidate = ((long) (int) (((((firstLow32 << 16 | px) & (Long.rotateRight(SeedLatticeSearch.seedMaskKey(), 43) ^ 0xb7adc843447f81b4L) + -6067308071134670840L) - LCG_INCREMENT) * Long.rotateLeft((SeedLatticeSearch.multiplierKey() ^ 0xeb5c277c4e8af8adL) - -2747078172199964429L, 57) & (Long.rotateRight(SeedLatticeSearch.seedMaskKey(), 43) ^ 0xb7adc843447f81b4L) + -6067308071134670840L) >>> 16) << 32) + firstLow32Int;
                                                                                        // Compares the masked candidate with
                                                                                        // scrambledInitialSeed; one label goes on to the
                                                                                        // duplicate check, the other skips the candidate.
                                                                                        switch ((((((candidate & (Long.rotateRight(SeedLatticeSearch.seedMaskKey(), 43) ^ 0xb7adc843447f81b4L) + -6067308071134670840L) == scrambledInitialSeed) ? SeedLatticeSearch.boundGuardTrue() : SeedLatticeSearch.boundGuardFalse()) ^ 0xBFBC2C49) + 407392639)) {
                                                                                            case -21503739:
                                                                                                // results.contains is a linear scan; one label adds
                                                                                                // the candidate, the other leaves the list
                                                                                                // unchanged.
                                                                                                switch (((((!results.contains(candidate) ? SeedLatticeSearch.boundGuardTrue() : SeedLatticeSearch.boundGuardFalse()) ^ 0x250B7FA6) + 1853229648))) {
                                                                                                    case 610416870:
                                                                                                        break;
                                                                                                    case -347150663:
                                                                                                        results.add(candidate);
                                                                                                        break;
                                                                                                    default: {
                                                                                                        throw null;
                                                                                                    }
                                                                                                }
                                                                                                break;
                                                                                            case 1201917688:
                                                                                                break;
                                                                                            default: {
                                                                                                throw null;
                                                                                            }
                                                                                        }
                                                                                        break;
                                                                                    }
                                                                                    default: {
                                                                                        throw null;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            default: {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        break;
                                                                    default: {
                                                                        throw null;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                            case 2131360463:
                                                                break;
                                                            default: {
                                                                throw null;
                                                            }
                                                        }
                                                        // Advances after every point, whether or not it was
                                                        // added.
                                                        tCur += 1L;
                                                        break;
                                                    }
                                                    default: {
                                                        throw null;
                                                    }
                                                }
                                            }
                                        }
                                        default: {
                                            throw null;
                                        }
                                    }
                                }
                            }
                            default: {
                                throw null;
                            }
                        }
                    }
                }
                default: {
                    throw null;
                }
            }
        }
    }

    /**
     * Bootstrap method reached through linkHandleValue: it refuses any lookup whose class is not
     * SeedLatticeSearch, computes four long arguments from fixed arithmetic and returns what
     * DynamicCallSites.createDecoder builds from them with the lookup, name and type. Its declared
     * checked exceptions surface through invokeWithArguments in BootstrapLinkage.constant, which
     * wraps them in BootstrapMethodError.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != SeedLatticeSearch.class) throw new IllegalArgumentException();
        // slot31 feeds slot18 and the fifth argument, and slot18 feeds the sixth, so these values
        // depend on being computed in this order.
        long slot31 = Long.rotateRight((-8802163820653125570L + 1401969094124155736L) * 1255851066926149949L, 9) ^ 0x1385794807e3fbcdL;
        long slot18 = Long.rotateRight((-633658757933567814L + 628351139479200647L) * -7126041715702406051L + -5550069489730782385L ^ 0xe2fb3e1d339f2658L, 23) ^ slot31;
        return DynamicCallSites.createDecoder(
            lookup,
            name,
            type,
            slot31,
            slot18,
            Long.rotateRight(-7280757462544744075L * 5081016123338098347L - 2618854454675019237L ^ 0x667f7619f8656e5cL, 25) + slot31,
            Long.rotateLeft((0x684e3fe6f21505b5L ^ 0x29dd12b683210c29L) - 5148113162601779924L, 46) * -3999819687109905813L ^ slot18
        );
    }

    /**
     * Bootstrap method for every word, key and guard accessor: it checks the lookup class, then
     * hands the slot-18 object from linkHandleWordsValue, with the requested name and type, to
     * DynamicCallSites.decodeConstant. Its first use therefore also resolves slots 18 and 19.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != SeedLatticeSearch.class) throw new IllegalArgumentException();
        return DynamicCallSites.decodeConstant(
            linkHandleWordsValue(),
            lookup,
            name,
            type
        );
    }

    /**
     * Slot 0. A null cell means not yet resolved; the handle from linkHandleWords is invoked with
     * this class's lookup, the name s92a and String.class, and the stored outcome is what every
     * later call returns or throws.
     */
    private static String firstWord() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(0);
        if (r0 == null)
        {
            try
            {
                r0 = BootstrapLinkage.keep(0, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "s92a", String.class), null);
            }
            catch (LinkageError r2)
            {
                // Caching the error means later calls rethrow the same LinkageError instead of
                // retrying.
                r0 = BootstrapLinkage.keep(0, null, r2);
            }
        }
        return (String) r0.get();
    }

    /**
     * Slot 1: the handle to resolveBootstrap shared by all word, key and guard accessors.
     */
    private static MethodHandle linkHandleWords()
    {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(1);
        if (r0 == null)
        {
            try
            {
                // findStatic needs the exact type from lookupMethodType; a missing or inaccessible
                // method becomes the matching LinkageError through failure.
                r0 = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(SeedLatticeSearch.class, "resolveBootstrap", lookupMethodType()), null);
            }
            catch (ReflectiveOperationException r2)
            {
                r0 = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(r2));
            }
            catch (LinkageError r2)
            {
                r0 = BootstrapLinkage.keep(1, null, r2);
            }
        }
        return (MethodHandle) r0.get();
    }

    /**
     * The (Lookup, String, Class) to Object shape of both bootstrap methods;
     * BootstrapLinkage.constant only checks that there are at least two parameters and the first
     * is a Lookup.
     */
    private static MethodType lookupMethodType()
    {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
    }

    /**
     * Slot 2, resolved like firstWord but with the name s929.
     */
    private static String secondWord() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(2);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(2, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "s929", String.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(2, null, r2);
            }
        }
        return (String) r0.get();
    }

    /**
     * Slot 3, a long read once by the static initializer to build ay.
     */
    private static long seedInitA() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(3);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(3, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w928", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(3, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 4, a long read once by the static initializer to build by.
     */
    private static long seedInitB() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(4);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(4, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w933", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(4, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 5; searchWorldSeeds rebuilds the seed mask from it at each use, and after the first
     * call the cached value is returned.
     */
    private static long seedMaskKey() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(5);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(5, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w92n", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(5, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 6; the source of the low mask used by firstLow32, thirdLow16, lowerBound and the split
     * boxes.
     */
    private static long lowMaskKey() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(6);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(6, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w92m", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(6, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 7: the int that the carry, sCur and tCur switches receive when their tested condition
     * holds.
     */
    private static int stepGuardTrue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(7);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(7, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92h", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(7, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 8: the int those same switches receive when the condition is false.
     */
    private static int stepGuardFalse() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(8);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(8, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92i", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(8, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 9; source of the span value that bounds px, forms secondLow32 and widens lowerBound
     * into upperBound.
     */
    private static long spanKey() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(9);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(9, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w92l", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(9, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 10; source of the multiplier used in thirdLow16 and in every candidate.
     */
    private static long multiplierKey() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(10);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(10, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w92k", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(10, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 11; source of the bound that decides between one box and two.
     */
    private static long wrapBoundKey() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(11);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(11, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "w92j", long.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(11, null, r2);
            }
        }
        return (long) r0.get();
    }

    /**
     * Slot 12: the int used when the wrap test, the px tests, the mask match or the
     * not-yet-collected test holds.
     */
    private static int boundGuardTrue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(12);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(12, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92f", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(12, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 13: the int used when those tests fail.
     */
    private static int boundGuardFalse() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(13);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(13, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92g", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(13, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 14: used while boxIndex is below boxCount.
     */
    private static int boxGuardTrue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(14);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(14, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92d", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(14, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 15: used once boxIndex has reached boxCount.
     */
    private static int boxGuardFalse() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(15);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(15, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92e", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(15, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 16: used by the offset and coord loops and the py tests when their condition holds.
     */
    private static int pointGuardTrue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(16);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(16, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92b", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(16, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 17: their counterpart for a false condition.
     */
    private static int pointGuardFalse() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(17);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(17, BootstrapLinkage.constant(linkHandleWords(), MethodHandles.lookup(), "f92c", int.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(17, null, r2);
            }
        }
        return (int) r0.get();
    }

    /**
     * Slot 18: the object passed to every decodeConstant call, resolved through the decryptBootstrap
     * handle with a fixed name argument and Object.class.
     */
    private static Object linkHandleWordsValue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(18);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(18, BootstrapLinkage.constant(linkHandleValue(), MethodHandles.lookup(), "t18wvw3z:EiI0AMqVlS2_OlrWnly_yZmj2EX2BFUTBe1QC5pdA5BdCIr9TyUq7xs1Hfbyk_rT6dMVnhhy53SbS5Rk84T8AVXN4puW_YqZeEDeqgkmi7TM5aXXI1zuPmN0CUnf2pInNXEoCDTNBMd67YOJOmLhLKJCUi3fuUn3yeMBktIglBz9uL43jQSY1YdDuPk4D26xDofgVBBYPLG1Usb98gI4IiKXkqUTshfdOe4tlNF6u7c", Object.class), null);
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(18, null, r2);
            }
        }
        return r0.get();
    }

    /**
     * Slot 19: the handle to decryptBootstrap; as in slot 1, lookup failures are turned into
     * LinkageError by failure and cached.
     */
    private static MethodHandle linkHandleValue() {
        BootstrapLinkage r0 = BootstrapLinkage.cells.get(19);
        if (r0 == null) {
            try {
                r0 = BootstrapLinkage.keep(19, MethodHandles.lookup().findStatic(SeedLatticeSearch.class, "decryptBootstrap", lookupMethodType()), null);
            } catch (ReflectiveOperationException r2) {
                r0 = BootstrapLinkage.keep(19, null, BootstrapLinkage.failure(r2));
            } catch (LinkageError r2) {
                r0 = BootstrapLinkage.keep(19, null, r2);
            }
        }
        return (MethodHandle) r0.get();
    }

    /** Search result: candidate 64-bit world seeds and the number of lattice points checked. */
    public record WorldSeedResult(
            List<Long> worldSeeds64,
            int latticePointsChecked
    ) {
        /**
         * List.copyOf stores an unmodifiable copy, so later changes to the caller's list do not
         * show here; it throws NullPointerException for a null list or a null element.
         */
        public WorldSeedResult(List<Long> worldSeeds64, int latticePointsChecked) {
            this.worldSeeds64 = List.copyOf(worldSeeds64);
            this.latticePointsChecked = latticePointsChecked;
        }

        /**
         * Returns the same list as the worldSeeds64 component accessor.
         */
        public List<Long> getWorldSeeds64() {
            return worldSeeds64;
        }

        public int getLatticePointsChecked() {
            return latticePointsChecked;
        }

        /**
         * Counterpart of decryptBootstrap for this record: it accepts only a WorldSeedResult lookup
         * and passes four fixed-arithmetic longs to DynamicCallSites.createDecoder, and is reached
         * through the slot-21 handle.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != WorldSeedResult.class) throw new IllegalArgumentException();
            // slot15 feeds slot21, and slot21 feeds the last two arguments, so the order of these
            // steps matters.
            long slot15 = Long.rotateRight(Long.rotateLeft(Long.rotateRight((0xbd0216fb780915eL ^ 0xae256c630c98664aL) * -2178433915959821261L - 1727338290307909000L, 22), 4), 9);
            long slot21 = Long.rotateLeft(((-(-3104748986332640266L) - 2968540127623889640L ^ 0x759f8d849b4a665cL) - 3538800948796827220L) * 3905288841814966091L, 52) * -8092837885331910031L + slot15;
            return DynamicCallSites.createDecoder(
                lookup,
                name,
                type,
                slot15,
                slot21,
                Long.rotateLeft((Long.rotateLeft(Long.rotateRight(0xc9ab11bc36cb73b8L ^ 0xa2c5d35d5fea5b09L, 14), 7) + -2098491123862922778L) * 9181498526450156687L, 34) ^ slot21,
                Long.rotateRight((Long.rotateRight(7434768634146006875L, 40) + -3258356195386943378L ^ 0xb06d988c517e7ec9L) * -23981988346513209L ^ 0xe5fd6ab888dde7e9L, 22) - -1823322563672857298L + slot21
            );
        }

        private static Object bootstrapLinkSeeds(MethodHandles.Lookup lookup, String name, Class type) {
            if (lookup.lookupClass() != WorldSeedResult.class) throw new IllegalArgumentException();
            return DynamicCallSites.decodeConstant(
                linkHandleSeedsValue(),
                lookup,
                name,
                type
            );
        }

        /**
         * Slot 20, resolved through the slot-21 handle; MethodHandles.lookup() here belongs to
         * WorldSeedResult, so the class check in decryptBootstrap passes.
         */
        private static Object linkHandleSeedsValue() {
            BootstrapLinkage r0 = BootstrapLinkage.cells.get(20);
            if (r0 == null) {
                try {
                    r0 = BootstrapLinkage.keep(20, BootstrapLinkage.constant(linkHandleSeeds(), MethodHandles.lookup(), "t59g2x0:bAltuJmy-qxetVh7d0zw0hX1Po2Rfs7WLlbxeAUyqC06mDyYjOagk1pxPPKhnm98_KEnOYzUBugYLEALoySMMh7i1fKNBWr9E-rtZuQ", Object.class), null);
                } catch (LinkageError r2) {
                    r0 = BootstrapLinkage.keep(20, null, r2);
                }
            }
            return r0.get();
        }

        /**
         * Slot 21; findStatic resolves against WorldSeedResult, where decryptBootstrap is declared.
         */
        private static MethodHandle linkHandleSeeds() {
            BootstrapLinkage r0 = BootstrapLinkage.cells.get(21);
            if (r0 == null) {
                try {
                    r0 = BootstrapLinkage.keep(21, MethodHandles.lookup().findStatic(WorldSeedResult.class, "decryptBootstrap", seedsMethodType()), null);
                } catch (ReflectiveOperationException r2) {
                    r0 = BootstrapLinkage.keep(21, null, BootstrapLinkage.failure(r2));
                } catch (LinkageError r2) {
                    r0 = BootstrapLinkage.keep(21, null, r2);
                }
            }
            return (MethodHandle) r0.get();
        }

        private static MethodType seedsMethodType() {
            return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class});
        }
    }

    /** Caches the outcome of each bootstrap resolution, one cell per linked constant or handle. */
    private static final class BootstrapLinkage
    {
        /**
         * One cell per slot 0 to 21, all null until first resolved; the atomic array lets threads
         * race on resolution without losing the first stored result.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray(22);
        /**
         * Exactly one of value and error is supplied by the accessors; a non-null error makes get
         * throw on every call.
         */
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still empty, and the following get returns
         * whatever is there, so racing callers all end up with the first stored outcome and later
         * ones are discarded.
         */
        static BootstrapLinkage keep(int slot, Object value, LinkageError error)
        {
            cells.compareAndSet(slot, null, new BootstrapLinkage(value, error));
            return cells.get(slot);
        }

        Object get()
        {
            // The stored error instance is rethrown each time, never a fresh one.
            if (this.error != null)
            {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args)
        {
            try
            {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error r2)
            {
                throw r2;
            }
            catch (Throwable r)
            {
                throw new BootstrapMethodError(r);
            }
        }

        /**
         * Invokes a bootstrap method with (lookup, name, type) and returns its result converted to
         * the requested type.
         */
        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                // Rejects a handle with fewer than two parameters or whose first parameter is not
                // a Lookup, before anything is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                // invoke adapts the identity handle of args[2] to accept the Object result, so a
                // value of the wrong class fails with ClassCastException and a primitive type such
                // as long.class is unboxed and reboxed.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error r2)
            {
                // Errors, LinkageError included, pass through unchanged so accessors can cache
                // them.
                throw r2;
            }
            catch (Throwable r)
            {
                // Any other Throwable, such as a checked exception from the bootstrap method or a
                // ClassCastException, is wrapped in BootstrapMethodError, a LinkageError the
                // accessors catch.
                throw new BootstrapMethodError(r);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable r) throws T
        {
            throw (T) r;
        }

        /**
         * Maps a reflective lookup failure onto the LinkageError a call site would raise.
         */
        static LinkageError failure(ReflectiveOperationException r)
        {
            // A cause that is already a LinkageError is returned unchanged.
            if (r.getCause() instanceof LinkageError)
            {
                return (LinkageError) r.getCause();
            }
            // IncompatibleClassChangeError is the default; the three checks below replace it for
            // access, missing-method and missing-field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException)
            {
                linkageError = new IllegalAccessError(r.getMessage());
            }
            if (r instanceof NoSuchMethodException)
            {
                linkageError = new NoSuchMethodError(r.getMessage());
            }
            if (r instanceof NoSuchFieldException)
            {
                linkageError = new NoSuchFieldError(r.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(r.getCause() == null ? r : r.getCause());
            return linkageError;
        }
    }
}
