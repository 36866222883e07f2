/*
 * Holds the current seed string and dimension under the object's monitor, lets observations be
 * checked against them, and clears them when the source changes. set validates both inputs before
 * storing them and marking the state ready. matches accepts an observation only while ready.
 * replaceIfChanged can only clear, never store. The seed pattern and error messages are resolved
 * lazily through lookup-checked bootstrap methods, and each result or failure is cached once in
 * one of six LinkageCell slots.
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

public final class SeedState {

   /**
    * seed, dimension and ready are only read or written inside synchronized methods, so other
    * threads see the three change together.
    */
   private String seed;
   private String dimension;
   /**
    * True only between a successful set and the next clear.
    */
   private boolean ready;

   public synchronized boolean isReady() {
      return this.ready;
   }

   public synchronized void set(String seed, String dimension) {
      // String.matches requires the whole seed to match the pattern. A null seed is rejected
      // before the pattern is ever resolved.
      if (seed == null || !seed.matches(seedPattern())) {
         throw new IllegalArgumentException(invalidSeedMessage());
      }

      // isBlank rejects empty and whitespace-only names, so a dimension of "  " fails here.
      if (dimension == null || dimension.isBlank()) {
         throw new IllegalArgumentException(blankDimensionMessage());
      }

      // Both checks finish before any field is written, so a rejected call leaves the previous
      // seed, dimension and ready flag untouched.
      this.seed = seed;
      this.dimension = dimension;
      this.ready = true;
   }

   public synchronized boolean matches(SeedObservation observation) {
      // Because the ready check comes first, a cleared state never matches, even an observation
      // whose fingerprint and dimension are both null.
      return this.ready
         && observation != null
         && Objects.equals(this.seed, observation.getWorldFingerprint())
         && Objects.equals(this.dimension, observation.getDimension());
   }

   public synchronized void replaceIfChanged(String seed, String dimension) {
      // A difference in either the seed or the dimension clears the state, and the new values are
      // never stored here, so the caller must call set afterwards. Passing the current pair does
      // nothing, and so does passing null, null to a cleared state.
      if (!Objects.equals(this.seed, seed) || !Objects.equals(this.dimension, dimension)) {
         this.clear();
      }
   }

   public synchronized void clear() {
      this.ready = false;
      this.seed = null;
      this.dimension = null;
   }

   // Derives the decoding keys for this class's constants.
   private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
         BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Only a lookup for this class is served.
      if (lookup.lookupClass() != SeedState.class) {
         throw new IllegalArgumentException();
      }
      // Long arithmetic wraps modulo 2^64, so each key is the same on every run; secondKey mixes
      // in firstKey.
      long firstKey = Long.rotateRight((4413286669464905395L + -580443941185425856L) * -5402502584817809021L, 11)
            ^ 0x7744982e92bf41acL;
      long secondKey = ((Long.rotateLeft(2559731417867992353L, 47) + -3529286574269942807L) * 7274612479237600775L
            ^ 0x42aec9115bab1cc7L) * 1173259063034230477L ^ firstKey;
      // The third and fourth keys are computed inline and offset by secondKey and firstKey, then
      // all four go to createKeys.
      return ConstantDecoder.createKeys(lookup, name, type, firstKey, secondKey,
            ((Long.rotateLeft(-1633501502178225325L, 8) * -892706650942408301L ^ 0x4eb173233f5b95d3L)
            - 4796647887117760028L - -6186068408212443208L ^ 0xc66fdaccbbd03f09L) + secondKey,
            (Long.rotateRight(2667457731981690389L * -7456517889552786771L, 41) + -6166583853669472944L
            ^ 0x1f800119574cf10L) + firstKey);
   }

   // Decodes a single constant of this class.
   private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
      if (lookup.lookupClass() != SeedState.class) {
         throw new IllegalArgumentException();
      }
      // All constants share one key object, so the first decode also triggers key derivation.
      return ConstantDecoder.decode(constantKeys(), lookup, name, type);
   }

   private static String seedPattern() {
      // Slot 0 is resolved on the first set call with a non-null seed. A cached failure is
      // rethrown on every later call.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "s1bgm", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }
      return (String) linked.get();
   }

   private static MethodHandle constantHandle() {
      // Slot 1 caches the decoding bootstrap handle that slots 0, 2 and 3 depend on.
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SeedState.class, "resolveBootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to a LinkageError so they can be cached.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String blankDimensionMessage() {
      // Slots 2 and 3 are resolved only when a check fails, just before the exception is built.
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "s1bgk", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String invalidSeedMessage() {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "s1bgn", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }
      return (String) linked.get();
   }

   private static Object constantKeys() {
      // Asks for Object.class, so constant accepts whatever key object is returned.
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4,
               LinkageCell.constant(keysHandle(), MethodHandles.lookup(),
               "tot0y7t:FGK_x_OgIe5EWOIRDnyyLhV6YKdvNBMYFiK-81Un3FMCe39q32beXmcwdpcXMIFB9w6mqGGIXXkatGhMiO_-eDYFnQnOWKbS54L0mGlyDYE6YOqMANWP7ZI-A24o265Lc5eiZ8i5q-cN_2jQBeUcJw",
               Object.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }
      return linked.get();
   }

   private static MethodHandle keysHandle() {
      // Slot 5 caches the key bootstrap handle and is needed only to fill slot 4.
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, MethodHandles.lookup().findStatic(SeedState.class, "decryptBootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(5, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   // Caches lazily resolved constants and bootstrap handles, one slot each.
   private static final class LinkageCell {
      /**
       * Six slots, indexes 0 to 5, one per accessor; a new constant needs both a new index and a
       * larger array.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      LinkageCell(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static LinkageCell keep(int index, Object v, LinkageError e) {
         // Only the first cell for a slot is installed; racing threads all return that winner.
         cells.compareAndSet(index, null, new LinkageCell(v, e));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) throw this.error;
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // The result must be a CallSite whose target type equals args[2]; non-Error throwables
            // become BootstrapMethodError.
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite)value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return value;
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            // args[2] fixes the result type through an identity cast, so a mismatch surfaces as
            // BootstrapMethodError.
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         // A LinkageError cause is reused; otherwise the reflective exception type selects the
         // matching error, keeping its message and cause.
         if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
         LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) result = new IllegalAccessError(ex.getMessage());
         if (ex instanceof NoSuchMethodException) result = new NoSuchMethodError(ex.getMessage());
         if (ex instanceof NoSuchFieldException) result = new NoSuchFieldError(ex.getMessage());
         result.initCause(ex.getCause() == null ? ex : ex.getCause());
         return result;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Rethrows any throwable without declaring it, through the unchecked generic cast.
         throw (T)thrown;
      }
   }
}
