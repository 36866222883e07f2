/*
 * Builds a plain-text statistics report from a ChunkTracker.Snapshot, and resolves every label,
 * separator and number it prints lazily instead of holding them as literals. Each private accessor
 * reads its own slot in LinkageCell.cells. On first use it calls resolveBootstrap through a method
 * handle, passing a short key name and the expected type. That bootstrap looks the key up in a
 * sealed table, which is itself resolved once through decryptBootstrap and SealedValues. Both results
 * and linkage failures are cached per slot, so a slot's first failure is rethrown on every later
 * call; buildReport is the only public entry and drives all of this on demand.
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Static-only; the one piece of shared mutable state is the LinkageCell.cells array, so every
 * caller of buildReport on any thread reuses the same resolved values.
 */
public final class WorldSeedReport {
   private WorldSeedReport() {
   }

   /**
    * The first call resolves each constant it touches, so a LinkageError raised during that
    * resolution propagates from here and recurs on later calls.
    */
   public static String buildReport(ChunkTracker.Snapshot snapshot) {
      // The initial capacity comes from a resolved int through xor, subtraction and a 21-bit right
      // rotation; it only sizes the buffer, but a negative result would make the StringBuilder
      // constructor throw NegativeArraySizeException.
      StringBuilder builder = new StringBuilder(Integer.rotateRight((intConstant0() ^ 0xF197F10F) - 1092222730, 21));
      // The header is appended before the branch, so it begins the text in both outcomes.
      builder.append(headerText());
      // The switch key is picked from two resolved ints by whether snapshot is null and then
      // transformed; one matching case returns the missing-snapshot text, the other the full
      // listing, and any other key reaches throw null.
      switch (((snapshot == null ? intConstant1() : intConstant2()) ^ 0xF4B73D53) + 1277788516) {
      // Returns at once, so no counters, bands or footers follow in this outcome.
      case -2084469630:
         return builder.append(missingSnapshotText()).toString();
      // This case reads snapshot fields directly and so needs it non-null; each of the six counter
      // lines is label, getter value and a newline.
      case 747722039:
         builder.append(acceptedChunksLabel()).append(snapshot.getUniqueAcceptedChunks()).append('\n');
         builder.append(macroRegionsLabel()).append(snapshot.getUniqueMacroRegions()).append('\n');
         builder.append(quartSamplesLabel()).append(snapshot.getAcceptedQuartSamples()).append('\n');
         builder.append(unloadedChunksLabel()).append(snapshot.getAbandonedUnloadedChunks()).append('\n');
         builder.append(detailChunksLabel()).append(snapshot.getAbandonedDetailChunks()).append('\n');
         builder.append(backpressureLabel()).append(snapshot.getDiskBackpressureCount()).append('\n');
         builder.append(altitudeSectionHeader());
         // Bands are sorted by key in ascending natural order before the cap, so the cap keeps the
         // lowest keys. An empty map still leaves the section header with no rows. The cap is a
         // resolved long passed through rotation, xor and subtraction, and a negative result would
         // make limit throw IllegalArgumentException.
         snapshot
               .getAltitudeBandSamples().entrySet().stream().sorted(Map.Entry.comparingByKey())
               .limit((Long.rotateLeft(altitudeLimitValue(), 41) ^ 0xB679670DC78A8B64L) - 8208544417541687352L)
               .forEach((entry) -> {
                  // Each row prints prefix, key, separator, key plus 32, separator and sample
                  // count; for a key of -64 the second number is -32, and for 10 it is 42. The
                  // intValue call needs Number keys, and the sum is plain int arithmetic.
                  builder.append(altitudeEntryPrefix()).append(entry.getKey()).append(altitudeKeySeparator())
                        .append(entry.getKey().intValue() + 32).append(altitudeValueSeparator()).append(entry.getValue())
                        .append('\n');
               });
         // Each footer pair is appended start before end, and only on this path.
         builder.append(firstFooterStart()).append(firstFooterEnd());
         builder.append(secondFooterStart()).append(secondFooterEnd());
         return builder.toString();
      // Reached only when the transformed key matches neither case; throw null raises
      // NullPointerException.
      default:
         throw null;
      }
   }

