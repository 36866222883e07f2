/*
 * Adapts one already-loaded LevelChunk to PathSearch.Probe so a search can read surface heights
 * and colours from it. isAvailable first checks that the client chunk source still returns this
 * exact chunk object and then that its WORLD_SURFACE heightmap is primed, with both outcomes
 * passed through resolved int keys. surfaceHeight reads that heightmap, and sample turns local
 * coordinates into a world block position and returns the block's map colour as ARGB at high
 * brightness. The keys are linked lazily through a private LinkageCell cache whose seven slots are
 * separate from those of any other class.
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
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

class ChunkSurface implements PathSearch.Probe {
    /**
     * Used only by isAvailable, to ask the chunk source again for the current chunk at chunkPos.
     */
    final ClientLevel level;
    final SeedPosition.ChunkPos chunkPos;
    /**
     * The chunk captured when the tile was created; isAvailable compares it by reference, so a
     * reloaded chunk at the same position counts as changed.
     */
    final LevelChunk chunk;

    ChunkSurface(ClientLevel level, SeedPosition.ChunkPos chunkPos, LevelChunk chunk) {
        this.level = level;
        this.chunkPos = chunkPos;
        this.chunk = chunk;
    }

    /**
     * Returns false, true or throws, depending on two resolved keys, and must be consulted before
     * surfaceHeight or sample read from a chunk that may have been replaced.
     */
    @Override
    public boolean isAvailable() {
        // Branches are selected by sealed keys resolved on first use; unknown results throw.
        switch (((level.getChunkSource().getChunk(chunkPos.x(), chunkPos.z(), ChunkStatus.FULL, false) == chunk ?
                sameChunkKey() : changedChunkKey()) ^ 0x12fff018) + 1189078293) {
            case -1383131998 -> {
                return false;
            }
            // The empty case leaves the switch and goes on to the heightmap check.
            case 1546086754 -> {
            }
            // Any unexpected key result throws a NullPointerException through throw null.
            default -> throw null;
        }
        // Int arithmetic wraps here too; only two wrapped results map to a boolean, and any other
        // value throws.
        return switch (((chunk.hasPrimedHeightmap(Heightmap.Types.WORLD_SURFACE) ? primedKey() : unprimedKey()) ^ 0x6533ec5e) - 890584663) {
            case 936368789 -> false;
            case 919808340 -> true;
            default -> throw null;
        };
    }

    @Override
    public int surfaceHeight(int x, int z) {
        // Delegates to the chunk's WORLD_SURFACE heightmap with the caller's x and z, using the
        // same local coordinates that sample takes.
        return chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
    }

    @Override
    public int sample(int x, int y, int z) {
        // Shifting left by 4 multiplies the chunk coordinate by 16 to get the chunk's first block
        // column; for example, chunk x -2 with local x 3 gives -32 + 3 = -29, while y passes
        // through unchanged.
        BlockPos pos = new BlockPos((chunkPos.x() << 4) + x, y, (chunkPos.z() << 4) + z);
        // Reads the block state from the captured chunk, not the level, and converts its map
        // colour with HIGH brightness into a packed ARGB int.
        return chunk.getBlockState(pos).getMapColor(chunk, pos).calculateARGBColor(MapColor.Brightness.HIGH);
    }

    /**
     * Table bootstrap for this class: it accepts only ChunkSurface lookups, computes key1 from
     * key0, and passes both keys plus two values derived from them to SealedValues.unseal.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != ChunkSurface.class) {
            throw new IllegalArgumentException();
        } else {
            long key0 = Long.rotateLeft(Long.rotateLeft(4482102260773136281L, 16) * 5948980139773535107L
                    + -3202009446228400498L, 11) ^ 0xc209c3da8ec8b7edL ^ 0x13b52004796fbc48L;
            long key1 = -((Long.rotateRight(8353739324338577736L * 5606792439846658505L, 27) * 6419712560021240999L
                    + 9164551714352324433L ^ 0x8d4310f112b08542L) + 2129343872943715375L) ^ key0;
            return SealedValues.unseal(lookup, name, type, key0, key1,
                    ((Long.rotateRight(3183846743612167619L, 22) + 5618183912908227980L) * 758747805617868635L
                            ^ 0xa246c5ffef0c8e83L) + key0,
                    Long.rotateLeft(-1809505928494204498L * -9033306524673259187L + -3138449288012426547L
                            ^ 0x365a2dd7343b5d84L, 14) + key1);
        }
    }

    /**
     * Key bootstrap: it rejects foreign lookups and resolves each key name through the sealed
     * table, linking the table first if needed.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != ChunkSurface.class) {
            throw new IllegalArgumentException();
        } else {
            return SealedValues.resolve(sealedTable(), lookup, name, type);
        }
    }

    /**
     * Slot 0. On first use the key is linked and the value or LinkageError is cached, and a cached
     * error is rethrown on every later call.
     */
    private static int sameChunkKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f17uo", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(0, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 1 holds the handle to resolveBootstrap; a failed reflective lookup is stored as the
     * LinkageError produced by failure.
     */
    private static MethodHandle keyBootstrap() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ChunkSurface.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle)linkageCell.get();
    }

    /**
     * Must match the bootstrap methods' (Lookup, String, Class) to Object signature, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2; same linking as sameChunkKey with its own name.
     */
    private static int changedChunkKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f17up", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(2, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 3; same linking and caching as the other keys.
     */
    private static int primedKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f17uq", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(3, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 4; same linking and caching as the other keys.
     */
    private static int unprimedKey() {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.constant(keyBootstrap(), MethodHandles.lookup(), "f17ur", int.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(4, null, error);
            }
        }

        return (int)linkageCell.get();
    }

    /**
     * Slot 5 links through tableBootstrap; a failure here makes every later key lookup rethrow it
     * as well.
     */
    private static Object sealedTable() {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(), "t1uytt9t:3bcVhkXQTm8jXa7-QO6j8iW8Lu0vPI5Ny54xe1uw8r3BVhB3rhP1-Qo3acnr2NnLR6VV8g-Wdk-bi4PnnCw", Object.class), null);
            } catch (LinkageError error) {
                linkageCell = LinkageCell.keep(5, null, error);
            }
        }

        return linkageCell.get();
    }

    /**
     * Slot 6 caches the handle to decryptBootstrap, the table bootstrap.
     */
    private static MethodHandle tableBootstrap() {
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, MethodHandles.lookup().findStatic(ChunkSurface.class, "decryptBootstrap", bootstrapType()), null);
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
         * Seven slots, 0 to 6, one per getter; this array is static to this nested record, so it
         * is not shared with other classes.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(7);

        /**
         * Only the first cell stored in a slot is kept; a thread that loses the race returns the
         * winner's cell instead of its own.
         */
        private static LinkageCell keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new LinkageCell(value, error));
            return cells.get(i);
        }

        /**
         * An error, once cached, wins over any value and is thrown on each access.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2], or a
         * ClassCastException or WrongMethodTypeException is wrapped in BootstrapMethodError.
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
         * Requires a Lookup as the bootstrap's first parameter; the identity handle for
         * arguments[2] converts the result, unboxing it when the type is int.class.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                // Only non-Error throwables are wrapped, so the getters always receive a
                // LinkageError or another Error.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The instanceof checks run in sequence and the last match wins; any other reflective
         * exception becomes an IncompatibleClassChangeError, with the original cause, or the
         * exception itself, attached as the cause.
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
         * The unchecked cast to the erased T lets any Throwable propagate without a throws clause
         * for checked types.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
