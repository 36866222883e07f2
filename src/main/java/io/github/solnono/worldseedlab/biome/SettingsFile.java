/*
 * Persists a ChunkSamplingConfig as a Java properties file under a given root directory and reads
 * it back. load falls back to ChunkSamplingConfig.DEFAULT whenever the file is missing, too large
 * or unparsable. The file name, property keys, default values, header text and size limit are not
 * literals: private static accessors resolve them on first use by calling a lookup-checked
 * bootstrap method, which decodes each named constant with keys from a second bootstrap method.
 * Each resolved value, or the LinkageError from resolving it, is stored once in a slot of
 * LinkageCell.cells, so later calls reuse it.
 */
package io.github.solnono.worldseedlab.biome;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SettingsFile {

   /**
    * Fixed at construction as root joined with the resolved file name, so load and save always use
    * the same path.
    */
   private final Path file;

   public SettingsFile(Path root) {
      // fileName is resolved here, so a failure to resolve constants surfaces as a LinkageError
      // from the constructor rather than from load or save.
      this.file = root.resolve(fileName());
   }

   public ChunkSamplingConfig load() {
      // A missing path, or one that is a directory, returns the default without attempting a read.
      if (!Files.isRegularFile(this.file)) {
         return ChunkSamplingConfig.DEFAULT;
      }

      try {
         // the size limit is stored masked and unmasked here
         if (Files.size(this.file) > (Long.rotateRight(maskedMaxFileSize() + -6268804607077458826L, 44) ^ 0x7f0145ec2dd60454L)) {
            // The limit is recomputed from maskedMaxFileSize on every call, and an oversized file
            // is rejected before any of it is read into Properties.
            return ChunkSamplingConfig.DEFAULT;
         }

         Properties properties = new Properties();
         try (InputStream input = Files.newInputStream(this.file)) {
            // Keys that are absent from the file take the resolved default strings below, so a
            // partially filled file still loads.
            properties.load(input);
         }

         // A non-numeric value throws NumberFormatException and an unknown detail name makes
         // ConfigKind.valueOf throw IllegalArgumentException. Any RuntimeException, including one
         // from the constructor, is caught below, so the whole load yields DEFAULT and never a
         // partly applied config.
         return new ChunkSamplingConfig(
            Integer.parseInt(properties.getProperty(radiusKey(), radiusDefault())),
            Integer.parseInt(properties.getProperty(verticalStrideKey(), verticalStrideDefault())),
            Integer.parseInt(properties.getProperty(samplesKey(), samplesDefault())),
            ConfigKind.valueOf(properties.getProperty(detailKey(), detailDefault()))
         );
      } catch (IOException | RuntimeException ex) {
         // Only IOException and RuntimeException end here. A LinkageError from constant resolution
         // is an Error, so it propagates to the caller.
         return ChunkSamplingConfig.DEFAULT;
      }
   }

   /**
    * Unlike load, save reports I/O failures to its caller instead of swallowing them.
    */
   public void save(ChunkSamplingConfig config) throws IOException {
      // Parent directories are created first so that opening with CREATE does not fail on a fresh
      // root; directories that already exist are accepted.
      Files.createDirectories(this.file.getParent());
      Properties properties = new Properties();
      // These are the same keys load reads, so a saved config round-trips. The detail mode is
      // stored by enum name to match ConfigKind.valueOf in load.
      properties.setProperty(radiusKey(), Integer.toString(config.getRadiusChunks()));
      properties.setProperty(verticalStrideKey(), Integer.toString(config.getVerticalStride()));
      properties.setProperty(samplesKey(), Integer.toString(config.getSamplesPerTick()));
      properties.setProperty(detailKey(), config.getDetailMode().name());
      // TRUNCATE_EXISTING discards previous contents and the file is rewritten in place. A write
      // that stops part way leaves a shortened file, for which load then uses per-key defaults or
      // DEFAULT.
      try (OutputStream output = Files.newOutputStream(
         this.file,
         StandardOpenOption.CREATE,
         StandardOpenOption.TRUNCATE_EXISTING,
         StandardOpenOption.WRITE
      )) {
         // Properties.store writes the header as a comment line, then a timestamp comment, then
         // the escaped entries.
         properties.store(output, headerComment());
      }
   }

   // Derives the decoding keys for this class's constants.
   private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type)
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
         BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // The bootstrap refuses any lookup whose class is not this one.
      if (lookup.lookupClass() != SettingsFile.class) {
         throw new IllegalArgumentException();
      }
      // Each key is built from fixed constants and mixes in the previous key. Long arithmetic
      // wraps modulo 2^64, so the results are the same on every run.
      long firstKey = (Long.rotateRight(Long.rotateLeft(Long.rotateLeft(-(-2055931179973610532L) ^ 0xe319bcb55cb59b62L, 5),
            52), 17) + -5051621022899053481L) * -293558867413307115L;
      long secondKey = Long.rotateRight((8212907975073514742L - -4261024103731100832L ^ 0x63eb7a88592febf7L)
            * 2317301075131195277L, 10) + firstKey;
      long thirdKey = Long.rotateLeft(Long.rotateRight(-8837465275952268279L, 36), 11) * -2365173771884142021L
            + -7039549783292167691L ^ 0x2e9db517149211cfL ^ secondKey;
      // The fourth key is computed inline and added to thirdKey; all four keys go to createKeys
      // together with the lookup, name and type.
      return ConstantDecoder.createKeys(lookup, name, type, firstKey, secondKey, thirdKey,
            Long.rotateRight(((0x931df4d639330b26L ^ 0x66e7401ffe1cb037L) - -5022196197342419408L)
            * 2902366722950684995L, 29) + -6686176505835630153L + thirdKey);
   }

   // Decodes a single constant of this class.
   private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class<?> type) {
      // Same caller check as the key bootstrap.
      if (lookup.lookupClass() != SettingsFile.class) {
         throw new IllegalArgumentException();
      }
      // Every constant shares the one key object from constantKeys, so the first decode also
      // triggers key derivation; name selects which constant is decoded.
      return ConstantDecoder.decode(constantKeys(), lookup, name, type);
   }

   private static String fileName() {
      // This pattern is shared by every accessor: read the slot, resolve only if it is empty,
      // store either the value or the error, then return or rethrow.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            // constant checks the handle's shape, invokes resolveBootstrap with this lookup, the name
            // and String.class, and passes the result through an identity handle, so a non-String
            // result becomes a BootstrapMethodError.
            linked = LinkageCell.keep(0, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8u", String.class), null);
         } catch (LinkageError error) {
            // The failure is cached as well, so every later call rethrows the same LinkageError
            // instead of retrying.
            linked = LinkageCell.keep(0, null, error);
         }
      }
      return (String) linked.get();
   }

   private static MethodHandle constantHandle() {
      // Slot 1 caches the handle to the decoding bootstrap, which every constant slot except the
      // key slot needs before it can be filled.
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SettingsFile.class, "resolveBootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted into a LinkageError subtype so they can be cached
            // like any other failure.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the (Lookup, String, Class) signature of both bootstrap methods.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static long maskedMaxFileSize() {
      // The long in slot 2 is used only after transformation in load, never directly as the limit.
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "wu8n", long.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }
      return (long) linked.get();
   }

   /**
    * Slots 3 to 10 pair each property key with its default. The defaults are strings because
    * getProperty takes a string fallback, which load then parses.
    */
   private static String radiusKey() {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8v", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String radiusDefault() {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8s", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String verticalStrideKey() {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8t", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String verticalStrideDefault() {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8q", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String samplesKey() {
      LinkageCell linked = LinkageCell.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(7, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8r", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String samplesDefault() {
      LinkageCell linked = LinkageCell.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(8, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8o", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(8, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String detailKey() {
      LinkageCell linked = LinkageCell.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(9, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8p", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(9, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String detailDefault() {
      LinkageCell linked = LinkageCell.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(10, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8m", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(10, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String headerComment() {
      // Slot 11 text is used only by save, as the properties header.
      LinkageCell linked = LinkageCell.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(11, LinkageCell.constant(constantHandle(), MethodHandles.lookup(), "su8k", String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(11, null, error);
         }
      }
      return (String) linked.get();
   }

   private static Object constantKeys() {
      // Slot 12 uses keysHandle instead of constantHandle and asks for Object.class, so the
      // identity cast in constant accepts whatever key object createKeys returns.
      LinkageCell linked = LinkageCell.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(12,
               LinkageCell.constant(keysHandle(), MethodHandles.lookup(),
               "t1oq3plg:TeH73YVRRxeZyLBDhz9AMk_GYnnlqDSXBbBqhs-0NQ9z3eoEtS-yP8ufXUkPbiimb8JUAGZEFzZnSpvcKGr7RVuDXzWryKZo0ugwe-7GMSaRYzFdoiafhQzqNmgFwmnyNCAcNHXUipb9HnEsHr1TvoSqyMiADb7HFBH_Rkh8UCU4aVHt1HXhi4XTrieihB5nDvNjtA10lQLa1NNr5uriRcCwnzp5s9eqXFYzX7Ky0BLgWcGvKlVwNdIOWjwObRuvIeVQ7vJLBvHK2mxEan-yVQ",
               Object.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(12, null, error);
         }
      }
      return linked.get();
   }

   private static MethodHandle keysHandle() {
      // Slot 13 caches the handle to the key bootstrap.
      LinkageCell linked = LinkageCell.cells.get(13);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(13, MethodHandles.lookup().findStatic(SettingsFile.class, "decryptBootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(13, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(13, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   // Caches lazily resolved constants and bootstrap handles, one slot each.
   private static final class LinkageCell {
      /**
       * Fourteen slots, indexes 0 to 13, one per accessor. A new constant needs a new index and a
       * larger array; otherwise get throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      LinkageCell(Object v, LinkageError e) {
         this.value = v;
         this.error = e;
      }

      static LinkageCell keep(int index, Object v, LinkageError e) {
         // Only the first cell written to a slot is kept. If two threads race, the losing result
         // is discarded and both return the winner, so all callers see one value.
         cells.compareAndSet(index, null, new LinkageCell(v, e));
         return cells.get(index);
      }

      Object get() {
         // Rethrowing the stored error means one failed resolution fails every later access in the
         // same way.
         if (this.error != null) throw this.error;
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // The result must be a CallSite whose target type equals args[2]. Any non-Error
            // throwable is wrapped in BootstrapMethodError, while Errors pass through unchanged.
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
            // The handle must take a Lookup first and at least two parameters, which is the shape
            // of a constant bootstrap.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            // args[2] is the requested type, and invoking identity of that type casts or unboxes
            // the result. A mismatch, such as a String for long.class, becomes a
            // BootstrapMethodError.
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         // A cause that is already a LinkageError is reused. Otherwise the exception type picks
         // the error: for example, a cause-less NoSuchMethodException becomes a NoSuchMethodError
         // whose cause is that exception.
         if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
         LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) result = new IllegalAccessError(ex.getMessage());
         if (ex instanceof NoSuchMethodException) result = new NoSuchMethodError(ex.getMessage());
         if (ex instanceof NoSuchFieldException) result = new NoSuchFieldError(ex.getMessage());
         result.initCause(ex.getCause() == null ? ex : ex.getCause());
         return result;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Throws any throwable unchecked through the generic cast, so a checked exception escapes
         // without being declared. The RuntimeException return type allows writing throw pass(x).
         throw (T)thrown;
      }
   }
}
