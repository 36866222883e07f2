/*
 * Samples block positions in one fully loaded client chunk and, over several calls, reads their
 * block states into a per-chunk report. The constructor seeds a 4×4 grid of surface positions.
 * scanBlocks then reads positions in order, a bounded number per call, counting fluid states that
 * isWaterState accepts among those first 16 reads and tallying block ids. Once those 16 are used
 * up, scanColumns appends denser positions around the surface and floor of each column.
 * buildResult may only run after isComplete holds, and it packs the tallies and height range into
 * a ScanReport. Branch keys, limits and texts are resolved lazily through method handles cached in
 * ConstantLinkage.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * Instance fields carry no synchronization, so one scanner is driven from one thread; the static
 * ConstantLinkage cells are shared by all instances and settle once per run.
 */
public final class ChunkScanner {
	/**
	 * Four column offsets spaced 4 apart inside the 16-block chunk; the constructor samples all 4
	 * × 4 = 16 combinations, and scanColumns picks this grid or fineOffsets depending on oceanic.
	 */
	private static final int[] coarseOffsets = new int[] { 2, 6, 10, 14 };
	/**
	 * Eight odd offsets; being odd they never coincide with coarseOffsets, so an 8 × 8 = 64-column
	 * pass visits new columns rather than revisiting the constructor's.
	 */
	private static final int[] fineOffsets = new int[] { 1, 3, 5, 7, 9, 11, 13, 15 };
	/**
	 * Fifteen vertical offsets from -16 to 16 applied around a column's surface or floor Y;
	 * because 0 is included, the offset-0 sample on a coarse column repeats the constructor's
	 * surface sample and seenKeys drops it.
	 */
	private static final int[] heightOffsets = new int[] { -16, -12, -10, -8, -6, -4, -2, 0, 2, 4, 6, 8, 10, 12, 16 };
	/**
	 * Number of constructor samples, 4 × 4 = 16; it marks where the initial surface positions end
	 * in positions and is the exact count the constructor insists on.
	 */
	private static final int samplesPerChunk;
	/**
	 * Chunk object captured at construction; isStillLoaded compares by reference, so a reloaded
	 * chunk at the same coordinates counts as a different chunk.
	 */
	private final LevelChunk chunk;
	private final int chunkX;
	private final int chunkZ;
	/**
	 * minY and maxY come from the level and bound every sample through the clamp in addSample; the
	 * constructor rejects a range where maxY is not above minY.
	 */
	private final int minY;
	private final int maxY;

	static {
		samplesPerChunk = ChunkScanner.coarseOffsets.length * ChunkScanner.coarseOffsets.length;
	}
	/**
	 * Ordered positions to read; scanBlocks walks it with scanIndex, the first samplesPerChunk
	 * entries are the constructor's surface grid, and scanColumns only appends. The initial
	 * capacity derives from a resolved constant.
	 */
	private final List<BlockPos> positions = new ArrayList<>(
			Integer.rotateRight(capacitySeed() - 1164526275 ^ 0xb1c8c613, 4));
	/**
	 * Packed column and height keys already added, so each column and clamped Y enters positions
	 * at most once.
	 */
	private final Set<Long> seenKeys = new HashSet<>(
			Integer.rotateRight(capacitySeed() - 1164526275 ^ 0xb1c8c613, 4));
	/**
	 * Occurrences per block id string, filled in scanBlocks only for ids that take the counting
	 * path of both filter tests, then handed to BlockCountSummary with positions.size() as the
	 * total.
	 */
	private final Map<String, Integer> blockCounts = new HashMap<>();
	private final String worldFingerprint;
	private final String dimensionName;
	private final String versionName;
	/**
	 * Set by scanColumns after its pass keeps enough samples; until then scanBlocks may still
	 * trigger that pass.
	 */
	private boolean finished;
	/**
	 * Set in scanColumns from fluidCount, then used to choose between coarseOffsets and
	 * fineOffsets and whether extra surface offsets are added.
	 */
	private boolean oceanic;
	/**
	 * Count of accepted fluid states among the first samplesPerChunk reads made before finished is
	 * set; compared with 4 to choose oceanic.
	 */
	private int fluidCount;
	/**
	 * Index of the next position scanBlocks reads; a read happens only after the exhaustion check,
	 * so it never runs past positions.size().
	 */
	private int scanIndex;
	/**
	 * Running minimum and maximum Y of every position read, including scanColumns positions above
	 * or below the surface; the start values come from resolved seeds.
	 */
	private int minObservedY;
	private int maxObservedY;

