/*
 * Builds Y windows and boxed regions around a reference position, checking them against the
 * world's height limits. clampedRange takes a target Y and returns a fixed-height YRange, shifted
 * down by BACK_OFFSET and kept inside the world. buildRegion returns a ChunkRegion that is
 * 2*MARGIN+1 wide in X and Z and SECTION_HEIGHT tall. Each record re-checks its spans in its
 * constructor. Constants and message texts are resolved lazily into fixed slots of one shared
 * LinkageCell.cells array, each through a bootstrap method handle. The first stored value or
 * LinkageError in a slot is reused by every later call.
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

public final class BoundsFactory {
	/**
	 * Half-width in X and Z: buildRegion spans refX-14..refX+14, which is 29 cells, and
	 * ChunkRegion demands exactly 2*MARGIN+1, so both follow any change here.
	 */
	private static final int MARGIN = 14;
	private static final int BLOCK_HEIGHT = 32;
	/**
	 * Y extent of every ChunkRegion: buildRegion sets maxY to refY+31, and the ChunkRegion
	 * constructor rejects any other span.
	 */
	public static final int SECTION_HEIGHT = 32;
	/**
	 * Evaluates to 24, the distance clampedRange moves below targetY before clamping.
	 */
	private static final int BACK_OFFSET = BLOCK_HEIGHT - 8;

	private BoundsFactory() {
	}

	/**
	 * Produces a window of the derived height H, the same rotate-and-xor expression used on the
	 * lines below, placed in the world's limits. Which of the two branches is taken depends only
	 * on whether the world height is below H.
	 */
	public static YRange clampedRange(int targetY, int worldMinY, int worldMaxY) {
		// Computed in long so that extreme limits such as Integer.MIN_VALUE..Integer.MAX_VALUE do
		// not wrap before the comparison.
		long totalHeight = (long) worldMaxY - worldMinY;
		// The comparison picks one of two resolved ints, and the xor and subtraction map it onto a
		// case label. One label throws with stringConstantA and the other computes the window. Any
		// other value ends in throw null, which raises NullPointerException.
		switch (((totalHeight < (Long.rotateLeft(longConstant() + -8297915363293417793L, 29) ^ 0xc1f84982c3e1259L) ? intConstantA() : intConstantB()) ^ 0xef3b892d) - 285825130) {
			case 172679690:
				throw new IllegalArgumentException(stringConstantA());
			case 1536968250: {
				// Done in long, so a targetY near Integer.MIN_VALUE minus 24 cannot wrap.
				long unmaskedYLow = targetY - (long) BACK_OFFSET;

				// The start is capped at worldMaxY-H so the window ends inside the world, then
				// raised to worldMinY. With a world of -64..320, targetY 100 gives 76, kept if
				// 320-H is at least 76. targetY 330 gives 306, which is capped to 320-H so the
				// window ends at 319. targetY -80 gives -104, which is raised to -64.
				long minYLow = Math.max(worldMinY, Math.min(unmaskedYLow, worldMaxY - (Long.rotateLeft(longConstant() + -8297915363293417793L, 29) ^ 0xc1f84982c3e1259L)));
				// Inclusive end, so the window holds exactly H values, which matches the span that
				// the YRange constructor checks.
				long maxYLow = minYLow + (Long.rotateLeft(longConstant() + -8297915363293417793L, 29) ^ 0xc1f84982c3e1259L) - 1L;

				return new YRange((int) minYLow, (int) maxYLow);
			}
			default:
				// A selector outside both labels lands here and throws NullPointerException.
				throw null;
		}
	}

	/**
	 * Example: refPos (100, 64, -20) in a world of -64..320 gives X 86..114, Z -34..-6 and Y
	 * 64..95.
	 */
	public static ChunkRegion buildRegion(Point3 refPos, int worldMinY, int worldMaxY) {
		// Fails before any coordinate is read, so a null refPos never reaches the
		// ArithmeticException handler below.
		Objects.requireNonNull(refPos);
		try {
			// Exact arithmetic turns a coordinate within 14 of the int limits into
			// ArithmeticException instead of a wrapped bound.
			int minX = Math.subtractExact(refPos.getX(), MARGIN);
			int maxX = Math.addExact(refPos.getX(), MARGIN);
			int minZ = Math.subtractExact(refPos.getZ(), MARGIN);
			int maxZ = Math.addExact(refPos.getZ(), MARGIN);

			// The region starts at refPos.getY() itself; unlike clampedRange, no offset or
			// clamping is applied.
			int maxY = Math.addExact(refPos.getY(), SECTION_HEIGHT - 1);

			// worldMaxY acts as an exclusive limit here: maxY equal to worldMaxY is rejected. The
			// world must also be non-empty, and these checks run only after all bounds were
			// computed without overflow.
			if (refPos.getY() < worldMinY || maxY >= worldMaxY || worldMinY >= worldMaxY) {
				throw new IllegalArgumentException(stringConstantB());
			}

			// The spans built above always satisfy the ChunkRegion constructor's checks, so only
			// direct construction elsewhere can trip them.
			return new ChunkRegion(new HorizontalArea.Bounds(minX, minZ, maxX, maxZ), refPos.getY(), maxY);
		}
		catch (ArithmeticException e) {
			// Overflow is reported as IllegalArgumentException, with the ArithmeticException kept
			// as its cause.
			throw new IllegalArgumentException(stringConstantC(), e);
		}
	}

	/**
	 * Slot 0 caches the resolved long. If two threads race, both may resolve it, but keep stores
	 * only the first result and both return that stored cell.
	 */
	private static long longConstant() {
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				// Resolving runs the whole chain: bootstrapHandleRoot, then resolveBootstrap, then
				// objectConstant, then the decoder, so the first call pays for all of it.
				linked = LinkageCell.keep(0, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "wo9y", long.class), null);
			}
			catch (LinkageError error) {
				// A failure is cached as well, so every later call rethrows the same LinkageError
				// instead of retrying.
				linked = LinkageCell.keep(0, null, error);
			}
		}
		// get throws the stored error if there is one. Otherwise the boxed value is unboxed by the
		// cast.
		return (long) linked.get();
	}

	/**
	 * Slot 1 holds the handle for resolveBootstrap, the bootstrap shared by slots 0 and 2 to 6.
	 */
	private static MethodHandle bootstrapHandleRoot() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BoundsFactory.class, "resolveBootstrap", typeBootstrap()), null);
			}
			catch (ReflectiveOperationException error) {
				// A reflective failure such as a missing method is converted by failure into the
				// matching LinkageError, then cached.
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType typeBootstrap() {
		// The signature (Lookup, String, Class) returning Object that every bootstrap method found
		// by findStatic in this class must match exactly.
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
	}

	/**
	 * Slot 2: one of the two selector inputs for clampedRange's switch, used when the world height
	 * is below H.
	 */
	private static int intConstantA() {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(2, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "fo9w", int.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Slot 3: the other selector input for clampedRange's switch.
	 */
	private static int intConstantB() {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(3, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "fo9x", int.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Slot 4: message for the exception thrown from clampedRange.
	 */
	private static String stringConstantA() {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(4, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "so9z", String.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 5: message for a reference position or world limits that buildRegion rejects.
	 */
	private static String stringConstantB() {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(5, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "so9v", String.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 6: message used when coordinate arithmetic overflows in buildRegion.
	 */
	private static String stringConstantC() {
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(6, LinkageCell.constant(bootstrapHandleRoot(), MethodHandles.lookup(), "so9u", String.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 7 resolves through bootstrapHandleDecrypt rather than the root bootstrap, so the token
	 * string is handed to decryptBootstrap.
	 */
	private static Object objectConstant() {
		LinkageCell linked = LinkageCell.cells.get(7);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(7, LinkageCell.constant(bootstrapHandleDecrypt(), MethodHandles.lookup(), "tiplxdg:l5uZv_vflS-9BR8pGB4MaVS2VEhe833Sfy_KcUoND0UYU3EHGp9PcSyYX_b1rYUyAbQDLLkOJ6TLYygmSLpowr1k7V3D94wcm1qp6HavZArjxmAeRsDLcxBMeZ6KZW7Y79N54IRy5LgybhcUfqwpk2GoZvArGhfyr7Y9ryXQ_XaWtUmKITcujPjFC5Kip_aAKXUuEWPiJ8_0rs4otfdvD9qFBWwDhF63", Object.class), null);
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(7, null, error);
			}
		}
		return linked.get();
	}

	// Bootstrap for the lazily linked constants of this class
	private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
		// Only a lookup created inside BoundsFactory is accepted; any other caller gets
		// IllegalArgumentException.
		if (caller.lookupClass() != BoundsFactory.class) {
			throw new IllegalArgumentException();
		}
		// The value from slot 7 is passed first, together with the requested name and type.
		return DynamicCallSites.link(objectConstant(), caller, name, type);
	}

	// Derives the keys for the encoded constant and hands it to the decoder
	private static Object decryptBootstrap(MethodHandles.Lookup caller, String token, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Same lookup-class guard as the root bootstrap.
		if (caller.lookupClass() != BoundsFactory.class) {
			throw new IllegalArgumentException();
		}
		// Each key is built from literal arithmetic that wraps in 64 bits. k1 to k3 each fold in
		// an earlier key, so changing one line changes every key after it.
		long k0 = Long.rotateRight(2324106181066623047L * 7905710449791716949L ^ 0x30b9f02c455ae14L ^ 0xbf0cedac213bae78L, 5) - -458021708462335042L + -3518944028641010554L;
		long k1 = ((Long.rotateLeft(-2428211800859814111L - 8568864515839468972L, 44) ^ 0xa982f325b2dee01eL) * 6886782154206182145L + 1201867819595720412L + -2210012765376836068L) * 6218805688689678411L ^ k0;
		long k2 = ((Long.rotateRight(-7438095781053967148L, 31) ^ 0x8e21ca0214bd221bL ^ 0x726c06c6f47e66c7L) + 6609702124968949197L) * -5915604901187952635L * -8514327815006834289L ^ k1;
		long k3 = k2 + Long.rotateRight((-995891612632568288L + -6826508992878169649L) * -8496924342720157771L ^ 0xb12e269ef0daf65cL, 6) - -4075352444708243459L;
		// The checked crypto exceptions declared here reach LinkageCell.constant, which wraps them
		// in BootstrapMethodError. The caller then caches that error.
		return DynamicCallSites.decrypt(caller, token, type, k0, k1, k2, k3);
	}

	/**
	 * Slot 8 holds the handle for decryptBootstrap; its lookup failures are converted and cached the
	 * same way as slot 1.
	 */
	private static MethodHandle bootstrapHandleDecrypt() {
		LinkageCell linked = LinkageCell.cells.get(8);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(8, MethodHandles.lookup().findStatic(BoundsFactory.class, "decryptBootstrap", typeBootstrap()), null);
			}
			catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(8, null, LinkageCell.failure(error));
			}
			catch (LinkageError error) {
				linked = LinkageCell.keep(8, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * The getters return the same components as the record's own accessors, giving callers both
	 * naming styles.
	 */
	public record Point3(int x, int y, int z) {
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
		 * Same guard-and-link pattern as resolveBootstrap, bound to Point3 and its slot 9 value.
		 */
		private static Object bootstrapRedirect(MethodHandles.Lookup caller, String name, Class<?> type) {
			if (caller.lookupClass() != Point3.class) {
				throw new IllegalArgumentException();
			}
			return DynamicCallSites.link(objectConstantPoint3(), caller, name, type);
		}

		/**
		 * Slot 9 resolves its token through Point3's own decoder handle in slot 10.
		 */
		private static Object objectConstantPoint3() {
			LinkageCell linked = LinkageCell.cells.get(9);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(9, LinkageCell.constant(bootstrapHandlePoint3(), MethodHandles.lookup(), "t1jhqoqj:aZhyeBRse3qvIonclwHaNnYIqdScagZmCz7dpQq89-ZhUfYkCxj8ho0s3wQXhLguaw", Object.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(9, null, error);
				}
			}
			return linked.get();
		}

		/**
		 * Key chain built the same way as in BoundsFactory, but with its own literals: k2 folds in
		 * k0, and k3 folds in k2.
		 */
		private static Object decryptBootstrap(MethodHandles.Lookup caller, String token, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			if (caller.lookupClass() != Point3.class) {
				throw new IllegalArgumentException();
			}
			long k0 = Long.rotateLeft(3596197789810836750L - 5826966046096770423L - -4071680546211624055L, 16) * -3861170528832699025L ^ 0xb9ed3459b175198cL;
			long k1 = -((Long.rotateLeft(Long.rotateLeft((0x4ea82fc88d9b8b50L ^ 0x7e8841f9daf01b23L) * -429726163400752299L, 12), 9) - -3756998241115615289L) * -444088913989320889L) + k0;
			long k2 = k0 ^ Long.rotateRight((0x5f14603f57a3a6b8L ^ 0xd991a46a823c7b2bL) * -4049912851586590035L - -5311013456915908631L, 50);
			long k3 = k2 + Long.rotateRight(0x9c7642a1c0ea1a36L ^ 0x76d7f149395832c2L, 54) * 6152223238873005143L - -549763713479974297L;
			return DynamicCallSites.decrypt(caller, token, type, k0, k1, k2, k3);
		}

		/**
		 * Slot 10 must name a method of Point3, since Point3's own lookup performs the findStatic.
		 */
		private static MethodHandle bootstrapHandlePoint3() {
			LinkageCell linked = LinkageCell.cells.get(10);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(10, MethodHandles.lookup().findStatic(Point3.class, "decryptBootstrap", typeBootstrapPoint3()), null);
				}
				catch (ReflectiveOperationException error) {
					linked = LinkageCell.keep(10, null, LinkageCell.failure(error));
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(10, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		private static MethodType typeBootstrapPoint3() {
			return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
		}
	}

	public record ChunkRegion(HorizontalArea.Bounds roughBounds, int minY, int maxY) {
		/**
		 * Runs on every construction. It rejects a null roughBounds and any box that is not 29 by
		 * 29 in X and Z and 32 in Y.
		 */
		public ChunkRegion {
			Objects.requireNonNull(roughBounds);
			int expectedHorizontalSpan = 2 * BoundsFactory.MARGIN + 1;
			int expectedVerticalSpan = BoundsFactory.SECTION_HEIGHT;
			int actualXSpan = roughBounds.getMaxX() - roughBounds.getMinX() + 1;
			// Measures the Z extent; both X and Z spans are compared with the horizontal
			// expectation.
			int actualZSpan = roughBounds.getMaxZ() - roughBounds.getMinZ() + 1;
			// Inclusive span: minY 64 with maxY 95 gives 32.
			int actualYSpan = maxY - minY + 1;
			if (actualXSpan != expectedHorizontalSpan || actualZSpan != expectedHorizontalSpan || actualYSpan != expectedVerticalSpan) {
				// The message in slot 11 is resolved only on the first failed check. That pulls in
				// slots 12, 13 and 14 in turn.
				throw new IllegalArgumentException(stringConstantRegion());
			}
		}

		public HorizontalArea.Bounds getRoughBounds() {
			return roughBounds;
		}

		public int getMinY() {
			return minY;
		}

		public int getMaxY() {
			return maxY;
		}

		/**
		 * Slot 11 uses ChunkRegion's own bootstrap, resolveBootstrap.
		 */
		private static String stringConstantRegion() {
			LinkageCell linked = LinkageCell.cells.get(11);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(11, LinkageCell.constant(bootstrapHandleChunkRegion(), MethodHandles.lookup(), "sepy", String.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(11, null, error);
				}
			}
			return (String) linked.get();
		}

		private static MethodHandle bootstrapHandleChunkRegion() {
			LinkageCell linked = LinkageCell.cells.get(12);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(12, MethodHandles.lookup().findStatic(ChunkRegion.class, "resolveBootstrap", typeBootstrapChunk()), null);
				}
				catch (ReflectiveOperationException error) {
					linked = LinkageCell.keep(12, null, LinkageCell.failure(error));
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(12, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		private static MethodType typeBootstrapChunk() {
			return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
		}

		/**
		 * Slot 13 holds the value that resolveBootstrap passes to DynamicCallSites.link. It is
		 * decoded through the handle in slot 14.
		 */
		private static Object objectConstantChunk() {
			LinkageCell linked = LinkageCell.cells.get(13);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(13, LinkageCell.constant(bootstrapHandleChunkDecrypt(), MethodHandles.lookup(), "t1sqa1jy:dBU4mxn0WsibEBuMBV-k3hsrHh_G8aHntoyHIANW5wKWIh72ohRcsPdU_6iLqTy5uqYnmSLDBdDtlDhoJ_kdKiljq6a7BUob7GPPjuq38HBQ10ORoYXdhgm5HO9mttLntxCXmqQ0NMBLJ20L6mAGkwCIXyfqwiMQhw", Object.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(13, null, error);
				}
			}
			return linked.get();
		}

		/**
		 * Accepts only lookups from ChunkRegion, matching MethodHandles.lookup() as called in
		 * stringConstantRegion.
		 */
		private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
			if (caller.lookupClass() != ChunkRegion.class) {
				throw new IllegalArgumentException();
			}
			return DynamicCallSites.link(objectConstantChunk(), caller, name, type);
		}

		private static Object decryptBootstrap(MethodHandles.Lookup caller, String token, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			if (caller.lookupClass() != ChunkRegion.class) {
				throw new IllegalArgumentException();
			}
			// Key chain for ChunkRegion's token: k1 and k2 fold in k0, and k3 folds in k1.
			long k0 = Long.rotateLeft(-5550687808396041726L * 2394555151818857007L * 3526352639406524049L - 2021671257634414643L ^ 0xc200fa21636874b0L ^ 0x92534ca4b0f5e92cL, 51);
			long k1 = Long.rotateLeft((Long.rotateLeft(5983435167679381291L * -5753638200714737411L, 22) ^ 0xbdd8605c19a9503fL) + 2918181158478217211L - 166811152125829565L, 9) ^ k0;
			long k2 = ((Long.rotateRight(-1879969750705126500L, 37) ^ 0x9e15b7ba50261601L) * -8317205282521129823L ^ 0x2ce376ca525970f5L) + 2486336989492801570L + k0;
			long k3 = k1 ^ Long.rotateLeft(
					Long.rotateLeft((0x563077fb657c7cf1L ^ 0xd76592692d0e16e6L) + 8573789576396556965L, 22) * -7852785309411917817L
					, 48
			);
			return DynamicCallSites.decrypt(caller, token, type, k0, k1, k2, k3);
		}

		private static MethodHandle bootstrapHandleChunkDecrypt() {
			LinkageCell linked = LinkageCell.cells.get(14);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(14, MethodHandles.lookup().findStatic(ChunkRegion.class, "decryptBootstrap", typeBootstrapChunk()), null);
				}
				catch (ReflectiveOperationException error) {
					linked = LinkageCell.keep(14, null, LinkageCell.failure(error));
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(14, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}
	}

	public record YRange(int minY, int maxY) {
		/**
		 * Every YRange must span exactly the derived count from slot 15, measured inclusively in
		 * long so extreme bounds cannot wrap.
		 */
		public YRange {
			if ((long) maxY - minY + 1 != Long.rotateLeft((longConstantYRange() ^ 0x495073c15ddac77bL) - -2916800279182222901L, 9)) {
				throw new IllegalArgumentException(stringConstantYRange());
			}
		}

		/**
		 * Two separate tests: the first compares y with minY, and the second compares y with maxY.
		 * Each test picks one of two resolved ints, and a case label then decides whether to
		 * return or continue.
		 */
		public boolean contains(int y) {
			// One label returns false at once; the other falls through to the second test. An
			// unmatched value throws NullPointerException.
			switch (((minY <= y ? intConstantYRangeA() : intConstantYRangeB()) ^ 0xb2b46d2) - 2059800131) {
				case -2050247292:
					return false;
				case 1893505530:
					break;
				default:
					throw null;
			}
			// Slots 20 and 21 feed this test, and its two labels return false or true.
			switch (((y <= maxY ? intConstantYRangeC() : intConstantYRangeD()) ^ 0x93d96714) - 1285165610) {
				case -1929423087:
					return false;
				case 1506150754:
					return true;
			}
			// Reached only when the second selector matches neither label.
			throw null;
		}

		public int getMinY() {
			return minY;
		}

		public int getMaxY() {
			return maxY;
		}

		/**
		 * Slot 15 is shared with slots 17 to 21: all of them resolve through resolveBootstrap in slot
		 * 16.
		 */
		private static long longConstantYRange() {
			LinkageCell linked = LinkageCell.cells.get(15);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(15, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "w148g", long.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(15, null, error);
				}
			}
			return (long) linked.get();
		}

		private static MethodHandle bootstrapHandleYRange() {
			LinkageCell linked = LinkageCell.cells.get(16);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(16, MethodHandles.lookup().findStatic(YRange.class, "resolveBootstrap", typeBootstrapYRange()), null);
				}
				catch (ReflectiveOperationException error) {
					linked = LinkageCell.keep(16, null, LinkageCell.failure(error));
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(16, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		private static MethodType typeBootstrapYRange() {
			return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
		}

		/**
		 * Slot 17: message for a YRange whose span is wrong.
		 */
		private static String stringConstantYRange() {
			LinkageCell linked = LinkageCell.cells.get(17);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(17, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "s148h", String.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(17, null, error);
				}
			}
			return (String) linked.get();
		}

		/**
		 * Slots 18 and 19 are the choices for contains' first test, picked by whether minY <= y.
		 */
		private static int intConstantYRangeA() {
			LinkageCell linked = LinkageCell.cells.get(18);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(18, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "f148i", int.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(18, null, error);
				}
			}
			return (int) linked.get();
		}

		private static int intConstantYRangeB() {
			LinkageCell linked = LinkageCell.cells.get(19);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(19, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "f148j", int.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(19, null, error);
				}
			}
			return (int) linked.get();
		}

		/**
		 * Slots 20 and 21 are the choices for contains' second test, picked by whether y <= maxY.
		 */
		private static int intConstantYRangeC() {
			LinkageCell linked = LinkageCell.cells.get(20);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(20, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "f148k", int.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(20, null, error);
				}
			}
			return (int) linked.get();
		}

		private static int intConstantYRangeD() {
			LinkageCell linked = LinkageCell.cells.get(21);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(21, LinkageCell.constant(bootstrapHandleYRange(), MethodHandles.lookup(), "f148l", int.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(21, null, error);
				}
			}
			return (int) linked.get();
		}

		/**
		 * Slot 22 is decoded through decryptBootstrap in slot 23 and then passed to
		 * DynamicCallSites.link by resolveBootstrap.
		 */
		private static Object objectConstantYRange() {
			LinkageCell linked = LinkageCell.cells.get(22);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(22, LinkageCell.constant(bootstrapHandleYRangeDecrypt(), MethodHandles.lookup(), "t19g7nqk:9mO-CNufJZ_r25-DTnQbrWMKYTxe5n8LfmqfWaWW3g3ePKwIaRDpZq9ACokC0lqXe6xDspGOXItrE-g3zarIEyaWxyMjzbfKqyubI7VjOm-CaEpf4wAik5eTxd7vuaHgJ72N_SSVq8VGicHzekpSN4d3sV-ExTNZ7xseolsinPIPLxU", Object.class), null);
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(22, null, error);
				}
			}
			return linked.get();
		}

		private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
			if (caller.lookupClass() != YRange.class) {
				throw new IllegalArgumentException();
			}
			return DynamicCallSites.link(objectConstantYRange(), caller, name, type);
		}

		private static Object decryptBootstrap(MethodHandles.Lookup caller, String token, Class<?> type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			if (caller.lookupClass() != YRange.class) {
				throw new IllegalArgumentException();
			}
			// Key chain for YRange's token: k1 and k2 fold in k0, and k3 folds in k1.
			long k0 = Long.rotateLeft(2044471114499133L + -5503859601003590511L, 27) * -6047073709892445119L ^ 0x8e697e9f4420c4eL ^ 0x60fa8910ecd704b0L;
			long k1 = k0 ^ (Long.rotateLeft(-7140484978358965201L * -979969734177844609L * 9101001562978655195L + 791714259170350406L, 15) ^ 0xe4a53a09bd585ca3L) * 6999986787245373491L;
			long k2 = k0 ^ Long.rotateLeft(Long.rotateLeft(6294328095994705107L, 39) * 7756587613460195889L ^ 0x88f729fc41ea9cd6L, 59) + 588770837089471112L;
			long k3 = k1 ^ (Long.rotateLeft(-(-9015577118331313694L - 6655892801724647394L), 7) ^ 0x7c9f802bbef28fbbL) * 2614924877363724697L;
			return DynamicCallSites.decrypt(caller, token, type, k0, k1, k2, k3);
		}

		private static MethodHandle bootstrapHandleYRangeDecrypt() {
			LinkageCell linked = LinkageCell.cells.get(23);
			if (linked == null) {
				try {
					linked = LinkageCell.keep(23, MethodHandles.lookup().findStatic(YRange.class, "decryptBootstrap", typeBootstrapYRange()), null);
				}
				catch (ReflectiveOperationException error) {
					linked = LinkageCell.keep(23, null, LinkageCell.failure(error));
				}
				catch (LinkageError error) {
					linked = LinkageCell.keep(23, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}
	}

	// Holds a linked value or the error raised while linking it; the first stored result wins
	private static final class LinkageCell {
		/**
		 * 24 slots, one per caching method, numbered 0 to 23 across BoundsFactory and its records.
		 * A new cached member needs an unused index and may need a larger array.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(24);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet fills a slot only while it is still null. Re-reading the slot returns
		 * whichever cell won, even when this call lost the race.
		 */
		static LinkageCell keep(int key, Object value, LinkageError error) {
			cells.compareAndSet(key, null, new LinkageCell(value, error));
			return cells.get(key);
		}

		/**
		 * A cell holds either a value or an error. Rethrowing the stored error makes every caller
		 * see the first failure.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Requires the bootstrap to return a CallSite whose target type equals arguments[2].
		 * Errors pass through unchanged; any other throwable becomes BootstrapMethodError.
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
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Rejects a handle whose first parameter is not a Lookup, so a handle with the
				// wrong shape fails before it is invoked.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Passing the result through identity for the requested class forces a type
				// conversion. A mismatched result fails there, and the failure is wrapped like any
				// other non-Error throwable.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps reflective exceptions onto their LinkageError counterparts. A LinkageError cause is
		 * returned as is; otherwise the default is IncompatibleClassChangeError.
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
			// The cause is the original cause when one exists, otherwise the reflective exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * The unchecked cast to T is erased, so a checked Throwable escapes without being
		 * declared. The RuntimeException return type lets a caller write throw pass(e).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
