/*
 * Holds one observed chunk sample as an immutable record, with nested SurfaceColumn and
 * VerticalSample records for the individual sample points, and checks every component in the
 * canonical constructors before any field is set. Limits, regex sources and exception messages are
 * not literals: each comes from a private static accessor that resolves it once through a
 * bootstrap method handle and caches it in a slot of ConstantLinkage.cells, shared by all three
 * records. A bootstrap handle works through SealedValues.resolve, whose first argument is itself a
 * cached value produced through a second handle and SealedValues.decrypt. The first use of any
 * such constant therefore fills several slots in a fixed chain. A resolution failure is stored and
 * rethrown on every later call.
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
import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Every component is validated by the explicit canonical constructor below; the get-prefixed
 * methods return the same fields as the generated record accessors.
 */
public record ChunkSnapshot2(
	String worldFingerprint,
	String dimension,
	String clientVersion,
	int chunkX,
	int chunkZ,
	ConfigKind mode,
	int verticalStrideBlocks,
	List<SurfaceColumn> surface,
	List<VerticalSample> vertical,
	Instant observedAt
) {
	/**
	 * Both patterns are compiled during class initialization, so slots 0 and 2 (and the bootstrap
	 * chain behind them) are resolved when the class first loads; an error there makes class
	 * initialization fail.
	 */
	private static final Pattern HASH = Pattern.compile(hashPatternSource());
	private static final Pattern ID = Pattern.compile(idPatternSource());

	/**
	 * Checks run in a fixed order (fingerprint, dimension, version, mode, stride, lists,
	 * timestamp), and the first failing one decides the exception; fields are assigned only after
	 * all checks pass, so no partly validated instance can exist.
	 */
	public ChunkSnapshot2( String worldFingerprint, String dimension, String clientVersion, int chunkX, int chunkZ, ConfigKind mode, int verticalStrideBlocks, List<SurfaceColumn> surface, List<VerticalSample> vertical, Instant observedAt )
	{
	
		// The null test comes first because HASH.matcher would throw NullPointerException on null;
		// matches() requires the whole string to fit the pattern, not a substring.
		if ( worldFingerprint == null || !HASH.matcher( worldFingerprint ).matches() )
		{
			throw new IllegalArgumentException( hashMessage() );
		}
		// Null, overlong or pattern-mismatched dimensions end in IllegalArgumentException inside
		// checkIdentifier.
		ChunkSnapshot2.checkIdentifier( dimension );
		// A blank string such as three spaces is rejected, a 32-character version is accepted and
		// a 33-character one is rejected.
		if ( clientVersion == null || clientVersion.isBlank() || clientVersion.length() > 32 )
		{
			throw new IllegalArgumentException( versionMessage() );
		}
		// Null mode fails here with NullPointerException, before any of the mode comparisons below
		// could dereference it.
		Objects.requireNonNull( mode );
		if ( mode == ConfigKind.NONE )
		{
			throw new IllegalArgumentException( invalidModeMessage() );
		}
		// Stride must be 0 or a multiple of 4 that is at least 16: for example 0, 16 and 20 pass,
		// 12 fails as too small and 18 fails because 18 % 4 is 2.
		if ( verticalStrideBlocks != 0 && ( verticalStrideBlocks < 16 || verticalStrideBlocks % 4 != 0 ) )
		{
			throw new IllegalArgumentException( invalidStrideMessage() );
		}
		// SURFACE_ONLY snapshots carry no vertical sampling, so any nonzero stride is rejected
		// even if it passed the general rule above.
		if ( mode == ConfigKind.SURFACE_ONLY && verticalStrideBlocks != 0 )
		{
			throw new IllegalArgumentException( strideNotZeroMessage() );
		}
		// WITH_VERTICAL needs a real stride; combined with the check above this means a stride of
		// 0 is refused in this mode.
		if ( mode == ConfigKind.WITH_VERTICAL && verticalStrideBlocks < 16 )
		{
			throw new IllegalArgumentException( strideTooSmallMessage() );
		}
		// List.copyOf gives an unmodifiable copy and throws NullPointerException on null elements,
		// so later changes to the caller's lists never reach this record.
		List<SurfaceColumn> surfaceCopy = List.copyOf( Objects.requireNonNull( surface ) );
		List<VerticalSample> verticalCopy = List.copyOf( Objects.requireNonNull( vertical ) );
		// One message covers four rules: surface must hold exactly 16 columns, vertical must not
		// exceed a bound computed at run time from verticalLimit(), SURFACE_ONLY needs an empty
		// vertical surfaceCopy and WITH_VERTICAL a non-empty one. Sixteen matches the 4 by 4 grid of
		// positions SurfaceColumn accepts, but neither duplicate positions nor ordering are
		// checked.
		if ( surfaceCopy.size() != 16 || verticalCopy.size() > Integer.rotateRight( verticalLimit() ^ 0xF066901C, 15 ) - ( -1900335215 ) || mode == ConfigKind.SURFACE_ONLY && !verticalCopy.isEmpty() || mode == ConfigKind.WITH_VERTICAL && verticalCopy.isEmpty() )
		{
			throw new IllegalArgumentException( verticalCountMessage() );
		}
		// observedAt is only null-checked; any Instant, past or future, is accepted.
		Objects.requireNonNull( observedAt );
		this.worldFingerprint = worldFingerprint;
		this.dimension = dimension;
		this.clientVersion = clientVersion;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.mode = mode;
		this.verticalStrideBlocks = verticalStrideBlocks;
		this.surface = surfaceCopy;
		this.vertical = verticalCopy;
		this.observedAt = observedAt;
	}
	
	/**
	 * The key carries only chunkX, chunkZ and mode; fingerprint, dimension, version, stride,
	 * samples and time are left out of it.
	 */
	public ChunkTarget toChunkKey()
	{
		return new ChunkTarget( this.chunkX, this.chunkZ, this.mode );
	}
	
	// Rejects a null, overlong or malformed identifier; each switch selector is an encoded branch key.
	static void checkIdentifier( String s )
	{
		// The outer selector is taken from one of two resolved ints depending on whether s is
		// null, then mixed with fixed constants; case -484473967 goes on to the length test, case
		// -344296737 breaks straight to the final throw, and any other value hits throw null,
		// which throws NullPointerException.
		check:
		switch ( ( ( s != null ? nonNullIdentifierKey() : nullIdentifierKey() ) ^ 0x6887542B ) + 165999217 )
		{
			case -484473967:
				// The length bound and both branch codes are resolved at run time; case 1169076604
				// goes on to the pattern test, while -1352199140 breaks out to the final throw.
				switch ( ( ( s.length() <= Integer.rotateLeft( maxIdentifierLength() - 2018374676 ^ 0x49CE76EA, 13 ) ? shortIdentifierCode() : longIdentifierCode() ) ^ 0xD0D02CB0 ) - 388005557 )
				{
					case -1352199140:
						break;
					case 1169076604:
						// ID must match the whole string; case -672373413 is the only path in the
						// method that returns normally, and -1043641716 leaves the labelled switch
						// so the method throws.
						switch ( ( ( !ID.matcher( s ).matches() ? idMismatchCode() : idMatchCode() ) ^ 0x6CF57BCE ) - 95040228 )
						{
							case -1043641716:
								break check;
							case -672373413:
								return;
							default:
								throw null;
						}
					default:
						throw null;
				}
				break;
			case -344296737:
				break;
			default:
				throw null;
		}
		// Reached from every rejecting branch, so all three failure kinds share the single
		// identifierMessage text.
		throw new IllegalArgumentException( identifierMessage() );
	}
	
	/**
	 * These getters return the stored fields directly; the list getters hand out the unmodifiable
	 * copies made in the constructor, so callers cannot mutate the snapshot through them.
	 */
	public String getWorldFingerprint()
	{
		return this.worldFingerprint;
	}
	
	public String getDimension()
	{
		return this.dimension;
	}
	
	public String getClientVersion()
	{
		return this.clientVersion;
	}
	
	public int getChunkX()
	{
		return this.chunkX;
	}
	
	public int getChunkZ()
	{
		return this.chunkZ;
	}
	
	public ConfigKind getMode()
	{
		return this.mode;
	}
	
	public int getVerticalStrideBlocks()
	{
		return this.verticalStrideBlocks;
	}
	
	public List<SurfaceColumn> getSurface()
	{
		return this.surface;
	}
	
	public List<VerticalSample> getVertical()
	{
		return this.vertical;
	}
	
	public Instant getObservedAt()
	{
		return this.observedAt;
	}
	
	/**
	 * One surface sample point; validation happens in the explicit canonical constructor, which
	 * must assign every component itself because it is not compact.
	 */
	public record SurfaceColumn(
		int localX,
		int localZ,
		int observedY,
		String blockId,
		String blockState,
		String fluidId,
		String biomeId,
		int worldSurfaceHeight,
		int oceanFloorHeight,
		int motionBlockingHeight,
		String oceanFloorBlockId
	)
	{
		
		public SurfaceColumn( int localX, int localZ, int observedY, String blockId, String blockState, String fluidId, String biomeId, int worldSurfaceHeight, int oceanFloorHeight, int motionBlockingHeight, String oceanFloorBlockId )
		{
		
			// Accepted local coordinates are 2, 6, 10 and 14 on each axis, the only values in
			// 0..15 with remainder 2 mod 4: for example 6 passes, 3 fails on the remainder and 18
			// fails the range test before the remainder is looked at.
			if ( localX < 0 || localX >= 16 || ( localZ < 0 || localZ >= 16 ) || localX % 4 != 2 || localZ % 4 != 2 )
			{
				throw new IllegalArgumentException( localCoordMessage() );
			}
			// All four ids go through the same validator as the outer dimension, so null, overlong
			// or pattern-mismatched ids throw IllegalArgumentException; blockState does not.
			ChunkSnapshot2.checkIdentifier( blockId );
			ChunkSnapshot2.checkIdentifier( fluidId );
			ChunkSnapshot2.checkIdentifier( biomeId );
			ChunkSnapshot2.checkIdentifier( oceanFloorBlockId );
			// The three heightmap values share one inclusive range whose bounds are built from
			// resolved constants; observedY is not range-checked at all.
			for ( int height : new int[] { worldSurfaceHeight, oceanFloorHeight, motionBlockingHeight } )
			{
				if ( height < ( Integer.rotateLeft( minHeightLimit(), 8 ) ^ 0x0EFBC50C ) + 1943240403
					|| height > Integer.rotateLeft( maxHeightLimit() + 1392752719 ^ 0xE0366C00, 14 ) )
				{
					throw new IllegalArgumentException( heightMessage() );
				}
			}
			// blockState is tested only for null and length, not against the identifier pattern,
			// so its text format is free.
			if ( blockState == null || blockState.length() > Integer.rotateRight( ( blockStateLimit() ^ 0x76271951 ) - ( -2120839132 ), 23 ) )
			{
				throw new IllegalArgumentException( blockStateMessage() );
			}
			this.localX = localX;
			this.localZ = localZ;
			this.observedY = observedY;
			this.blockId = blockId;
			this.blockState = blockState;
			this.fluidId = fluidId;
			this.biomeId = biomeId;
			this.worldSurfaceHeight = worldSurfaceHeight;
			this.oceanFloorHeight = oceanFloorHeight;
			this.motionBlockingHeight = motionBlockingHeight;
			this.oceanFloorBlockId = oceanFloorBlockId;
		}
		
		public int getLocalX()
		{
			return this.localX;
		}
		
		public int getLocalZ()
		{
			return this.localZ;
		}
		
		public int getObservedY()
		{
			return this.observedY;
		}
		
		public String getBlockId()
		{
			return this.blockId;
		}
		
		public String getBlockState()
		{
			return this.blockState;
		}
		
		public String getFluidId()
		{
			return this.fluidId;
		}
		
		public String getBiomeId()
		{
			return this.biomeId;
		}
		
		public int getWorldSurfaceHeight()
		{
			return this.worldSurfaceHeight;
		}
		
		public int getOceanFloorHeight()
		{
			return this.oceanFloorHeight;
		}
		
		public int getMotionBlockingHeight()
		{
			return this.motionBlockingHeight;
		}
		
		public String getOceanFloorBlockId()
		{
			return this.oceanFloorBlockId;
		}
		
		/**
		 * Second-stage bootstrap: it refuses any Lookup not belonging to SurfaceColumn, then
		 * builds four longs purely from literal arithmetic, so they are identical on every call;
		 * tag_1 and tag_2 depend on tag_0 and tag_3 on tag_1, so the order of these statements
		 * matters.
		 */
		private static Object decryptBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String sealedBytes, Class<?> expectedType ) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
		{
			if ( caller.lookupClass() != SurfaceColumn.class )
			{
				throw new IllegalArgumentException();
			}
			long tag_0 = -Long.rotateLeft( 8008367844883448722L * ( -6185274753587873915L ) - ( -6829776585281546818L )
				^ 0xd184fbd2214b14f0L, 61 ) * 6565679347734212379L;
			long tag_1 = Long.rotateRight( -3301885719799672709L * ( -3887178619643800637L ), 6 ) - ( -6716359749744994481L )
				- 5273944030998934331L ^ 0x6356c0c1589a4c34L ^ tag_0;
			long tag_2 = Long.rotateLeft( ( 0x7922ddef242cca56L ^ 0x71a1a493e759ecf0L ) * ( -9199379516844557763L )
				* ( -113663165291974223L ), 15 ) + 4703437816821450103L ^ tag_0;
			long tag_3 = Long.rotateRight( ( 5780458210254182569L - 4006538992391039932L + 74760231074051502L )
				* ( -6314184767119023155L ) * 28963364348715359L ^ 0x9384a279ca7c8feeL, 22 ) + tag_1;
			return SealedValues.decrypt( caller, sealedBytes, expectedType, tag_0, tag_1, tag_2, tag_3 );
		}
		
		/**
		 * Bootstrap used by the value accessors below; after the same caller check it delegates to
		 * SealedValues.resolve, passing the cached result of sealedLookupValue along with the
		 * requested name and type.
		 */
		private static Object resolveBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type )
		{
			if ( caller.lookupClass() != SurfaceColumn.class )
			{
				throw new IllegalArgumentException();
			}
			return SealedValues.resolve( sealedLookupValue(), caller, name, type );
		}
		
		/**
		 * Cached in slot 21: a hit returns immediately; a miss resolves through bootstrapHandle
		 * and stores the result with keep, which also stores a LinkageError so later calls rethrow
		 * it instead of retrying.
		 */
		private static int minHeightLimit()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 21 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						21,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"vxsc",
							int.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 21, null, err__ );
				}
			}
			return (int) linkage_.get();
		}
		
		/**
		 * Slot 22 holds the handle for resolveBootstrap; findStatic needs the exact signature from
		 * bootstrapType, and reflective failures are turned into LinkageErrors by failure so they
		 * can be cached.
		 */
		private static MethodHandle bootstrapHandle()
		{
			ConstantLinkage linkage_ = ConstantLinkage.cells.get( 22 );
			if ( linkage_ == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						22,
						MethodHandles.lookup().findStatic(
							SurfaceColumn.class,
							"resolveBootstrap",
							bootstrapType()
						),
						null
					);
				} catch ( ReflectiveOperationException err_ ) {
					linkage_ = ConstantLinkage.keep( 22, null, ConstantLinkage.failure( err_ ) );
				} catch ( LinkageError err_ ) {
					linkage_ = ConstantLinkage.keep( 22, null, err_ );
				}
			}
			return (MethodHandle) linkage_.get();
		}
		
		/**
		 * Signature (Lookup, String, Class) returning Object, shared by both bootstrap methods of
		 * this record; constant relies on Lookup being the first parameter.
		 */
		private static MethodType bootstrapType()
		{
			Class paramTypes[] = new Class[ 3 ];
			paramTypes[ 0 ] = MethodHandles.Lookup.class;
			paramTypes[ 1 ] = String.class;
			paramTypes[ 2 ] = Class.class;
			return MethodType.methodType( Object.class, paramTypes );
		}
		
		/**
		 * Slot 23, cached the same way; supplies the value the upper height bound in the
		 * constructor is computed from.
		 */
		private static int maxHeightLimit()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 23 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						23,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"vxsb",
							int.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 23, null, err__ );
				}
			}
			return (int) linkage_.get();
		}
		
		/**
		 * Slot 24; the message for an out-of-range height.
		 */
		private static String heightMessage()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 24 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						24,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"sxse",
							String.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 24, null, err__ );
				}
			}
			return (String) linkage_.get();
		}
		
		/**
		 * Slot 25; the value the blockState length limit is computed from.
		 */
		private static int blockStateLimit()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 25 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						25,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"vxsa",
							int.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 25, null, err__ );
				}
			}
			return (int) linkage_.get();
		}
		
		/**
		 * Slot 26; the message for a null or overlong blockState.
		 */
		private static String blockStateMessage()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 26 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						26,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"sxsd",
							String.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 26, null, err__ );
				}
			}
			return (String) linkage_.get();
		}
		
		/**
		 * Slot 27; the message for a rejected local coordinate.
		 */
		private static String localCoordMessage()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 27 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						27,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"sxsf",
							String.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 27, null, err__ );
				}
			}
			return (String) linkage_.get();
		}
		
		/**
		 * Slot 28 is resolved through decryptHandle instead of bootstrapHandle, with the long
		 * string passed as the name argument; it is first filled when resolveBootstrap runs, so the
		 * first constant lookup also fills slots 22, 28 and 29.
		 */
		private static Object sealedLookupValue()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 28 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						28,
						ConstantLinkage.constant(
							decryptHandle(),
							MethodHandles.lookup(),
							"t14f8yai:i_Iwryaxcx9k2IyrinZ3acfzY9jTAhD-mUmXsN3nj38jcqNYPepLSDUzXRcaAI1D19hidAXGF4wDeoQQRv1v1VS5Ns8haBuiqklaifcFlNGFlLmQFlyRkw1gwA7zPT_F_O9yp05Ocqp1gh0M38CBXYrJihtQdYHIAmQWWQ5rkvys_cdjfHQwr6dNP6Ccs9Gx6PJtMP_5n6PTECZv8kt9zs7ehPWIYEPAWFsCn4MWQjGjjQJF-pRtsyyt6-h4TdCQfbZR6n_EoQB-25P1OSMkKp8U1PgHKaa2c6YVnK2O_YGsNPie",
							Object.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 28, null, err__ );
				}
			}
			return linkage_.get();
		}
		
		/**
		 * Slot 29 holds the handle for decryptBootstrap; it has the same signature as the other
		 * bootstrap, so bootstrapType serves both.
		 */
		private static MethodHandle decryptHandle()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 29 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						29,
						MethodHandles.lookup().findStatic(
							SurfaceColumn.class,
							"decryptBootstrap",
							bootstrapType()
						),
						null
					);
				} catch ( ReflectiveOperationException err_ ) {
					linkage_ = ConstantLinkage.keep( 29, null, ConstantLinkage.failure( err_ ) );
				} catch ( LinkageError err_ ) {
					linkage_ = ConstantLinkage.keep( 29, null, err_ );
				}
			}
			return (MethodHandle) linkage_.get();
		}
		
	}
	
	/**
	 * One vertical sample point, validated in a compact constructor, so fields are assigned
	 * automatically after its checks pass.
	 */
	public record VerticalSample( int localX, int localZ, int observedY, String blockId, String fluidId, String biomeId )
	{
		
		public VerticalSample
		{
			// Only 2 and 10 are allowed on each axis, giving four columns per chunk; 6 and 14,
			// which SurfaceColumn accepts, are rejected here.
			if ( localX != 2 && localX != 10 )
			{
				throw new IllegalArgumentException( localXMessage() );
			}
			if ( localZ != 2 && localZ != 10 )
			{
				throw new IllegalArgumentException( localZMessage() );
			}
			// Ids go through the outer validator; observedY has no range check here.
			ChunkSnapshot2.checkIdentifier( blockId );
			ChunkSnapshot2.checkIdentifier( fluidId );
			ChunkSnapshot2.checkIdentifier( biomeId );
		
		}
		
		/**
		 * Plain getters returning the record fields.
		 */
		public int getLocalX()
		{
			return this.localX;
		}
		
		public int getLocalZ()
		{
			return this.localZ;
		}
		
		public int getObservedY()
		{
			return this.observedY;
		}
		
		public String getBlockId()
		{
			return this.blockId;
		}
		
		public String getFluidId()
		{
			return this.fluidId;
		}
		
		public String getBiomeId()
		{
			return this.biomeId;
		}
		
		/**
		 * Same scheme as the SurfaceColumn variant but bound to VerticalSample and with its own
		 * literal arithmetic; tag_1 and tag_2 are derived from tag_0 and tag_3 from tag_2.
		 */
		private static Object decryptBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String sealedBytes, Class<?> expectedType ) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
		{
			if ( caller.lookupClass() != VerticalSample.class )
			{
				throw new IllegalArgumentException();
			}
			long tag_0 = Long.rotateLeft( Long.rotateRight( ( -4479188438832198284L - ( -4504895159272838759L )
				^ 0x545b55000582f180L ) * ( -4275170962244536385L ), 37 ), 3 );
			long tag_1 = ( Long.rotateLeft( Long.rotateRight( 4976602363471964629L, 28 ) ^ 0x4934de7bb6b9543eL, 50 )
				+ ( -4886366544583711482L ) ) * ( -3933918359091834739L ) + tag_0;
			long tag_2 = -( Long.rotateLeft( -3652547458838539255L * 4230593583313968989L ^ 0xe7b5bc19d4afe15L, 46 )
				+ ( -8911560025742538877L ) ) * 4133594019924508277L - ( -3954512396075210751L ) ^ tag_0;
			long tag_3 = ( Long.rotateRight( -1939866607430385940L - 6010100618163439244L, 25 ) * 6647651370849497055L
				^ 0xdeb29bfa7573209aL ) + tag_2;
			return SealedValues.decrypt( caller, sealedBytes, expectedType, tag_0, tag_1, tag_2, tag_3 );
		}
		
		/**
		 * Bootstrap for this record's value accessors; rejects foreign lookups and delegates to
		 * SealedValues.resolve with this record's sealedLookupValue.
		 */
		private static Object resolveBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type )
		{
			if ( caller.lookupClass() != VerticalSample.class )
			{
				throw new IllegalArgumentException();
			}
			return SealedValues.resolve( sealedLookupValue(), caller, name, type );
		}
		
		/**
		 * Slot 30; the message for a rejected localX.
		 */
		private static String localXMessage()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 30 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						30,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"s1d20",
							String.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 30, null, err__ );
				}
			}
			return (String) linkage_.get();
		}
		
		/**
		 * Slot 31 holds the handle for resolveBootstrap; slots are global to ConstantLinkage, so
		 * this record uses 30 to 34 to stay clear of the others.
		 */
		private static MethodHandle bootstrapHandle()
		{
			ConstantLinkage linkage_ = ConstantLinkage.cells.get( 31 );
			if ( linkage_ == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						31,
						MethodHandles.lookup().findStatic(
							VerticalSample.class,
							"resolveBootstrap",
							bootstrapType()
						),
						null
					);
				} catch ( ReflectiveOperationException err_ ) {
					linkage_ = ConstantLinkage.keep( 31, null, ConstantLinkage.failure( err_ ) );
				} catch ( LinkageError err_ ) {
					linkage_ = ConstantLinkage.keep( 31, null, err_ );
				}
			}
			return (MethodHandle) linkage_.get();
		}
		
		/**
		 * Same (Lookup, String, Class) to Object shape as the other records; findStatic fails with
		 * NoSuchMethodException if a target signature drifts from it.
		 */
		private static MethodType bootstrapType()
		{
			Class paramTypes[] = new Class[ 3 ];
			paramTypes[ 0 ] = MethodHandles.Lookup.class;
			paramTypes[ 1 ] = String.class;
			paramTypes[ 2 ] = Class.class;
			return MethodType.methodType( Object.class, paramTypes );
		}
		
		/**
		 * Slot 32; the message for a rejected localZ.
		 */
		private static String localZMessage()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 32 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						32,
						ConstantLinkage.constant(
							bootstrapHandle(),
							MethodHandles.lookup(),
							"s1d21",
							String.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 32, null, err__ );
				}
			}
			return (String) linkage_.get();
		}
		
		/**
		 * Slot 33, filled through decryptHandle on the first call to resolveBootstrap.
		 */
		private static Object sealedLookupValue()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 33 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						33,
						ConstantLinkage.constant(
							decryptHandle(),
							MethodHandles.lookup(),
							"tfbw1af:ob-o1lYbK1BZTLPKH8i-s8OUb3dSfSunyTh65KCYSFexTd0hIojPiuHjGvT-lGPMxHhYY17QgET0H5QQYgQ-ZOFcR6f3BLzkRZ6P_Ooff6YFjHcjbuK1I9yJwyklyI-aKTiMJozroYtpKfuO2ndGUS44UsWTiUEuW2Dh",
							Object.class
						),
						null
					);
				} catch ( LinkageError err__ ) {
					linkage_ = ConstantLinkage.keep( 33, null, err__ );
				}
			}
			return linkage_.get();
		}
		
		/**
		 * Slot 34 holds the handle for decryptBootstrap.
		 */
		private static MethodHandle decryptHandle()
		{
			ConstantLinkage linkage_;
			if ( ( linkage_ = ConstantLinkage.cells.get( 34 ) ) == null )
			{
				try {
					linkage_ = ConstantLinkage.keep(
						34,
						MethodHandles.lookup().findStatic(
							VerticalSample.class,
							"decryptBootstrap",
							bootstrapType()
						),
						null
					);
				} catch ( ReflectiveOperationException err_ ) {
					linkage_ = ConstantLinkage.keep( 34, null, ConstantLinkage.failure( err_ ) );
				} catch ( LinkageError err_ ) {
					linkage_ = ConstantLinkage.keep( 34, null, err_ );
				}
			}
			return (MethodHandle) linkage_.get();
		}
		
	}
	
	/**
	 * Outer-record second-stage bootstrap; the caller check restricts it to lookups whose class is
	 * ChunkSnapshot2.
	 */
	private static Object decryptBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String sealedBytes, Class<?> expectedType ) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		{
			if ( caller.lookupClass() != ChunkSnapshot2.class )
			{
				throw new IllegalArgumentException();
			}
			// Computed only from literals with wrapping long arithmetic, so every call yields the
			// same four values; tag_1 builds on tag_0, and tag_2 and tag_3 both build on tag_1.
			long tag_0 = Long.rotateRight(
				Long.rotateRight(
					-(
						0x2B074754A0958038L
							^ 0x907A290C28E2F872L
					),
					41
				)
					* ( -1843162774204052561L )
					- ( -6532013817853564195L ),
				33
			) - 4149572943822429911L;
			long tag_1 = tag_0 ^ ( Long.rotateLeft(
				Long.rotateLeft( -6189005355384643482L, 14 ),
				30
			)
				* 2841496101113492823L
				^ 0x2E8D02E7CA3821CEL )
				* ( -3413841681223001353L )
				+ 6424204715051332255L
				^ 0xD2AD79A08EB88D9FL;
			long tag_2 = tag_1 ^ ( Long.rotateRight( -5914695881457227640L, 13 )
				* 88108089593277925L
				^ 0xE517A78E9BD986E8L
				^ ( 0x9AE3127D34684C8BL ) )
				+ 5699731002876434387L;
			long tag_3 = tag_1 ^ ( Long.rotateLeft(
				Long.rotateLeft( 0x17CD3ED2E58DAA43L ^ 0xAF294FF7DCD0A9FDL, 13 ),
				24
			)
				- ( 4079680571432281323L ) )
				* ( -5720730836900661161L )
				+ ( -816120012822862351L );
			// The resolved value must be of expectedType for constant to accept it; checked
			// exceptions from here become BootstrapMethodError in constant.
			return SealedValues.decrypt( caller, sealedBytes, expectedType, tag_0, tag_1, tag_2, tag_3 );
		}
	}
	
	/**
	 * Bootstrap behind all outer value accessors; its first call fills slots 19 and 20 before
	 * SealedValues.resolve runs.
	 */
	private static Object resolveBootstrap( java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type )
	{
		{
			if ( caller.lookupClass() != ChunkSnapshot2.class )
			{
				throw new IllegalArgumentException();
			}
			return SealedValues.resolve( sealedLookupValue(), caller, name, type );
		}
	}
	
	/**
	 * Slot 0; regex source for HASH, resolved during class initialization.
	 */
	private static String hashPatternSource()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 0 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					0,
					ConstantLinkage.constant( bootstrapHandle(), MethodHandles.lookup(), "stgq", String.class ),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 0, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 1 holds the handle for resolveBootstrap and is the first slot filled when the class loads.
	 */
	private static MethodHandle bootstrapHandle()
	{
		ConstantLinkage linkage_ = ConstantLinkage.cells.get( 1 );
		if ( linkage_ == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					1,
					MethodHandles.lookup().findStatic(
						ChunkSnapshot2.class,
						"resolveBootstrap",
						bootstrapType()
					),
					null
				);
			} catch ( ReflectiveOperationException err_ ) {
				linkage_ = ConstantLinkage.keep( 1, null, ConstantLinkage.failure( err_ ) );
			} catch ( LinkageError err_ ) {
				linkage_ = ConstantLinkage.keep( 1, null, err_ );
			}
		}
		return (MethodHandle) linkage_.get();
	}
	
	/**
	 * Must stay identical to the parameter list of resolveBootstrap and decryptBootstrap, since
	 * findStatic matches exactly.
	 */
	private static MethodType bootstrapType()
	{
		Class paramTypes[] = new Class[ 3 ];
		paramTypes[ 0 ] = MethodHandles.Lookup.class;
		paramTypes[ 1 ] = String.class;
		paramTypes[ 2 ] = Class.class;
		return MethodType.methodType( Object.class, paramTypes );
	}
	
	/**
	 * Slot 2; regex source for ID.
	 */
	private static String idPatternSource()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 2 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					2,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"stgp",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 2, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 3; the message for mode NONE.
	 */
	private static String invalidModeMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 3 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					3,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sth5",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 3, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 4; the message for a stride that is neither 0 nor a multiple of 4 of at least 16.
	 */
	private static String invalidStrideMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 4 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					4,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sth4",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 4, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 5; the message for a nonzero stride in SURFACE_ONLY mode.
	 */
	private static String strideNotZeroMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 5 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					5,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sthb",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 5, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 6; the message for a stride under 16 in WITH_VERTICAL mode.
	 */
	private static String strideTooSmallMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 6 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					6,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"stha",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 6, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 7; the value the vertical-count upper bound is computed from.
	 */
	private static int verticalLimit()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 7 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					7,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"vth8",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 7, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	/**
	 * Slot 8; the shared message for every list-size and mode/list mismatch.
	 */
	private static String verticalCountMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 8 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					8,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sth9",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 8, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 9; the message for a bad clientVersion.
	 */
	private static String versionMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 9 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					9,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sth6",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 9, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 10; the message for a bad worldFingerprint.
	 */
	private static String hashMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 10 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					10,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"sth7",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 10, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slots 11 and 12 supply the two values the outer switch in checkIdentifier is selected from;
	 * changing one alone changes which case is reached.
	 */
	private static int nonNullIdentifierKey()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 11 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					11,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"ftgw",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 11, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	private static int nullIdentifierKey()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 12 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					12,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"ftgx",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 12, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	/**
	 * Slot 13; the value the identifier length bound is computed from.
	 */
	private static int maxIdentifierLength()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 13 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					13,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"vtgy",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 13, null, err__ );
			}
		}
		
		return (int) linkage_.get();
	}
	
	/**
	 * Slots 14 and 15 feed the length switch and slots 16 and 17 the pattern switch; the case
	 * labels in checkIdentifier only line up with these resolved values.
	 */
	private static int shortIdentifierCode()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 14 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					14,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"fth2",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 14, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	private static int longIdentifierCode()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 15 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					15,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"fth3",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 15, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	private static int idMismatchCode()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 16 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					16,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"fth0",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 16, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	private static int idMatchCode()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 17 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					17,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"fth1",
						int.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 17, null, err__ );
			}
		}
		return (int) linkage_.get();
	}
	
	/**
	 * Slot 18; the single message for every identifier rejection.
	 */
	private static String identifierMessage()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 18 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					18,
					ConstantLinkage.constant(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"stgz",
						String.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 18, null, err__ );
			}
		}
		return (String) linkage_.get();
	}
	
	/**
	 * Slot 19, resolved through decryptHandle with the long string as the name; the value is
	 * passed to SealedValues.resolve by resolveBootstrap.
	 */
	private static Object sealedLookupValue()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 19 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					19,
					ConstantLinkage.constant(
						decryptHandle(),
						MethodHandles.lookup(),
						"tabuek8:YjJmbrYKa13aDRTR5lMYLVhiSiZ7cp5uV_p8y3DBNUwcuzwxcKqpJjPKbVJO1Vg7y984du8QfzbWIjlffdDcXjoVNRQPFNVI7wWT-fdISCzdFDZLBB8td45F5gkW9ru0SHv74pCTLEBwenjLcMNxIC8ab_EMY5ZZlSBQczlyxWUaYZyUcTJLCPE9Dd0CUmvye_S6PA1Y86JUGzU6bzTrq2xjPFxZ9P531sqqICn7bO6jvyvuHq3TtncCZ4gaFChY4sptVMW2B3VBjWuPRlpWgpSTOj0Z97MFrJPU12XiJxcnSQZcHfGtovqIrX7vLF1WdWQYdHLOF9OmjbT_VnPfrK0gqvg1mKNjuvFmnwiMRgUpMufSkhZXDGY6Bpu-SfRGgEfBhLBNbFWwzLHujk5glLLf7TyWgCNb1Poc1ZTV2P0RUVPFI9H6WPrvb2IXN0J3IVgjaGGVYAadLXWR20xR_pV1_pnEGXKaMGFPOmH7sfHN2zt6uzTCZB3DWIeeRrbowjaGW1OGGQ",
						Object.class
					),
					null
				);
			} catch ( LinkageError err__ ) {
				linkage_ = ConstantLinkage.keep( 19, null, err__ );
			}
		}
		return linkage_.get();
	}
	
	/**
	 * Slot 20 holds the handle for decryptBootstrap.
	 */
	private static MethodHandle decryptHandle()
	{
		ConstantLinkage linkage_;
		if ( ( linkage_ = ConstantLinkage.cells.get( 20 ) ) == null )
		{
			try {
				linkage_ = ConstantLinkage.keep(
					20,
					MethodHandles.lookup().findStatic(
						ChunkSnapshot2.class,
						"decryptBootstrap",
						bootstrapType()
					),
					null
				);
			} catch ( ReflectiveOperationException err_ ) {
				linkage_ = ConstantLinkage.keep( 20, null, ConstantLinkage.failure( err_ ) );
			} catch ( LinkageError err_ ) {
				linkage_ = ConstantLinkage.keep( 20, null, err_ );
			}
		}
		return (MethodHandle) linkage_.get();
	}
	
	// Lazily resolved constants, one cell each; a failed resolution is cached and rethrown.
	private static final class ConstantLinkage
	{
		/**
		 * Slot map: 0 to 20 for the outer record, 21 to 29 for SurfaceColumn, 30 to 34 for
		 * VerticalSample; a new constant needs a fresh index and a larger array.
		 */
		static final AtomicReferenceArray<ConstantLinkage> cells = new AtomicReferenceArray( 35 );
		final Object value;
		final LinkageError error;
		
		ConstantLinkage( Object value, LinkageError error )
		{
			this.value = value;
			this.error = error;
		}
		
		/**
		 * compareAndSet lets only the first writer store; a thread that lost a race discards its
		 * own result and returns the stored cell, so every caller sees the same value or the same
		 * error.
		 */
		static ConstantLinkage keep( int index, Object value, LinkageError error )
		{
			cells.compareAndSet( index, null, new ConstantLinkage( value, error ) );
			return cells.get( index );
		}
		
		/**
		 * A cell holding an error rethrows that same LinkageError instance on every call, so a
		 * failed resolution is never retried.
		 */
		Object get()
		{
			if ( this.error != null )
			{
				throw this.error;
			} else
			{
				return this.value;
			}
		}
		
		static Object site( MethodHandle bootstrap, Object ... arguments )
		{
			try {
				Object result_ = bootstrap.invokeWithArguments( arguments );
				if ( !( result_ instanceof CallSite ) )
				{
					throw new ClassCastException();
				} else
				{
					if ( !( (CallSite) result_ ).getTarget().type().equals( arguments[ 2 ] ) )
					{
						throw new WrongMethodTypeException();
					} else
					{
						return result_;
					}
				}
			} catch ( Error sneak_ ) {
				throw sneak_;
			} catch ( Throwable e ) {
				throw new BootstrapMethodError( e );
			}
		}
		
		/**
		 * Requires a bootstrap whose first parameter is a Lookup and which has at least two
		 * parameters, invokes it with (lookup, name, type), then passes the result through an
		 * identity handle of the requested type, so a result of the wrong type fails with
		 * ClassCastException.
		 */
		static Object constant( MethodHandle bootstrap, Object ... arguments )
		{
			try {
				if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
				{
					throw new BootstrapMethodError();
				} else
				{
					return MethodHandles.identity( (Class) arguments[ 2 ] ).invoke( bootstrap.invokeWithArguments( arguments ) );
				}
			} catch ( Error sneak_ ) {
				throw sneak_;
			} catch ( Throwable e ) {
				throw new BootstrapMethodError( e );
			}
		}
		
		/**
		 * A LinkageError cause is returned as is; otherwise NoSuchMethodException maps to
		 * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, IllegalAccessException to
		 * IllegalAccessError, and anything else to IncompatibleClassChangeError.
		 */
		static LinkageError failure( ReflectiveOperationException error )
		{
			if ( error.getCause() instanceof LinkageError )
			{
				return (LinkageError) error.getCause();
			} else
			{
				LinkageError result_ = new IncompatibleClassChangeError( error.getMessage() );
				if ( error instanceof IllegalAccessException )
				{
					result_ = new IllegalAccessError( error.getMessage() );
				}
				if ( error instanceof NoSuchMethodException )
				{
					result_ = new NoSuchMethodError( error.getMessage() );
				}
				if ( error instanceof NoSuchFieldException )
				{
					result_ = new NoSuchFieldError( error.getMessage() );
				}
				// The new error's cause is the original exception's cause when present, otherwise
				// the exception itself, so the reflective failure stays visible in stack traces.
				result_.initCause( error.getCause() == null ? error : error.getCause() );
				return result_;
			}
		}
		
		static <T extends Throwable> RuntimeException pass( Throwable throwable ) throws T
		{
			throw (T) throwable;
		}
	}
}
