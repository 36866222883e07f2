/*
 * Builds a multi-line plain-text report about a sampled world from a WorldSnapshot, chunk terrain
 * statistics, per-biome counts, timings and an optional WorldGenConfig. Every fixed piece of text,
 * every branch selector, the builder's starting capacity and the biome-list limit come from
 * private accessors that resolve a value once and cache it, or the failure, in a shared
 * ConstantCell slot. An ordinary constant is resolved by calling resolveBootstrap through
 * lookupHandle0, and that method first needs objectConstant77, which is itself resolved through
 * lookupHandle1, decryptBootstrap and SealedValues.resolveKeyed. The first report built pays for
 * this whole chain, and later reports read the cached slots.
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
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Final and holds only static members; all mutable state lives in the nested ConstantCell slot
 * array, which every caller on every thread shares.
 */
public final class SeedReport {

    /**
     * Private and empty, so no instance is ever created and every entry point is static.
     */
    private SeedReport() {
    }

    /**
     * Delegates with a null WorldGenConfig. Case 212624195 dereferences the config, so null has to
     * map to case -2147200558, which appends stringConstant33 alone instead of the generator and
     * name lines.
     */
    public static String buildReport(WorldSnapshot world, ChunkStatsCollector2.ChunkStats stats, Map<String, Long> biomeCounts, long elapsed, long pointCount, long voronoiElapsed, long distinctChunks, boolean truncated) {
        return buildReport(world, stats, biomeCounts, elapsed, pointCount, voronoiElapsed, distinctChunks, truncated, null);
    }

