/*
 * Walks the sample points of one chunk in a fixed order and yields each as a QuartPos. Each call
 * to next builds a position from the chunk's block origin, the current quartX and quartZ cells and
 * the cursor height. It then moves the cursor up by the chunk's y step. When the cursor reaches
 * the upper bound it wraps and advances quartX, then quartZ, and the walk ends once all 4 by 4
 * columns are covered. Range limits, error messages and branch selectors come from values resolved
 * lazily through method handles and cached in the shared Linkage slots.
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
 * Single-use and stateful: hasNext and next share cursor, quartX, quartZ and done, so one instance
 * cannot be walked twice or shared between threads without outside locking.
 */
public final class QuartIterator {
    private final ChunkSnapshot2 source;
    private final int minBlockY;
    private final int maxBlockY;
    /**
     * Current height; always kept at an offset of 2 from a multiple-of-4 start, since it begins at
     * minBlockY + 2 and wraps back there.
     */
    private int cursor;
    /**
     * Cell index inside the chunk, from 0 to 3; quartX advances once per finished column and
     * quartZ once per finished row of four columns.
     */
    private int quartX;
    private int quartZ;
    /**
     * Set only by the path that advances quartZ to 4; after that hasNext returns false.
     */
    private boolean done;

    /**
     * Rejects an empty or reversed range (endBlockY <= startBlockY) and a span above a limit
     * resolved at run time. It also rejects a start that is not a multiple of 4, so 4 passes and 5
     * fails. The chunk reference is stored as given.
     */
    public QuartIterator(final ChunkSnapshot2 chunk, final int startBlockY, final int endBlockY) {
        // The limit is produced from maxSpanSeed through fixed integer arithmetic; the shown code
        // does not fix its value. A span equal to the limit is still accepted because the test is
        // strictly greater.
        if (endBlockY <= startBlockY || endBlockY - startBlockY > Integer.rotateLeft(maxSpanSeed() - -2054104672 ^ 0x4a5e545c, 24)) {
            throw new IllegalArgumentException(rangeMessage());
        }

        if ((startBlockY & 3) != 0) {
            throw new IllegalArgumentException(alignMessage());
        }

        this.source = chunk;
        this.minBlockY = startBlockY;
        this.maxBlockY = endBlockY;
        // Starting at startBlockY + 2 puts the first sample in the middle of the lowest 4-block
        // layer; for example, start 0 gives y = 2.
        this.cursor = startBlockY + 2;
    }

    /**
     * Reports only the done flag; it does not look at the cursor, so it stays true until the last
     * column's final sample has been handed out.
     */
    public boolean hasNext() {
        return !this.done;
    }

    /**
     * Returns one position per call and advances the state for the following call. Each comparison
     * result is mapped through a resolved constant and arithmetic into a case label; a label that
     * matches no case raises a NullPointerException through throw null.
     */
    public QuartPos next() {
        // Every branch is chosen by a selector resolved at run time; any unexpected selector throws.
        switch (((this.done ? doneWhenTrue() : doneWhenFalse()) ^ 0x28eb387) + 915252164) {
            case 315952812:
                throw new IllegalStateException(exhaustedMessage());
            case 380260185: {
                // X and Z are block coordinates at the middle of the cell. For chunk x = 1 and
                // quartX = 2 the value is (1 << 4) + 2 * 4 + 2 = 26. Y is the cursor value before
                // this call's step.
                final QuartPos result = new QuartPos(
                    (this.source.getChunkX() << 4) + this.quartX * 4 + 2,
                    this.cursor,
                    (this.source.getChunkZ() << 4) + this.quartZ * 4 + 2
                );
                // The step is read from the chunk on every call. With a step of 4, start 0 and end
                // 8, the heights are 2 and then 6; the cursor then reaches 10, which is at or
                // above 8, so it wraps.
                this.cursor += this.source.getVerticalStrideBlocks();
                // Both results of the bound test funnel into a selector; the branch that wraps the
                // cursor also moves to the next column, while the other returns the position
                // unchanged.
                switch (((this.cursor >= this.maxBlockY ? cursorAtMaximum() : cursorUnderMaximum()) ^ 0x37e80e8) + 157438476) {
                    case 44583707:
                        // Wrapping returns to the same +2 offset used by the constructor, so every
                        // column samples the same heights.
                        this.cursor = this.minBlockY + 2;
                        ++this.quartX;
                        // Once quartX reaches 4 it resets to 0 and the row index moves on; below 4
                        // the current position is returned as is.
                        switch (((this.quartX == 4 ? quartXMaximum() : quartXUnderMaximum()) ^ 0x46da897c) - 2000772527) {
                            case -1568583739:
                                return result;
                            case 19435525:
                                this.quartX = 0;
                                ++this.quartZ;
                                // When quartZ reaches 4, all sixteen columns have been visited;
                                // the position just built is still returned, and done makes the
                                // next call fail.
                                switch (((this.quartZ == 4 ? quartZMaximum() : quartZUnderMaximum()) ^ 0xbd43264d) - 191460604) {
                                    case -559314708:
                                        this.done = true;
                                        return result;
                                    case 2096649710:
                                        return result;
                                    default:
                                        throw null;
                                }
                            default:
                                throw null;
                        }
                    case 415662726:
                        break;
                    default:
                        throw null;
                }
                return result;
            }
            default:
                throw null;
        }
    }

