/*
 * Builds chunk sources that produce chunk data from a world seed, accepting only world infos whose
 * dimension and kind match strings resolved at run time. create compares the info's dimension and
 * kind against those strings and feeds the results into two nested switches. Only one pairing
 * wraps a factory from BiomeSeeds.createBiomeFactory keyed by the seed; every other path throws.
 * Each constant$ method resolves its value once through a method handle on the table reader and
 * stores the value, or the error raised while resolving it, in a shared cell array, so later reads
 * never repeat the lookup.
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
import java.util.function.LongFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SeedChunkSource implements SeedStream.ChunkSource {
    /**
     * Resolved during class initialization from the same cell 0 that create checks info.kind()
     * against. A LinkageError raised while resolving it is an Error, so it propagates out of
     * initialization unchanged.
     */
    public static final String KIND = constant$0();
    private final SeedStream.WorldInfo info;
    private final LongFunction<SeedStream.ChunkData> chunkFactory;

    /**
     * Private, so create's checks are the only way to build an instance; both arguments must be
     * non-null.
     */
    private SeedChunkSource(final SeedStream.WorldInfo info, final LongFunction<SeedStream.ChunkData> chunkFactory) {
        this.info = Objects.requireNonNull(info);
        this.chunkFactory = Objects.requireNonNull(chunkFactory);
    }

    /**
     * A null info throws NullPointerException before any constant is resolved. The outer key uses
     * constant$2 when the dimension equals constant$1 and constant$3 otherwise, then applies an
     * XOR and an offset; the inner switch does the same with the kind.
     */
    public static SeedChunkSource create(SeedStream.WorldInfo info) {
        Objects.requireNonNull(info);
        // Branch keys are derived from encrypted constants
        switch (((constant$1().equals(info.dimension()) ? constant$2() : constant$3()) ^ 0x6c4213ee) + 178951020) {
            // Only this outer case goes on to check the kind; the other named outer case and the
            // inner break both reach the IllegalArgumentException below.
            case -1542188570:
                // The test is negated: a kind that differs from KIND selects constant$4, and a
                // matching kind selects constant$5.
                switch (((!constant$0().equals(info.kind()) ? constant$4() : constant$5()) ^ 0xb0c0e51f) - 766258012) {
                    case -418511547:
                        // The factory is built once per source, so chunkAt does no setup and only
                        // applies it to the world seed.
                        return new SeedChunkSource(info, BiomeSeeds.createBiomeFactory(info.version()));
                    case -237075024:
                        break;
                    default:
                        // `throw null` raises NullPointerException, so a key that matches no case
                        // fails with a different exception from the rejected branches.
                        throw null;
                }
                break;
            case 767997274:
                break;
            default:
                throw null;
        }
        // The message is resolved only here, so a successful create never reads cell 7.
        throw new IllegalArgumentException(constant$6());
    }

    @Override public SeedStream.WorldInfo getInfo() { return info; }
    /**
     * Always SAMPLED, whatever the info holds.
     */
    @Override public SeedStream.SourceKind mode() { return SeedStream.SourceKind.SAMPLED; }
    /**
     * The factory is keyed by the world seed, not the chunk key: ChunkData takes absolute quart
     * coordinates. Nothing is cached here, so every call builds a fresh one.
     */
    @Override public SeedStream.ChunkData chunkAt(long chunkKey) { return chunkFactory.apply(info.seed()); }

    // Opens the encrypted constant table of this class
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Any lookup whose lookup class is not SeedChunkSource is refused before a key is derived.
        if (lookup.lookupClass() != SeedChunkSource.class) {
            throw new IllegalArgumentException();
        }
        // Built from fixed literals, so it is the same on every call; each of the other three key
        // arguments is combined with it by addition or XOR.
        long baseKey = (Long.rotateLeft(Long.rotateLeft(9193403705730224752L, 24) * -7343430909098620811L, 34)
                + 5105792861989243436L ^ 0x4b8e6dc9d63f5d7eL) + 6287779023755016519L;
        // Reached only through handle$1 from constant$7, which stores the result in cell 8, so key
        // derivation and opening run once per successful resolution.
        return ConstantTable.open(lookup, name, type, baseKey,
                Long.rotateRight(-(-2462641975309524086L) ^ 0xb03a225fc68d2e4aL ^ 0x1da61726350abd80L, 36)
                * -8520081362725420889L - 8591683465068492742L + baseKey,
                Long.rotateRight((3966490505019639288L + -6182582401798269247L ^ 0x93cc1aa49e8a7befL)
                - 6913610809873114344L, 4) * -2029539928643416809L + baseKey,
                Long.rotateRight((0x595fa6f6d6ed5723L ^ 0x881d7a82d27f9bb5L) + -6405704917688886334L, 23)
                * -6023534659295022435L ^ baseKey);
    }

    // Reads one constant from the table by its key
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != SeedChunkSource.class) {
            throw new IllegalArgumentException();
        }
        // Every named constant passes through here. constant$7 supplies the opened table, so the
        // first read of any constant$N also opens the table, and read then picks the entry by name
        // and type.
        return ConstantTable.read(constant$7(), lookup, name, type);
    }

    /**
     * Same pattern as every accessor below: read the cell, resolve on a miss, store with keep,
     * then get. A failure is stored too, so later calls rethrow the same error instead of
     * retrying.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.constant(handle$0(), MethodHandles.lookup(), "sr3h", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Memoizes in cell 1 the handle used by every named constant. Reflective failures are turned
     * into LinkageErrors so that one catch path covers them all.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(SeedChunkSource.class, "resolveBootstrap", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature shared by both resolver methods; findStatic needs it to match exactly, or it
     * throws NoSuchMethodException.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.constant(handle$0(), MethodHandles.lookup(), "sr3g", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The resolved value arrives boxed; the cast unboxes it. A table entry that is not an Integer
     * fails earlier, inside Linkage$.constant.
     */
    private static int constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fr3d", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fr3i", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fr3f", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.constant(handle$0(), MethodHandles.lookup(), "fr3c", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.constant(handle$0(), MethodHandles.lookup(), "sr3j", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses handle$1, the table opener, rather than handle$0. The long literal is passed in the
     * name position and handed on to ConstantTable.open.
     */
    private static Object constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$1(), MethodHandles.lookup(),
                        "t1j2qu3t:F6MzLLLoXz_yzmsI1RsFzGhNc-u-z9YbN5WeKBRQONJfEVDlgUdWyFo5WZKMsM_3bMjG1H4ihm5p434ZhAiUT89QU_AjakA6-Vh5X1kcJMD13d2I1KDVE7dWAqa5YPTOyarm7Kmx5T4ueKPtymWsDoQ5j71uvWOUE715swDMecx5AymWFKjAjkqDa_4FZEP56Z1YL-7dRkxo2pNDcQcf4OhVc_a0V8OUiH2PCg",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Memoized in cell 9. If this lookup fails, constant$7 fails, and because every constant$N
     * reads through it, they all fail too.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, MethodHandles.lookup().findStatic(SeedChunkSource.class, "decryptBootstrap", type$0()), null);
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
         * Ten cells match indices 0 to 9 used above; a new accessor needs its own index and a
         * larger array.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. If two threads both resolve cell 3, the
         * first entry stored stays, and the other thread gets that entry back instead of its own.
         * Once stored, a value never replaces an error and an error never replaces a value.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error instance on every call, not a new one.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap and requires a CallSite whose target type equals arguments[2].
         * Errors pass through unchanged, and any other throwable is wrapped in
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
         * Requires at least two parameters with a Lookup first. identity(arguments[2]).invoke
         * converts the bootstrap result to that class, so a result of the wrong type throws
         * ClassCastException here, which is wrapped in BootstrapMethodError.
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
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * order and the last match wins. For example, NoSuchMethodException becomes
         * NoSuchMethodError, and any other kind stays IncompatibleClassChangeError. The cause is
         * the exception's own cause, or the exception itself when it has none.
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
         * Because T is inferred at the call site, any throwable, checked or not, can leave through
         * this method without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
