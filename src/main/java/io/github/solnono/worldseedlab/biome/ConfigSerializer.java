/*
 * Builds a single text document from a ChunkSnapshot2. The document holds the header fields, then
 * every surface column, then every vertical sample, then the observation time, and ends with '}'.
 * All label text, the escape replacements and the builder's starting capacity come from constants
 * that are resolved lazily. Each accessor checks its own slot in LinkageCell.cells, and on first
 * use it runs a bootstrap method handle through LinkageCell.constant, then caches either the
 * result or the LinkageError. String constants go through resolveBootstrap, which resolves them
 * against sealedValue(), and that value in turn comes from decryptBootstrap, so the first label read
 * sets off the whole chain.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Serializes chunk snapshots into a compact text document.
 */
public final class ConfigSerializer {
	/**
	 * Prevents instantiating this utility class.
	 */
	private ConfigSerializer() {
	}

	/**
	 * Serializes the provided snapshot.
	 *
	 * @param snapshot chunk snapshot to serialize
	 * @return serialized text
	 */
	public static String serialize(ChunkSnapshot2 snapshot) {
		// initial capacity is derived from a resolved constant
		StringBuilder builder = new StringBuilder(Integer.rotateRight(intConstant11() - 1060118636 ^ 0x36d963c2, 11));
		// Header fields are written in a fixed order, each behind its own label constant. Text
		// values pass through quote, while the chunk coordinates and stride are appended as plain
		// decimal text without quotes.
		builder.append(stringConstant10()).append(stringConstant9()).append(quote(snapshot.getWorldFingerprint())).append(',');
		builder.append(stringConstant8()).append(quote(snapshot.getDimension())).append(',');
		builder.append(stringConstant7()).append(quote(snapshot.getClientVersion())).append(',');
		builder.append(stringConstant6()).append(snapshot.getChunkX()).append(',');
		builder.append(stringConstant5()).append(snapshot.getChunkZ()).append(',');
		// The mode is written by enum name(), so renaming an enum constant changes the serialized
		// text.
		builder.append(stringConstant4()).append(quote(snapshot.getMode().name())).append(',');
		builder.append(stringConstant3()).append(snapshot.getVerticalStrideBlocks()).append(',');
		// Three constants are appended back to back with nothing between them before the first
		// surface entry.
		builder.append(stringConstant2()).append(stringConstant1()).append(stringConstant0());
		// size() and get(index) are read on every pass, so the output reflects the list as it
		// stands during iteration.
		for (int index = 0; index < snapshot.getSurface().size(); index++) {
			ChunkSnapshot2.SurfaceColumn column = snapshot.getSurface().get(index);
			// A comma goes only between entries. With zero entries nothing is written, and with
			// one entry no comma appears.
			if (index != 0) {
				builder.append(',');
			}
			// Each surface entry is a run of label-prefixed fields closed by a literal '}'. The
			// labels for localX, localZ, observedY, blockId, fluidId and biomeId are the same
			// constants the vertical samples use.
			builder.append(stringConstant24()).append(column.getLocalX());
			builder.append(stringConstant23()).append(column.getLocalZ());
			builder.append(stringConstant22()).append(column.getObservedY());
			builder.append(stringConstant21()).append(quote(column.getBlockId()));
			builder.append(stringConstant32()).append(quote(column.getBlockState()));
			builder.append(stringConstant20()).append(quote(column.getFluidId()));
			builder.append(stringConstant19()).append(quote(column.getBiomeId()));
			builder.append(stringConstant31()).append(column.getWorldSurfaceHeight());
			builder.append(stringConstant30()).append(column.getOceanFloorHeight());
			builder.append(stringConstant29()).append(column.getMotionBlockingHeight());
			builder.append(stringConstant28()).append(quote(column.getOceanFloorBlockId())).append('}');
		}
		// This constant separates the surface list from the vertical list and is written even when
		// either list is empty.
		builder.append(stringConstant14());
		for (int index = 0; index < snapshot.getVertical().size(); index++) {
			ChunkSnapshot2.VerticalSample sample = snapshot.getVertical().get(index);
			if (index != 0) {
				builder.append(',');
			}
			// A vertical sample writes only position, observed height and the three ids; it has no
			// block state and no height-map fields.
			builder.append(stringConstant24()).append(sample.getLocalX());
			builder.append(stringConstant23()).append(sample.getLocalZ());
			builder.append(stringConstant22()).append(sample.getObservedY());
			builder.append(stringConstant21()).append(quote(sample.getBlockId()));
			builder.append(stringConstant20()).append(quote(sample.getFluidId()));
			builder.append(stringConstant19()).append(quote(sample.getBiomeId())).append('}');
		}
		// The timestamp is quoted from its toString() output, so its format is whatever that type
		// produces.
		builder.append(stringConstant25()).append(quote(snapshot.getObservedAt().toString()));
		builder.append('}');
		return builder.toString();
	}