	/**
	 * Fetches the chunk without forcing a load, checks the height range and records 16 surface
	 * samples. A missing chunk or empty range throws IllegalArgumentException, and keeping other
	 * than 16 samples throws IllegalStateException.
	 */
	public ChunkScanner(ClientLevel level, final int chunkX, final int chunkZ, final String worldFingerprint,
			final String dimensionName, final String versionName) {
		// Starting accumulator values for the min and max tracking, each derived from a resolved
		// seed through fixed rotate, xor and add steps.
		this.minObservedY = (Integer.rotateRight(minSurfaceSeed(), 21) ^ 0x2660f9ce) + 1123985796;
		this.maxObservedY = Integer.rotateLeft(maxSurfaceSeed() + 666329607, 23) ^ 0x8aa87187;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.worldFingerprint = worldFingerprint;
		this.dimensionName = dimensionName;
		this.versionName = versionName;
		// The final false asks the chunk source not to load or generate the chunk, so null means
		// it is not present at FULL status on this client.
		this.chunk = level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
		if (this.chunk == null) {
			throw new IllegalArgumentException(chunkMissingMessage());
		} else {
			this.minY = level.getMinY();
			this.maxY = level.getMaxY();
			if (this.maxY <= this.minY) {
				throw new IllegalArgumentException(heightRangeMessage());
			} else {
				for (int x : ChunkScanner.coarseOffsets) {
					for (int z : ChunkScanner.coarseOffsets) {
						// The heightmap value is one above the topmost block it tracks, so
						// subtracting 1 samples that block; for example, a height of 64 samples Y
						// 63.
						int surfaceY = this.chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
						this.addSample(x, surfaceY, z);
					}
				}
				// The 16 columns are distinct, so their keys differ in the high half and all
				// should be kept; any other size means addSample rejected one.
				if (this.positions.size() != ChunkScanner.samplesPerChunk) {
					throw new IllegalStateException(sampleCountMessage());
				}
			}
		}
	}

	/**
	 * Looks the chunk up again without loading and compares it by identity with the captured one.
	 * The comparison picks one of two resolved keys, and the xor and subtraction turn it into a
	 * case that sets loaded. Any other value reaches throw null, which raises
	 * NullPointerException. Every branch in this class follows this pattern, so a case constant
	 * must change together with the key transform above it.
	 */
	public boolean isStillLoaded(final ClientLevel level) {
		LevelChunk current = level.getChunkSource().getChunk(this.chunkX, this.chunkZ, ChunkStatus.FULL, false);
		boolean loaded;
		switch (((current == this.chunk ? loadedTrueKey() : loadedFalseKey()) ^ 0x4881a82c) - 1926112630) {
		case -703845961:
			loaded = true;
			break;
		case 235381880:
			loaded = false;
			break;
		default:
			throw null;
		}
		return loaded;
	}

	/**
	 * Combines finished with whether scanIndex has reached positions.size(): on one path the
	 * finished switch returns false at once, and on the other it defers to the exhaustion test.
	 * buildResult depends on this answer.
	 */
	public boolean isComplete() {
		switch (((this.finished ? finishedTrueKey() : finishedFalseKey()) ^ 0x5ab89f49) + 1901256586) {
		case -1582516532:
			switch (((this.scanIndex >= this.positions.size() ? exhaustedTrueKey() : exhaustedFalseKey())
					^ 0x95fa2587) - 400970058) {
			case 444685337:
				return true;
			case 1215898780:
				return false;
			default:
				throw null;
			}
		case 1229108813:
			return false;
		default:
			throw null;
		}
	}

	public int getChunkX() {
		return this.chunkX;
	}

	public int getChunkZ() {
		return this.chunkZ;
	}

	public boolean isOceanic() {
		return this.oceanic;
	}

	public int getPositionCount() {
		return this.positions.size();
	}

	/**
	 * Clamps y into [minY, maxY], packs it with the column into a long key, and appends the world
	 * position only if seenKeys had not seen that key. Example: minY -64, surface Y -60 and offset
	 * -16 give -76, clamped to -64; offset -12 gives -72, also -64, so its key repeats and that
	 * sample is dropped.
	 */
	private void addSample(final int x, final int y, final int z) {
		int clampedY = Math.max(this.minY, Math.min(this.maxY, y));
		// column index in the high half, masked height in the low half
		long key = (long) (x * 16 + z) << 32
				| clampedY & Long.rotateLeft(heightMaskSeed() ^ 0x43d4c54d46af9b2L, 14) + -4417362322263396473L;
		switch (((this.seenKeys.add(key) ? addedTrueKey() : addedFalseKey()) ^ 0x37074788) - 1166426898) {
		case 196869868:
			return;
		case 333853502:
			// Chunk-local x and z become world coordinates by adding the chunk index × 16; for
			// example, chunkX 3 with x 6 gives 54, and chunkX -1 with x 2 gives -14.
			this.positions.add(new BlockPos((this.chunkX << 4) + x, clampedY, (this.chunkZ << 4) + z));
			return;
		default:
			throw null;
		}
	}

