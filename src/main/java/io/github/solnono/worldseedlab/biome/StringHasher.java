/*
 * Computes hashString over strings and mixInt over ints, whose branch choices and results come
 * from named constants fetched at run time rather than written as literals. Each private accessor
 * reads its own slot in the shared LinkageCell.cells array and, on first use, has
 * LinkageCell.constant call a bootstrap found by findStatic, caching either the value or the
 * LinkageError. Most keys go to resolveBootstrap, which looks them up through
 * SealedValues.resolveValue in the object from objectConstant57. That object is produced once by
 * decryptBootstrap through SealedValues.decryptWithCallerClass, so the first public call drives the
 * whole chain and any failure stays cached.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Every member is static and the constructor is private, so no instance ever exists; the only
 * mutable state is the lazily filled slot array inside LinkageCell, which all threads share.
 */
public final class StringHasher {
    private StringHasher() {
    }

    // Branches are chosen from constants that are only decoded at run time.
    public static int hashString(String value) {
        // Case 57775796 calls methods on value and would throw for null, while case 219598310
        // returns a constant without reading value. Every selector in this method has the same
        // form: a condition chooses one of two decoded ints, which is XORed and offset with int
        // wraparound so that it lands on a case label. A result that matches no label reaches a
        // default that executes throw null, which raises NullPointerException.
        switch (((value == null ? intConstant0() : intConstant1()) ^ 0x5198c832) + 725655952) {
            case 57775796:
                // The prefix test splits non-null input into two routes: case 1980943163 folds
                // value.hashCode() into the result, and case -1123128606 walks the substring
                // chain, whose result depends only on which tests pass and never on the other
                // characters of value.
                switch (((value.startsWith(stringConstant2()) ? intConstant3() : intConstant4()) ^ 0xcf915980) - 382812502) {
                    case -1123128606:
                        // From here each nested switch tests one more substring with contains or
                        // its negation, and each string is tested once. A case either returns a
                        // value, descends to the next test, or breaks to the return that follows
                        // its enclosing switch.
                        switch (((!value.contains(stringConstant5()) ? intConstant6() : intConstant7()) ^ 0x63771c21) + 680494385) {
                            case -1893778902:
                                // Breaking out of this switch continues at the return after it,
                                // the intConstant38-based value that case 1721355022 also returns.
                                break;
                            case -792286472:
                                // intConstant9 and intConstant10 are a pair that several later
                                // selectors reuse, each with its own XOR and offset, so one
                                // decoded pair can reach different labels at different depths.
                                switch (((value.contains(stringConstant8()) ? intConstant9() : intConstant10()) ^ 0x92997e8b)
                                        - 905549032) {
                                    case -1115267348:
                                        // The negated test swaps which constant of the pair is
                                        // chosen for a given string, so the mapping to labels
                                        // depends on both the pair and this selector's own XOR and
                                        // offset.
                                        switch (((!value.contains(stringConstant11()) ? intConstant9() : intConstant10())
                                                ^ 0x7246f947) + 1126920804) {
                                            case -1082635618:
                                                switch (((value.contains(stringConstant12()) ? intConstant3() : intConstant4())
                                                        ^ 0x4e70de58) - 12563803) {
                                                    case 205903342:
                                                        switch (((!value.contains(stringConstant13()) ? intConstant3()
                                                                : intConstant4()) ^ 0x751a77e6) + 1489788342) {
                                                            case -1891925843:
                                                                // This break leaves the switch opened by the negated
                                                                // contains test and resumes at the return after it,
                                                                // the intConstant15-based value that cases 298599994
                                                                // and 614280229 return as well.
                                                                break;
                                                            case -1038032876:
                                                                switch (((!value.contains(stringConstant14()) ? intConstant6()
                                                                        : intConstant7()) ^ 0x522a83dd) - 1174791371) {
                                                                    case 298599994:
                                                                        // Each returned value is a decoded int passed
                                                                        // through fixed rotate, XOR and add steps; along
                                                                        // this chain the input string only decides which of
                                                                        // these expressions is evaluated.
                                                                        return Integer.rotateLeft((intConstant15()
                                                                                ^ 0xc825f5d9) + 738599430, 8);
                                                                    case 1399117168:
                                                                        // intConstant0 and intConstant1, used by the null
                                                                        // test, serve again here with a different XOR and
                                                                        // offset, so their labels differ from those of the
                                                                        // outer switch.
                                                                        switch (((value.contains(stringConstant16())
                                                                                ? intConstant0() : intConstant1())
                                                                                ^ 0xa7387f12) + 220631215) {
                                                                            case 614280229:
                                                                                return Integer.rotateLeft((intConstant15()
                                                                                        ^ 0xc825f5d9) + 738599430, 8);
                                                                            case 1001837235:
                                                                                switch (((!value.contains(stringConstant17())
                                                                                        ? intConstant3() : intConstant4())
                                                                                        ^ 0x33c02a33) + 850459815) {
                                                                                    case -1553564727:
                                                                                        // Leaving this switch resumes at the return after
                                                                                        // it, giving the intConstant36-based value that case
                                                                                        // 487500745 returns too.
                                                                                        break;
                                                                                    case 1648352306:
                                                                                        switch (((value.contains(stringConstant18())
                                                                                                ? intConstant9() : intConstant10())
                                                                                                ^ 0x57718e55) - 1013777247) {
                                                                                            case -97910869:
                                                                                                switch (((!value.contains(stringConstant19())
                                                                                                        ? intConstant0() : intConstant1())
                                                                                                        ^ 0x9f61534) + 988513983) {
                                                                                                case -1152799007:
                                                                                                // The break resumes at the return after this switch,
                                                                                                // which repeats the intConstant21-based value of
                                                                                                // cases -1381168194 and -239481341.
                                                                                                break;
                                                                                                case -190547953:
                                                                                                switch (((!value.contains(stringConstant20())
                                                                                                        ? intConstant6() : intConstant7())
                                                                                                        ^ 0x7ee2fcb5) + 848475985) {
                                                                                                case -1381168194:
                                                                                                // Java evaluates this as (intConstant21() +
                                                                                                // 1639622578) ^ 0x99d41f15 and then rotates left by
                                                                                                // 5, because subtraction binds tighter than XOR and
                                                                                                // subtracting a negative literal adds its magnitude.
                                                                                                return Integer.rotateLeft(intConstant21()
                                                                                                        - -1639622578 ^ 0x99d41f15, 5);
                                                                                                case -399147868:
                                                                                                switch (((value.contains(stringConstant22())
                                                                                                        ? intConstant6() : intConstant7())
                                                                                                        ^ 0x9c6fca64) - 1702241663) {
                                                                                                case -239481341:
                                                                                                return Integer.rotateLeft(intConstant21()
                                                                                                        - -1639622578 ^ 0x99d41f15, 5);
                                                                                                case 874593597:
                                                                                                switch (((!value.contains(stringConstant23())
                                                                                                        ? intConstant6() : intConstant7())
                                                                                                        ^ 0xb9a1deb4) - 567218345) {
                                                                                                case -1702206013:
                                                                                                // Leaving this switch resumes at the return after
                                                                                                // it, the intConstant35-based value also returned by
                                                                                                // cases 2027437676 and 1257661326.
                                                                                                break;
                                                                                                case 1360189097:
                                                                                                switch (((!value.contains(stringConstant24())
                                                                                                        ? intConstant3() : intConstant4())
                                                                                                        ^ 0xa262e39c) + 1776200961) {
                                                                                                case 671793957:
                                                                                                switch (((value.contains(stringConstant25())
                                                                                                        ? intConstant9() : intConstant10())
                                                                                                        ^ 0x61d3386e) + 150938969) {
                                                                                                case 154458762:
                                                                                                switch (((!value.contains(stringConstant26())
                                                                                                        ? intConstant9() : intConstant10())
                                                                                                        ^ 0x4e005f85) - 292519588) {
                                                                                                case 511136822:
                                                                                                // The break resumes at the return after this switch,
                                                                                                // the intConstant34-based value that case 2095464578
                                                                                                // returns as well.
                                                                                                break;
                                                                                                case 781910100:
                                                                                                switch (((value.contains(stringConstant27())
                                                                                                        ? intConstant3() : intConstant4())
                                                                                                        ^ 0x4b899d28) + 622778354) {
                                                                                                case 773562411:
                                                                                                switch (((!value.contains(stringConstant28())
                                                                                                        ? intConstant0() : intConstant1())
                                                                                                        ^ 0x27041c9e) + 350135907) {
                                                                                                case -1406558371:
                                                                                                switch (((value.contains(stringConstant29())
                                                                                                        ? intConstant3() : intConstant4())
                                                                                                        ^ 0x80e474e7) + 1275408820) {
                                                                                                case -391138541:
                                                                                                // Here the XORed constant is rotated left by 26
                                                                                                // first and only then offset, unlike the sibling
                                                                                                // expressions, which offset before rotating.
                                                                                                return Integer.rotateLeft(intConstant30()
                                                                                                        ^ 0xdc6a1686, 26) + 1653330807;
                                                                                                case 261510058:
                                                                                                switch (((value.contains(stringConstant31())
                                                                                                        ? intConstant6() : intConstant7())
                                                                                                        ^ 0xddc4b5d1) + 638145592) {
                                                                                                case -29003455:
                                                                                                // Addition binds tighter than XOR, so the constant
                                                                                                // is offset, then XORed, and the rotation is applied
                                                                                                // last.
                                                                                                return Integer.rotateRight(intConstant32()
                                                                                                        + 2062828195 ^ 0x1b4880b2, 9);
                                                                                                case 1015930991:
                                                                                                // This is the deepest result of the substring chain,
                                                                                                // reached only when every earlier test chose the
                                                                                                // branch that descends instead of returning or
                                                                                                // breaking.
                                                                                                return Integer.rotateLeft(intConstant33()
                                                                                                        - -1097337196, 6) ^ 0x90c18bf3;
                                                                                                default:
                                                                                                // As with every default in this method, this runs
                                                                                                // only when a decoded constant does not map to any
                                                                                                // label, and throw null then raises
                                                                                                // NullPointerException instead of returning a value.
                                                                                                throw null;
                                                                                                }
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                case -1014315029:
                                                                                                // Breaking out here resumes at the return after this
                                                                                                // switch, the intConstant30-based value that case
                                                                                                // -391138541 also returns.
                                                                                                break;
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                return Integer.rotateLeft(intConstant30()
                                                                                                        ^ 0xdc6a1686, 26) + 1653330807;
                                                                                                case 2095464578:
                                                                                                return Integer.rotateRight((intConstant34()
                                                                                                        ^ 0xaa1f5cc9) - 868790233, 27);
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                return Integer.rotateRight((intConstant34()
                                                                                                        ^ 0xaa1f5cc9) - 868790233, 27);
                                                                                                case 2027437676:
                                                                                                return Integer.rotateLeft(intConstant35()
                                                                                                        ^ 0x51ffc126, 5) - 764795636;
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                case 1257661326:
                                                                                                return Integer.rotateLeft(intConstant35()
                                                                                                        ^ 0x51ffc126, 5) - 764795636;
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                return Integer.rotateLeft(intConstant35()
                                                                                                        ^ 0x51ffc126, 5) - 764795636;
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                default:
                                                                                                throw null;
                                                                                                }
                                                                                                return Integer.rotateLeft(intConstant21()
                                                                                                        - -1639622578 ^ 0x99d41f15, 5);
                                                                                            case 487500745:
                                                                                                return Integer.rotateRight(intConstant36()
                                                                                                        + 341553129 ^ 0x3453bb0f, 8);
                                                                                            default:
                                                                                                throw null;
                                                                                        }
                                                                                    default:
                                                                                        throw null;
                                                                                }
                                                                                return Integer.rotateRight(intConstant36()
                                                                                        + 341553129 ^ 0x3453bb0f, 8);
                                                                            default:
                                                                                throw null;
                                                                        }
                                                                    default:
                                                                        throw null;
                                                                }
                                                            default:
                                                                throw null;
                                                        }
                                                        return Integer.rotateLeft((intConstant15() ^ 0xc825f5d9)
                                                                + 738599430, 8);
                                                    case 1367242373:
                                                        return Integer.rotateLeft(intConstant37() ^ 0xed0d846e, 23)
                                                                + 2011754453;
                                                    default:
                                                        throw null;
                                                }
                                            case 1456203388:
                                                // The break continues at the return after this
                                                // switch, the same intConstant37-based value as case
                                                // 1367242373.
                                                break;
                                            default:
                                                throw null;
                                        }
                                        return Integer.rotateLeft(intConstant37() ^ 0xed0d846e, 23) + 2011754453;
                                    case 1721355022:
                                        return Integer.rotateLeft((intConstant38() ^ 0xa783b1be) - 820358034, 2);
                                    default:
                                        throw null;
                                }
                            default:
                                throw null;
                        }
                        return Integer.rotateLeft((intConstant38() ^ 0xa783b1be) - 820358034, 2);
                    case 1980943163:
                        {
                            // This is the only branch whose result depends on the string's
                            // contents beyond yes-or-no tests; String.hashCode is fixed by the
                            // Java platform, so equal strings always give the same hash.
                            int hash = value.hashCode();
                            // Shift binds looser than addition and tighter than OR, so each term
                            // is (base plus seven hash bits) shifted: bits 0 to 6, 8 to 14 and 16
                            // to 22 of hash feed the third, second and lowest byte, and the other
                            // bits are dropped. Each byte is at most 83 + 127 = 210, so no term
                            // spills into its neighbour before all are ORed onto the constant. For
                            // value "a" the hash is 97, giving 167 << 16, 76 << 8 and 83, that is
                            // 0xA74C53.
                            return Integer.rotateRight(intConstant39() ^ 0x66fd9af3, 6) - 1206374028
                                    | 70 + (hash & 0x7f) << 16 | 76 + (hash >>> 8 & 0x7f) << 8
                                    | 83 + (hash >>> 16 & 0x7f);
                        }
                    default:
                        throw null;
                }
            case 219598310:
                // This route never reads value, so it is the only one a null argument can complete
                // without throwing.
                return Integer.rotateLeft(intConstant40() - 459616691, 22) ^ 0x12c45008;
            default:
                throw null;
        }
    }

    /**
     * Maps an int to one of six decoded values by range: x is compared with 48, 66 and 100, then
     * with two thresholds computed from decoded constants, and each comparison either returns or
     * leads to the next one. The input never enters a returned value, so every x taking the same
     * path gets the same result. For x = 70 the tests x < 48 and x < 66 are false and x < 100 is
     * true, so the selectors read intConstant42, intConstant45 and intConstant47 as far as the
     * path reaches them.
     */
    public static int mixInt(int x) {
        // Negative inputs satisfy x < 48, so at this first step they take the same branch as 0
        // through 47; the same holds for Integer.MIN_VALUE, since no arithmetic is done on x.
        switch (((x < 48 ? intConstant41() : intConstant42()) ^ 0x4fea2461) - 953997983) {
            case -1761942832:
                // Like every return here, this value is derived from a cached constant alone, so
                // repeated calls cost only the slot read and the arithmetic.
                return (Integer.rotateLeft(intConstant43(), 10) ^ 0xcc1164e) - 1914625026;
            case 366028837:
                switch (((x < 66 ? intConstant44() : intConstant45()) ^ 0xa8e6aec5) - 1295055606) {
                    case -1423245929:
                        return Integer.rotateLeft(intConstant46() - -1328036719 ^ 0x652f199e, 29);
                    case 838742353:
                        switch (((x < 100 ? intConstant47() : intConstant48()) ^ 0x59c8d044) + 648904446) {
                            case -718625259:
                                // The threshold is recomputed from intConstant49 on every call;
                                // the slot cache means only the rotate and XOR repeat, not the
                                // lookup.
                                switch (((x < (Integer.rotateLeft(intConstant49() + 1081644092, 5) ^ 0xe4ff2b0c)
                                        ? intConstant50() : intConstant51()) ^ 0x888376d1) - 1221692153) {
                                    case 75389799:
                                        return (Integer.rotateRight(intConstant52(), 12) ^ 0x13bc2ee1) - -1999160166;
                                    case 1265082079:
                                        // intConstant47 and intConstant48 are reused from the x <
                                        // 100 test but reach different labels, because this
                                        // selector applies another XOR and offset.
                                        switch (((x < Integer.rotateRight((intConstant53() ^ 0x5f90ff23) + 1590089975, 7)
                                                ? intConstant47() : intConstant48()) ^ 0x984d74d2) - 779865567) {
                                            case -1336409518:
                                                return Integer.rotateRight(intConstant54(), 2) + 2094779166 ^ 0xcbd6065c;
                                            case 1098692002:
                                                return Integer.rotateLeft(intConstant55() ^ 0xf9e1f2e3, 4) - 282129411;
                                            default:
                                                throw null;
                                        }
                                    default:
                                        throw null;
                                }
                            case 1174664101:
                                return Integer.rotateLeft((intConstant56() ^ 0xd4b3317b) - 420060924, 26);
                            default:
                                throw null;
                        }
                    default:
                        throw null;
                }
            default:
                throw null;
        }
    }

    // Bootstrap for the sealed blob; derives the four keys handed to SealedValues.
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String reference, Class expected) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Refuses any Lookup not created for StringHasher with IllegalArgumentException before any
        // key is computed; objectConstant57 passes MethodHandles.lookup() taken inside this class,
        // which satisfies the check.
        if (caller.lookupClass() != StringHasher.class) throw new IllegalArgumentException();
        // All key arithmetic is on long and wraps modulo 2^64, so the results are fixed bit
        // patterns; baseKey has to be computed first because offsetKey adds it and maskKey XORs it
        // in.
        long baseKey = -(Long.rotateRight(0xf2e0261f6e7b9e11L ^ 0xf5d98747d69d6a41L, 53) * 5967322998680337761L)
                - -6679914120473254789L - 4522770794717973544L + 1923576425488334954L;
        long offsetKey = (Long.rotateRight(-2895528796515043299L * -2273557922557251425L - -5617358713000317367L, 35)
                ^ 0xb82d2688a7a0192aL) + baseKey;
        // maskKey ends with an XOR against baseKey, and the fourth key passed below adds maskKey,
        // so the keys form a chain that must be evaluated in declaration order.
        long maskKey = (Long.rotateLeft(-9097153371979056731L * 8597870455273665783L * -7557749018431468499L, 46)
                - 2272341650678481147L ^ 0xb3ca529599432cd4L) - -5187155381918480681L ^ baseKey;
        // The caller Lookup, the requested name and the expected type go along with the four keys;
        // whatever object comes back becomes the value cached in slot 58.
        return SealedValues.decryptWithCallerClass(caller, reference, expected, baseKey, offsetKey, maskKey,
                (Long.rotateRight(-2211081316306207907L, 17) * 1376147446269301705L * 2808019567422448131L
                ^ 0x3671ff3ea6284d1dL) - 2525510397134037365L + maskKey);
    }

    // Bootstrap for single constants, looked up by key in the sealed blob.
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class type) {
        // Same caller check as the other bootstrap: only a Lookup whose lookup class is
        // StringHasher gets through.
        if (caller.lookupClass() != StringHasher.class) throw new IllegalArgumentException();
        // objectConstant57 is evaluated before the lookup, so the first single-constant request
        // also triggers the one-time work in slot 58; name is a short key such as fnvb or
        // snw5, and type is the class the accessor asked for.
        return SealedValues.resolveValue(objectConstant57(), caller, name, type);
    }

    /**
     * Returns the int under key fnvb, resolved once into slot 0; with intConstant1 it forms the
     * pair used by the null test and three later selectors in hashString.
     */
    private static int intConstant0() {
        // A non-null cell means this constant was already resolved or already failed, so get()
        // either returns the value or rethrows the stored error without touching the bootstrap.
        LinkageCell cell = LinkageCell.cells.get(0);
        if(cell == null) {
            try {
                // lookupHandle() is evaluated first, so a failure to find the bootstrap arrives
                // here as a LinkageError and is cached in this slot too; LinkageCell.constant
                // turns any other failure into BootstrapMethodError, which this catch also
                // handles.
                cell = LinkageCell.keep(0, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnvb",
                        int.class
                ), null);
            } catch (LinkageError er) {
                // The error is stored like a value, so every later call rethrows the same
                // LinkageError instead of retrying the resolution.
                cell = LinkageCell.keep(0, null, er);
            }
        }
        // The cast unboxes the Integer that constant produced for int.class; the cell read may be
        // one a racing thread stored, since keep returns whichever cell was stored first.
        return (int)cell.get();
    }
    /**
     * Finds the private bootstrap resolveBootstrap once and keeps the MethodHandle in slot 1; every
     * accessor except objectConstant57 passes this handle to LinkageCell.constant, so all of them
     * depend on this lookup succeeding.
     */
    private static MethodHandle lookupHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if(cell == null) {
            try {
                // A Lookup made inside this class has private access, which findStatic needs to
                // reach a private method, and the requested type must match the method's signature
                // exactly.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        StringHasher.class,
                        "resolveBootstrap",
                        bootstrapType()
                ), null);
            } catch (final ReflectiveOperationException er) {
                // Reflective failures are turned into the matching LinkageError because the
                // callers catch only LinkageError and cache it in the slot.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(er));
            } catch (LinkageError er) {
                cell = LinkageCell.keep(1, null, er);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Describes a method taking Lookup, String and Class and returning Object, the exact shape of
     * both bootstraps; findStatic throws NoSuchMethodException if a bootstrap's signature no
     * longer matches.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Key fnv8 in slot 2; partner of intConstant0, so each of their shared selectors picks between
     * the two and maps them to distinct labels.
     */
    private static int intConstant1() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv8",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(2, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw5 in slot 3; the prefix that hashString checks with startsWith to choose between the
     * hash-folding route and the substring chain.
     */
    private static String stringConstant2() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw5",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(3, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key fnv5 in slot 4; paired with intConstant4 at the prefix test and at six substring tests,
     * each with its own XOR and offset.
     */
    private static int intConstant3() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv5",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(4, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnva in slot 5; the other member of the pair with intConstant3, chosen when the paired
     * condition is false.
     */
    private static int intConstant4() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnva",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(5, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw4 in slot 6; the substring of the first test in the chain, taken in negated form.
     */
    private static String stringConstant5() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw4",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(6, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key fnv7 in slot 7; paired with intConstant7 at six substring tests, including the first one
     * in the chain.
     */
    private static int intConstant6() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv7",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(7, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnv4 in slot 8; the alternative to intConstant6 when the paired condition is false.
     */
    private static int intConstant7() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv4",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(8, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw7 in slot 9; tested with plain contains as the second link of the chain.
     */
    private static String stringConstant8() {
        LinkageCell cell = LinkageCell.cells.get(9);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw7",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(9, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key fnvh in slot 10; paired with intConstant10 at five substring tests.
     */
    private static int intConstant9() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnvh",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(10, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnv6 in slot 11; the alternative to intConstant9 at the same five selectors.
     */
    private static int intConstant10() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv6",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(11, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw6 in slot 12; tested in negated form, and one outcome breaks to the
     * intConstant37-based return.
     */
    private static String stringConstant11() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw6",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(12, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snw1 in slot 13; tested with plain contains, and one outcome returns the
     * intConstant37-based value directly.
     */
    private static String stringConstant12() {
        LinkageCell cell = LinkageCell.cells.get(13);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw1",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(13, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snw0 in slot 14; tested in negated form, with one outcome breaking to the
     * intConstant15-based return.
     */
    private static String stringConstant13() {
        LinkageCell cell = LinkageCell.cells.get(14);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw0",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(14, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snw3 in slot 15; tested in negated form, with one outcome returning the
     * intConstant15-based value.
     */
    private static String stringConstant14() {
        LinkageCell cell = LinkageCell.cells.get(15);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw3",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(15, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key vnvx in slot 16; feeds the value returned at three separate exits of the substring
     * chain.
     */
    private static int intConstant15() {
        LinkageCell cell = LinkageCell.cells.get(16);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvx",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(16, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw2 in slot 17; tested with plain contains just before the intConstant15-based exits
     * end.
     */
    private static String stringConstant16() {
        LinkageCell cell = LinkageCell.cells.get(17);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw2",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(17, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwd in slot 18; tested in negated form, with one outcome breaking to the
     * intConstant36-based return.
     */
    private static String stringConstant17() {
        LinkageCell cell = LinkageCell.cells.get(18);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwd",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(18, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwc in slot 19; tested with plain contains, with one outcome returning the
     * intConstant36-based value.
     */
    private static String stringConstant18() {
        LinkageCell cell = LinkageCell.cells.get(19);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwc",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(19, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwf in slot 20; tested in negated form, with one outcome breaking to the
     * intConstant21-based return.
     */
    private static String stringConstant19() {
        LinkageCell cell = LinkageCell.cells.get(20);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwf",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(20, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwe in slot 21; tested in negated form, with one outcome returning the
     * intConstant21-based value.
     */
    private static String stringConstant20() {
        LinkageCell cell = LinkageCell.cells.get(21);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwe",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(21, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key vnvz in slot 22; feeds the value returned at three exits of the substring chain.
     */
    private static int intConstant21() {
        LinkageCell cell = LinkageCell.cells.get(22);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvz",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(22, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snw9 in slot 23; tested with plain contains, with one outcome returning the
     * intConstant21-based value.
     */
    private static String stringConstant22() {
        LinkageCell cell = LinkageCell.cells.get(23);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw9",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(23, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snw8 in slot 24; tested in negated form, with one outcome breaking to the
     * intConstant35-based return.
     */
    private static String stringConstant23() {
        LinkageCell cell = LinkageCell.cells.get(24);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snw8",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(24, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwb in slot 25; tested in negated form, with one outcome returning the
     * intConstant35-based value.
     */
    private static String stringConstant24() {
        LinkageCell cell = LinkageCell.cells.get(25);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwb",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(25, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snwa in slot 26; tested with plain contains, with one outcome returning the
     * intConstant35-based value.
     */
    private static String stringConstant25() {
        LinkageCell cell = LinkageCell.cells.get(26);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snwa",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(26, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snvp in slot 27; tested in negated form, with one outcome breaking to the
     * intConstant34-based return.
     */
    private static String stringConstant26() {
        LinkageCell cell = LinkageCell.cells.get(27);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snvp",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(27, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snvo in slot 28; tested with plain contains, with one outcome returning the
     * intConstant34-based value.
     */
    private static String stringConstant27() {
        LinkageCell cell = LinkageCell.cells.get(28);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snvo",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(28, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snvr in slot 29; tested in negated form, with one outcome breaking to the
     * intConstant30-based return.
     */
    private static String stringConstant28() {
        LinkageCell cell = LinkageCell.cells.get(29);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snvr",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(29, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key snvq in slot 30; tested with plain contains, with one outcome returning the
     * intConstant30-based value.
     */
    private static String stringConstant29() {
        LinkageCell cell = LinkageCell.cells.get(30);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snvq",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(30, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key vnvs in slot 31; feeds the value returned at two exits near the end of the chain.
     */
    private static int intConstant30() {
        LinkageCell cell = LinkageCell.cells.get(31);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvs",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(31, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key snvl in slot 32; the last substring tested, choosing between the intConstant32-based and
     * intConstant33-based results.
     */
    private static String stringConstant31() {
        LinkageCell cell = LinkageCell.cells.get(32);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "snvl",
                        String.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(32, null, er);
            }
        }
        return (String)cell.get();
    }

    /**
     * Key vnvu in slot 33; feeds one of the two results of the final substring test.
     */
    private static int intConstant32() {
        LinkageCell cell = LinkageCell.cells.get(33);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvu",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(33, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvv in slot 34; feeds the other result of the final substring test, the deepest exit of
     * the chain.
     */
    private static int intConstant33() {
        LinkageCell cell = LinkageCell.cells.get(34);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvv",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(34, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvt in slot 35; feeds the value returned at two exits of the chain.
     */
    private static int intConstant34() {
        LinkageCell cell = LinkageCell.cells.get(35);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvt",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(35, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvy in slot 36; feeds the value returned at three exits of the chain.
     */
    private static int intConstant35() {
        LinkageCell cell = LinkageCell.cells.get(36);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvy",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(36, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvw in slot 37; feeds the value returned at two exits of the chain.
     */
    private static int intConstant36() {
        LinkageCell cell = LinkageCell.cells.get(37);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvw",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(37, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvm in slot 38; feeds the value returned at two exits of the chain.
     */
    private static int intConstant37() {
        LinkageCell cell = LinkageCell.cells.get(38);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(38, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvm",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(38, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvn in slot 39; feeds the value returned at two of the earliest exits of the chain.
     */
    private static int intConstant38() {
        LinkageCell cell = LinkageCell.cells.get(39);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(39, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvn",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(39, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnv9 in slot 40; the base constant onto which the hash-folding route ORs its three hash
     * bytes.
     */
    private static int intConstant39() {
        LinkageCell cell = LinkageCell.cells.get(40);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(40, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnv9",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(40, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvk in slot 41; the only input to the value hashString returns on the route that never
     * reads its argument.
     */
    private static int intConstant40() {
        LinkageCell cell = LinkageCell.cells.get(41);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(41, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvk",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(41, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnuv in slot 42; paired with intConstant42 at the x < 48 test of mixInt.
     */
    private static int intConstant41() {
        LinkageCell cell = LinkageCell.cells.get(42);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(42, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnuv",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(42, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnus in slot 43; the alternative to intConstant41 at the first mixInt test.
     */
    private static int intConstant42() {
        LinkageCell cell = LinkageCell.cells.get(43);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(43, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnus",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(43, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvg in slot 44; feeds one of the first results mixInt can return.
     */
    private static int intConstant43() {
        LinkageCell cell = LinkageCell.cells.get(44);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(44, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvg",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(44, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnup in slot 45; paired with intConstant45 at the x < 66 test.
     */
    private static int intConstant44() {
        LinkageCell cell = LinkageCell.cells.get(45);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(45, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnup",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(45, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnuu in slot 46; the alternative to intConstant44 at the x < 66 test.
     */
    private static int intConstant45() {
        LinkageCell cell = LinkageCell.cells.get(46);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(46, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnuu",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(46, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvj in slot 47; feeds the result of one branch of the x < 66 test.
     */
    private static int intConstant46() {
        LinkageCell cell = LinkageCell.cells.get(47);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(47, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvj",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(47, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnur in slot 48; paired with intConstant48 at both the x < 100 test and the last
     * threshold test.
     */
    private static int intConstant47() {
        LinkageCell cell = LinkageCell.cells.get(48);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(48, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnur",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(48, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnuo in slot 49; the alternative to intConstant47 at those same two tests.
     */
    private static int intConstant48() {
        LinkageCell cell = LinkageCell.cells.get(49);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(49, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnuo",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(49, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvd in slot 50; the source of the first threshold mixInt computes instead of comparing
     * with a literal.
     */
    private static int intConstant49() {
        LinkageCell cell = LinkageCell.cells.get(50);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(50, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvd",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(50, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnv1 in slot 51; paired with intConstant51 at the first computed-threshold test.
     */
    private static int intConstant50() {
        LinkageCell cell = LinkageCell.cells.get(51);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(51, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnv1",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(51, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key fnuq in slot 52; the alternative to intConstant50 at the first computed-threshold test.
     */
    private static int intConstant51() {
        LinkageCell cell = LinkageCell.cells.get(52);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(52, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "fnuq",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(52, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvc in slot 53; feeds one result of the first computed-threshold test.
     */
    private static int intConstant52() {
        LinkageCell cell = LinkageCell.cells.get(53);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(53, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvc",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(53, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvf in slot 54; the source of the second computed threshold.
     */
    private static int intConstant53() {
        LinkageCell cell = LinkageCell.cells.get(54);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(54, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvf",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(54, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnve in slot 55; feeds one result of the last threshold test.
     */
    private static int intConstant54() {
        LinkageCell cell = LinkageCell.cells.get(55);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(55, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnve",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(55, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnut in slot 56; feeds the other result of the last threshold test.
     */
    private static int intConstant55() {
        LinkageCell cell = LinkageCell.cells.get(56);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(56, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnut",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(56, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Key vnvi in slot 57; feeds the result of one branch of the x < 100 test.
     */
    private static int intConstant56() {
        LinkageCell cell = LinkageCell.cells.get(57);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(57, LinkageCell.constant(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "vnvi",
                        int.class
                ), null);
            } catch (LinkageError er) {
                cell = LinkageCell.keep(57, null, er);
            }
        }
        return (int)cell.get();
    }

    /**
     * Resolves slot 58 through linkHandle and decryptBootstrap instead of the single-constant
     * bootstrap; the long literal is the name handed on as reference, and the resulting object is
     * what resolveBootstrap searches for every other key.
     */
    private static Object objectConstant57() {
        LinkageCell cell = LinkageCell.cells.get(58);
        if(cell == null) {
            try {
                // Because resolveBootstrap calls this accessor, the first constant request nests a
                // second LinkageCell.constant call; the two use different slots, so the nested
                // resolution never overwrites the outer one.
                cell = LinkageCell.keep(58, LinkageCell.constant(
                        linkHandle(),
                        MethodHandles.lookup(),
                        "t165l6l5:Tt4IbHWapqYvlzu9RO1hMTWa5UBMZnHIocLSLzH85SbfzBzNYU1W1t3m_B7F_VviaQUwphXr1MgQMCQrHfFpeWEpnYkdAzm378wglliZfz-zNI_tPLMF5Br_bm445bYTwNkfvnp7QUMwi1j3jvMLrGe-pY6qEtaRruDhoCOhBUDxOG3RJr86MSkDUWxkpOyLhQehK6Vouhf_ZWPqG5IFjqdLGZ_kQTrhHpwQPhVDYG7A93M-nFx4ciI5P0Nx7PsnXBeJU5E3BeAJphQDA4QP5BOaaomos8TFI557r27XFNPoSg2GfXVHmkW1lrBsG86tvIzfpRw5KSw4vaJPjsRCL3aCs7ZMRBxo-Kg4X6wd7T7LBIWB10dkkNGc6Q3FfotlZeKKDy4xVau9LmyQ9SGAY0zmV49MS4tHsau615Aybm4wH1_9W8nwMjOi4cHa6pPUD2xFV7Nv3OlWXxX0-7_6Y_Brkx8YwRu-2J7vYvcz3NrYAhXQSqwdH-n-IGMrlPU8vpizDRKIZOpUOopetqYuJSN9KCw_-_oG3YgE7KS-CYcNUSe0LELQ3vA",
                        Object.class
                ), null);
            } catch (LinkageError er) {
                // A failure here stays in slot 58, and each accessor that later reaches it through
                // resolveBootstrap receives the same Error unwrapped and caches it in its own slot
                // as well.
                cell = LinkageCell.keep(58, null, er);
            }
        }
        return cell.get();
    }
    /**
     * Like lookupHandle but for decryptBootstrap, kept in slot 59; objectConstant57 is its only user.
     */
    private static MethodHandle linkHandle() {
        LinkageCell cell = LinkageCell.cells.get(59);
        if(cell == null) {
            try {
                cell = LinkageCell.keep(59, MethodHandles.lookup().findStatic(
                        StringHasher.class,
                        "decryptBootstrap",
                        bootstrapType()
                ), null);
            } catch (final ReflectiveOperationException er) {
                cell = LinkageCell.keep(59, null, LinkageCell.failure(er));
            } catch (LinkageError er) {
                cell = LinkageCell.keep(59, null, er);
            }
        }
        return (MethodHandle) cell.get();
    }

    // Holds each resolved value or linkage error once per slot; the first stored result wins.
    private static final class LinkageCell {
        /**
         * Sixty slots, indexed 0 to 59; each accessor owns one fixed index, so a new accessor
         * needs a free index below the array length, or get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(60);
        /**
         * Only one of the two fields matters: when error is set get() throws it, otherwise value,
         * which may be null, is returned.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a cell only if the slot is still empty and then rereads the slot, so two
         * threads resolving the same constant both end up with the cell stored first and the other
         * result is dropped. Resolution can therefore run more than once, but the stored outcome,
         * an error included, never changes afterwards.
         */
        static LinkageCell keep(int slot, final Object value, final LinkageError er) {
            cells.compareAndSet(slot, null, new LinkageCell(value, er));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object ... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Calls the bootstrap with the Lookup, name and type from args, then passes the result
         * through an identity handle for args[2] so it is converted to the requested type: for
         * int.class an Integer is unboxed and reboxed, while null or a wrong type fails there.
         */
        static Object constant(final MethodHandle bootstrap, final Object ... args) {
            try {
                // Rejects a handle that cannot take a Lookup before invoking it; the
                // BootstrapMethodError thrown here is an Error, so the catch below passes it on
                // unchanged.
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke( bootstrap.invokeWithArguments(args));
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Example: findStatic throwing NoSuchMethodException with no cause yields a
         * NoSuchMethodError whose cause is that exception; IllegalAccessException becomes
         * IllegalAccessError, and any other reflective failure becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError er = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) er = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) er = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) er = new NoSuchFieldError(e.getMessage());
            // initCause succeeds because the freshly created error has no cause yet; it records
            // the underlying cause when there is one, otherwise the reflective exception itself.
            er.initCause(e.getCause() == null ? e : e.getCause());
            return er;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable th) throws T {
            throw (T) th;
        }
    }
}