	/**
	 * Wraps a value in double quotes and escapes special characters.
	 *
	 * @param value raw string value
	 * @return quoted string including surrounding quotes
	 */
	private static String quote(String value) {
		// The capacity covers the text plus its two quotes. Escapes can make the output longer,
		// and the builder then grows on its own. A null value throws NullPointerException here, so
		// every getter passed to quote must return non-null.
		StringBuilder builder = new StringBuilder(value.length() + 2);
		builder.append('"');
		for (int index = 0; index < value.length(); index++) {
			char character = value.charAt(index);
			// Backslash, double quote, newline, carriage return and tab each map to their own
			// constant. Any other character below 0x20 goes to the format branch, and everything
			// else, including non-ASCII, is copied unchanged. For example, 'A' (0x41) is copied,
			// while char 0x01 is formatted with argument 1.
			switch (character) {
				case '\\':
					builder.append(stringConstant39());
					break;
				case '"':
					builder.append(stringConstant38());
					break;
				case '\n':
					builder.append(stringConstant36());
					break;
				case '\r':
					builder.append(stringConstant37());
					break;
				case '\t':
					builder.append(stringConstant35());
					break;
				default:
					// Only control characters not handled by the cases above reach this branch,
					// since those five characters never fall through to default.
					if (character < 0x20) {
						// Locale.ROOT keeps the formatted output independent of the default
						// locale.
						builder.append(String.format(Locale.ROOT, stringConstant42(), (int) character));
					} else {
						builder.append(character);
					}
					break;
			}
		}
		builder.append('"');
		return builder.toString();
	}