	/**
	 * The emptiness test chooses between returning false at once and checking the fluid's registry
	 * id. When checked, the registry id falls back to fallbackFluidId if the registry returns no
	 * key, and the state is accepted when that text equals primaryFluidId or secondaryFluidId.
	 */
	private static boolean isWaterState(final BlockState state) {
		FluidState fluid = state.getFluidState();
		switch (((fluid.isEmpty() ? fluidEmptyTrueKey() : fluidEmptyFalseKey()) ^ 0x5bddbea6) + 986401570) {
		case 460043794:
			Identifier fluidId = BuiltInRegistries.FLUID.getKey(fluid.getType());
			String idText;
			switch (((fluidId == null ? fluidIdTrueKey() : fluidIdFalseKey()) ^ 0xde3102fd) - 261431723) {
			case -840627629:
				idText = fallbackFluidId();
				break;
			case 178573791:
				idText = fluidId.toString();
				break;
			default:
				throw null;
			}
			// The primary id test either returns true at once or falls through to the secondary
			// comparison, so a match on either string accepts the state.
			switch (((!primaryFluidId().equals(idText) ? primaryFluidTrueKey() : primaryFluidFalseKey())
					^ 0xc7dfe5ba) - 1911645008) {
			case 999914358:
				switch (((secondaryFluidId().equals(idText) ? secondaryFluidTrueKey() : secondaryFluidFalseKey())
						^ 0xbb4d3b49) + 959559826) {
				case -485700495:
					return true;
				case 1604246239:
					return false;
				default:
					throw null;
				}
			case 1440165616:
				return true;
			default:
				throw null;
			}
		case 1257180169:
			return false;
		default:
			throw null;
		}
	}

