/*
 * Accumulates per-world sampling statistics: acceptChunks checks a whole batch of observations for
 * one chunk before recording anything, then adds the chunk and its 32 by 32 chunk region to
 * de-duplicating sets and counts samples per 32-block altitude band, while the record methods bump
 * separate counters. snapshot freezes all of this into an immutable Snapshot record. The two
 * exception messages and the mask used when packing coordinate keys come through a chain of
 * private bootstrap methods, each resolved once and cached in a shared LinkageCell slot array, so
 * the first such call also links the constant table that later calls reuse.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ChunkTracker {
   private final String dimension;
   private final String worldFingerprint;
   /**
    * Keys come from packKey(chunkX, chunkZ); a chunk accepted in several batches is counted once.
    */
   private final Set<Long> uniqueChunks = new HashSet();
   /**
    * Region keys use chunk coordinates shifted right by 5, so each covers 32 by 32 chunks: chunk
    * -1 lands in region -1, chunk 33 in region 1.
    */
   private final Set<Long> uniqueRegions = new HashSet();
   /**
    * Maps the lower bound of each 32-block Y band to how many accepted observations fell in it.
    */
   private final Map<Integer, Long> altitudeBandSamples = new HashMap();
   /**
    * Counts every observation of every accepted batch, including batches for chunks already in
    * uniqueChunks.
    */
   private long acceptedQuartSamples;
   private long abandonedUnloadedChunks;
   private long diskBackpressureCount;
   private long abandonedDetailChunks;

   public ChunkTracker(String dimension, String worldFingerprint) {
      this.dimension = Objects.requireNonNull(dimension);
      this.worldFingerprint = Objects.requireNonNull(worldFingerprint);
   }

   /**
    * Requires a non-empty batch in which every observation matches this tracker's dimension and
    * world, is PRIMARY and COMPLETE, and lies inside pos; otherwise throws
    * IllegalArgumentException.
    */
   public void acceptChunks(SeedPosition.ChunkPos pos, List<SeedObservation> observations) {
      if (observations != null && !observations.isEmpty()) {
         // Every observation has to belong to this world and to the given chunk.
         Iterator checked = observations.iterator();

         // All observations are checked before any state changes, so a rejected batch leaves the
         // sets, bands and counters untouched.
         while(checked.hasNext()) {
            SeedObservation obs = (SeedObservation)checked.next();
            // Block coordinates become chunk coordinates with >> 4, which floors for negatives:
            // block x -17 gives chunk -2, block 15 gives chunk 0.
            if (!this.dimension.equals(obs.getDimension())
                  || !this.worldFingerprint.equals(obs.getWorldFingerprint())
                  || obs.getOrigin() != ChunkPriority.PRIMARY
                  || obs.getKind() != LoadStatus.COMPLETE
                  || obs.getX() >> 4 != pos.getX()
                  || obs.getZ() >> 4 != pos.getZ()) {
               throw new IllegalArgumentException(mismatchMessage());
            }
         }

         this.uniqueChunks.add(packKey(pos.getX(), pos.getZ()));
         this.uniqueRegions.add(packKey(pos.getX() >> 5, pos.getZ() >> 5));
         Iterator iterator = observations.iterator();

         while(iterator.hasNext()) {
            SeedObservation obs = (SeedObservation)iterator.next();
            // floorDiv keeps negative heights in the band below zero: y -5 gives -1 * 32 = -32,
            // while y 70 gives 2 * 32 = 64.
            int altitudeBand = Math.floorDiv(obs.getY(), 32) * 32;
            // merge starts an unseen band at 1 and otherwise adds 1 to its count.
            this.altitudeBandSamples.merge(altitudeBand, Long.valueOf(1L), Long::sum);
         }

         this.acceptedQuartSamples += observations.size();
      } else {
         // Reached for both a null list and an empty one.
         throw new IllegalArgumentException(emptyBatchMessage());
      }
   }

   /**
    * These counters have no link to the sets or bands; snapshot reports them as they stand.
    */
   public void recordAbandonedUnloaded() {
      ++this.abandonedUnloadedChunks;
   }

   public void recordDiskBackpressure() {
      ++this.diskBackpressureCount;
   }

   public void recordAbandonedDetail() {
      ++this.abandonedDetailChunks;
   }

   /**
    * The band map is copied here and again in the Snapshot constructor, so later acceptChunks
    * calls never change a snapshot already taken.
    */
   public Snapshot snapshot() {
      return new Snapshot(this.uniqueChunks.size(), this.uniqueRegions.size(), this.acceptedQuartSamples, this.abandonedUnloadedChunks, this.diskBackpressureCount, this.abandonedDetailChunks, Map.copyOf(this.altitudeBandSamples));
   }

   private static long packKey(int x, int z) {
      // x fills the high 32 bits; z is widened to long and masked with a value derived from
      // keyMaskSeed before being ORed in, so the first key packed also resolves the slot-11
      // constant.
      return (long)x << 32 | z & Long.rotateRight((keyMaskSeed() ^ 0xcb972bae9fe2f176L) - 4553472012597164874L, 7);
   }

   /**
    * Table bootstrap: refuses any lookup whose class is not ChunkTracker, then hands name, type
    * and four long values, the last three combined with seed, to ConstantCipher.openTable.
    */
   private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
         BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (lookup.lookupClass() != ChunkTracker.class) {
         throw new IllegalArgumentException();
      }
      long seed = Long.rotateLeft(-1722264130141192329L * 631968236328034897L, 29) + -7437647360722020120L
            ^ 0x3ba9098a4da56d75L;
      return ConstantCipher.openTable(lookup, name, type, seed,
            Long.rotateLeft(Long.rotateLeft((Long.rotateRight(-1367097613196272607L - -4663497776139151142L, 58)
            - -5294058584770192142L) * -914074040321211841L ^ 0x88d6fd5b48cec164L, 35), 9) + seed,
            Long.rotateRight(Long.rotateRight(Long.rotateRight(-7198844871675674814L * -1995806116531769453L
            - 2105990825545627856L, 4) ^ 0x6866408580b0ca19L, 50) + -4965306289326121155L, 18) ^ seed,
            Long.rotateRight(((0xa4bab1c79104a42L ^ 0x31cf55771e5c37c2L) - -8785817608631241146L)
            * -4263271906745670125L, 12) + seed);
   }

   /**
    * Single-constant bootstrap: after the same lookup check, asks ConstantCipher.resolve for name
    * and type out of the table in slot 12, which constantTable links on first use.
    */
   private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
      if (lookup.lookupClass() != ChunkTracker.class) {
         throw new IllegalArgumentException();
      }
      return ConstantCipher.resolve(constantTable(), lookup, name, type);
   }

   /**
    * Cached in slot 9; a LinkageError from the first attempt is stored and rethrown on every later
    * call rather than retried.
    */
   private static String mismatchMessage() {
      LinkageCell linked = LinkageCell.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(9, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1605", String.class),
                  null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(9, null, error);
         }
      }
      return (String) linked.get();
   }

   /**
    * Same pattern as mismatchMessage, using slot 10.
    */
   private static String emptyBatchMessage() {
      LinkageCell linked = LinkageCell.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(10, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1604", String.class),
                  null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(10, null, error);
         }
      }
      return (String) linked.get();
   }

   /**
    * Slot 11; requesting long.class makes LinkageCell.constant unbox the bootstrap result.
    */
   private static long keyMaskSeed() {
      LinkageCell linked = LinkageCell.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(11, LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "w160e", long.class),
                  null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(11, null, error);
         }
      }
      return (long) linked.get();
   }

   /**
    * Handle to resolveBootstrap, cached in slot 1 and shared by every single-constant lookup in this
    * class; a reflective failure is turned by LinkageCell.failure into the matching LinkageError.
    */
   private static MethodHandle constantBootstrap() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ChunkTracker.class, "resolveBootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The (Lookup, String, Class) to Object shape every bootstrap here has, which
    * LinkageCell.constant checks for.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Slot 12 holds the table opened by tableBootstrap; every constant resolved through
    * constantBootstrap depends on it, so a failure kept here makes all of them fail.
    */
   private static Object constantTable() {
      LinkageCell linked = LinkageCell.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(12,
                  LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(),
                  "t2igcx4:oGM2AvcX4KEjV2CKulmWPQdlcgSzdMfOLis3wqZYD6F1dY0T4q1kSJA3ajmbJkD4KsUIy95F6Q79fQTmjrtjEyo74kH62l1_alSssF3_7ew74gZnW-QckTlsuLKHLENtXwn08T-xUAR33KjNX-PkSTCFnSM7PP5dE2kp3ICG4Suw3qePYKJ6gVoVAImg8l-5ZtQCnBzTNbI9",
                  Object.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(12, null, error);
         }
      }
      return linked.get();
   }

   /**
    * Slot 13: handle to decryptBootstrap, linked the same way as constantBootstrap.
    */
   private static MethodHandle tableBootstrap() {
      LinkageCell linked = LinkageCell.cells.get(13);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(13, MethodHandles.lookup().findStatic(ChunkTracker.class, "decryptBootstrap", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(13, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(13, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Immutable copy of a tracker's counts at the moment snapshot ran; uniqueMacroRegions is the
    * size of the region set.
    */
   public static record Snapshot(int uniqueAcceptedChunks, int uniqueMacroRegions, long acceptedQuartSamples, long abandonedUnloadedChunks, long diskBackpressureCount, long abandonedDetailChunks, Map<Integer, Long> altitudeBandSamples) {
      public Snapshot(int uniqueAcceptedChunks, int uniqueMacroRegions, long acceptedQuartSamples, long abandonedUnloadedChunks, long diskBackpressureCount, long abandonedDetailChunks, Map<Integer, Long> altitudeBandSamples) {
         // Map.copyOf stores an unmodifiable map and throws NullPointerException for a null map,
         // key or value.
         altitudeBandSamples = Map.copyOf(altitudeBandSamples);
         this.uniqueAcceptedChunks = uniqueAcceptedChunks;
         this.uniqueMacroRegions = uniqueMacroRegions;
         this.acceptedQuartSamples = acceptedQuartSamples;
         this.abandonedUnloadedChunks = abandonedUnloadedChunks;
         this.diskBackpressureCount = diskBackpressureCount;
         this.abandonedDetailChunks = abandonedDetailChunks;
         this.altitudeBandSamples = altitudeBandSamples;
      }

      public int getUniqueAcceptedChunks() {
         return this.uniqueAcceptedChunks;
      }

      public int getUniqueMacroRegions() {
         return this.uniqueMacroRegions;
      }

      public long getAcceptedQuartSamples() {
         return this.acceptedQuartSamples;
      }

      public long getAbandonedUnloadedChunks() {
         return this.abandonedUnloadedChunks;
      }

      public long getDiskBackpressureCount() {
         return this.diskBackpressureCount;
      }

      public long getAbandonedDetailChunks() {
         return this.abandonedDetailChunks;
      }

      public Map<Integer, Long> getAltitudeBandSamples() {
         return this.altitudeBandSamples;
      }

      /**
       * Snapshot's own table bootstrap, accepting only a lookup for Snapshot; it follows
       * decryptBootstrap with its own derived long arguments.
       */
      private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
         if (lookup.lookupClass() != Snapshot.class) {
            throw new IllegalArgumentException();
         }
         long base = Long.rotateLeft((Long.rotateLeft(-5812128369889750341L, 52) - 1438832348931826650L
               ^ 0xe78118e1e0981361L) * -86382080847945427L, 39);
         long offset = Long.rotateRight((Long.rotateRight(-3793907929636960634L, 12) * 7240889512638289533L
               ^ 0xed0536b9afa89e0fL ^ 0x322ee361b063ffd3L) - -8257374798205561031L, 52) + base;
         return ConstantCipher.openTable(lookup, name, type, base, offset,
               (Long.rotateRight(7695380568199913509L * -2367449897560246007L ^ 0x8b1c7e3440d304bL, 44)
               - -3512239693551362240L) * 8318151649060074753L + offset,
               Long.rotateLeft(Long.rotateRight(((0x8bdf262d8ba80f2bL ^ 0xb2bd0c5044dcf48L) + 6014122345699736189L
               - -7887484895376446413L) * 925241259979326991L, 50), 6) + base);
      }

      /**
       * Same lookup check and resolve step as resolveBootstrap, but against the table in slot 14.
       */
      private static Object bootstrapConstant(MethodHandles.Lookup lookup, String name, Class type) {
         if (lookup.lookupClass() != Snapshot.class) {
            throw new IllegalArgumentException();
         }
         return ConstantCipher.resolve(snapshotConstantTable(), lookup, name, type);
      }

      /**
       * Slots 14 and 15 share the LinkageCell array with the outer class, so the indices used by
       * both must stay distinct.
       */
      private static Object snapshotConstantTable() {
         LinkageCell linked = LinkageCell.cells.get(14);
         if (linked == null) {
            try {
               linked = LinkageCell.keep(14,
                     LinkageCell.constant(snapshotTableBootstrap(), MethodHandles.lookup(),
                     "tbw72vk:ZShKvl4cx_lHb22BS3ScQNHP_Is0UJYnXOflWezhau_gVrZpY1KfSarayxjSo95rJsdLXWVEXZSHPOWfI8Om2uxazIJ0_MwmZanGcNwtHjm0xO1qrmM2QLBD2TFHim6mBC3Z75jHelYwNTdNsTMDEBSktyTahOjm--QmQRV4z4ZcxHr8vzVfpe-0msJFS5GqxG6QQodIgwk",
                     Object.class), null);
            } catch (LinkageError error) {
               linked = LinkageCell.keep(14, null, error);
            }
         }
         return linked.get();
      }

      private static MethodHandle snapshotTableBootstrap() {
         LinkageCell linked = LinkageCell.cells.get(15);
         if (linked == null) {
            try {
               linked = LinkageCell.keep(15, MethodHandles.lookup().findStatic(Snapshot.class, "decryptBootstrap", snapshotBootstrapType()),
                     null);
            } catch (ReflectiveOperationException error) {
               linked = LinkageCell.keep(15, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
               linked = LinkageCell.keep(15, null, error);
            }
         }
         return (MethodHandle) linked.get();
      }

      private static MethodType snapshotBootstrapType() {
         Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
         return MethodType.methodType(Object.class, parameters);
      }
   }

   // Lazily resolved bootstrap results, one cell per slot; a failed link is kept and rethrown.
   private static final class LinkageCell {
      /**
       * Sixteen slots addressed by fixed indices from ChunkTracker and Snapshot; each slot is
       * written at most once.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(16);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets the first result win when threads race; a loser drops its own cell
         // and returns the stored one, so all callers see the same value or error.
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      /**
       * A cell carries either a value or an error; the stored error is thrown as is, so callers
       * see the original LinkageError every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes a bootstrap and demands a CallSite whose target type equals arguments[2]; Errors
       * pass through unchanged and any other throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // A bootstrap must take at least two parameters with a Lookup first, matching the
            // (Lookup, String, Class) shape.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // arguments[2] is the requested type; invoking identity for it casts the result, or
               // unboxes it for a primitive such as long.class, and a mismatch ends up wrapped in
               // BootstrapMethodError.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
       * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError and anything else to
       * IncompatibleClassChangeError; a LinkageError cause is returned unchanged.
       */
      static LinkageError failure(ReflectiveOperationException handler) {
         if (handler.getCause() instanceof LinkageError) {
            return (LinkageError)handler.getCause();
         } else {
            LinkageError failure = new IncompatibleClassChangeError(handler.getMessage());
            if (handler instanceof IllegalAccessException) {
               failure = new IllegalAccessError(handler.getMessage());
            }

            if (handler instanceof NoSuchMethodException) {
               failure = new NoSuchMethodError(handler.getMessage());
            }

            if (handler instanceof NoSuchFieldException) {
               failure = new NoSuchFieldError(handler.getMessage());
            }

            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            failure.initCause(handler.getCause() == null ? handler : handler.getCause());
            return failure;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
