/*
 * Loads a 32-byte key from a file in the given directory, or creates one from SecureRandom when
 * the file is absent, branching on whether the path is a symbolic link, whether it exists, and
 * whether its length is 32. The file name, branch flags and error messages are not literals. Each
 * comes from a private accessor that resolves a named constant once through a bootstrap handle and
 * caches the result, or the LinkageError it raised, in a slot of LinkageCell.cells. Named
 * constants go through resolveBootstrap, which reads them from one sealed value that
 * decryptBootstrap obtains from SealedValues.
 */
package io.github.solnono.worldseedlab.biome;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SeedKeyStore {
  /**
   * Size in bytes of a generated key, and the length a stored file is compared against.
   */
  private static final int KEY_BYTES = 32;

  private SeedKeyStore() {
  }

  /**
   * Returns the stored or newly written key. Every failure, checked or not, escapes unwrapped
   * through rethrow, so callers can receive the original IOException even though the signature
   * declares none.
   */
  public static byte[] loadOrCreateKey(Path directory) {
    try {
      // A null directory throws NullPointerException here, and the catch below passes it on
      // unchanged.
      directory = Objects.requireNonNull(directory);
      // Creates any missing directories so the later write has somewhere to go. An existing
      // directory is left as it is.
      Files.createDirectories(directory);
      Path path = directory.resolve(keyFileName());
      // Branches are selected by sealed flag values; unexpected values abort.
      switch (((Files.isSymbolicLink(path) ? symlinkFlag() : regularFlag()) ^ 0x7CC23F39) + 1_561_638_742) {
        case 789_108_201 -> throw new IOException(symlinkErrorMessage());
        case 1_120_287_348 -> {
          // NOFOLLOW_LINKS makes the check look at the path itself rather than a link target. One
          // listed case reads the existing file and the other writes a new one.
          switch (((Files.exists(path, LinkOption.NOFOLLOW_LINKS) ? existsFlag() : missingFlag()) ^ 0x4B47C64C)
              - 215_450_600) {
            case -311_305_483 -> {
              // The whole file is read into memory before its length is tested.
              byte[] existing = Files.readAllBytes(path);
              // The length test picks between returning the stored bytes unchanged and failing
              // with the bad-length message.
              switch (((existing.length != KEY_BYTES ? badLengthFlag() : goodLengthFlag()) ^ 0xE70F0EBB)
                  - 270_779_680) {
                case 231_657_202 -> {
                  return existing;
                }
                case 1_704_224_468 -> throw new IOException(badLengthMessage());
                // throw null raises NullPointerException, which the outer catch passes on like any
                // other failure.
                default -> throw null;
              }
            }
            case 1_738_523_626 -> {
              byte[] created = new byte[KEY_BYTES];
              new SecureRandom().nextBytes(created);
              // CREATE_NEW fails with FileAlreadyExistsException if the file appeared after the
              // existence check, so an existing key file is not overwritten, and that exception
              // escapes through rethrow.
              Files.write(path, created, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
              // The caller gets the same array that was written, so the returned key matches the
              // file contents.
              return created;
            }
            default -> throw null;
          }
        }
        default -> throw null;
      }
    } catch (Throwable throwable) {
      // rethrow never returns. The throw keyword only satisfies the compiler's check that the
      // method ends in a return or throw.
      throw rethrow(throwable);
    }
  }

  /**
   * Bootstrap for the sealed value. It refuses any lookup not belonging to this class, then
   * derives four longs purely from constant arithmetic, with k1 and k2 folding in k0 and k3
   * folding in k2. It passes them with the lookup to SealedValues.decryptWithCallerClass.
   */
  private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (lookup.lookupClass() != SeedKeyStore.class) {
      throw new IllegalArgumentException();
    } else {
      long k0 = Long.rotateLeft((Long.rotateRight(2249356940212001676L - 4892675381542019850L
          ^ 0xcecbb88e6f6555a0L, 51) + 4054422318571679811L - -15293115202024737L) * 3238457070462436685L, 38);
      long k1 = Long.rotateRight(((0x5363d35a6ba774c4L ^ 0xc6d5413320b51b94L) + 2483787792194304081L)
          * -5749427105890519079L, 22) * -8434901926599313921L ^ k0;
      long k2 = Long.rotateRight((6681352920277992036L - -3995990365088457104L) * -7916945218562957103L
          ^ 0x2b551ef433046567L, 29) ^ k0;
      long k3 = Long.rotateLeft((Long.rotateRight(9007596649255168563L, 55) ^ 0x99bb51f3ace5ad0cL)
          * 6693065843344887413L - 1633180175404319412L, 59) ^ k2;
      return SealedValues.decryptWithCallerClass(lookup, name, type, k0, k1, k2, k3);
    }
  }

  /**
   * Bootstrap for named constants. After the same lookup check, it asks SealedValues.resolveValue
   * for the entry called name, of the given type, inside the shared sealed value.
   */
  private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
    if (lookup.lookupClass() != SeedKeyStore.class) {
      throw new IllegalArgumentException();
    } else {
      return SealedValues.resolveValue(sealedValue(), lookup, name, type);
    }
  }

  /**
   * Throws any Throwable without wrapping. T is erased, so the cast does nothing at run time and
   * checked exceptions skip the throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Slot 0 caches the file name. The first resolution, success or failure, is kept for every later
   * call, so a failure repeats the same LinkageError instead of retrying.
   */
  private static String keyFileName() {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "srf2", String.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(0, null, error);
      }
    }
    return (String) linked.get();
  }

  /**
   * Slot 1 caches the handle to resolveBootstrap. A reflective lookup failure is turned into a
   * matching LinkageError by failure and cached like any other.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(SeedKeyStore.class, "resolveBootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Signature shared by both bootstrap methods: (Lookup, String, Class) returning Object.
   * findStatic requires an exact match.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {
        MethodHandles.Lookup.class,
        String.class,
        Class.class
    };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Slots 2 to 9 follow the same cache-then-resolve pattern as keyFileName, each with its own
   * constant name and result type. The int casts unbox the resolved value.
   */
  private static int symlinkFlag() {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "frey", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(2, null, error);
      }
    }
    return (int) linked.get();
  }

  private static int regularFlag() {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "frf1", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(3, null, error);
      }
    }
    return (int) linked.get();
  }

  private static String symlinkErrorMessage() {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "srf3", String.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(4, null, error);
      }
    }
    return (String) linked.get();
  }

  private static int existsFlag() {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "frew", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(5, null, error);
      }
    }
    return (int) linked.get();
  }

  private static int missingFlag() {
    LinkageCell linked = LinkageCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "frez", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(6, null, error);
      }
    }
    return (int) linked.get();
  }

  private static int badLengthFlag() {
    LinkageCell linked = LinkageCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "freu", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(7, null, error);
      }
    }
    return (int) linked.get();
  }

  private static int goodLengthFlag() {
    LinkageCell linked = LinkageCell.cells.get(8);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(8, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "frex", int.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(8, null, error);
      }
    }
    return (int) linked.get();
  }

  private static String badLengthMessage() {
    LinkageCell linked = LinkageCell.cells.get(9);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(9, LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "srf0", String.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(9, null, error);
      }
    }
    return (String) linked.get();
  }

  /**
   * Slot 10 holds the sealed value, produced by decryptBootstrap from the long string argument.
   * resolveBootstrap reads every named constant from it, so a failure here surfaces in each
   * constant resolved afterwards.
   */
  private static Object sealedValue() {
    LinkageCell linked = LinkageCell.cells.get(10);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(10, LinkageCell.constant(callSiteHandle(), MethodHandles.lookup(), "t15ni2y5:Dp3hbJ9nnI2LYHoCiLCg4SnXfvBUj3JAnO1ceXUTK6Fa2X1Ngg5Hb_HS-5kmXhvwjQjVSFXppVsjWkmygFE8Baqa5VWOgewe8KFA4U1SvA1bILfPzk6ufQHZRDqwxe2enZp9lC4JUd3UkFBXwBmkrBCRPEu6LweBJSP8CAe9NTPK280PJvk1NAn2aDdboSrWaOyptYcVhGCTRTbiuPvKUcA", Object.class), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(10, null, error);
      }
    }
    return linked.get();
  }

  /**
   * Slot 11 caches the handle to decryptBootstrap, looked up with the same bootstrapType.
   */
  private static MethodHandle callSiteHandle() {
    LinkageCell linked = LinkageCell.cells.get(11);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(11, MethodHandles.lookup().findStatic(SeedKeyStore.class, "decryptBootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkageCell.keep(11, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCell.keep(11, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Per-slot result: get either rethrows the stored error or returns the stored value.
   */
  private static final class LinkageCell {
    /**
     * Twelve slots, indexes 0 to 11, one per accessor. Each starts null and is set at most once.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(12);

    final Object value;

    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // The cell is installed only if the slot is still empty. If two threads race, the loser's
      // result is discarded and both return whichever cell won.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached failure is thrown again on every call, as the same error instance.
      if (error != null) {
        throw error;
      }
      return value;
    }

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
     * Calls the bootstrap with (lookup, name, type) and converts the result to the class in
     * arguments[2]. For int.class the identity handle unboxes an Integer, and a result of another
     * type fails the conversion. Such checked or runtime failures become BootstrapMethodError,
     * while Errors pass through unchanged.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // A handle with fewer than two parameters, or without a Lookup first, is rejected before
        // it is invoked.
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
     * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is, and
     * anything without a specific match becomes IncompatibleClassChangeError. For example, a
     * NoSuchMethodException with no cause yields a NoSuchMethodError with the same message and the
     * exception itself as cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
        LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) {
          mapped = new IllegalAccessError(thrown.getMessage());
        }
        if (thrown instanceof NoSuchMethodException) {
          mapped = new NoSuchMethodError(thrown.getMessage());
        }
        if (thrown instanceof NoSuchFieldException) {
          mapped = new NoSuchFieldError(thrown.getMessage());
        }
        mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return mapped;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