    // Each branch below is selected through runtime-resolved constants; the case labels encode the outcome.
    public static String buildReport(WorldSnapshot world, ChunkStatsCollector2.ChunkStats stats, Map<String, Long> biomeCounts, long elapsed, long pointCount, long voronoiElapsed, long distinctChunks, boolean truncated, WorldGenConfig worldGenConfig) {
        // The starting capacity is derived from intConstant0 by an XOR, a subtraction of a
        // negative literal (an addition that wraps on int overflow) and a 13-bit left rotation. It
        // only presizes the builder, which still grows as needed, but a negative result would make
        // the constructor throw NegativeArraySizeException before anything is written.
        StringBuilder sb = new StringBuilder(Integer.rotateLeft((intConstant0() ^ 0x689e319b) - -448114203, 13));
        // The fixed header lines are appended in this exact order. Their wording exists only in
        // the resolved constants, so changing the header text means changing the values those
        // accessors resolve, not the calls here.
        sb.append(stringConstant1());
        // Instant.toString writes the current moment in ISO-8601 UTC form. Two reports built from
        // identical inputs therefore still differ in this line, so any comparison of whole reports
        // must skip or strip it.
        sb.append(stringConstant2()).append(Instant.now()).append('\n');
        sb.append(stringConstant3());
        sb.append(stringConstant4());
        sb.append(stringConstant5());
        sb.append(stringConstant6());
        sb.append(stringConstant7());
        // Only characters 0 to 11 of the fingerprint are written, between two constant pieces. A
        // fingerprint shorter than 12 characters makes StringBuilder.append throw
        // IndexOutOfBoundsException. A null fingerprint is treated as the four-character text
        // "null", so it throws as well.
        sb.append(stringConstant9()).append(world.getWorldFingerprint(), 0, 12).append(stringConstant8());
        sb.append(stringConstant10()).append(world.getClientVersion()).append('\n');
        sb.append(stringConstant11()).append(world.getDimension()).append('\n');

        // The build-height line is three constants around two numbers, the minimum and then the
        // exclusive maximum. For example, -64 and 320 give label, -64, separator, 320, closing
        // piece. No '\n' is appended here, unlike the neighbouring lines, so any line break after
        // it must come from stringConstant12.
        sb.append(stringConstant14()).append(world.getMinBuildY()).append(stringConstant13()).append(world.getMaxBuildYExclusive()).append(stringConstant12());
        sb.append(stringConstant15()).append(world.getSeaLevel()).append('\n');
        // The label is already written before the switch runs, and the chosen text then lands on
        // the same line after it.
        sb.append(stringConstant16());
        String skylightText;
        // The boolean picks one of two resolved ints. That int is XORed with a mask and offset
        // with int wraparound to produce the case label, and only the two listed labels are
        // expected. Any other value reaches default, where throw null raises a
        // NullPointerException and no report is returned.
        switch (((world.isSkylight() ? intConstant17() : intConstant18()) ^ 0x8e15e8a8) + 592683496) {
            case -1917962487:
                skylightText = stringConstant19();
                break;
            case 172377510:
                skylightText = stringConstant20();
                break;
            default:
                throw null;
        }
        sb.append(skylightText).append('\n');
        sb.append(stringConstant21());
        String ceilingText;
        // Same scheme for the ceiling flag, but with its own mask and offset, so case labels can
        // never be copied from another switch. The two possible texts, stringConstant24 and
        // stringConstant25, are shared with the ultra-warm line below.
        switch (((world.isCeiling() ? intConstant22() : intConstant23()) ^ 0x3424780a) - 1615722413) {
            case -372281782:
                ceilingText = stringConstant24();
                break;
            case 1518626771:
                ceilingText = stringConstant25();
                break;
            default:
                throw null;
        }
        sb.append(ceilingText).append('\n');
        sb.append(stringConstant26());
        String ultraWarmText;
        // getUltraWarm returns a nullable Boolean. Case 1142986168 unboxes it, so it must be the
        // non-null branch, and a null value has to reach case -1735620467, which writes
        // stringConstant29. The getter is called twice, so it must return the same non-null value
        // on the second call.
        switch (((world.getUltraWarm() == null ? intConstant27() : intConstant28()) ^ 0x6657f792) - 1503535075) {
            case -1735620467:
                ultraWarmText = stringConstant29();
                break;
            case 1142986168:
                // The inner switch uses the intConstant30/31 pair rather than 27/28, with a
                // separate mask and offset. Its two outcomes reuse the ceiling texts, so the
                // label-to-text mapping has to be checked against the resolved constants and
                // cannot be carried over from the ceiling switch.
                switch (((world.getUltraWarm().booleanValue() ? intConstant30() : intConstant31()) ^ 0xd1f31b88) - 1867869833) {
                    case 525098124:
                        ultraWarmText = stringConstant25();
                        break;
                    case 1388165007:
                        ultraWarmText = stringConstant24();
                        break;
                    default:
                        throw null;
                }
                break;
            default:
                throw null;
        }
        sb.append(ultraWarmText).append('\n');

        sb.append(stringConstant32());
        configSection:
        switch (((worldGenConfig == null ? intConstant17() : intConstant18()) ^ 0x2508e71e) - 1094928581) {
            case -2147200558: {
                sb.append(stringConstant33());
                break;
            }
            case 212624195: {
                sb.append(stringConstant34());
                String generatorText;
                // The generator type is compared by identity with the STANDARD constant. Every
                // other type, and also null, goes to the other outcome, so only two generator
                // texts can ever appear.
                switch (((worldGenConfig.getGeneratorType() == WorldGenConfig.GeneratorType.STANDARD ? intConstant27() : intConstant28()) ^ 0x4a0134c6) + 1164557492) {
                    case -145607805:
                        generatorText = stringConstant35();
                        break;
                    case 602286040:
                        generatorText = stringConstant36();
                        break;
                    default:
                        throw null;
                }
                sb.append(generatorText).append('\n');
                // The name count and the size are printed before the per-name lines. getNames is
                // called here and again for the iterator, so the count printed matches the lines
                // listed only if both calls see the same collection.
                sb.append(stringConstant37()).append(worldGenConfig.getNames().size()).append('\n');
                sb.append(stringConstant38()).append(worldGenConfig.getSize()).append('\n');
                Iterator<String> names = worldGenConfig.getNames().iterator();
                while (true) {
                    // Case -194955379 consumes one name and continues the loop. Case 1204628712
                    // writes stringConstant42 and exits. An empty name collection goes straight to
                    // the closing line, so the section is never left open.
                    switch (((names.hasNext() ? intConstant27() : intConstant28()) ^ 0xa6949ba) + 1447895349) {
                        case -194955379: {
                            String name = names.next();
                            sb.append(stringConstant39()).append(name);
                            // The default name is marked with equals against getDefaultName. If
                            // the default is null, no name matches and every line gets the
                            // non-default marker. A null element in names throws
                            // NullPointerException. Duplicate names equal to the default are each
                            // marked.
                            switch (((name.equals(worldGenConfig.getDefaultName()) ? intConstant17() : intConstant18()) ^ 0x20eadf8f) + 962157372) {
                                case -2123960363: {
                                    sb.append(stringConstant40());
                                    break;
                                }
                                case -33620670: {
                                    sb.append(stringConstant41());
                                    break;
                                }
                                default:
                                    throw null;
                            }
                            // The newline follows the marker, so each name takes exactly one line:
                            // prefix, name, marker.
                            sb.append('\n');
                            continue;
                        }
                        case 1204628712: {
                            sb.append(stringConstant42());
                            // The label is needed here. A plain break would leave only the inner
                            // switch, and the while(true) would then test an exhausted iterator
                            // again and again without end.
                            break configSection;
                        }
                        default:
                            throw null;
                    }
                }
            }
            // Case 212624195 never completes normally, because its while(true) has no plain break,
            // so nothing falls through into default. Default is reached only by an unexpected
            // label.
            default:
                throw null;
        }
        sb.append('\n');

        sb.append(stringConstant43());
        sb.append(stringConstant44());
        String truncatedText;
        // The truncated flag chooses between stringConstant45 and stringConstant46, using the
        // intConstant30/31 pair with this switch's own mask and offset.
        switch (((truncated ? intConstant30() : intConstant31()) ^ 0x62a54782) + 122530481) {
            case 1162166736:
                truncatedText = stringConstant45();
                break;
            case 2022909123:
                truncatedText = stringConstant46();
                break;
            default:
                throw null;
        }
        sb.append(truncatedText).append('\n');
        // elapsed, pointCount and distinctChunks are written as given, with no unit conversion or
        // formatting, so the caller decides what units they carry.
        sb.append(stringConstant47()).append(elapsed).append('\n');
        sb.append(stringConstant48()).append(pointCount).append('\n');
        sb.append(stringConstant49()).append(distinctChunks).append('\n');
        // The terrain chunk count is always printed. The detail lines below depend on it being
        // above zero.
        sb.append(stringConstant50()).append(stats.terrainChunks()).append('\n');

        // Only a count greater than zero selects intConstant27, and its case prints lowest/highest
        // surface, maximum and average relief, and the high-relief count. A count of zero or below
        // selects the other constant, and that case breaks without writing anything.
        switch (((stats.terrainChunks() > 0L ? intConstant27() : intConstant28()) ^ 0x6ebe7076) + 973340468) {
            case -816107085:
                break;
            case 885468872: {
                sb.append(stringConstant52()).append(stats.lowestSurface()).append(stringConstant51()).append(stats.highestSurface()).append('\n');
                sb.append(stringConstant53()).append(stats.maximumChunkRelief()).append('\n');
                // stringConstant54 is used as a format pattern, not as display text. Locale.ROOT
                // keeps any decimal separator it produces the same whatever the JVM default locale
                // is. A pattern that does not fit the relief value's type makes String.format
                // throw an IllegalFormatException.
                sb.append(stringConstant55()).append(String.format(Locale.ROOT, stringConstant54(), stats.averageChunkRelief())).append('\n');
                sb.append(stringConstant56()).append(stats.highReliefChunks()).append('\n');
                break;
            }
            default:
                throw null;
        }

        sb.append(stringConstant57());
        sb.append(stringConstant58());
        // An empty map writes a single fixed line, stringConstant59. Otherwise the biome list is
        // streamed below. Either way, the unresolved count that follows is still written.
        switch (((biomeCounts.isEmpty() ? intConstant30() : intConstant31()) ^ 0x578ee6a9) - 1367484177) {
            case -1218834653: {
                sb.append(stringConstant59());
                break;
            }
            case -219368408:
                // Entries are sorted by count descending, with ties broken by key ascending, so
                // the output order is reproducible. For example, {a=5, b=5, c=9} lists c, a, b.
                // The list is then cut to a limit derived from longConstant63. A negative limit
                // makes limit throw IllegalArgumentException, and a null count fails while
                // unboxing during sorting.
                biomeCounts.entrySet().stream()
                        .sorted(Comparator.<Map.Entry<String, Long>>comparingLong(Map.Entry::getValue)
                                .reversed()
                                .thenComparing(Map.Entry::getKey))
                        .limit(Long.rotateLeft(longConstant63() + 8435215840960049057L ^ 0x2a6ae4e55e738628L, 13))
                        .forEach(e -> sb.append(stringConstant62()).append(e.getKey()).append(stringConstant61()).append(e.getValue()).append(stringConstant60()));
                break;
            default:
                throw null;
        }
        // Counts distinct keys, not their sample totals, whose text does not start with
        // stringConstant64. An empty map gives 0. The prefix is read for every key, but after the
        // first call it comes from the cached slot.
        long unresolvedCount = biomeCounts.keySet().stream().filter(k -> !k.startsWith(stringConstant64())).count();
        sb.append(stringConstant65()).append(unresolvedCount).append('\n');
        sb.append(stringConstant66());
        sb.append(stringConstant67());
        // voronoiElapsed is appended raw, just like the other timings above.
        sb.append(stringConstant68()).append(voronoiElapsed).append('\n');
        // The closing fixed lines run from stringConstant69 to stringConstant76 and are appended
        // in order. No value or branch affects them.
        sb.append(stringConstant69());
        sb.append(stringConstant70());
        sb.append(stringConstant71());
        sb.append(stringConstant72());
        sb.append(stringConstant73());
        sb.append(stringConstant74());
        sb.append(stringConstant75());
        sb.append(stringConstant76());
        return sb.toString();
    }