   // Bootstrap that derives the key pair and hands the lookup to SealedValues.
   private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
         IllegalBlockSizeException, NoSuchPaddingException {
      // Rejects any lookup not created in this class; the accessors always pass
      // MethodHandles.lookup() from here, so the check holds on the path shown.
      if (lookup.lookupClass() != io.github.solnono.worldseedlab.biome.WorldSeedReport.class) {
         throw new IllegalArgumentException();
      }
      // Both keys use wrapping long arithmetic on fixed constants, so they are identical on every
      // run; secondKey is xored with firstKey and so depends on it.
      long firstKey = (Long.rotateLeft(-7950729474214825705L * -3084908789120562897L, 4) ^ 0x87FB86ADAFC0237CL)
            - 4619033367213204844L;
      long secondKey = (Long.rotateLeft(Long.rotateLeft(0x8DF07934D53C00B5L ^ 0x9E1E71537D29CE33L, 21)
            * -4752511541463716115L, 30) - -3839707432796476961L) * 7216884573756941945L ^ firstKey;
      // The last two arguments fold in firstKey by addition and secondKey by xor, so changing
      // either key's constants shifts all four values passed on. The checked exceptions declared
      // here are wrapped into BootstrapMethodError by LinkageCell.constant and cached in slot 21.
      return SealedValues.decryptWithCallerClass(lookup, name, type, firstKey, secondKey,
            -(Long.rotateLeft(-7496197372374833906L, 60) * -2515753139719443339L * 3099687589267608781L
                  ^ 0x4493C91D025089F1L) - -7569564025999471629L + firstKey,
            (Long.rotateLeft(-5956463802070675620L * 6384791494950634753L ^ 0x7012AC69251D6372L, 55)
                  ^ 0xFC101B374BB33A63L) - 8834460540214827307L ^ 0xB047FDCAF8698BD8L ^ secondKey);
   }