    /**
     * Checks that the lookup belongs to this class. It then derives four long keys from fixed
     * arithmetic, each chained to the one before by xor or addition, and returns whatever
     * SealedValues.open yields for the lookup, name, type and keys.
     */
    private static Object decryptBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != QuartIterator.class)
            throw new IllegalArgumentException();
        final long key1 = Long.rotateRight((0x338d9f8c93363fb2L ^ 0xfa867f8245af3d6aL) * 1790398959964109799L, 4)
            - -7919735541919486838L;
        final long key2 = -(-(-Long.rotateRight((4339033056646835086L + 8904078107509014694L) * -3601176252263973481L
            ^ 0x785016844066e4a1L, 18))) ^ key1;
        final long key3 = (Long.rotateLeft(-2576359812272095840L * -8924324650142126089L - 1102845333458691469L
            + -996084475488162982L, 55) ^ 0xd41e37b11c025070L) + key2;
        final long key4 = Long.rotateRight((Long.rotateRight(Long.rotateLeft(3590410152641385014L, 42), 12) * -250749410133817109L
            + -3379953965300558781L ^ 0x3319bce4c99cab3dL) * 2552134873165645289L, 7) ^ key3;
        return SealedValues.open(lookup, name, type, key1, key2, key3, key4);
    }

    /**
     * Takes the lookup, name and type handed in by Linkage.constant and returns the result of
     * SealedValues.resolve for them, together with the object cached by bootstrapSite. A lookup
     * from any other class is refused.
     */
    private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) {
        if (lookup.lookupClass() != QuartIterator.class)
            throw new IllegalArgumentException();
        return SealedValues.resolve(bootstrapSite(), lookup, name, type);
    }

    /**
     * Slot 0 holds the int named "vs9e" once it is resolved. The first call resolves it through
     * resolveHandle and Linkage.constant. Later calls read the cached cell, and if the first
     * attempt failed they rethrow that same LinkageError.
     */
    private static int maxSpanSeed() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is caught here; Linkage.constant wraps every other non-Error
                // failure as a BootstrapMethodError, which is itself a LinkageError, so every
                // failure ends up cached.
                linked = Linkage.keep(0, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "vs9e", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 1 caches a handle to resolveBootstrap, typed by callType. A reflective failure is
     * converted by Linkage.failure so that it can be cached as a LinkageError.
     */
    private static MethodHandle resolveHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(QuartIterator.class, "resolveBootstrap", callType()), null);
            } catch (final ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameter list of resolveBootstrap and decryptBootstrap exactly, or findStatic
     * fails and the error is cached in that slot.
     */
    private static MethodType callType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * The same lazy pattern as maxSpanSeed, applied to a String; slots 2 to 12 each keep one
     * constant under its own name, so slot numbers must stay unique across every getter.
     */
    private static String alignMessage() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "ss9d", String.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String rangeMessage() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "ss9c", String.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Selector base used when done is true; doneWhenFalse supplies the counterpart, and next
     * combines whichever is chosen with fixed arithmetic to pick a case.
     */
    private static int doneWhenTrue() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9h", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int doneWhenFalse() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9g", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String exhaustedMessage() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "ss9f", String.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Selector bases for the cursor bound test; the quartX and quartZ pairs below follow the same
     * arrangement for their own comparisons.
     */
    private static int cursorAtMaximum() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9j", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int cursorUnderMaximum() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9i", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int quartXMaximum() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9l", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int quartXUnderMaximum() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9k", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int quartZMaximum() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9n", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int quartZUnderMaximum() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(resolveHandle(), MethodHandles.lookup(), "fs9m", int.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 13 caches the object that resolveBootstrap forwards to SealedValues.resolve. It is
     * produced by running decryptBootstrap once with the fixed name string, so every constant of
     * this class shares one such object.
     */
    private static Object bootstrapSite() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "tb8fphh:Q2_rfGw0G8A95idUtzSFPnGu7YP6-IIZKP8vk29Xi08VcPgPzgyJQaUkoAM9033d4bqcR757TJR8-hiLEsrHp7V91ehX4nEpjzfMor890A8JlUTdImyh8195NbFZ0WpklMpO4X8_PaSKVvsO95v6UgI_o0PvaOcxyYNk435o0kNA9tBjl5mVFKC9N2BjUxvBE0DptXYdT8US01OmNNU0jgtM8TSZcNYKyOm6BvjEOPOJ1YtZHfQ7QzYCLnMfps6bIb5-DbmoNKk", Object.class), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 14 caches the handle to decryptBootstrap; its failure handling mirrors resolveHandle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, MethodHandles.lookup().findStatic(QuartIterator.class, "decryptBootstrap", callType()), null);
            } catch (final ReflectiveOperationException ex) {
                linked = Linkage.keep(14, null, Linkage.failure(ex));
            } catch (final LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Immutable position produced by next; the get methods return the same values as the record's
     * generated accessors.
     */
    public record QuartPos(
        int x,
        int y,
        int z
    ) {
        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }

        /**
         * Counterpart of the outer decryptBootstrap for this record: it checks that the lookup is
         * QuartPos, chains four fixed keys and returns the result of SealedValues.open.
         */
        private static Object decryptBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookup.lookupClass() != QuartPos.class)
                throw new IllegalArgumentException();
            final long key1 = Long.rotateLeft((9071054870327657202L - 2284441142656157409L + 3217091386103676918L)
                * -5447962225925518657L, 20) ^ 0xd6ccc47e9e85382L;
            final long key2 = Long.rotateRight(Long.rotateLeft(Long.rotateLeft(0x7f73465b58a3c3b0L ^ 0xebdb9ae212b0e884L, 36)
                + -6302134814530197728L, 5) * -5617177702274988497L ^ 0xceba547953c04e7L, 63) ^ key1;
            final long key3 = Long.rotateRight((0xef379db86eff6c8eL ^ 0x8cbf7d6b5f9cf5e8L) * -1823285507477313405L
                + 3229829798731327804L, 62) + key2;
            final long key4 = (Long.rotateRight((Long.rotateRight(-2426455624741009659L, 11) - -3742954521713717823L)
                * -2741248124282207985L - 5377519678849225105L, 63) - -391653837415287756L ^ 0xe04dfcbfbd90c9d9L)
                + key3;
            return SealedValues.open(lookup, name, type, key1, key2, key3, key4);
        }

        /**
         * Resolves constants for the record through its own bootstrapSite, not the outer one,
         * since the name bootstrapSite here binds to the nested method.
         */
        private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) {
            if (lookup.lookupClass() != QuartPos.class)
                throw new IllegalArgumentException();
            return SealedValues.resolve(bootstrapSite(), lookup, name, type);
        }

        /**
         * Uses slots 15 and 16 of the shared Linkage array, the last two of its 17 slots; adding
         * another cached value requires enlarging that array.
         */
        private static Object bootstrapSite() {
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "t1vg6wpd:FlJUkz52SjdbctCjIMcarwnltX51Ems3e6b3PieNfeM0KKY8s5FiYRNstiD_Vb5LuA", Object.class), null);
                } catch (final LinkageError error) {
                    linked = Linkage.keep(15, null, error);
                }
            }
            return linked.get();
        }

        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(16);
            if (linked == null) {
                try {
                    linked = Linkage.keep(16, MethodHandles.lookup().findStatic(QuartPos.class, "decryptBootstrap", callType()), null);
                } catch (final ReflectiveOperationException ex) {
                    linked = Linkage.keep(16, null, Linkage.failure(ex));
                } catch (final LinkageError error) {
                    linked = Linkage.keep(16, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType callType() {
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
        }
    }

    // Holds each lazily linked value, or the error raised while linking it, in a fixed slot.
    private static final class Linkage {
        /**
         * One slot per cached value across both classes. A null slot means not yet linked; once a
         * slot is set, it is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(17);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Because the write is a compareAndSet, the first stored result wins and racing callers
         * all receive that same instance, even if they computed a different value or error.
         */
        static Linkage keep(final int slot, final Object value, final LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown each time, so a failed link is not retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle and requires a CallSite whose target type equals args[2].
         * Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Expects args as lookup, name and type. The handle must take a Lookup first and have at
         * least two parameters. The result is passed through an identity handle of the type given
         * in args[2], so a value of the wrong type fails there instead of later at the cast.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the fallback. If the cause is already a LinkageError it
         * is returned directly.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof final LinkageError error)
                return error;
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            // The cause recorded is the underlying cause if there is one, otherwise the reflective
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it, because the unchecked cast to T is erased;
         * the declared return type only lets callers write throw pass(e).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