	/**
	 * Second sampling pass after the initial reads. It sets oceanic from fluidCount and walks
	 * every pair of the chosen offsets: 16 columns for coarseOffsets, 64 for fineOffsets. Around
	 * each column's surface it adds the fifteen heightOffsets, then either floor samples or the
	 * offsets from HeightRange.getOffsets, chosen by HeightRange.checkOrder and oceanic. It sets
	 * finished if positions.size() exceeds a resolved minimum, and otherwise throws
	 * IllegalStateException.
	 */
	private void scanColumns() {
		// The finished test either returns at once or continues, so a scanner that has already
		// finished cannot append a second set of columns.
		switch (((this.finished ? scanStateTrueKey() : scanStateFalseKey()) ^ 0x7678bf84) - 1798845476) {
		case 813052951:
			return;
		case 1150931460:
			// Compares scanIndex with samplesPerChunk; one outcome runs the column pass and the
			// other throws with scanOrderMessage, tying the pass to how far the initial reads have
			// got.
			switch (((this.scanIndex < ChunkScanner.samplesPerChunk ? sampleLimitTrueKey() : sampleLimitFalseKey())
					^ 0x5215dfd0) - 1932405635) {
			case 1020367108: {
				boolean oceanicResult;
				// fluidCount only counts the 16 surface reads, so the threshold 4 is a quarter of
				// them; for example, 5 accepted fluid states out of 16 satisfy fluidCount >= 4.
				switch (((this.fluidCount >= 4 ? columnTrueKey() : columnFalseKey()) ^ 0xfcf15857) - 1014351789) {
				case -562457043:
					oceanicResult = false;
					break;
				case 372853041:
					oceanicResult = true;
					break;
				default:
					throw null;
				}
				this.oceanic = oceanicResult;
				int[] columnOffsets;
				switch (((this.oceanic ? offsetTrueKey() : offsetFalseKey()) ^ 0x6da504ad) + 544976613) {
				case -472004377:
					columnOffsets = ChunkScanner.coarseOffsets;
					break;
				case 1683170279:
					columnOffsets = ChunkScanner.fineOffsets;
					break;
				default:
					throw null;
				}
				// One offsets array serves both axes, giving a square grid of columnCount ×
				// columnCount columns.
				int columnCount = columnOffsets.length;
				int xIndex = 0;
				columnXLoop: while (true) {
					switch (((xIndex < columnCount ? offsetTrueKey() : offsetFalseKey()) ^ 0xf9d5ebfb) - 585918947) {
					case -1262800783: {
						int x = columnOffsets[xIndex];
						int zIndex = 0;
						columnZLoop: while (true) {
							switch (((zIndex < columnCount ? offsetTrueKey() : offsetFalseKey()) ^ 0x929a7639)
									+ 721765194) {
							case -403879200: {
								int z = columnOffsets[zIndex];
								// surfaceHeight is the raw heightmap value handed to checkOrder,
								// while the samples themselves start from surfaceY, one block
								// below it.
								int surfaceHeight = this.chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
								int surfaceY = surfaceHeight - 1;
								// OCEAN_FLOOR height is read for every column, even where no floor
								// samples are added, because checkOrder needs it to choose the
								// follow-up.
								int floorHeight = this.chunk.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
								int offsetCount = ChunkScanner.heightOffsets.length;
								int offsetIndex = 0;
								while (true) {
									switch (((offsetIndex < offsetCount ? scanStateTrueKey() : scanStateFalseKey())
											^ 0x6b2abb81) + 1439364714) {
									case -590912856:
										this.addSample(x, surfaceY + ChunkScanner.heightOffsets[offsetIndex], z);
										offsetIndex++;
										continue;
									case 139131031:
										// HeightRange.checkOrder receives minY and both raw
										// heights; its answer chooses between the
										// oceanic-dependent extra offsets and a second set of
										// fifteen samples centred on floorHeight - 1.
										followUp: switch (((HeightRange.checkOrder(this.minY, surfaceHeight, floorHeight)
												? columnTrueKey() : columnFalseKey()) ^ 0x58206233) + 39227037) {
										case -1063979429:
											switch (((this.oceanic ? offsetTrueKey() : offsetFalseKey()) ^ 0xa3e00a79)
													- 1594014455) {
											case -1373349409:
												break;
											case 781172959: {
												// Extra offsets are applied relative to surfaceY, so
												// each one passes through addSample's clamp and
												// dedup like the fixed offsets.
												Iterator<Integer> extraOffsets = HeightRange.getOffsets().iterator();
												while (true) {
													switch (((extraOffsets.hasNext() ? offsetTrueKey()
															: offsetFalseKey()) ^ 0xcc8c7e6c) - 1998260856) {
													case -349153717:
														break followUp;
													case 1810040139:
														this.addSample(x,
																surfaceY + extraOffsets.next(), z);
														continue;
													default:
														throw null;
													}
												}
											}
											default:
												throw null;
											}
											break;
										case -120276649: {
											int floorOffsetIndex = 0;
											while (true) {
												switch (((floorOffsetIndex < offsetCount ? columnTrueKey()
														: columnFalseKey()) ^ 0xf0a41546) + 1586909818) {
												case -1114591159:
													// Floor samples mirror the surface ones: floorHeight
													// - 1 is the top block under the OCEAN_FLOOR
													// heightmap, shifted by each heightOffsets entry.
													this.addSample(x,
															floorHeight - 1 + ChunkScanner.heightOffsets[floorOffsetIndex],
															z);
													floorOffsetIndex++;
													continue;
												case 1968202565:
													break followUp;
												default:
													throw null;
												}
											}
										}
										default:
											throw null;
										}
										// Every path out of followUp arrives here and moves on to
										// the next z column.
										zIndex++;
										continue columnZLoop;
									default:
										throw null;
									}
								}
							}
							case 1734519776:
								xIndex++;
								continue columnXLoop;
							default:
								throw null;
							}
						}
					}
					case 874941297:
						// After all columns, the pass only counts as done when positions.size()
						// exceeds a resolved minimum; otherwise it throws and finished stays
						// false.
						switch (((this.positions.size() > (Integer.rotateRight(minimumSamplesSeed() - 1217342832, 18)
								^ 0xdc78fd4b) ? offsetTrueKey() : offsetFalseKey()) ^ 0x2631ca3e) + 1121357811) {
						case -875731836:
							this.finished = true;
							return;
						case 1260014468:
							throw new IllegalStateException(tooFewSamplesMessage());
						default:
							throw null;
						}
					default:
						throw null;
					}
				}
			}
			case 1535263379:
				throw new IllegalStateException(scanOrderMessage());
			default:
				throw null;
			}
		default:
			throw null;
		}
	}

