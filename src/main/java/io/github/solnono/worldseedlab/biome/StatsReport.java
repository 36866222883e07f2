/*
 * Builds a plain-text report from a ChunkStats snapshot: a header, three count lines, four
 * sections that each list up to eight map entries, and a footer. A null snapshot or one with no
 * samples gets a shorter empty-report text instead. No label or branch selector is a literal here:
 * each one is resolved on first use through a bootstrap handle and cached in its own slot of
 * Linkage.cells. The texts come from a table that bootstrapTarget resolves once through
 * decryptBootstrap and SealedValues. Each switch in buildReport reaches a real case only when the
 * resolved constants produce one of its case labels.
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
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class StatsReport {
	private StatsReport() {
	}

	/**
	 * Appends the header, then picks the full, empty or null path from two switches whose selector
	 * values come from linked constants rather than from the tests themselves.
	 */
	public static String buildReport(ChunkStatsCollector.ChunkStatsSnapshot snapshot) {
		// The initial capacity is computed from the constant in slot 0; if the result were
		// negative, the StringBuilder constructor would throw NegativeArraySizeException.
		StringBuilder builder = new StringBuilder(Integer.rotateLeft(StatsReport.capacitySeed(), 13) - 1165565078 ^ 0x3821D65);
		builder.append(StatsReport.header());
		// Branch ids are derived from linked constants.
		switch (((snapshot != null ? StatsReport.nonNullCase() : StatsReport.nullCase()) ^ 0x15FF0E4B) - 528298248) {
			// This case calls methods on snapshot, so the linked constants must route only a
			// non-null snapshot here, or the call would throw NullPointerException.
			case -226647390:
				// Chooses the selector from slot 5 or slot 6 by whether acceptedChunks is zero, then
				// applies its own XOR and addition to get the case label.
				switch (((snapshot.acceptedChunks() == 0L ? StatsReport.zeroCase() : StatsReport.nonZeroCase()) ^ 0x86B9E7D2) + 1653694445) {
					// Full report: writes the three count lines, then the four sections in a fixed
					// order, then the footer.
					case -1964368460: {
						builder.append(StatsReport.recordLabel()).append(snapshot.acceptedChunks()).append('\n');
						builder.append(StatsReport.fluidLabel()).append(snapshot.surfaceFluidColumns()).append('\n');
						builder.append(StatsReport.verticalLabel()).append(snapshot.verticalCells()).append('\n');
						// The sections print in call order, so reordering these calls reorders the
						// report.
						StatsReport.appendSection(builder, StatsReport.surfaceBlocksTitle(), snapshot.surfaceBlocks());
						StatsReport.appendSection(builder, StatsReport.oceanFloorTitle(), snapshot.oceanFloorBlocks());
						StatsReport.appendSection(builder, StatsReport.surfaceBiomesTitle(), snapshot.surfaceBiomes());
						StatsReport.appendSection(builder, StatsReport.verticalBlocksTitle(), snapshot.verticalBlocks());
						builder.append(StatsReport.footer());
						return builder.toString();
					}
					// Empty report for a snapshot that exists but has no samples; the header has
					// already been written.
					case -1800362054: {
						builder.append(StatsReport.emptyReport());
						return builder.toString();
					}
					// Java throws NullPointerException for throw null, so a selector that matches
					// no label fails at this point.
					default:
						throw null;
				}
			// Leaves the switch and falls through to the empty-report text appended after it.
			case 1347797560:
				break;
			default:
				throw null;
		}
		builder.append(StatsReport.emptyReport());
		return builder.toString();
	}

	/**
	 * Writes the title and suffix, then one line per entry: the prefix, the key, the separator,
	 * the count and a newline. An empty map writes only the title line, and a null map throws
	 * NullPointerException.
	 */
	private static void appendSection(StringBuilder builder, String title, Map<String, Long> values) {
		builder.append(title).append(StatsReport.sectionSuffix());
		// reversed() applies only to the count comparator, so counts sort high to low and ties
		// sort by key ascending. Example: {stone=5, dirt=5, sand=9} prints sand 9, dirt 5, stone
		// 5. At most eight entries are written.
		values.entrySet().stream().sorted(Comparator.<Map.Entry<String, Long>>comparingLong(Map.Entry::getValue).reversed().thenComparing(Map.Entry::getKey)).limit(8L).forEach(entry -> builder.append(StatsReport.entryPrefix()).append(entry.getKey()).append(StatsReport.valueSeparator()).append(entry.getValue()).append('\n'));
	}

	// Looked up by name; derives the key parts for the sealed value.
	private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Rejects any lookup whose lookup class is not StatsReport, so only lookups made inside
		// this class can drive this bootstrap.
		if (lookup.lookupClass() != StatsReport.class) {
			throw new IllegalArgumentException();
		}
		// The four parts are recomputed from fixed literals on every call. third and fourth each
		// add second, so changing an earlier literal also changes the later parts.
		long first = 5347189237539963245L - 5916272517495378834L;
		first = Long.rotateLeft(first, 14) * 8226722441614545673L;
		first ^= 0x3F97DC44A82D12AEL;
		long work = (0x3B5C83FB54790937L ^ 0xD53D6A92A3DE631EL) - -6359532837206613176L;
		work = work * -6022884186693637399L;
		work = Long.rotateRight(work, 6);
		long second = work ^ first;
		work = -6226222145462515355L * -2616941362471486923L;
		work = work ^ 0x77F425D785DBCE0BL;
		work = Long.rotateRight(work, 9);
		work -= -1322931173376084982L;
		work += second;
		long third = work;
		work = 8789269091346619496L;
		work += 4450891514017200891L;
		work = Long.rotateRight(work, 20);
		work *= -6217342945344685903L;
		work -= 9102408948747091600L;
		work ^= 0x3B991A92DC2E5252L;
		work += second;
		long fourth = work;
		// Whatever SealedValues returns here is what bootstrapTarget caches in slot 19.
		return SealedValues.decryptWithCallerClass(lookup, name, type, first, second, third, fourth);
	}

	// Looked up by name; resolves a constant from the sealed table.
	private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
		// Same lookup-class guard as the other bootstrap.
		if (lookup.lookupClass() != StatsReport.class) {
			throw new IllegalArgumentException();
		}
		// Calling bootstrapTarget first makes sure the table in slot 19 is linked. The short name,
		// such as s1dq1, and the expected type then select one value from it.
		return SealedValues.resolveValue(StatsReport.bootstrapTarget(), lookup, name, type);
	}

	/**
	 * Every accessor follows this pattern. It reads its slot, and if the slot is empty it resolves
	 * the value through Linkage.constant and stores it with keep. A LinkageError is stored too, so
	 * later calls rethrow it instead of retrying.
	 */
	private static int capacitySeed() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "v1dpv", int.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		// The cast unboxes the cached value, so it must be an Integer.
		return (Integer) linked.get();
	}

	/**
	 * Finds resolveBootstrap with the shape from bootstrapType and caches the handle in slot 1. A
	 * reflective failure is converted by Linkage.failure and cached as an error.
	 */
	private static MethodHandle bootstrapDelegateHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StatsReport.class, "resolveBootstrap", StatsReport.bootstrapType()), null);
			}
			catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * The (Lookup, String, Class) to Object shape passes Linkage.constant's checks: at least two
	 * parameters, with Lookup first.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class });
	}

	/**
	 * Slot 2 holds the header, which buildReport writes before it branches.
	 */
	private static String header() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq1", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slots 3 and 4 feed the null test. Only their values after the XOR and subtraction in
	 * buildReport decide the branch.
	 */
	private static int nonNullCase() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "f1dpx", int.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (Integer) linked.get();
	}

	private static int nullCase() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "f1dpu", int.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (Integer) linked.get();
	}

	/**
	 * Slots 5 and 6 feed the zero-sample test, which uses a different XOR and an addition.
	 */
	private static int zeroCase() {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "f1dpz", int.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		return (Integer) linked.get();
	}

	private static int nonZeroCase() {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "f1dpw", int.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (Integer) linked.get();
	}

	/**
	 * Slots 7 to 9 hold the labels for the three count lines.
	 */
	private static String recordLabel() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq3", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String fluidLabel() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq2", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String verticalLabel() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq5", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slots 10 to 13 hold the four section titles that buildReport passes to appendSection.
	 */
	private static String surfaceBlocksTitle() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq4", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String oceanFloorTitle() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq7", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String surfaceBiomesTitle() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq6", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String verticalBlocksTitle() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dpt", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String footer() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dps", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Used by both empty paths in buildReport.
	 */
	private static String emptyReport() {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dq0", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slots 16 to 18 hold the pieces appendSection places around every title and entry.
	 */
	private static String sectionSuffix() {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dpy", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String valueSeparator() {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dpk", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String entryPrefix() {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.constant(StatsReport.bootstrapDelegateHandle(), MethodHandles.lookup(), "s1dpl", String.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Slot 19 links the table itself through bootstrapMainHandle, passing the long name string as
	 * the name argument. Object.class lets any result pass the identity conversion.
	 */
	private static Object bootstrapTarget() {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.constant(StatsReport.bootstrapMainHandle(), MethodHandles.lookup(), "tw24ckt:tEeByFgycubqwVdhAIKH8IAkP1dsd7-WZljcy70RoCw3DAYafRE2cVJmPf-DfpGkEgQP35qzapRfBbXZ5eLskTAmhopMLgejVU-KETjYhXaMW3rSajQL5WPsTHIBfcWqrbkIPRwC71eJMWDJLvGidCVDY8gYNnxHpg-nZHBpBMJsGXFwk0RnIphRM3sh2IrXl9ZhU3uAtNUFAS48yGbZ0ALZBQChk0ilU3V6z096HlTHrLbwiW2ZM6KW_-u8_XGT0nr_EypUFz-S8LCupFbJcOhufqVjFej8CjBST7m4vlWMur3leb2YkcdD5cldUIGxhEcsJnaG9BoOhw_G3iFdVrEmYdiUtspWDLk06M_ny8tXxgzDfTCNG42_NRxNCZQwKV2NbUeRIX2EVmGxU75CNUK_qS4M9tGRVRVeMge_Rlk", Object.class), null);
			}
			catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		return linked.get();
	}

	/**
	 * Slot 20 caches the handle to decryptBootstrap, with the same failure handling as slot 1.
	 */
	private static MethodHandle bootstrapMainHandle() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, MethodHandles.lookup().findStatic(StatsReport.class, "decryptBootstrap", StatsReport.bootstrapType()), null);
			}
			catch (ReflectiveOperationException error) {
				linked = Linkage.keep(20, null, Linkage.failure(error));
			}
			catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// Caches each lazily linked constant or handle together with its linkage failure.
	private static final class Linkage {
		/**
		 * Has 21 slots, indices 0 to 20, one for each accessor; using an index outside that range
		 * throws IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
		/**
		 * keep is always called with a value and a null error, or a null value and an error.
		 */
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet replaces only a null slot, so when threads race the first stored Linkage
		 * wins. Returning the slot's content gives every caller that same value or error.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the same cached error object on every call.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Requires the bootstrap to return a CallSite whose target type equals arguments[2].
		 * Errors pass through unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object object = bootstrap.invokeWithArguments(arguments);
				if (object instanceof CallSite) {
					if (((CallSite) object).getTarget().type().equals(arguments[2])) {
						return object;
					}
					throw new WrongMethodTypeException();
				}
				throw new ClassCastException();
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Checks the bootstrap's shape, invokes it, and passes the result through an identity
		 * handle of type arguments[2]. That converts the result to the requested type, unboxing
		 * for int.class. A mismatch surfaces as BootstrapMethodError, or as the Error itself.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2) {
					throw new BootstrapMethodError();
				}
				if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the exception type picks the
		 * matching error, and IncompatibleClassChangeError is the fallback.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				linkage = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				linkage = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				linkage = new NoSuchFieldError(error.getMessage());
			}
			// The cause is the original cause when there is one, otherwise the reflective
			// exception itself.
			linkage.initCause(error.getCause() == null ? error : error.getCause());
			return linkage;
		}

		/**
		 * The unchecked cast to T lets any throwable, checked ones included, be thrown as it is
		 * without a throws clause.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
			throw (T) error;
		}
	}
}