	// Bootstrap that resolves the sealed value using derived key material; looked up by name.
	private static Object decryptBootstrap(MethodHandles.Lookup lookup, String encoded, Class requestedType) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only a lookup whose class is ConfigSerializer passes, which matches the
		// MethodHandles.lookup() calls made inside this class by the accessors.
		if (lookup.lookupClass() != ConfigSerializer.class) {
			throw new IllegalArgumentException();
		}
		// firstKey is computed from fixed literals with wrapping long multiplication, subtraction,
		// xor and rotations. Changing any literal changes every key handed to SealedValues.
		long firstKey = Long.rotateRight(Long.rotateLeft(Long.rotateRight(-1472287383938331410L
				* -6171750950670766499L * -6833742470013052349L - 3995972357846428612L ^ 0xc24d4bafd19d6bceL, 17), 60),
				44);
		// secondKey mixes in firstKey, so firstKey must be computed first.
		long secondKey = Long.rotateLeft((2683690313426762850L * -4012581830894708307L - 8440119881015992649L)
				* 3577206323474730459L - -5410083114540892831L, 37) ^ 0x5d5b3e2a368cc003L ^ firstKey;
		// Four longs are passed along with the lookup, encoded text and requested type. The third
		// is derived from firstKey and the fourth from secondKey.
		return SealedValues.decryptWithCallerClass(
			lookup,
			encoded,
			requestedType,
			firstKey,
			secondKey,
			((Long.rotateRight(Long.rotateRight((7795925911618107626L - -3016448590222564762L)
					* -7060793317440921093L, 21), 30) ^ 0xee921937fc4bf9c6L) - -5899619829056739623L) * 4955988231350156281L
					^ firstKey,
			Long.rotateLeft(Long.rotateRight(0x20f50e5411732ee0L ^ 0xb970f2bd240b7b6cL, 20) * -2420560858660456941L,
					44) - -8398463214750850130L + secondKey
		);
	}

	// Bootstrap that resolves a constant from the sealed value; looked up by name.
	private static Object resolveBootstrap(MethodHandles.Lookup lookup, String encoded, Class requestedType) {
		// This uses the same caller-class check as the other bootstrap, so an outside lookup gets
		// IllegalArgumentException.
		if (lookup.lookupClass() != ConfigSerializer.class) {
			throw new IllegalArgumentException();
		}
		// Calling sealedValue() here means the first string constant requested also resolves slots
		// 44 and 45. If that fails, the cached error surfaces from every string constant.
		return SealedValues.resolveValue(sealedValue(), lookup, encoded, requestedType);
	}

	private static String stringConstant0() {
		// Slot 0 belongs to this accessor. Every other stringConstantN and intConstant11 uses slot
		// N+1, and slots 1, 44 and 45 hold the two bootstrap handles and the sealed value.
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				// LinkageCell.constant calls the bootstrap with (lookup, "sco", String.class), and
				// the class argument is used to check the result's type.
				cell = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sco", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(0, null, error);
			}
		}
		// get() either returns the cached value or throws the cached error.
		return (String) cell.get();
	}

	private static MethodHandle bootstrapHandle0() {
		// Caches the handle to resolveBootstrap. Every string and int constant in this class is
		// resolved through it.
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				// The lookup is by name and bootstrapType, so renaming that method or changing its
				// parameters turns this into a cached NoSuchMethodError.
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConfigSerializer.class, "resolveBootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Checked reflective exceptions are converted to a LinkageError so they can be
				// cached and rethrown unchecked.
				cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		// The signature is (Lookup, String, Class) returning Object, which matches both bootstrap
		// methods in this class.
		return MethodType.methodType(Object.class, new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			Class.class
		});
	}

	private static String stringConstant1() {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scr", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(2, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant2() {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scq", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(3, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant3() {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scl", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(4, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant4() {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sck", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(5, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant5() {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scn", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(6, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant6() {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scm", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(7, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant7() {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sch", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(8, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant8() {
		LinkageCell cell = LinkageCell.cells.get(9);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(9, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scg", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(9, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant9() {
		LinkageCell cell = LinkageCell.cells.get(10);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(10, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scj", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(10, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant10() {
		LinkageCell cell = LinkageCell.cells.get(11);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(11, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sci", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(11, null, error);
			}
		}
		return (String) cell.get();
	}

	private static int intConstant11() {
		LinkageCell cell = LinkageCell.cells.get(12);
		if (cell == null) {
			try {
				// This accessor requests int.class, and the cast in the return statement unboxes
				// the cached value.
				cell = LinkageCell.keep(12, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "vd6", int.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(12, null, error);
			}
		}
		return (int) cell.get();
	}

	private static String stringConstant14() {
		LinkageCell cell = LinkageCell.cells.get(15);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(15, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sd0", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(15, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant19() {
		LinkageCell cell = LinkageCell.cells.get(20);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(20, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scz", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(20, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant20() {
		LinkageCell cell = LinkageCell.cells.get(21);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(21, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scy", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(21, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant21() {
		LinkageCell cell = LinkageCell.cells.get(22);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(22, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scs", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(22, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant22() {
		LinkageCell cell = LinkageCell.cells.get(23);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(23, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scv", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(23, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant23() {
		LinkageCell cell = LinkageCell.cells.get(24);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(24, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scu", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(24, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant24() {
		LinkageCell cell = LinkageCell.cells.get(25);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(25, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scp", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(25, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant25() {
		LinkageCell cell = LinkageCell.cells.get(26);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(26, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sd1", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(26, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant28() {
		LinkageCell cell = LinkageCell.cells.get(29);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(29, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sd3", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(29, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant29() {
		LinkageCell cell = LinkageCell.cells.get(30);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(30, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sd2", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(30, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant30() {
		LinkageCell cell = LinkageCell.cells.get(31);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(31, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scx", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(31, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant31() {
		LinkageCell cell = LinkageCell.cells.get(32);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(32, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "scw", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(32, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant32() {
		LinkageCell cell = LinkageCell.cells.get(33);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(33, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sct", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(33, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant35() {
		LinkageCell cell = LinkageCell.cells.get(36);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(36, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdj", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(36, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant36() {
		LinkageCell cell = LinkageCell.cells.get(37);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(37, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdd", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(37, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant37() {
		LinkageCell cell = LinkageCell.cells.get(38);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(38, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdi", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(38, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant38() {
		LinkageCell cell = LinkageCell.cells.get(39);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(39, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdf", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(39, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant39() {
		LinkageCell cell = LinkageCell.cells.get(40);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(40, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdc", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(40, null, error);
			}
		}
		return (String) cell.get();
	}

	private static String stringConstant42() {
		LinkageCell cell = LinkageCell.cells.get(43);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(43, LinkageCell.constant(bootstrapHandle0(), MethodHandles.lookup(), "sdg", String.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(43, null, error);
			}
		}
		return (String) cell.get();
	}

	private static Object sealedValue() {
		LinkageCell cell = LinkageCell.cells.get(44);
		if (cell == null) {
			try {
				// Slot 44 holds the value resolved by decryptBootstrap from this encoded text,
				// requested as Object. Every string constant lookup depends on this slot.
				cell = LinkageCell.keep(44, LinkageCell.constant(bootstrapHandle1(), MethodHandles.lookup(), "tcx297u:HyJKfNPtdE0en-ihyUB_cdlPEtQZyGnER9xjttfbE1sJ880HSXQaEY9nWdcl5MxUKkdwSrhps1q_gXyIzBAPf7A71icXeini_EhlfwYYAPo4xiXPGSSCZnX8NPT81qkLxWm96qIIDBdkzXTTDCwqyhz97fp6ymHNhpnPGM20HXszpFe6yL95F7zjD-Qe11v7E-KEfwmJw9qLAciBgiubdF-xrkNfGblkbd5DuXUjtjLOvRhcO-skqilm-3p2aiHMFPwXmRpeZChf_uH-wq2ifdzdf4a2uioO_SA_eSonMTzD-9bNUFtFfuwY8ivAd_JHrwMT4TkDiL_XIdyTe6nJjUqeGuIXPcsEfxad7gjecodZpJEWyoQACD9LJ7cnXGvjIwrDenSMCAvVPtv0F-OqeNEmTBacqlf6WnKVt5SgHd_fqBApdb7bd8uLanbL8pZaBHJeFlF2JoK7X5c_AHd4H2SzcRmd5JIYgIa4e3nigx2orrTUQWbIEK5Ng0JBxXl0_GXN_6u0qdLkSobWQvnOnO7uvFihoq7o3a2g6kh9czqTzN7NRO3aJnQqt5mp4HP3k8G7CRzQPs3bFepHl8_EbIhvwVBhAKXk1w", Object.class), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(44, null, error);
			}
		}
		return cell.get();
	}

	private static MethodHandle bootstrapHandle1() {
		LinkageCell cell = LinkageCell.cells.get(45);
		if (cell == null) {
			try {
				// Slot 45 caches the handle to decryptBootstrap, looked up by the same
				// name-and-signature rule as slot 1.
				cell = LinkageCell.keep(45, MethodHandles.lookup().findStatic(ConfigSerializer.class, "decryptBootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cell = LinkageCell.keep(45, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(45, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	// Caches each resolved value or linkage failure once per slot.
	private static final class LinkageCell {
		/**
		 * There are 46 slots, indices 0 to 45. An index outside that range throws
		 * IndexOutOfBoundsException from the array.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(46);
		/**
		 * A cell is built either with a value or with an error. get() checks the error first, so a
		 * cell holding an error never returns its value.
		 */
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps only the first cell stored in a slot. If two threads race, both
			// return the winner's cell, so all callers see one value or one error, though the
			// bootstrap may run more than once.
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get() {
			// The cached error is rethrown as the same instance on every call.
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * site invokes a bootstrap and requires the result to be a CallSite whose target type
		 * equals args[2]. Any other result throws, and non-Error throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// A bootstrap with fewer than two parameters, or with a first parameter other than
				// Lookup, is rejected before it is invoked.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// invoke adapts the identity handle for the requested class in args[2]. A result
				// of the wrong type then throws ClassCastException, which the catch below wraps.
				return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// A cause that is already a LinkageError is returned as it is, without wrapping.
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			// IncompatibleClassChangeError is the default and is replaced by the specific error
			// for each checked exception kind. For example, a NoSuchMethodException with message m
			// becomes a NoSuchMethodError with message m.
			LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				failure = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				failure = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				failure = new NoSuchFieldError(error.getMessage());
			}
			// The cause is the original exception's cause when it has one, and otherwise the
			// exception itself.
			failure.initCause(error.getCause() == null ? error : error.getCause());
			return failure;
		}

		/**
		 * The cast to T is erased, so this always throws the given Throwable, checked ones
		 * included, without declaring them. The RuntimeException return type lets a caller write
		 * throw pass(e).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}
}