	/**
	 * Reads up to steps positions starting at scanIndex. steps is tested against 1 and 96; the
	 * rejecting branches fall to the IllegalArgumentException at the end, and a chunk no longer
	 * identical to the captured one throws IllegalStateException. While finished is false, reads
	 * among the first samplesPerChunk positions feed fluidCount. Once those are used up,
	 * scanColumns runs either inside the loop or after it.
	 */
	public void scanBlocks(final ClientLevel level, final int steps) {
		switch (((steps >= 1 ? budgetTrueKey() : budgetFalseKey()) ^ 0xd1588de3) + 1348280835) {
		case -144272457:
			break;
		case -72110170:
			// The steps > 96 test is the upper bound of the budget; its rejecting branch breaks
			// out to the shared IllegalArgumentException below.
			switch (((steps > 96 ? limitTrueKey() : limitFalseKey()) ^ 0x27706299) + 1097036085) {
			case -778402536:
				switch (((!this.isStillLoaded(level) ? progressTrueKey() : progressFalseKey()) ^ 0x5657c0e1)
						- 646576992) {
				case 387700368: {
					int step = 0;
					while (true) {
						stepSwitch: switch (((step < steps ? stepTrueKey() : stepFalseKey()) ^ 0x8dee7e07)
								- 2072011486) {
						case -492298310: {
							// When no unread positions remain, the column pass is tried if not
							// finished so that it can append more; if the list is still used up
							// afterwards, the step loop stops early.
							switch (((this.scanIndex >= this.positions.size() ? progressTrueKey() : progressFalseKey())
									^ 0x696ab14b) + 528303480) {
							case -649369196:
								switch (((!this.finished ? progressTrueKey() : progressFalseKey()) ^ 0x9b745328)
										+ 1410751324) {
								case -1612242469:
									this.scanColumns();
									break;
								case 1151114645:
									break;
								default:
									throw null;
								}
								switch (((this.scanIndex >= this.positions.size() ? progressTrueKey()
										: progressFalseKey()) ^ 0x7f621fb3) - 201957562) {
								case -1547900374:
									break stepSwitch;
								case 143027688:
									break;
								default:
									throw null;
								}
								break;
							case 571860434:
								break;
							default:
								throw null;
							}
							// scanIndex advances before the fluid test, so scanIndex <=
							// samplesPerChunk below holds exactly for the reads at indices 0 to
							// 15, the constructor's surface grid.
							BlockPos pos = this.positions.get(this.scanIndex++);
							BlockState blockState = this.chunk.getBlockState(pos);
							switch (((!this.finished ? progressTrueKey() : progressFalseKey()) ^ 0x30cac182)
									+ 1028843481) {
							case -1735673748:
								break;
							case 499203246:
								switch (((this.scanIndex <= ChunkScanner.samplesPerChunk ? limitTrueKey()
										: limitFalseKey()) ^ 0xce33f72b) + 1800642479) {
								case -456645120:
									break;
								case 903910924:
									switch (((isWaterState(blockState) ? stepTrueKey() : stepFalseKey())
											^ 0xefdaf464) + 415957852) {
									case 805250783:
										break;
									case 1424428119:
										this.fluidCount++;
										break;
									default:
										throw null;
									}
									break;
								default:
									throw null;
								}
								break;
							default:
								throw null;
							}
							// The block's registry id string is matched against two resolved
							// substrings, and only ids that take the counting path of both
							// contains tests are tallied.
							String blockId = BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString();
							switch (((!blockId.contains(primaryBlockFilter()) ? stepTrueKey() : stepFalseKey())
									^ 0xf19c6edf) - 236908043) {
							case -78394579:
								break;
							case 339452981:
								switch (((!blockId.contains(secondaryBlockFilter()) ? limitTrueKey()
										: limitFalseKey()) ^ 0xb28fdacd) - 2074822034) {
								case -1977784795:
									break;
								case 981833257:
									// merge starts an unseen id at 1 and adds 1 to an existing
									// count.
									this.blockCounts.merge(blockId, 1, Integer::sum);
									break;
								default:
									throw null;
								}
								break;
							default:
								throw null;
							}
							// These bounds cover every position read, surface or not, starting
							// from the accumulator values set in the constructor.
							this.minObservedY = Math.min(this.minObservedY, pos.getY());
							this.maxObservedY = Math.max(this.maxObservedY, pos.getY());
							step++;
							continue;
						}
						case -109033726:
							break;
						default:
							throw null;
						}
						// After the step loop, an unfinished scanner whose scanIndex has reached
						// samplesPerChunk runs the column pass, so the call that makes the
						// sixteenth surface read also queues the denser samples.
						switch (((!this.finished ? stepTrueKey() : stepFalseKey()) ^ 0x9b5a667e) - 2089261625) {
						case -871038808:
							switch (((this.scanIndex >= ChunkScanner.samplesPerChunk ? stepTrueKey() : stepFalseKey())
									^ 0x5517651a) - 1613465669) {
							case 648417600:
								this.scanColumns();
								return;
							case 1305356984:
								return;
							default:
								throw null;
							}
						case -416475296:
							break;
						default:
							throw null;
						}
						return;
					}
				}
				case 1617517142:
					throw new IllegalStateException(chunkUnloadedMessage());
				default:
					throw null;
				}
			case 1697830180:
				break;
			default:
				throw null;
			}
			break;
		default:
			throw null;
		}
		// Reached only when a budget test takes its rejecting branch; every accepted path returns
		// or throws inside the switch.
		throw new IllegalArgumentException(invalidBudgetMessage());
	}

	/**
	 * Refuses to build before isComplete holds, throwing IllegalStateException. Otherwise it packs
	 * the identity fields, positions.size() as the sample count, the Y bounds and a
	 * BlockCountSummary of blockCounts over that same total, stamped with the current Instant.
	 */
	public ScanReport buildResult() {
		switch (((!this.isComplete() ? completeTrueKey() : completeFalseKey()) ^ 0xd3a0fca6) + 925703388) {
		case -1018653801:
			throw new IllegalStateException(incompleteMessage());
		case 946655362:
			return new ScanReport(this.worldFingerprint, this.dimensionName, this.versionName, this.chunkX,
					this.chunkZ, this.positions.size(), this.minObservedY, this.maxObservedY,
					BlockCountSummary.summarize(this.blockCounts, this.positions.size()),
					Instant.now());
		default:
			throw null;
		}
	}

