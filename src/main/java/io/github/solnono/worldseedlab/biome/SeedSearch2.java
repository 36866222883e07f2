/*
 * Wraps a candidate-seed search: `search` checks the spec, runs `Verifier.verify` and
 * `ExactSolver.solve`, and copies the solver's candidates and counters into the immutable
 * `Candidate` and `SearchResult` records. Labels, branch keys and messages are not literals. Each
 * one is resolved lazily by a bootstrap method handle that passes a keyed string to
 * `DynamicCallSites`, and the result is cached in a numbered slot of `Linkage.cells`. Slots 0–8
 * serve the outer class, 9–13 serve `Candidate` and 14–15 serve `SearchResult`. Each slot is
 * written once, so its first value or error lasts for the life of the class.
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
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 候选种子搜索，返回候选集合与求解状态。
 */
public final class SeedSearch2 {
    /**
     * No instances are made; every entry point is static.
     */
    private SeedSearch2() {
    }

    /**
     * Resolved during class initialization through slot 0. If resolution fails, the cached
     * `LinkageError` is thrown out of the static initializer and `SeedSearch2` cannot be
     * initialized.
     */
    public static final String label = labelConstant();

    /**
     * 候选有效 48 位世界种子。
     * @param effectiveState48 有效 48 位种子
     * @param fitMatches 训练命中
     * @param holdoutMatches 留出命中
     */
    public record Candidate(long effectiveState48, int fitMatches, int holdoutMatches) {
        /**
         * Three checks must pass. The state must be non-negative and below a bound derived from
         * `stateLimitKey` (slot 9) by xor, add and a right rotation of 47. `fitMatches` must be at
         * least 2 and `holdoutMatches` at least 1. For example, `fitMatches` = 1 is rejected
         * whatever the state, and the exception message comes from slot 11.
         */
        public Candidate {
            if (effectiveState48 < 0L
                    || effectiveState48 >= Long.rotateRight((stateLimitKey() ^ 0x11a138ca3b35a9f3L) + 3023660815029026014L, 47)
                    || fitMatches < 2 || holdoutMatches < 1) {
                throw new IllegalArgumentException(stateLimitMessage());
            }
        }

        /**
         * Formatting is delegated to `SeedPosition.formatSeed`, so the text follows that method's
         * layout.
         */
        public String stateHex() {
            return SeedPosition.formatSeed(effectiveState48);
        }

        public long getEffectiveState48() {
            return effectiveState48;
        }

        public int getFitMatches() {
            return fitMatches;
        }

        public int getHoldoutMatches() {
            return holdoutMatches;
        }

        // 常量表的引导方法，用派生密钥交给 DynamicCallSites 处理
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Rejects any lookup whose class is not `Candidate`, so this bootstrap only serves
            // handles resolved inside `Candidate`.
            if (lookup.lookupClass() != Candidate.class) {
                throw new IllegalArgumentException();
            }
            // Both keys come from fixed long arithmetic that wraps on overflow. `k2` also mixes in
            // `k1`, so the two must be computed in this order.
            long k1 = Long.rotateRight((3978637460418467875L - -576069468316913479L) * -3342557596604978317L, 52)
                - -8784195586685689158L ^ 0x409dc7b771fe0c03L;
            long k2 = (Long.rotateLeft(0x2be67f8eec3178beL ^ 0x7815feec788e0302L, 40) + 3086044240921326744L)
                * 6475774418719480087L * -2648132783377372245L ^ 0xc3975e80fabcd2e8L ^ k1;
            // The name string, the requested type and four derived longs go to
            // `DynamicCallSites.decryptWithCallerClass`, which also receives the caller's lookup.
            return DynamicCallSites.decryptWithCallerClass(lookup, object, invokedType, k1, k2,
                (Long.rotateRight((784275353680643156L - 3083957539338107229L) * -6791388259816699355L
                    ^ 0x5be66d81a373f6c8L, 48) ^ 0xa7057a4de7ec0656L) - -8849830124626707245L ^ k2,
                Long.rotateRight((-5347519168018890094L - -3645379086068823534L ^ 0x7f977630c9555a7eL)
                    * -416397585896399751L, 2) + k1);
        }