    // Bootstrap looked up by name through lookupHandle1.
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rejects any Lookup whose lookup class is not SeedReport, throwing
        // IllegalArgumentException. In the shown code this method is reached through lookupHandle1
        // in objectConstant77, which passes MethodHandles.lookup() from this class, so the check
        // passes there.
        if (caller.lookupClass() != SeedReport.class) {
            throw new IllegalArgumentException();
        }
        // keyBase is computed from fixed literals using XOR, addition, multiplication and a 22-bit
        // right rotation. All of it is 64-bit long arithmetic that wraps on overflow, so it yields
        // the same value on every call.
        long keyBase = Long.rotateRight(((0x78d1179e74a70f1bL ^ 0xec5093faaef9b789L) + -3190136094401057906L)
                * 828032229525725707L, 22);
        // The last three of the four long arguments are each their own literal expression plus
        // keyBase, so they all shift with keyBase. The checked crypto exceptions declared above
        // escape through invokeWithArguments, and ConstantCell.constant wraps them in a
        // BootstrapMethodError, which objectConstant77 then caches as a LinkageError.
        return SealedValues.resolveKeyed(caller, name, type, keyBase,
                Long.rotateLeft(Long.rotateLeft(5924709488458051511L + 1161838035269794223L + -6503691772698899429L
                + -1625101615362715468L, 14) * 3551217204907339889L ^ 0xb46b7fe31fafaa1eL, 28) + keyBase,
                Long.rotateRight(Long.rotateRight(-((0xd65a0b5451bf5876L ^ 0xb2e68d3b5fb496e3L) - 870270526198999940L),
                25) * 4932385083576354505L, 11) * 397364861523883851L + keyBase,
                (Long.rotateLeft((5714894316914934205L - 4506044653020878832L ^ 0x9159a401a17c6710L)
                * 2358057075875821607L * -4174442803824237317L, 1) ^ 0xd67e1576ecc965fbL) + keyBase);
    }

    // Bootstrap looked up by name through lookupHandle0.
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class type) {
        // This is the same lookup-class guard as in decryptBootstrap, applied to every constant
        // resolved through lookupHandle0.
        if (caller.lookupClass() != SeedReport.class) {
            throw new IllegalArgumentException();
        } else {
            // Every ordinary constant depends on objectConstant77, stored in slot 78. If that
            // object failed to resolve, its cached LinkageError is thrown again here. The failure
            // then also gets cached in the slot of whichever accessor asked, so every constant
            // fails the same way.
            return SealedValues.resolveValue(objectConstant77(), caller, name, type);
        }
    }

    /**
     * Reads slot 0. If the slot is empty, it resolves the value by calling resolveBootstrap through
     * lookupHandle0, passing this class's lookup, a name and int.class, and then stores the result
     * with keep. A LinkageError, which includes the BootstrapMethodError that constant uses to
     * wrap checked or runtime failures, is stored instead of a value, so every later call throws
     * that same error without trying again.
     */
    private static int intConstant0() {
        ConstantCell cachedConstant = ConstantCell.cells.get(0);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(0, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "v118o", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(0, null, error);
            }
        }

        // get() throws any cached error before the value is cast to Integer and unboxed, so a
        // failed slot never reaches the unboxing.
        return (Integer)cachedConstant.get();
    }

    /**
     * Slot 1 holds the handle for resolveBootstrap. findStatic needs the exact method name and the
     * lookupType signature. Renaming the method or changing its parameters yields
     * NoSuchMethodException, which failure turns into a NoSuchMethodError that is cached here and
     * thrown by every constant.
     */
    private static MethodHandle lookupHandle0() {
        ConstantCell cachedConstant = ConstantCell.cells.get(1);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(1, MethodHandles.lookup().findStatic(SeedReport.class, "resolveBootstrap", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                cachedConstant = ConstantCell.keep(1, null, ConstantCell.failure(error));
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(1, null, error);
            }
        }

        return (MethodHandle)cachedConstant.get();
    }

    /**
     * (Lookup, String, Class) returning Object is the single signature both bootstrap methods must
     * keep. ConstantCell.constant also checks that the first parameter is Lookup and that there
     * are at least two.
     */
    private static MethodType lookupType() {
        Class<?>[] signature = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, signature);
    }

    /**
     * Same pattern as intConstant0. Each accessor's slot is one more than its method suffix,
     * because slot 1 is taken by lookupHandle0. Every slot must belong to exactly one accessor, or
     * two accessors would silently share one cached value.
     */
    private static String stringConstant1() {
        ConstantCell cachedConstant = ConstantCell.cells.get(2);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(2, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119z", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(2, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant2() {
        ConstantCell cachedConstant = ConstantCell.cells.get(3);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(3, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119y", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(3, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant3() {
        ConstantCell cachedConstant = ConstantCell.cells.get(4);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(4, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119x", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(4, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant4() {
        ConstantCell cachedConstant = ConstantCell.cells.get(5);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(5, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119w", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(5, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant5() {
        ConstantCell cachedConstant = ConstantCell.cells.get(6);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(6, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119v", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(6, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant6() {
        ConstantCell cachedConstant = ConstantCell.cells.get(7);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(7, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119u", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(7, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant7() {
        ConstantCell cachedConstant = ConstantCell.cells.get(8);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(8, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119t", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(8, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant8() {
        ConstantCell cachedConstant = ConstantCell.cells.get(9);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(9, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a7", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(9, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant9() {
        ConstantCell cachedConstant = ConstantCell.cells.get(10);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(10, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119s", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(10, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant10() {
        ConstantCell cachedConstant = ConstantCell.cells.get(11);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(11, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a6", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(11, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant11() {
        ConstantCell cachedConstant = ConstantCell.cells.get(12);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(12, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a5", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(12, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant12() {
        ConstantCell cachedConstant = ConstantCell.cells.get(13);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(13, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a2", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(13, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant13() {
        ConstantCell cachedConstant = ConstantCell.cells.get(14);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(14, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a3", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(14, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant14() {
        ConstantCell cachedConstant = ConstantCell.cells.get(15);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(15, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a4", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(15, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant15() {
        ConstantCell cachedConstant = ConstantCell.cells.get(16);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(16, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a1", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(16, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant16() {
        ConstantCell cachedConstant = ConstantCell.cells.get(17);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(17, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11a0", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(17, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * intConstant17 and intConstant18 are shared by the skylight switch and the config-null
     * switch. Each switch applies its own mask and offset, so changing either resolved value
     * changes the case labels needed in both switches.
     */
    private static int intConstant17() {
        ConstantCell cachedConstant = ConstantCell.cells.get(18);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(18, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bp", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(18, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    private static int intConstant18() {
        ConstantCell cachedConstant = ConstantCell.cells.get(19);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(19, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bq", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(19, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    /**
     * stringConstant19 and stringConstant20 are the two possible skylight texts. Which one is
     * written depends on case labels computed from slots 18 and 19.
     */
    private static String stringConstant19() {
        ConstantCell cachedConstant = ConstantCell.cells.get(20);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(20, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119j", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(20, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant20() {
        ConstantCell cachedConstant = ConstantCell.cells.get(21);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(21, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119i", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(21, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant21() {
        ConstantCell cachedConstant = ConstantCell.cells.get(22);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(22, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119h", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(22, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * intConstant22 and intConstant23 are used only by the ceiling switch.
     */
    private static int intConstant22() {
        ConstantCell cachedConstant = ConstantCell.cells.get(23);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(23, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bn", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(23, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    private static int intConstant23() {
        ConstantCell cachedConstant = ConstantCell.cells.get(24);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(24, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bo", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(24, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    /**
     * stringConstant24 and stringConstant25 each serve both the ceiling line and the ultra-warm
     * line, so changing either value changes both lines of the report.
     */
    private static String stringConstant24() {
        ConstantCell cachedConstant = ConstantCell.cells.get(25);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(25, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119f", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(25, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant25() {
        ConstantCell cachedConstant = ConstantCell.cells.get(26);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(26, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119g", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(26, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant26() {
        ConstantCell cachedConstant = ConstantCell.cells.get(27);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(27, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119e", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(27, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * intConstant27 and intConstant28 feed four switches: ultra-warm null, generator type, the
     * names loop and the terrain count. Each has its own mask and offset, so all four sets of
     * labels depend on these two slots.
     */
    private static int intConstant27() {
        ConstantCell cachedConstant = ConstantCell.cells.get(28);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(28, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bl", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(28, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    private static int intConstant28() {
        ConstantCell cachedConstant = ConstantCell.cells.get(29);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(29, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bm", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(29, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    /**
     * stringConstant29 is the text written only when getUltraWarm returns null.
     */
    private static String stringConstant29() {
        ConstantCell cachedConstant = ConstantCell.cells.get(30);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(30, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119d", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(30, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * intConstant30 and intConstant31 feed the ultra-warm value switch, the truncated switch and
     * the empty-map switch.
     */
    private static int intConstant30() {
        ConstantCell cachedConstant = ConstantCell.cells.get(31);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(31, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bz", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(31, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    private static int intConstant31() {
        ConstantCell cachedConstant = ConstantCell.cells.get(32);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(32, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "f11bk", Integer.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(32, null, error);
            }
        }

        return (Integer)cachedConstant.get();
    }

    private static String stringConstant32() {
        ConstantCell cachedConstant = ConstantCell.cells.get(33);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(33, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119c", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(33, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant33 is the entire configuration section when no WorldGenConfig is supplied,
     * including through the eight-argument overload.
     */
    private static String stringConstant33() {
        ConstantCell cachedConstant = ConstantCell.cells.get(34);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(34, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119r", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(34, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant34() {
        ConstantCell cachedConstant = ConstantCell.cells.get(35);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(35, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119q", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(35, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant35() {
        ConstantCell cachedConstant = ConstantCell.cells.get(36);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(36, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119o", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(36, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant36() {
        ConstantCell cachedConstant = ConstantCell.cells.get(37);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(37, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119p", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(37, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant37() {
        ConstantCell cachedConstant = ConstantCell.cells.get(38);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(38, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119n", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(38, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant38() {
        ConstantCell cachedConstant = ConstantCell.cells.get(39);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(39, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119m", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(39, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant39 prefixes each name line inside the names loop, so it is read once per name
     * but resolved only once.
     */
    private static String stringConstant39() {
        ConstantCell cachedConstant = ConstantCell.cells.get(40);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(40, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119l", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(40, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant40 and stringConstant41 are the two per-name markers. Which one applies
     * depends on the equals test against getDefaultName.
     */
    private static String stringConstant40() {
        ConstantCell cachedConstant = ConstantCell.cells.get(41);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(41, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1193", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(41, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant41() {
        ConstantCell cachedConstant = ConstantCell.cells.get(42);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(42, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119k", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(42, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant42() {
        ConstantCell cachedConstant = ConstantCell.cells.get(43);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(43, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1192", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(43, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant43() {
        ConstantCell cachedConstant = ConstantCell.cells.get(44);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(44, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1191", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(44, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant44() {
        ConstantCell cachedConstant = ConstantCell.cells.get(45);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(45, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1190", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(45, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant45() {
        ConstantCell cachedConstant = ConstantCell.cells.get(46);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(46, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118z", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(46, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant46() {
        ConstantCell cachedConstant = ConstantCell.cells.get(47);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(47, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118y", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(47, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant47() {
        ConstantCell cachedConstant = ConstantCell.cells.get(48);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(48, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118x", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(48, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant48() {
        ConstantCell cachedConstant = ConstantCell.cells.get(49);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(49, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118w", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(49, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant49() {
        ConstantCell cachedConstant = ConstantCell.cells.get(50);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(50, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119b", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(50, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant50() {
        ConstantCell cachedConstant = ConstantCell.cells.get(51);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(51, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s119a", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(51, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant51 separates lowest and highest surface on one line. It is read only when
     * terrainChunks is above zero.
     */
    private static String stringConstant51() {
        ConstantCell cachedConstant = ConstantCell.cells.get(52);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(52, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1198", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(52, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant52() {
        ConstantCell cachedConstant = ConstantCell.cells.get(53);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(53, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1199", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(53, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant53() {
        ConstantCell cachedConstant = ConstantCell.cells.get(54);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(54, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1197", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(54, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant54 is passed to String.format as its pattern, not appended directly. Its
     * specifier must fit the type averageChunkRelief returns.
     */
    private static String stringConstant54() {
        ConstantCell cachedConstant = ConstantCell.cells.get(55);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(55, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1195", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(55, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant55() {
        ConstantCell cachedConstant = ConstantCell.cells.get(56);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(56, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1196", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(56, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant56() {
        ConstantCell cachedConstant = ConstantCell.cells.get(57);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(57, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s1194", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(57, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant57() {
        ConstantCell cachedConstant = ConstantCell.cells.get(58);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(58, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118n", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(58, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant58() {
        ConstantCell cachedConstant = ConstantCell.cells.get(59);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(59, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118m", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(59, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant59() {
        ConstantCell cachedConstant = ConstantCell.cells.get(60);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(60, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118l", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(60, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * stringConstant60, stringConstant61 and stringConstant62 surround each listed biome entry as
     * prefix, separator between key and count, and suffix. They are read inside the forEach
     * lambda, once per entry up to the limit.
     */
    private static String stringConstant60() {
        ConstantCell cachedConstant = ConstantCell.cells.get(61);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(61, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11bv", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(61, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant61() {
        ConstantCell cachedConstant = ConstantCell.cells.get(62);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(62, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11bw", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(62, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant62() {
        ConstantCell cachedConstant = ConstantCell.cells.get(63);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(63, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11bx", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(63, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * Resolves with Long.TYPE, so the bootstrap's result must be a Long. It is unboxed here and
     * then run through the add, XOR and 13-bit rotation that produce the biome-list limit.
     */
    private static long longConstant63() {
        ConstantCell cachedConstant = ConstantCell.cells.get(64);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(64, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "w11br", Long.TYPE), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(64, null, error);
            }
        }

        return (Long)cachedConstant.get();
    }

    /**
     * The prefix used by the unresolved-key filter. Because it is read inside a lambda, its first
     * resolution may happen during the stream, and any failure is thrown from inside that stream.
     */
    private static String stringConstant64() {
        ConstantCell cachedConstant = ConstantCell.cells.get(65);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(65, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s11by", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(65, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant65() {
        ConstantCell cachedConstant = ConstantCell.cells.get(66);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(66, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118k", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(66, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant66() {
        ConstantCell cachedConstant = ConstantCell.cells.get(67);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(67, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118j", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(67, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant67() {
        ConstantCell cachedConstant = ConstantCell.cells.get(68);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(68, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118i", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(68, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant68() {
        ConstantCell cachedConstant = ConstantCell.cells.get(69);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(69, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118h", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(69, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant69() {
        ConstantCell cachedConstant = ConstantCell.cells.get(70);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(70, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118g", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(70, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant70() {
        ConstantCell cachedConstant = ConstantCell.cells.get(71);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(71, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118v", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(71, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant71() {
        ConstantCell cachedConstant = ConstantCell.cells.get(72);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(72, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118u", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(72, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant72() {
        ConstantCell cachedConstant = ConstantCell.cells.get(73);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(73, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118t", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(73, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant73() {
        ConstantCell cachedConstant = ConstantCell.cells.get(74);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(74, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118s", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(74, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant74() {
        ConstantCell cachedConstant = ConstantCell.cells.get(75);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(75, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118r", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(75, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    private static String stringConstant75() {
        ConstantCell cachedConstant = ConstantCell.cells.get(76);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(76, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118q", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(76, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * The last fixed text appended before the builder is turned into the returned String.
     */
    private static String stringConstant76() {
        ConstantCell cachedConstant = ConstantCell.cells.get(77);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(77, ConstantCell.constant(lookupHandle0(), MethodHandles.lookup(), "s118p", String.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(77, null, error);
            }
        }

        return (String)cachedConstant.get();
    }

    /**
     * Slot 78 holds the object that every lookupHandle0 constant passes to
     * SealedValues.resolveValue. It is resolved through lookupHandle1 with a long fixed name
     * argument and Object.class. The identity check for Object.class accepts any result, including
     * null.
     */
    private static Object objectConstant77() {
        ConstantCell cachedConstant = ConstantCell.cells.get(78);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(78, ConstantCell.constant(lookupHandle1(), MethodHandles.lookup(), "t13piu85:YsLJo8ZIGCiLCbK2iWmw50ByRXYXz_vRprMrLpjt5fOZsqOWrQ0VRwx6dAcD-A4Ed-TcXmZZFWf9AuaC-wsPQ0oHMOUbIxB7tkFAIfuwuxK4bH9pIENF_FlxRTrQv-j_lIbvxx96mR-J9TCilMF-au6SBtmid8T-BKZVwd-r-QSODEoepM2gjd6B_k2Otm_YlE31dEEgam1y3h_Ea3WVg0aeGt_7LwtSuIHS6ilRskAuYdzguYV04jtjRYsL9fCofdPRsX7rwaJ05Ya-twAIgXRv_jcCP27SH-es7mdoG76Z21dZZqJOHyb1S8nWwVQ_b__eyVzGpdpaTRnMcaAGKgS89qkliXYDUg3w34GDmHzxe2uz8wQR6569hV9PHohUIjDym5TPkJeajMJrKtkMsN-2BS0i6aYOs0g4btxWzTSyoaOrEAWXq99dfbfLB_SRSRBAlNmb1kj1KRHht-CAZEDNfK7p-9HaaZEGFqiPNjNAhTOdWrhQKGpoMsA0f0RpMlqrHv4EQxmHFjSeorTmRUnzGLt1caq0Ly1fUnArIYxk4IIMW3YMmJSdUbr8YzvpZpPEMGfBzaic2XRMFklhJY5JzLMcPJo9nAqwQiwjYF6CR_d6y1v10OdMCtmq3ClaeWTDUXRYOBclRElg2SdVnwT0lk57nik-LfRTfdr7gWtGG7HB6THxpcFSlqUyN84hDuehnsAIXo8SF1rMCufW7HHa5C2fgo9vcVN_s3_U5l2o_7txGD1_r1nmx93UyfWtgw73AJk6aplT8thxOIAkMy3SEF_KMiq4QmNZix-ZovVnAMmENh9R7xYIrLdn41O4R07g2mK3JXYgStIFGjyFGutoCf9jDJGY1SjiCHfXMxHs3YYUWurfI-fNEDS7QQfTlQ40gxYE9nI-1DHaXN_wPOAOxL-Yxnf8mM_00xT4TeWh3gqf3_XXOPQqicMM20xLhTm8TOq4MxaIKQ1wnUqnxA3DreSyOU_z_U2XR3NyXHscfUYzZo9yh1mPOhVl3PtpW7QVE5PsZELinbXMxm5Pa7MAOOS7NJmocdfuLDPsGO1fFE02HXmOwkKw4PSfeO-ZpUXJ0yLrWc3oh4oaq_n4AeaqT_WiVQN1MQHmma26KL-egZQk_9LhGYxK0ivivxaFU6ak_9EFnAtAuW8jfi9pZjpOmEnHQdHAqHInNX1XzovJxcdc_ZqGXg3Gso7mvgXDIqgG6dZ3fdnW_rac4TI4ft-jodFpYu2XoSklgOifSboR2j6RY2vHdb3WJ_b8X9Y1aTE0cE9Af0FosGeV_3Mhf5msLx2eRlppJ77IybXNebx6H-_CAdwIu3YLioqb-GEPHAqy_r-n8o1OCAUK7xtL_YBs-OxM3VmDwmCE4_mIF4PSqDila_LMBU6hktoCshOwYfSjvv7upKwHYwSHJ4AnoVpCL2AurQZcAh52uHS8LVduNZ4R-oAfl6kdf2vnvrbrObqNBpYL4sHlGVIwDo5AKT8lUGYZoYMkKavL19kdC875dDfzT_FF1KOg0exJrmMMGupMsQUPIfaAdzm1cUyixhIB5ndBV4zrEUKFoFKbdSfSben82_qNqwbq0w4VC6GoafNPXUyPZNifO6lz8E0ssFc9V_7Gctx7pLC35ioXJqdR1kaESkJ5mu7sLrnqXVfR2UFhzADdK8ScPT50CCJVDbtlDAznfFDaEN9HYoC4a3fbiAspIN8IwNCel-Yl2O2s_8J2H9ixBvHIactIYTNvpxyZbajEekdGptU5Ozj5HzhU1YLQWPuSjcdUKqsvSBbPWqnLVENKxSY047VLfKEl2U3AY7yU7zbqPuoHzJHBjDRGA8B70hmUhmGcB1X2x7FO3wDNJBcmBIeFEh0ovMJ-xqsFP-MnHtUTqeaqm4Y5wfsM4IoY6D2zq47aURC0sMYmN6UJtF28s0UhDZbph8hNbXKuisNlcRZj", Object.class), null);
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(78, null, error);
            }
        }

        return cachedConstant.get();
    }

    /**
     * Slot 79, the highest index, holds the handle for decryptBootstrap. A failure here is cached
     * and makes objectConstant77, and through it every constant, fail.
     */
    private static MethodHandle lookupHandle1() {
        ConstantCell cachedConstant = ConstantCell.cells.get(79);
        if (cachedConstant == null) {
            try {
                cachedConstant = ConstantCell.keep(79, MethodHandles.lookup().findStatic(SeedReport.class, "decryptBootstrap", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                cachedConstant = ConstantCell.keep(79, null, ConstantCell.failure(error));
            } catch (LinkageError error) {
                cachedConstant = ConstantCell.keep(79, null, error);
            }
        }

        return (MethodHandle)cachedConstant.get();
    }

    /**
     * Holds the shared cache of resolved values and failures, together with static helpers that
     * run a bootstrap handle and convert its failures into LinkageError subclasses.
     */
    @SuppressWarnings("unused")
    private static final class ConstantCell {

        /**
         * 80 slots, numbered 0 to 79, exactly cover the accessors above. A slot index outside that
         * range makes get or compareAndSet throw IndexOutOfBoundsException, so adding an accessor
         * means enlarging this array. Slots only ever move from null to a cell and are never
         * cleared.
         */
        static final AtomicReferenceArray<ConstantCell> cells = new AtomicReferenceArray<ConstantCell>(80);

        /**
         * When error is non-null, value is ignored: get throws before returning it.
         */
        final Object value;
        final LinkageError error;

        ConstantCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, and the slot is then read back.
         * If two threads resolve slot 5 at the same time, the first CAS wins and the second thread
         * gets the winner's cell, so all callers see one value.
         */
        static ConstantCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new ConstantCell(value, error));
            return cells.get(slot);
        }

        /**
         * The same error instance is thrown on every call, so its stack trace is always the one
         * from the first failed resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap that must return a CallSite whose target type equals args[2]. A result
         * of the wrong kind raises ClassCastException, and a target of the wrong type raises
         * WrongMethodTypeException. Both are wrapped in BootstrapMethodError, while Errors pass
         * through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Checks the bootstrap's shape, invokes it with args, then sends the result through an
         * identity handle of the expected type. For int.class the result must be an Integer: any
         * other type throws ClassCastException, and null fails on unboxing. Both are wrapped in
         * BootstrapMethodError, a LinkageError, so the accessor caches them.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The BootstrapMethodError thrown here is an Error, so the catch below throws it
                // again unchanged rather than wrapping it a second time.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] must be a Class. Every shown caller passes exactly the lookup, the name
                // and the type, in that order.
                Class<?> expectedType = (Class<?>) args[2];
                Object result = bootstrap.invokeWithArguments(args);
                // invoke with an Object argument adapts the identity handle: it unboxes or casts
                // to the expected type and then boxes again for the Object return, so the caller's
                // cast to Integer, Long or String always succeeds.
                return MethodHandles.identity(expectedType).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * If the reflective exception already carries a LinkageError as its cause, that cause is
         * returned as is. Otherwise a new error is built from the exception's message. For
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the fallback. It is replaced below when the
            // exception is one of the three specific reflective types.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error was built from a message only, so its cause is still unset and
            // initCause can set it. The original exception's own cause is preferred, and the
            // exception itself is used when it has none.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Throws any Throwable, checked ones included, without declaring it. The cast to T is
         * erased at runtime, so nothing is checked, and the declared RuntimeException return value
         * is never produced.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