	/**
	 * Bootstrap behind keyedBootstrap: it rejects any lookup whose class is not ChunkScanner,
	 * derives four long keys from fixed arithmetic, and passes them with the lookup, name and type
	 * to DynamicCallSites.decodeConstant. The later keys are xor-chained from earlier ones, so
	 * these statements must stay in this order.
	 */
	private static Object decryptBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (lookup.lookupClass() != ChunkScanner.class) {
			throw new IllegalArgumentException();
		}
		long firstKey = (Long.rotateRight(Long.rotateRight(Long.rotateRight(-7493015444082207436L, 44), 17)
				^ 0xc2b3fee4c65b0e33L, 12) + -7283615301063727121L) * -1124962612832350759L;
		long secondKey = Long.rotateRight(Long.rotateRight(((0x5176b937e4b478ccL ^ 0x1c36e1412dff632L)
				- 1853783923028021199L) * -2043493902943014135L * 4146288025877218521L, 39) - 79855362738989463L, 27)
				^ firstKey;
		long thirdKey = Long.rotateRight((-(8508254453993924620L - 7889744526600317410L) - -8492159634187517617L)
				* 1008648296016305411L ^ 0x4b7767e2d25b0980L, 21) ^ firstKey;
		return DynamicCallSites.decodeConstant(lookup, name, type, firstKey, secondKey, thirdKey,
				Long.rotateRight(-748346774841693393L, 53) * 612152356234725745L + -8203659938430662821L
						^ 0x8d3365c00c3bed16L ^ thirdKey);
	}

	/**
	 * Bootstrap for every named constant: after the same lookup-class check, it passes the object
	 * from encodedConstants, the lookup, the name and the type to DynamicCallSites.resolveConstant
	 * and returns its result.
	 */
	private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) {
		if (lookup.lookupClass() != ChunkScanner.class) {
			throw new IllegalArgumentException();
		}
		return DynamicCallSites.resolveConstant(encodedConstants(), lookup, name, type);
	}

	/**
	 * Every accessor below follows one pattern. It reads its ConstantLinkage cell; on first use it
	 * resolves the named constant through a bootstrap and stores either the value or the
	 * LinkageError with keep. Later calls return the cached value or rethrow the cached error, so
	 * a failed resolution fails the same way every time. Cell 0 holds the int used for the
	 * positions and seenKeys capacities.
	 */
	private static int capacitySeed() {
		ConstantLinkage linked = ConstantLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(0,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "v141x", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(0, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 1 caches a handle to resolveBootstrap with bootstrapType; a reflective failure is
	 * converted by failure so that it can be stored as a LinkageError.
	 */
	private static MethodHandle constantBootstrap() {
		ConstantLinkage linked = ConstantLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(1,
						MethodHandles.lookup().findStatic(ChunkScanner.class, "resolveBootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = ConstantLinkage.keep(1, null, ConstantLinkage.failure(error));
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Signature (Lookup, String, Class) returning Object, matching both bootstrap methods and the
	 * three arguments that constant passes.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class };
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Cell 2; int seed for the starting minObservedY.
	 */
	private static int minSurfaceSeed() {
		ConstantLinkage linked = ConstantLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(2,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "v141u", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(2, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 3; int seed for the starting maxObservedY.
	 */
	private static int maxSurfaceSeed() {
		ConstantLinkage linked = ConstantLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(3,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "v141v", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(3, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 4; message for the constructor's missing-chunk IllegalArgumentException.
	 */
	private static String chunkMissingMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(4,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s141y", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 5; message used when maxY is not above minY.
	 */
	private static String heightRangeMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(5,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s141z", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 6; message used when the constructor keeps other than 16 samples.
	 */
	private static String sampleCountMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(6,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s141w", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cells 7 and 8 hold the pair of keys isStillLoaded chooses between on the identity test.
	 */
	private static int loadedTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(7,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f141t", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(7, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int loadedFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(8,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f141s", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(8, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 9 to 12 hold the key pairs for the finished and exhaustion tests in isComplete.
	 */
	private static int finishedTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(9,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1427", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(9, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int finishedFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(10,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1426", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(10, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int exhaustedTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(11,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1425", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(11, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int exhaustedFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(12,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1424", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(12, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 13; long seed from which addSample derives the mask applied to the clamped Y.
	 */
	private static long heightMaskSeed() {
		ConstantLinkage linked = ConstantLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(13,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "w1422", long.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(13, null, error);
			}
		}
		return (long) linked.get();
	}

	/**
	 * Cells 14 and 15; keys for whether seenKeys.add reported a new key.
	 */
	private static int addedTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(14,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1420", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(14, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int addedFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(15,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1423", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(15, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 16 to 19; keys for the empty-fluid and missing-registry-id tests in isWaterState.
	 */
	private static int fluidEmptyTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(16,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142d", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(16, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int fluidEmptyFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(17,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142c", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(17, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int fluidIdTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(18,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142b", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(18, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int fluidIdFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(19,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142a", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(19, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 20; id text used when the fluid registry returns no key.
	 */
	private static String fallbackFluidId() {
		ConstantLinkage linked = ConstantLinkage.cells.get(20);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(20,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s1421", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(20, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cells 21 to 26 hold the two fluid id strings that isWaterState compares against, plus the
	 * key pair for each comparison.
	 */
	private static String primaryFluidId() {
		ConstantLinkage linked = ConstantLinkage.cells.get(21);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(21,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142e", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(21, null, error);
			}
		}
		return (String) linked.get();
	}

	private static int primaryFluidTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(22);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(22,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1429", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(22, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int primaryFluidFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(23);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(23,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1428", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(23, null, error);
			}
		}
		return (int) linked.get();
	}

	private static String secondaryFluidId() {
		ConstantLinkage linked = ConstantLinkage.cells.get(24);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(24,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142f", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(24, null, error);
			}
		}
		return (String) linked.get();
	}

	private static int secondaryFluidTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(25);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(25,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142n", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(25, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int secondaryFluidFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(26);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(26,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142m", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(26, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 27 and 28; keys shared by the finished test and the heightOffsets loop in scanColumns.
	 */
	private static int scanStateTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(27);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(27,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142g", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(27, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int scanStateFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(28);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(28,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142j", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(28, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 29 and 30; keys for the scanIndex-versus-samplesPerChunk test that gates scanColumns.
	 */
	private static int sampleLimitTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(29);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(29,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142u", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(29, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int sampleLimitFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(30);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(30,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142h", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(30, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 31 to 34; two key pairs reused across several scanColumns loops and tests, with each
	 * site applying its own xor and add so that one pair can feed different case labels.
	 */
	private static int columnTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(31);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(31,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142s", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(31, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int columnFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(32);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(32,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142v", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(32, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int offsetTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(33);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(33,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142q", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(33, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int offsetFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(34);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(34,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142t", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(34, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 35; seed for the minimum positions.size() that scanColumns requires before setting
	 * finished.
	 */
	private static int minimumSamplesSeed() {
		ConstantLinkage linked = ConstantLinkage.cells.get(35);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(35,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "v142i", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(35, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cell 36; message used when that minimum is not exceeded.
	 */
	private static String tooFewSamplesMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(36);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(36,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142l", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(36, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 37; message for the scanIndex guard at the start of scanColumns.
	 */
	private static String scanOrderMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(37);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(37,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142k", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(37, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cells 38 to 45; key pairs for the budget bounds, progress checks and per-step tests in
	 * scanBlocks, each reused at several sites with different transforms.
	 */
	private static int budgetTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(38);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(38,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1430", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(38, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int budgetFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(39);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(39,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1433", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(39, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int limitTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(40);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(40,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142y", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(40, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int limitFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(41);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(41,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1431", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(41, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int progressTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(42);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(42,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142w", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(42, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int progressFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(43);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(43,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142z", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(43, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int stepTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(44);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(44,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f143a", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(44, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int stepFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(45);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(45,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f142x", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(45, null, error);
			}
		}
		return (int) linked.get();
	}

	/**
	 * Cells 46 and 47; substrings tested against block ids before counting.
	 */
	private static String primaryBlockFilter() {
		ConstantLinkage linked = ConstantLinkage.cells.get(46);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(46,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142p", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(46, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String secondaryBlockFilter() {
		ConstantLinkage linked = ConstantLinkage.cells.get(47);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(47,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s1432", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(47, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 48; message used when scanBlocks finds the captured chunk no longer loaded.
	 */
	private static String chunkUnloadedMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(48);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(48,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142o", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(48, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 49; message for a rejected step budget.
	 */
	private static String invalidBudgetMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(49);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(49,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s142r", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(49, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cells 50 to 52; key pair and message for the completeness test in buildResult.
	 */
	private static int completeTrueKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(50);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(50,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1439", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(50, null, error);
			}
		}
		return (int) linked.get();
	}

	private static int completeFalseKey() {
		ConstantLinkage linked = ConstantLinkage.cells.get(51);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(51,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "f1438", int.class), null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(51, null, error);
			}
		}
		return (int) linked.get();
	}

	private static String incompleteMessage() {
		ConstantLinkage linked = ConstantLinkage.cells.get(52);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(52,
						ConstantLinkage.constant(constantBootstrap(), MethodHandles.lookup(), "s143b", String.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(52, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 53 is resolved through keyedBootstrap rather than constantBootstrap. The first
	 * named-constant lookup therefore triggers this resolution, and every later lookup reuses its
	 * cached result as input to DynamicCallSites.resolveConstant.
	 */
	private static Object encodedConstants() {
		ConstantLinkage linked = ConstantLinkage.cells.get(53);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(53,
						ConstantLinkage.constant(keyedBootstrap(), MethodHandles.lookup(),
								"t1w7rhms:HIAuDSPkUX0fGh_L6UtHuVPaKSVH1G1WWsVad6BjgQs0mTZlL3yfI_ujl2zMpxvLt5J5AURK9c3rslHGt9uZDHwpPRzxEeNxevpvW7qovTCbdcXe0TBuA_l1QLVRScaVDRc02ui2mmOW_mEJOyVekOjhG_IbxCxYgv2zLYeeXFqOYWWqiWRjzNBDA-2bfC1D2F-AIrQjRJbVFBt67k_6DsZg-SqY0OHAxSh2Y-OfH03-njvcAOGtdKWs4Os-Zc4ycwBOfYfKRL22XakLUkKn-CVjeFNfv56O-Bf2dVVwkF2B1qqRjjrV--3BoRNt6LtNMubkMMjZdCKFgE2Z_woq0GhjRIOWF9rQOa1EDF_Fw0Vm5kjuIekmYrBYsr5IPC5YSv7n3277en_c8n49wGg2-fPsbUlw33jq5pAixeUtfxVP5Kz0GtQuHAB8F9qIvbssJcvN911x2XST-RMMYt6xDzJoRnCda_6nmC41ml8mMFLVX6fECDOQy28WAwCRbEbUfmS6uIkQ72KF9QPg81RuwkbDzlvmItYZrPCC0TAJZe3PvkQUYZ7DVBxHrZUCX_V3Sxy_9KCS2DvJWoXPxA8127OR2Pg-n3crSq4QFUcQsq7OV_IRy3STvTFTSWs0IgF3YU8gk3ODgixKjr8R21XFl7vRBP9tXlMgoMeylDQaeXsgmk4ch1k09Fk1ukAmHNQBnyURdLw",
								Object.class),
						null);
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(53, null, error);
			}
		}
		return linked.get();
	}

	/**
	 * Cell 54; handle to decryptBootstrap, built and cached the same way as constantBootstrap.
	 */
	private static MethodHandle keyedBootstrap() {
		ConstantLinkage linked = ConstantLinkage.cells.get(54);
		if (linked == null) {
			try {
				linked = ConstantLinkage.keep(54,
						MethodHandles.lookup().findStatic(ChunkScanner.class, "decryptBootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = ConstantLinkage.keep(54, null, ConstantLinkage.failure(error));
			} catch (LinkageError error) {
				linked = ConstantLinkage.keep(54, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// Caches each lazily resolved constant, or the linkage error its resolution produced.
	private static final class ConstantLinkage {
		/**
		 * One slot per accessor, indices 0 to 54; a slot stays null until its first resolution and
		 * is then never replaced.
		 */
		static final AtomicReferenceArray<ConstantLinkage> cells;
		/**
		 * get throws error when it is set and otherwise returns value; a failed entry keeps value
		 * null.
		 */
		final Object value;
		final LinkageError error;

		static {
			// 55 slots, matching the highest cell index 54 used by keyedBootstrap.
			cells = new AtomicReferenceArray<ConstantLinkage>(55);
		}

		ConstantLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only fills an empty slot, so when two threads resolve the same constant
		 * the first stored entry wins and both callers return it; the other result is discarded.
		 */
		static ConstantLinkage keep(final int cell, final Object value, final LinkageError error) {
			cells.compareAndSet(cell, null, new ConstantLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the same stored error instance on every call, so each later failure carries the
		 * trace of the first failed resolution.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Invokes a bootstrap expecting a CallSite whose target type equals arguments[2]. A result
		 * of another kind or a mismatched type raises an exception that is wrapped in
		 * BootstrapMethodError like any other non-Error throwable, while Errors pass through
		 * unchanged.
		 */
		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			Object result;
			try {
				result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters, the first being Lookup. It invokes
		 * the bootstrap with arguments and passes the result through the identity handle of the
		 * class in arguments[2], which casts it to that type and, for int.class or long.class,
		 * unboxes and reboxes it. Errors propagate unchanged; any other throwable, such as a
		 * failed conversion, becomes a BootstrapMethodError, which the accessors catch as a
		 * LinkageError and cache.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			Object result;
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					result = MethodHandles.identity((Class<?>) arguments[2])
							.invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (final Error error) {
				throw error;
			} catch (final Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
			return result;
		}

		/**
		 * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
		 * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
		 * the matching Error and anything else becomes IncompatibleClassChangeError, with the
		 * underlying cause, or the exception itself, attached.
		 */
		static LinkageError failure(final ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				failure = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				failure = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				failure = new NoSuchFieldError(thrown.getMessage());
			}
			failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return failure;
		}

		/**
		 * The cast to T is erased, so thrown is rethrown unchanged whether checked or not; the
		 * RuntimeException return type only lets callers write throw pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