   // Bootstrap that resolves a named constant from the sealed value table.
   private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
      if (lookup.lookupClass() != io.github.solnono.worldseedlab.biome.WorldSeedReport.class) {
         throw new IllegalArgumentException();
      }
      // The table is requested on every call, but objectConstant20 caches it in slot 21, so only
      // the first lookup of any key pays for resolving it.
      return SealedValues.resolveValue(objectConstant20(), lookup, name, type);
   }

   /**
    * Every accessor below follows this pattern with its own slot, key name and expected type: read
    * the slot, resolve on a miss, then return the cached value or rethrow the cached error. Two
    * threads may both miss and resolve, but keep stores only the first outcome, so both return the
    * same cell.
    */
   private static int intConstant0() {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            // With Integer.TYPE as the expected type, constant converts the bootstrap result to
            // int, so a value that cannot convert fails there and is cached as
            // BootstrapMethodError.
            linked = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "vbrd",
                  Integer.TYPE), null);
         } catch (LinkageError error) {
            // Caching the error means this slot never retries. Errors other than LinkageError are
            // not caught here, so they leave the slot empty and the next call tries again.
            linked = LinkageCell.keep(0, null, error);
         }
      }

      // The cast unboxes the Object returned by constant, whose type was already converted to int
      // there.
      return (int) linked.get();
   }

   /**
    * Slot 1 holds the handle for resolveBootstrap, shared by every string and number accessor.
    */
   private static MethodHandle bootstrapHandle0() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            // bootstrapType must match the (Lookup, String, Class) Object signature exactly, or
            // findStatic throws NoSuchMethodException.
            linked = LinkageCell.keep(1,
                  MethodHandles.lookup().findStatic(io.github.solnono.worldseedlab.biome.WorldSeedReport.class,
                        "resolveBootstrap", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures become matching LinkageErrors, so this slot stores the same kind
            // of failure as the catch below.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Gives the (Lookup, String, Class) to Object type used to find both bootstrap methods; it is
    * needed only when slot 1 or slot 22 is empty.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class };
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Resolved with String.class, so constant casts the result, and a non-String value fails as
    * BootstrapMethodError.
    */
   private static String headerText() {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr8",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      return (String) linked.get();
   }

   /**
    * intConstant1 and intConstant2 feed the null test in buildReport; the conditional evaluates
    * only one side, so a call resolves just the one it picks.
    */
   private static int intConstant1() {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "fbro",
                  Integer.TYPE), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      return (int) linked.get();
   }

   private static int intConstant2() {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "fbrf",
                  Integer.TYPE), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      return (int) linked.get();
   }

   private static String missingSnapshotText() {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr9",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String acceptedChunksLabel() {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbra",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String macroRegionsLabel() {
      LinkageCell linked = LinkageCell.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrb",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String quartSamplesLabel() {
      LinkageCell linked = LinkageCell.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(8, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr4",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(8, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String unloadedChunksLabel() {
      LinkageCell linked = LinkageCell.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(9, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr5",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(9, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String detailChunksLabel() {
      LinkageCell linked = LinkageCell.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(10, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr6",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(10, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String backpressureLabel() {
      LinkageCell linked = LinkageCell.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(11, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbr7",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(11, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String altitudeSectionHeader() {
      LinkageCell linked = LinkageCell.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(12, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrg",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(12, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String altitudeValueSeparator() {
      LinkageCell linked = LinkageCell.cells.get(13);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(13, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrr",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(13, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String altitudeKeySeparator() {
      LinkageCell linked = LinkageCell.cells.get(14);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(14, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrq",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(14, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String altitudeEntryPrefix() {
      LinkageCell linked = LinkageCell.cells.get(15);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(15, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrp",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(15, null, error);
         }
      }

      return (String) linked.get();
   }

   /**
    * The only long constant; Long.TYPE makes constant unbox it, and buildReport transforms it into
    * the altitude row cap.
    */
   private static long altitudeLimitValue() {
      LinkageCell linked = LinkageCell.cells.get(16);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(16, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "wbre",
                  Long.TYPE), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(16, null, error);
         }
      }

      return (long) linked.get();
   }

   private static String firstFooterEnd() {
      LinkageCell linked = LinkageCell.cells.get(17);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(17, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbri",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(17, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String firstFooterStart() {
      LinkageCell linked = LinkageCell.cells.get(18);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(18, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrh",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(18, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String secondFooterEnd() {
      LinkageCell linked = LinkageCell.cells.get(19);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(19, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrc",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(19, null, error);
         }
      }

      return (String) linked.get();
   }

   private static String secondFooterStart() {
      LinkageCell linked = LinkageCell.cells.get(20);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(20, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sbrj",
                  String.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(20, null, error);
         }
      }

      return (String) linked.get();
   }

   /**
    * Uses bootstrapHandle1 rather than bootstrapHandle0, with the long string as its name and
    * Object as its type, so no conversion applies. The table is built at most once by
    * SealedValues.decryptWithCallerClass and then shared from slot 21.
    */
   private static Object objectConstant20() {
      LinkageCell linked = LinkageCell.cells.get(21);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(21, LinkageCell.constant(
                  bootstrapHandle1(), MethodHandles.lookup(),
                  "t192xfes:Z7Nhmmyxh1Uasu6nbY8AzBeu9sSWP_gj8_KzB431wfyqX6Tdpm1XUXMeTDJVqA52yu_Gz6-x81jRSVSGkh9ZifIDJuWCpzTWy_-bFtZWSQYviK4WseCCtywuLooFpf_TUeloy_r1zGZu1Bt_knyKrHAx_9_DrEEriM1md5YcECcHrISxExEupvO9xdfvZxG3gOnkao8RMpGpunj4kLO2EIpLdsTQVfbvlGFscJ6-AQLyr-8Oo13Q4aaT0AFkPD4HZ_fNF6R_CTFLZ-CvpX_C4o4QCCswMfRfanckhmAaqCKAI47n9mjMYWwB4ZRqPCXrpKn_LJfHJ0TerqN5dDogxUkyvLalGo8WcCm6N0-j1VChgiXgzSZJuZ24OYVucAKFlZjHoIk6UOenW6wcj-K-LIPrR8gw6myFtZW0OP1rBfBlCEimTvv1wT832gIuxz10sbhRCsjKoJbtRkW1Xlw-YH9LPK56RUYBCzXJgi65BkEMGAKPsKs-R1OATLidp9oR1sJRV1WZtdlhSKyuC4_yM3uRjJaUOsVn7wD-2EmohIWC2LijxGs3S9pwS8Ra7IwsYOwhwVPDOvLnyE69GsxB3e8_7CtbsDau7kWcC3d6MZXru_k_Q5BFuM1Ef0MvSvvyajeA6A",
                  Object.class), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(21, null, error);
         }
      }

      return linked.get();
   }

   /**
    * Slot 22 holds the handle for decryptBootstrap; it is the last index, which matches the array
    * length of 23.
    */
   private static MethodHandle bootstrapHandle1() {
      LinkageCell linked = LinkageCell.cells.get(22);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(22, MethodHandles.lookup().findStatic(io.github.solnono.worldseedlab.biome.WorldSeedReport.class, "decryptBootstrap", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(22, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(22, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   // Caches each resolved value, or the linkage error raised while resolving it, per slot.
   private static final class LinkageCell {
      /**
       * One slot per accessor, indices 0 to 22. A slot stays null until its first resolution
       * attempt ends in a value or a LinkageError, and it never changes after that.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(23);
      final Object value;
      /**
       * get checks error first, so value is returned only when error is null; value may itself be
       * null in an Object slot.
       */
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet fills only an empty slot, so the first writer wins and a racing thread's
       * result is dropped; reading the slot back returns the winner, keeping every caller on one
       * outcome.
       */
      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored instance itself, so every call after a failure sees the same object
       * and its first stack trace.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap expected to return a CallSite and checks its target type against
       * arguments[2], which must then be a MethodType. The WrongMethodTypeException and
       * ClassCastException thrown inside the try are runtime exceptions, so the catch below wraps
       * them in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            // Errors, including LinkageErrors from nested resolution, pass through unwrapped so
            // callers can cache them as they are.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Needs a bootstrap that takes at least two parameters, the first a Lookup; the arguments
       * are the lookup, the name and the expected class, in that order.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // An identity handle of the expected class, called through invoke, converts the
               // Object result to that class: a cast for String and unboxing for int or long. A
               // mismatch throws here and is wrapped below, and the converted value is boxed again
               // as the Object return.
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Checked exceptions from a bootstrap end up here, such as those declared by
            // decryptBootstrap or the IllegalArgumentException from its lookup check.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective failure into a LinkageError so it can be cached like any other. A
       * LinkageError cause is returned as is; otherwise the subtype is picked by exception class,
       * with IncompatibleClassChangeError for any class not listed.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the reflective exception's own cause when it has one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Rethrows any Throwable without declaring it: the cast to T is erased and never checks, so
       * checked exceptions pass through unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