        // 按名称从常量表取值
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType) {
            // Same caller-class guard as the key bootstrap. A name such as "wgru" is then looked
            // up in the table that `candidateConstant` builds.
            if (lookup.lookupClass() != Candidate.class) {
                throw new IllegalArgumentException();
            }
            return DynamicCallSites.resolveValue(candidateConstant(), lookup, object, invokedType);
        }

        /**
         * Checks slot 9 first and resolves only on a miss. Resolution goes through the name-lookup
         * handle with type `long.class`. If another thread stores first, `keep` returns that
         * thread's result instead.
         */
        private static long stateLimitKey() {
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9,
                        Linkage.constant(candidateCallSiteHandle(), MethodHandles.lookup(), "wgru", long.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            return (long) linked.get();
        }

        /**
         * Slot 10 holds the handle to `resolveBootstrap`. A `ReflectiveOperationException` from
         * `findStatic` is turned into a `LinkageError` by `Linkage.failure` and cached, so later
         * reads rethrow it.
         */
        private static MethodHandle candidateCallSiteHandle() {
            Linkage linked = Linkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = Linkage.keep(10,
                        MethodHandles.lookup().findStatic(Candidate.class, "resolveBootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException ex) {
                    linked = Linkage.keep(10, null, Linkage.failure(ex));
                } catch (LinkageError error) {
                    linked = Linkage.keep(10, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Must match the parameter list of the private bootstrap methods exactly. Otherwise
         * `findStatic` fails and a `NoSuchMethodError` is cached in the slot.
         */
        private static MethodType bootstrapType() {
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
        }

        /**
         * Slot 11 supplies the message used by the constructor's range check. It is resolved only
         * when a check first fails.
         */
        private static String stateLimitMessage() {
            Linkage linked = Linkage.cells.get(11);
            if (linked == null) {
                try {
                    linked = Linkage.keep(11,
                        Linkage.constant(candidateCallSiteHandle(), MethodHandles.lookup(), "sgrv", String.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(11, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Slot 12 runs the key-deriving bootstrap once on the long keyed string. The resulting
         * table is shared by every name lookup in `Candidate` (slots 9 and 11).
         */
        private static Object candidateConstant() {
            Linkage linked = Linkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = Linkage.keep(12,
                        Linkage.constant(candidateBootstrapHandle(), MethodHandles.lookup(),
                            "tlwwnbg:SuOH99Wxy9EasFw4dVNhiz_0Stqrd4yLhmcS5_Xtq5XQKfO6YyH1RGxgLsxbOoSdpGIYfg7wpxx1hH4N-5QOKuIDRb_3sU5JPXtLn5-FIkoq-mI1vyUtzvC7bzrjy2Cc2N52POyL5LdXy-bPmvbEo9JbUxds8HMihQ-7T9nKsGYPZdswQvue5Yt0xa2qYIou-ABpn03nGXX4BE486nGe7A",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(12, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 13 holds the handle to `decryptBootstrap`, using the same failure mapping as slot 10.
         */
        private static MethodHandle candidateBootstrapHandle() {
            Linkage linked = Linkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = Linkage.keep(13,
                        MethodHandles.lookup().findStatic(Candidate.class, "decryptBootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException ex) {
                    linked = Linkage.keep(13, null, Linkage.failure(ex));
                } catch (LinkageError error) {
                    linked = Linkage.keep(13, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }
    }

    /**
     * search() 的结果只读模型。
     * @param status 求解状态
     * @param solverCalls 求解调用次数
     * @param rejectedByHoldout 被留出验证拒绝数量
     * @param rejectedByExactModel 被精确模型拒绝数量
     * @param candidates 候选列表
     * @param incompleteRejectionPaths 部分拒绝路径标记
     */
    public record SearchResult(ExactSolver.SolveStatus status, int solverCalls, long rejectedByHoldout,
                               long rejectedByExactModel, List<Candidate> candidates,
                               boolean incompleteRejectionPaths) {
        public SearchResult {
            // `List.copyOf` makes the stored list unmodifiable and independent of later changes to
            // the caller's list. It throws `NullPointerException` for a null list or null
            // elements.
            candidates = List.copyOf(candidates);
        }

        public ExactSolver.SolveStatus getStatus() {
            return status;
        }

        public int getSolverCalls() {
            return solverCalls;
        }

        public long getRejectedByHoldout() {
            return rejectedByHoldout;
        }

        public long getRejectedByExactModel() {
            return rejectedByExactModel;
        }

        public List<Candidate> getCandidates() {
            return candidates;
        }

        public boolean isIncompleteRejectionPaths() {
            return incompleteRejectionPaths;
        }

        // 常量表的引导方法，用派生密钥交给 DynamicCallSites 处理
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Only lookups from `SearchResult` are accepted, which keeps its table apart from the
            // ones in `Candidate` and the outer class.
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            // `k1` is derived first and folded into `k2`, and each of the last two arguments adds
            // one of them. Reordering these steps changes every value passed on.
            long k1 = Long.rotateRight(Long.rotateRight(8081630304343129180L, 47) + 7921384252471576188L
                ^ 0xf408bd050cf0831fL, 40) * -3735691759875765077L + 2578812490237551046L;
            long k2 = (Long.rotateRight(2175474697673284669L + 3426501299826038718L, 52) * 260763774092502211L
                - -7361205675239648339L ^ 0x92b348d54a18efe8L) - -1515419350519277849L ^ k1;
            return DynamicCallSites.decryptWithCallerClass(lookup, object, invokedType, k1, k2,
                Long.rotateRight((0xecbb95bba2d18ec9L ^ 0xed10ec5ce623a11bL) * 2049611572300461843L
                    - 6314018794193305484L, 5) + k1,
                (Long.rotateLeft((0xc2a2a8b45c48ddf9L ^ 0x5ab3e35e42faabaL) * -6688792991679727985L
                    + -3041656053003693068L, 63) ^ 0x18b0bba27dde6fc5L) * 6465045433978472827L + -5108524662642566064L
                    + k2);
        }

        // 按名称从常量表取值
        private static Object resolveBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType) {
            // Resolves names against the `SearchResult` table in slot 14, with the same class
            // guard.
            if (lookup.lookupClass() != SearchResult.class) {
                throw new IllegalArgumentException();
            }
            return DynamicCallSites.resolveValue(searchResultConstant(), lookup, object, invokedType);
        }

        /**
         * Slot 14 is filled once from the keyed string through the bootstrap in slot 15, and an
         * error is cached just like a value.
         */
        private static Object searchResultConstant() {
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = Linkage.keep(14,
                        Linkage.constant(searchResultBootstrapHandle(), MethodHandles.lookup(),
                            "t12bgmm5:Ti14uoOJy8lnaq3LV0fd9UBrdn8ZztBAk96n0SARLn2rbaTg_YMuEfwBRwjtI0x4Nr12zOChZhnvl29mAtBI10NbrQkRYCPJ4t2URSb4A04ChqpTfum3awDtr66-RRnH6UEBwBGeIvpa1uKnLdy8cY1nCaGzebXd_zxXsJVpnes",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(14, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 15 locates `decryptBootstrap` with the signature that `searchResultBootstrapType`
         * returns.
         */
        private static MethodHandle searchResultBootstrapHandle() {
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15,
                        MethodHandles.lookup().findStatic(SearchResult.class, "decryptBootstrap", searchResultBootstrapType()),
                        null);
                } catch (ReflectiveOperationException ex) {
                    linked = Linkage.keep(15, null, Linkage.failure(ex));
                } catch (LinkageError error) {
                    linked = Linkage.keep(15, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType searchResultBootstrapType() {
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
        }
    }

    /**
     * The int chunk is widened and added to the seed with wrapping long arithmetic before
     * `SeedPosition.maskSeed` applies. For example, seed 10 with `xChunk` −3 passes 7 to
     * `maskSeed`.
     */
    public static long mixSeed(long seed, int xChunk) {
        return SeedPosition.maskSeed(seed + xChunk);
    }

    public static SearchResult search(SeedSpec spec, Verifier.VerifyOptions options, String searchId, int witnessCallLimit) {
        // A null spec fails here, before any constant is resolved.
        Objects.requireNonNull(spec);
        // The constraint count selects slot 2 (exactly one constraint) or slot 3 as the key, which
        // is then xored and offset. One resulting case breaks out to the
        // `IllegalArgumentException` below, one enters the inner switch, and any other value
        // throws `NullPointerException` through `throw null`.
        switch (((spec.getConstraints().size() == 1 ? singleConstraintKey() : multiConstraintKey()) ^ 0xc2115de6) + 1826684558) {
            case 185819282:
                break;
            case 1906028533:
                // Chooses between slot 4 and slot 5 depending on whether the first constraint's
                // mode is nonzero. The adjusted key picks either the solve path or the rejection
                // path.
                switch (((spec.getConstraints().values().iterator().next().getMode() != 0 ? nonZeroModeKey() : zeroModeKey())
                        ^ 0x99d46914) - 2106173721) {
                    case -1126273187:
                        break;
                    case 1715615176: {
                        // The spec is verified before any solving, so a spec that fails
                        // verification never reaches the solver.
                        Verifier.verify(spec);
                        ExactSolver.SolveOutcome outcome = ExactSolver.solve(spec, options, searchId, witnessCallLimit);
                        // Each solver candidate is rebuilt through the `Candidate` constructor, so
                        // its range and minimum-match checks apply. A single failing candidate
                        // aborts the whole search with `IllegalArgumentException`.
                        List<Candidate> candidates = outcome.getCandidates().stream()
                            .map(candidate -> new Candidate(candidate.getEffectiveState48(), candidate.getFitMatches(), candidate.getHoldoutMatches()))
                            .toList();
                        // Status and all three counters are copied unchanged from the solver
                        // outcome. The candidate list is copied again by the record's constructor.
                        return new SearchResult(outcome.getStatus(), outcome.getSolverCalls(), outcome.getRejectedByHoldout(),
                            outcome.getRejectedByExactModel(), candidates, outcome.isIncompleteRejectionPaths());
                    }
                    default:
                        throw null;
                }
                // Reached when the inner switch takes its break case; control then drops to the
                // rejection below.
                break;
            default:
                throw null;
        }
        // Every path that breaks out of the switches ends here, with a message resolved from slot
        // 6.
        throw new IllegalArgumentException(invalidArgumentMessage());
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Slot 0 uses the name "s7xw" and type `String`, looked up in the outer-class table through
     * the handle in slot 1.
     */
    private static String labelConstant() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "s7xw", String.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 holds the handle to `resolveBootstrap`. Reflection failures are mapped to `LinkageError`
     * subtypes and cached.
     */
    private static MethodHandle objectCallSiteHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(SeedSearch2.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // 按名称从常量表取值
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType) {
        // Only lookups from `SeedSearch2` itself are served, so nested records cannot read this
        // table.
        if (lookup.lookupClass() != SeedSearch2.class) {
            throw new IllegalArgumentException();
        }
        return DynamicCallSites.resolveValue(objectConstant(), lookup, object, invokedType);
    }

    /**
     * Slot 2, read when the spec has exactly one constraint; the result feeds the outer switch.
     */
    private static int singleConstraintKey() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "f7xz", int.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 3, read when the constraint count is anything other than one, including zero.
     */
    private static int multiConstraintKey() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "f7xy", int.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 4, read when the first constraint's mode is nonzero; the result feeds the inner switch.
     */
    private static int nonZeroModeKey() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "f7xt", int.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 5, the inner-switch key for mode zero.
     */
    private static int zeroModeKey() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "f7xs", int.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 6, resolved only when `search` reaches its final rejection.
     */
    private static String invalidArgumentMessage() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                    Linkage.constant(objectCallSiteHandle(), MethodHandles.lookup(), "s7xx", String.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    // 常量表的引导方法，用派生密钥交给 DynamicCallSites 处理
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String object, Class<?> invokedType)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The class guard keeps this decrypting bootstrap usable only for lookups made in
        // `SeedSearch2`.
        if (lookup.lookupClass() != SeedSearch2.class) {
            throw new IllegalArgumentException();
        }
        // `keyA` and `keyB` are fixed results of wrapping arithmetic. `keyB` depends on `keyA`,
        // and the last two arguments fold in `keyA` and `keyB` respectively.
        long keyA = Long.rotateLeft(Long.rotateLeft(Long.rotateLeft(2110843155454290059L + 9011844419212963381L, 13)
            * 5224854262284652013L * 2297417653339405457L, 15), 26) ^ 0x48f4fa1f8b8c6365L;
        long keyB = Long.rotateRight((-4159230267559537828L - 982174649851983744L + -7839761066014247194L
            ^ 0xdf34cf73a473a8a6L) * 2412885228147171605L, 13) + 3109227945792318459L ^ keyA;
        return DynamicCallSites.decryptWithCallerClass(lookup, object, invokedType, keyA, keyB,
            Long.rotateLeft(-7973336303885151226L * -2186039638744116245L * 3907544929592915897L
                + -2524405503103099766L + 2454159465122923319L + 3094343499591823593L, 29) ^ 0x4a91931f6a614727L ^ keyA,
            Long.rotateRight((-4723066570478182571L * 5679231032765282495L ^ 0xf58d15f12e57555aL)
                + -9023031576628463470L ^ 0x8af31adbb1e1b51aL, 24) ^ keyB);
    }

    /**
     * Slot 7 holds the outer-class table that slots 0 and 2–6 all read through. If it fails once,
     * every one of those lookups fails with the same error.
     */
    private static Object objectConstant() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                    Linkage.constant(objectBootstrapHandle(), MethodHandles.lookup(),
                        "teqpgp4:mm6aT5Hy982-IX1lks-gZBUiC0D8kHkan2a5QW0H9StktAl_e39bPtXr1tLyH3Ds3ayIw2FtmZdSjZQ-14U2MUiYXWoHnq6g61o4_VGGJB6LtRGiRfJE7n4NqMr9f79-FHhhq84CMz7ofm9HRmZoq6nFSzsYJaoOIAwZ1SYqf9V20vUCjsRxsLCZAyY66dpEtK-QW9i_",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 8 holds the handle to `decryptBootstrap`.
     */
    private static MethodHandle objectBootstrapHandle() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                    MethodHandles.lookup().findStatic(SeedSearch2.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(8, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // 缓存引导常量的解析结果；解析失败时保存错误并在每次读取时重新抛出
    private static final class Linkage {
        /**
         * Sixteen slots, indexed 0–15, all claimed by the getters above. A new constant needs a
         * new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` stores only into an empty slot, and the slot's current content is
         * returned. When two threads race, both get the first stored `Linkage`, and a stored error
         * is never replaced.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure rethrows the same error object on every read, rather than retrying
         * resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap must return a `CallSite` whose target type equals `arguments[2]`. Errors
         * pass through unchanged, and any other throwable is wrapped in `BootstrapMethodError`.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with `Lookup` first. Its result goes
         * through an identity handle of the requested class, and `invoke` adapts it. That
         * adaptation casts or unboxes, so a table value of the wrong type becomes a
         * `BootstrapMethodError`.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * A `LinkageError` already present as the cause is reused as is. Otherwise the default
         * `IncompatibleClassChangeError` is replaced by the specific error type. For example,
         * `NoSuchMethodException` from `findStatic` becomes `NoSuchMethodError`, with the
         * exception itself as cause when it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to `T` is erased at runtime, so any `Throwable`, checked ones
         * included, is rethrown without being declared or wrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
