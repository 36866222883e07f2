/*
 * Builds a path-search tile for one chunk of the client level, or returns null, without ever
 * loading a chunk itself. createTile asks the chunk source for a FULL chunk with loading turned
 * off, then uses two switches on resolved int keys, one for whether the chunk exists and one for
 * whether its WORLD_SURFACE heightmap is primed, to pick between returning null, continuing,
 * throwing, or wrapping a ChunkSurface probe in a PathSearch. Each key getter links its int once
 * through keyBootstrap, which resolves names against the table from sealedTable, itself linked
 * through tableBootstrap. Every result or failure is cached in one of the seven LinkageCell slots,
 * so only the first call links and later calls reuse it.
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

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SurfaceTiles {
    private SurfaceTiles() {
    }

    /**
     * Returns a PathSearch over the chunk at chunkPos, built from the given snapshot, or null; the
     * chunk object found here is handed to the probe, which later checks that the level still
     * holds that same object.
     */
    public static PathSearch createTile(ClientLevel level, WorldSnapshot snapshot, SeedPosition.ChunkPos chunkPos) {
        // The false argument stops the chunk source from loading or generating anything, so a
        // chunk that is not already present yields null here.
        LevelChunk chunk = level.getChunkSource().getChunk(chunkPos.x(), chunkPos.z(), ChunkStatus.FULL, false);
        // Branches are selected by sealed keys resolved on first use; unknown results throw.
        switch (((chunk != null ? loadedKey() : missingKey()) ^ 0x320a8234) + 978469517) {
            case -626669234 -> {
                return null;
            }
            // An empty case leaves the switch and goes on to the heightmap check, which
            // dereferences chunk, so this path is only sound when chunk is non-null.
            case 668397768 -> {
            }
            // Any key result other than the two listed cases reaches throw null, which raises a
            // NullPointerException instead of picking a branch.
            default -> throw null;
        }
        // The key expression runs in int arithmetic, so the XOR and the addition wrap on overflow;
        // the case labels are compared with that wrapped result.
        switch (((!chunk.hasPrimedHeightmap(Heightmap.Types.WORLD_SURFACE) ? unprimedKey() : primedKey()) ^ 0xdc12c032) + 1578049444) {
            case 1943938260 -> {
                // The probe keeps the level, the position and this exact chunk reference.
                return new PathSearch(snapshot, chunkPos, new ChunkSurface(level, chunkPos, chunk));
            }
            case 1062999552 -> {
                return null;
            }
            default -> {
            }
        }
        // Reached only from the empty default case, so an unexpected key always ends in a
        // NullPointerException rather than a null tile.
        throw null;
    }

    /**
     * Bootstrap for the sealed table: it rejects any lookup whose class is not SurfaceTiles, then
     * derives key0 and key1 from fixed long arithmetic and passes them to SealedValues.unseal
     * along with two more values built from them; key1 is computed after key0 because it adds
     * key0.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != SurfaceTiles.class) {
            throw new IllegalArgumentException();
        } else {
            long key0 = ((Long.rotateLeft(4032966014559192919L, 5) - 2051333300814293726L ^ 0x1aaed6598436a65eL) + -6094862247444190786L) * 6217051170034799473L;
            long key1 = Long.rotateLeft(-8634892214351775149L - -4391843278054593623L ^ 0xdbc518f616849462L, 42) * -498876169258837031L + key0;
            return SealedValues.unseal(lookup, name, type, key0, key1,
                    Long.rotateLeft((-1642724975460080967L + -7956856333263615787L - -5953626213872022056L
                            + 4913863339639906041L ^ 0x2173b1c053b5c50aL) * -7935793306111172317L + -7577778924242460724L, 51) + key1,
                    Long.rotateLeft(-5328605331825256909L * -1963304438675778103L, 59) - 7816087394323273555L
                            ^ 0x5e2dc5a12ef00078L ^ key1);
        }
    }

    /**
     * Bootstrap for each int key: it rejects foreign lookups and resolves the requested name and
     * type against sealedTable(), so the first key lookup also triggers table linking.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String s, Class c) {
        if (lookup.lookupClass() != SurfaceTiles.class) {
            throw new IllegalArgumentException();
        } else {
            return SealedValues.resolve(sealedTable(), lookup, s, c);
        }
    }

    /**
     * Slot 0 holds this key. If linking throws a LinkageError, the error is stored in the slot,
     * and every later call rethrows that same error without linking again.
     */
    private static int loadedKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f1cxa", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(0, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 1 caches a handle to the key bootstrap; reflective lookup failures are converted to
     * LinkageErrors by failure so that they can be cached like any other linkage error.
     */
    private static MethodHandle keyBootstrap() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SurfaceTiles.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle)linkageCell.get();
    }

    /**
     * The type (Lookup, String, Class) returning Object matches both private bootstrap methods; if
     * either signature changes, findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as loadedKey but in slot 2 with its own name.
     */
    private static int missingKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f1cxb", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(2, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 3; same linking and caching as the other keys.
     */
    private static int unprimedKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f1cx8", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(3, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 4; same linking and caching as the other keys.
     */
    private static int primedKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f1cx9", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(4, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 5 links through tableBootstrap rather than keyBootstrap; the name string is passed
     * through unchanged to the table bootstrap.
     */
    private static Object sealedTable() {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(), "t1b25giv:928z3jS-VVBegu6mOVlHX0OTZ0HVoqrswWW_GbC43J3emSFlKZpXvoSVERq_ozp_gCJM_OeS_BOHPvcoBDU", Object.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(5, null, error);
            }
        }

        return linkageCell.get();
    }

    /**
     * Slot 6 caches the handle to the table bootstrap, with the same failure conversion as
     * keyBootstrap.
     */
    private static MethodHandle tableBootstrap() {
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, MethodHandles.lookup().findStatic(SurfaceTiles.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkageCell = LinkageCell.keep(6, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(6, null, error);
            }
        }

        return (MethodHandle)linkageCell.get();
    }

    // Lazily linked value or failure, cached once per slot.
    private record LinkageCell(Object value, LinkageError error) {
        /**
         * There are seven slots, indexed 0 to 6, and each belongs to exactly one getter above; a
         * new getter needs its own index and a larger array.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(7);

        /**
         * compareAndSet installs a cell only if the slot is still empty, so when two threads race,
         * both return whichever cell was stored first; for example, a failure computed by the
         * second thread is discarded if the first thread already stored a value.
         */
        private static LinkageCell keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new LinkageCell(value, error));
            return cells.get(i);
        }

        /**
         * A stored error takes precedence over the value, so a failed slot throws on every call.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap and accepts its result only if it is a CallSite whose target type
         * equals arguments[2]; non-Error throwables are wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite callSite)) {
                    throw new ClassCastException();
                } else if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result is
         * passed through identity of the arguments[2] type, which for int.class unboxes it, so a
         * null or non-Integer result fails and is wrapped.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable becomes a
                // BootstrapMethodError, which is a LinkageError, so the getters' catch clauses
                // store it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is; otherwise the checks run in order and the last match wins. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        private static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError linkageError) {
                return linkageError;
            } else {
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

                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }

        /**
         * Because T is erased, the cast does nothing at runtime, so any Throwable, checked or not,
         * is thrown without being declared.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
