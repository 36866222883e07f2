/*
 * Computes a sphere that encloses a set of 3D points, with exact constructions for one to four
 * points and, for larger sets, a recursive search that grows a support set of up to four points.
 * ofPoints dispatches by point count, ofTriple and ofQuad build on ofPair and ofTriple, and every
 * candidate passes through fitRadius so that its radius equals the distance to the farthest input
 * point. The null-check and empty-list messages are Strings produced on first use by a chain of
 * bootstrap method handles and ConstantDecoder calls. Each stage of that chain is cached in a
 * fixed slot of LinkageCell.cells, so values and failures are computed once and then shared by all
 * threads. The Point3 and Sphere records hold the coordinates and distance tests, and each keeps
 * its own decoder-table chain in slots 10 to 13.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Welzl 风格最小包围球实用工具。
 * 不超过 4 个点时直接解析求解，更多点时递归搜索支撑集。
 */
public final class MinimalSphere {
    /**
     * Absolute tolerance, in coordinate units, for containment tests. A point may lie up to 1e-9
     * outside a candidate and still count as covered, because fitRadius then resets the radius to
     * reach it exactly.
     */
    private static final double EPSILON = 1.0E-9;

    /**
     * Only static factories are exposed, so instances are never created.
     */
    private MinimalSphere() {
    }

    /** 以单点为球心、半径为零的球。 */
    public static Sphere ofPoint(Point3 p) {
        // The message is computed before the null check runs, so the first call performs the
        // slot-0 lookup, and any error cached there is thrown even when p is non-null.
        Objects.requireNonNull(p, firstArgumentMessage());
        return new Sphere(p.getX(), p.getY(), p.getZ(), 0.0);
    }

    /** 以两点连线为直径构造球。 */
    public static Sphere ofPair(Point3 a, Point3 b) {
        Objects.requireNonNull(a, firstArgumentMessage());
        Objects.requireNonNull(b, secondArgumentMessage());
        // The centre is the midpoint. For example, a=(0,0,0) and b=(2,2,1) give centre (1,1,0.5),
        // distance 3 and radius 1.5.
        double cx = 0.5 * (a.getX() + b.getX());
        double cy = 0.5 * (a.getY() + b.getY());
        double cz = 0.5 * (a.getZ() + b.getZ());
        double radius = 0.5 * a.distance(b);
        return new Sphere(cx, cy, cz, radius);
    }

    /**
     * 构造覆盖三点的最小球：
     * 先检查由其中两点张成的直径球能否覆盖第三点，
     * 否则在非共线情况下求出三点的外接球。
     */
    public static Sphere ofTriple(Point3 a, Point3 b, Point3 c) {
        Objects.requireNonNull(a, firstArgumentMessage());
        Objects.requireNonNull(b, secondArgumentMessage());
        Objects.requireNonNull(c, thirdArgumentMessage());

        // Stays null until some diameter sphere covers the remaining point. Null therefore means
        // the circumsphere or the collinear fallback is needed.
        Sphere best = null;

        Sphere ab = ofPair(a, b);
        // A diameter sphere is the smallest sphere through two points, so if it already covers the
        // third point it is the answer.
        if (ab.containsPoint(c, EPSILON)) {
            best = ab;
        }

        Sphere ac = ofPair(a, c);
        // The strict less-than keeps the earlier candidate when two radii are equal, so the order
        // ab, ac, bc breaks ties.
        if (ac.containsPoint(b, EPSILON) && (best == null || ac.getRadius() < best.getRadius())) {
            best = ac;
        }

        Sphere bc = ofPair(b, c);
        if (bc.containsPoint(a, EPSILON) && (best == null || bc.getRadius() < best.getRadius())) {
            best = bc;
        }

        // Recomputes the radius from the chosen centre to all three points, which absorbs a third
        // point accepted only within EPSILON.
        if (best != null) {
            return fitRadius(best, a, b, c);
        }

        // u and v are the edges from a to b and from a to c. The centre is solved as an offset
        // from a, which keeps the arithmetic relative to one vertex.
        double ux = b.getX() - a.getX();
        double uy = b.getY() - a.getY();
        double uz = b.getZ() - a.getZ();
        double vx = c.getX() - a.getX();
        double vy = c.getY() - a.getY();
        double vz = c.getZ() - a.getZ();

        // The cross product u×v is normal to the triangle's plane. crossNormSq is its squared
        // length, equal to four times the squared triangle area.
        double crossX = uy * vz - uz * vy;
        double crossY = uz * vx - ux * vz;
        double crossZ = ux * vy - uy * vx;
        double crossNormSq = crossX * crossX + crossY * crossY + crossZ * crossZ;

        // Near-collinear input has no stable circumcentre, since the division by crossNormSq below
        // would blow up. This path is reached only when no diameter sphere covered the third
        // point. The diameter sphere of the farthest pair is chosen, with ties going to ab and
        // then ac, and fitRadius widens it to reach the point just outside.
        if (crossNormSq <= 1.0E-18) {
            double abSq = a.squaredDistance(b);
            double acSq = a.squaredDistance(c);
            double bcSq = b.squaredDistance(c);
            if (abSq >= acSq && abSq >= bcSq) {
                return fitRadius(ab, a, b, c);
            }
            if (acSq >= abSq && acSq >= bcSq) {
                return fitRadius(ac, a, b, c);
            }
            return fitRadius(bc, a, b, c);
        }

        // The circumcentre offset is (|u|²·(v×w) + |v|²·(w×u)) / (2|w|²) with w = u×v. n holds v×w
        // and m holds w×u.
        double uSq = ux * ux + uy * uy + uz * uz;
        double vSq = vx * vx + vy * vy + vz * vz;

        double nx = vy * crossZ - vz * crossY;
        double ny = vz * crossX - vx * crossZ;
        double nz = vx * crossY - vy * crossX;

        double mx = crossY * uz - crossZ * uy;
        double my = crossZ * ux - crossX * uz;
        double mz = crossX * uy - crossY * ux;

        // Example: a=(0,0,0), b=(2,0,0), c=(1,2,0) give w=(0,0,4), crossNormSq 16, uSq 4, vSq 5,
        // n=(8,-4,0) and m=(0,8,0). The offset is then (32, 24, 0)/32 = (1, 0.75, 0), and the
        // radius is 1.25, which matches all three distances.
        double scale = 0.5 / crossNormSq;
        double dx = (uSq * nx + vSq * mx) * scale;
        double dy = (uSq * ny + vSq * my) * scale;
        double dz = (uSq * nz + vSq * mz) * scale;

        // The radius comes from |offset|, which is the distance to a. fitRadius then evens out
        // rounding so that b and c are covered too.
        Sphere sphere = new Sphere(a.getX() + dx, a.getY() + dy, a.getZ() + dz,
                Math.sqrt(dx * dx + dy * dy + dz * dz));
        return fitRadius(sphere, a, b, c);
    }

    /**
     * 构造覆盖四点的最小球：
     * 先检查四个三点子集张成的球，
     * 否则求四点的外接球；四点共面时取三点子集球中半径最大者。
     */
    public static Sphere ofQuad(Point3 a, Point3 b, Point3 c, Point3 d) {
        Objects.requireNonNull(a, firstArgumentMessage());
        Objects.requireNonNull(b, secondArgumentMessage());
        Objects.requireNonNull(c, thirdArgumentMessage());
        Objects.requireNonNull(d, fourthArgumentMessage());

        Sphere best = null;

        // Each triple sphere is minimal for its three points. If it also covers the fourth point
        // within EPSILON it is a candidate, and the smallest candidate wins, with ties going to
        // the earlier subset.
        Sphere abc = ofTriple(a, b, c);
        if (abc.containsPoint(d, EPSILON)) {
            best = abc;
        }

        Sphere abd = ofTriple(a, b, d);
        if (abd.containsPoint(c, EPSILON) && (best == null || abd.getRadius() < best.getRadius())) {
            best = abd;
        }

        Sphere acd = ofTriple(a, c, d);
        if (acd.containsPoint(b, EPSILON) && (best == null || acd.getRadius() < best.getRadius())) {
            best = acd;
        }

        Sphere bcd = ofTriple(b, c, d);
        if (bcd.containsPoint(a, EPSILON) && (best == null || bcd.getRadius() < best.getRadius())) {
            best = bcd;
        }

        if (best != null) {
            return fitRadius(best, a, b, c, d);
        }

        // Returns the circumcentre offset from a, or null when elimination finds a pivot below
        // 1e-12, as happens for coplanar or repeated points.
        double[] centerOffset = solveCenterOffset(a, b, c, d);
        if (centerOffset == null) {
            // With no usable circumsphere, the largest triple sphere is taken, with ties keeping
            // the earlier one, and fitRadius grows it until all four points lie on or inside it.
            Sphere fallback = abc;
            if (abd.getRadius() > fallback.getRadius()) {
                fallback = abd;
            }
            if (acd.getRadius() > fallback.getRadius()) {
                fallback = acd;
            }
            if (bcd.getRadius() > fallback.getRadius()) {
                fallback = bcd;
            }
            return fitRadius(fallback, a, b, c, d);
        }

        // The offset from a has length equal to the circumradius, because a lies on the sphere.
        double radius = Math.sqrt(centerOffset[0] * centerOffset[0] + centerOffset[1] * centerOffset[1]
                + centerOffset[2] * centerOffset[2]);
        Sphere sphere = new Sphere(a.getX() + centerOffset[0], a.getY() + centerOffset[1],
                a.getZ() + centerOffset[2], radius);
        return fitRadius(sphere, a, b, c, d);
    }

    /** 计算一个覆盖整个点集的最小球：根据点数选择解析快速路径，否则递归搜索支撑集。 */
    public static Sphere ofPoints(List<Point3> points) {
        // A null list fails here. An empty list fails just below with IllegalArgumentException,
        // because no sphere can be centred on nothing.
        Objects.requireNonNull(points, pointsMessage());
        int size = points.size();
        if (size == 0) {
            throw new IllegalArgumentException(emptyPointsMessage());
        }
        // Up to four points take the exact paths directly. These paths check their arguments for
        // null, while the recursive path below does not.
        if (size == 1) {
            return ofPoint(points.get(0));
        }
        if (size == 2) {
            return ofPair(points.get(0), points.get(1));
        }
        if (size == 3) {
            return ofTriple(points.get(0), points.get(1), points.get(2));
        }
        if (size == 4) {
            return ofQuad(points.get(0), points.get(1), points.get(2), points.get(3));
        }

        // The array gives indexed access for searchSubsets, which treats the first limit entries
        // as the points still to process.
        Point3[] arr = points.toArray(new Point3[0]);
        // The support list starts empty. It is shared and mutated by every recursion level, and
        // its initial capacity matches the limit of four support points.
        Sphere base = searchSubsets(arr, size, new ArrayList<>(4));
        // searchSubsets stops adding points once four support points are fixed, so points it never
        // tested may lie outside base. This pass widens the radius to the farthest point but never
        // shrinks it below base's radius.
        double best = base.getRadius();
        for (Point3 p : arr) {
            double d = base.distanceTo(p);
            if (d > best) {
                best = d;
            }
        }
        return new Sphere(base.getCx(), base.getCy(), base.getCz(), best);
    }

    /** 将整数方块坐标转换为单位格子的中心点，并计算其包围球。 */
    public static Sphere ofCoordinates(List<int[]> coordinates) {
        // Each array must have at least three entries, and only the first three are used. A
        // shorter array raises ArrayIndexOutOfBoundsException, and an empty list ends in the
        // IllegalArgumentException from ofPoints.
        Objects.requireNonNull(coordinates, coordinatesMessage());
        List<Point3> list = new ArrayList<>(coordinates.size());
        // Example: cells (0,0,0) and (1,0,0) become centres (0.5,0.5,0.5) and (1.5,0.5,0.5), which
        // gives centre (1,0.5,0.5) and radius 0.5.
        for (int[] coord : coordinates) {
            list.add(Point3.ofCellCenter(coord[0], coord[1], coord[2]));
        }
        return ofPoints(list);
    }

    /**
     * Recursively finds the smallest sphere over points[0..limit) that has every point in support
     * on its boundary. The recursion depth grows with limit, so stack use is proportional to the
     * number of points.
     */
    private static Sphere searchSubsets(Point3[] points, int limit, List<Point3> support) {
        // The recursion stops when no points remain or when four support points already fix a
        // sphere. In the second case the unprocessed points are covered by the widening pass in
        // ofPoints.
        if (limit == 0 || support.size() == 4) {
            return sphereOfSupport(support);
        }
        // Handles the last point of the prefix, first trying to solve without it.
        Point3 last = points[limit - 1];

        // If the sphere built from the shorter prefix already covers last, last is not needed in
        // the support. A null result, which comes from an empty support, counts as not covering.
        Sphere best = searchSubsets(points, limit - 1, support);
        if (best != null && best.containsPoint(last, EPSILON)) {
            return best;
        }

        // Otherwise last must lie on the boundary, so it joins the support for a second pass over
        // the same prefix.
        support.add(last);
        best = searchSubsets(points, limit - 1, support);
        // The element is removed after the call so that the shared list is restored for the
        // caller's level. Skipping this would leak support points into sibling branches.
        support.remove(support.size() - 1);
        return best;
    }

    /**
     * Maps a support set to its exact sphere. An empty support yields null, and the default branch
     * handles four points, which is the most searchSubsets allows.
     */
    private static Sphere sphereOfSupport(List<Point3> support) {
        return switch (support.size()) {
            case 0 -> null;
            case 1 -> ofPoint(support.get(0));
            case 2 -> ofPair(support.get(0), support.get(1));
            case 3 -> ofTriple(support.get(0), support.get(1), support.get(2));
            default -> ofQuad(support.get(0), support.get(1), support.get(2), support.get(3));
        };
    }

    /** 求解四点经过的外心相对第一个点的偏移，如果这组点退化（共面）则返回 {@code null}。 */
    private static double[] solveCenterOffset(Point3 a, Point3 b, Point3 c, Point3 d) {
        // Sets up a 3×4 augmented system. The centre offset x must be equidistant from 0 and from
        // each p−a, so |x|² = |x−(p−a)|², which gives 2(p−a)·x = |p−a|².
        Point3[] pts = new Point3[]{b, c, d};
        double[][] matrix = new double[3][4];
        for (int i = 0; i < 3; i++) {
            double dx = pts[i].getX() - a.getX();
            double dy = pts[i].getY() - a.getY();
            double dz = pts[i].getZ() - a.getZ();
            // Example: a at the origin with b=(2,0,0), c=(0,2,0) and d=(0,0,2) gives rows
            // [4,0,0|4], [0,4,0|4] and [0,0,4|4], so the solution is (1,1,1) with radius √3.
            matrix[i][0] = 2.0 * dx;
            matrix[i][1] = 2.0 * dy;
            matrix[i][2] = 2.0 * dz;
            matrix[i][3] = dx * dx + dy * dy + dz * dz;
        }

        // Gaussian elimination with partial pivoting. In each column the row with the largest
        // absolute entry becomes the pivot, which limits rounding growth.
        for (int i = 0; i < 3; i++) {
            int pivot = i;
            double pivotVal = Math.abs(matrix[i][i]);
            for (int r = i + 1; r < 3; r++) {
                double val = Math.abs(matrix[r][i]);
                if (val > pivotVal) {
                    pivotVal = val;
                    pivot = r;
                }
            }
            // A near-zero pivot means the three edge vectors are nearly linearly dependent, so the
            // points are nearly coplanar. The caller then falls back to triple spheres.
            if (pivotVal < 1.0E-12) {
                return null;
            }
            // Swapping the row references is enough because each row is its own array.
            if (pivot != i) {
                double[] tmp = matrix[i];
                matrix[i] = matrix[pivot];
                matrix[pivot] = tmp;
            }
            // Eliminates column i from the rows below. The loop starts at column i because earlier
            // columns of these rows are already zero.
            double div = matrix[i][i];
            for (int r = i + 1; r < 3; r++) {
                double factor = matrix[r][i] / div;
                for (int col = i; col < 4; col++) {
                    matrix[r][col] -= factor * matrix[i][col];
                }
            }
        }

        double[] sol = new double[3];
        // Back substitution runs from the last row upward, using the solution components already
        // found. Every division is by a pivot that passed the 1e-12 check.
        for (int i = 2; i >= 0; i--) {
            double val = matrix[i][3];
            for (int col = i + 1; col < 3; col++) {
                val -= matrix[i][col] * sol[col];
            }
            sol[i] = val / matrix[i][i];
        }
        return sol;
    }

    /**
     * Keeps the candidate's centre and sets the radius to the largest distance to the given
     * points. The radius may grow or shrink, so the result touches the farthest point exactly, and
     * with no points it would be 0.
     */
    private static Sphere fitRadius(Sphere candidate, Point3... points) {
        double maxRadius = 0.0;
        for (Point3 p : points) {
            double d = candidate.distanceTo(p);
            if (d > maxRadius) {
                maxRadius = d;
            }
        }
        return new Sphere(candidate.getCx(), candidate.getCy(), candidate.getCz(), maxRadius);
    }

    /** 生成解码表的引导方法，按名称查找。 */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a lookup whose lookup class is MinimalSphere is accepted, so the bootstrap runs
        // only when called through this class's own handles.
        if (lookup.lookupClass() != MinimalSphere.class) {
            throw new IllegalArgumentException();
        }
        // Both keys are fixed 64-bit values computed from constant arithmetic, with wrapping
        // overflow as Java defines it. secondKey depends on firstKey, and the last two arguments
        // are offset by the first two.
        long firstKey = Long.rotateLeft(((0x8219138ed4fdde2aL ^ 0xd1f77f5b000c31dfL) + -7871654611427301492L
                + -1981302442730859548L) * -731772319578785835L, 23) * -8992615550559636547L;
        long secondKey = Long.rotateLeft((-6575740797529842145L * -5307548415185238797L - -4175333323092390347L
                ^ 0xb09590656028d841L) - -6325784607356260824L + 7592346546273393575L ^ 0x634e717796a686e3L, 5)
                + firstKey;
        // The lookup, the requested name and type, and the four derived values are passed to
        // ConstantDecoder.loadTable. Its result becomes the value cached in slot 8.
        return ConstantDecoder.loadTable(lookup, name, type, firstKey, secondKey,
                Long.rotateRight(Long.rotateRight((4033699814914834216L + -526355084002884202L) * 83530549697413227L
                ^ 0x8acdfb580554e23fL ^ 0x7ca705669e7e7f2bL, 52), 11) + firstKey,
                Long.rotateRight(Long.rotateRight(-((-8403779397604309178L * 1993194756729566689L ^ 0x8a8f359bec272f81L)
                + 5010392087384223627L), 38), 36) + secondKey);
    }

    /** 解码单个常量的引导方法，按名称查找。 */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        // Uses the same lookup-class guard as the table bootstrap above.
        if (lookup.lookupClass() != MinimalSphere.class) {
            throw new IllegalArgumentException();
        }
        // Resolves the named constant against the decoder table in slot 8, so the first message
        // lookup also builds that table.
        return ConstantDecoder.resolve(decoderTable(), lookup, name, type);
    }

    /**
     * Lazily supplies the message for a null first argument. This method and the six like it
     * differ only in slot number and constant name.
     */
    private static String firstArgumentMessage() {
        // A non-null slot means an earlier call stored either the String or the failure, and
        // reusing it avoids running the bootstrap chain again.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // Invokes the slot-1 bootstrap with this class's lookup and expects a String back.
                linked = LinkageCell.keep(0,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1ee8", String.class),
                        null);
            } catch (LinkageError error) {
                // A failed resolution is cached as well, so later calls rethrow the same error
                // instead of retrying.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        // get returns the cached String or throws the cached LinkageError.
        return (String) linked.get();
    }

    /**
     * Resolves, once, a handle to resolveBootstrap with the (Lookup, String, Class) to Object shape.
     * All message slots share this handle.
     */
    private static MethodHandle constantBootstrap() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(MinimalSphere.class, "resolveBootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching, so get always throws an unchecked Error.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature, (Lookup, String, Class) returning Object, which
     * LinkageCell.constant checks before invoking.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2, which has the same pattern as slot 0, used for a null second argument.
     */
    private static String secondArgumentMessage() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1ee9", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String thirdArgumentMessage() {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1eea", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String fourthArgumentMessage() {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1eeb", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 5, used for a null point list.
     */
    private static String pointsMessage() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1eec", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 6, used when the point list is empty.
     */
    private static String emptyPointsMessage() {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1eed", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String coordinatesMessage() {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7,
                        LinkageCell.constant(constantBootstrap(), MethodHandles.lookup(), "s1eee", String.class),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 8 caches the decoder table built by tableBootstrap. Any message lookup in this class
     * reaches it first through resolveBootstrap.
     */
    private static Object decoderTable() {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8,
                        LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(),
                        "t1txl0cn:dS5KNuEwINhzG19M4V5VdthECionIsakmxvTpvHpyDy6XN7wAwLp46V_hdvTBuEvbDN8wwOUIF-seeZbtDxYAJuvGfJ9aLUIjZ2AGxVgYcxGKPonESaiJ_T7EE04wwJUGw",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 9 caches the handle to decryptBootstrap, which is the only entry point used to build this
     * class's table.
     */
    private static MethodHandle tableBootstrap() {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9,
                        MethodHandles.lookup().findStatic(MinimalSphere.class, "decryptBootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(9, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** 不可变三维点记录，提供格子中心构造和距离辅助方法。 */
    public record Point3(double x, double y, double z) {
        /**
         * Maps an integer cell to its centre by adding 0.5 on each axis. For example, (-1,2,3)
         * becomes (-0.5,2.5,3.5).
         */
        public static Point3 ofCellCenter(int x, int y, int z) {
            return new Point3(x + 0.5, y + 0.5, z + 0.5);
        }

        public double distance(Point3 other) {
            return Math.sqrt(squaredDistance(other));
        }

        /**
         * The sum of squared differences, without a square root, which is all the comparisons in
         * ofTriple need. distance takes the root of it.
         */
        public double squaredDistance(Point3 other) {
            double dx = x - other.x;
            double dy = y - other.y;
            double dz = z - other.z;
            return dx * dx + dy * dy + dz * dz;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        /** 生成解码表的引导方法，按名称查找。 */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Same guard and key scheme as the outer class, but tied to Point3, with three chained
            // keys plus a fourth derived from thirdKey.
            if (lookup.lookupClass() != Point3.class) {
                throw new IllegalArgumentException();
            }
            long firstKey = Long.rotateRight((-1036973514040993719L + -2357915069144058226L ^ 0x6a0d02cbe7a00f76L)
                    * -4070730854288416793L, 46);
            long secondKey = ((Long.rotateRight(7253502295861775949L, 16) ^ 0xbbbace2cc025f63L) + 1582358762465710882L)
                    * -5411260624768136673L - 8945594185192416412L ^ firstKey;
            long thirdKey = Long.rotateLeft((947007702114576872L + -7756737010048097100L ^ 0xc9f2cd91676498ecL)
                    * -6123192949267007643L, 31) ^ secondKey;
            return ConstantDecoder.loadTable(lookup, name, type, firstKey, secondKey, thirdKey,
                    Long.rotateRight(-(7314694659805587155L * 3822950945351300683L), 36) - -6254519698493514638L
                    ^ 0x1ad468f4589c270dL ^ thirdKey);
        }

        /**
         * Resolves a constant from Point3's own table in slot 10, guarded to Point3 lookups.
         */
        private static Object resolveConstant(MethodHandles.Lookup lookup, String name, Class type) {
            if (lookup.lookupClass() != Point3.class) {
                throw new IllegalArgumentException();
            }
            return ConstantDecoder.resolve(decoderTable(), lookup, name, type);
        }

        /**
         * Slots 10 and 11 belong to Point3, so its table is cached separately from the outer
         * class's slot 8.
         */
        private static Object decoderTable() {
            LinkageCell linked = LinkageCell.cells.get(10);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(10,
                            LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(),
                            "tovuznm:9hcGONtja23coxEzlGDDEJXDaN2FC1s16AdQ2TJUstaMoUUVYzjr5xsea6jCJ4oLLA", Object.class),
                            null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(10, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 11 caches the handle to decryptBootstrap, found through Point3's own lookup and
         * bootstrapType.
         */
        private static MethodHandle tableBootstrap() {
            LinkageCell linked = LinkageCell.cells.get(11);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(11,
                            MethodHandles.lookup().findStatic(Point3.class, "decryptBootstrap", bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = LinkageCell.keep(11, null, LinkageCell.failure(error));
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(11, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /** 最小包围球的不可变记录，提供点距离和包含测试。 */
    public record Sphere(double cx, double cy, double cz, double radius) {
        /**
         * Euclidean distance from the centre. It is used by fitRadius and by the widening pass in
         * ofPoints.
         */
        public double distanceTo(Point3 point) {
            double dx = point.getX() - cx;
            double dy = point.getY() - cy;
            double dz = point.getZ() - cz;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        /**
         * Compares squared distance with (radius + eps)², avoiding a square root. For example,
         * radius 1 with eps 1e-9 accepts a point at distance 1.0000000005.
         */
        public boolean containsPoint(Point3 point, double eps) {
            double dx = point.getX() - cx;
            double dy = point.getY() - cy;
            double dz = point.getZ() - cz;
            // eps is added before squaring, so the tolerance is a distance beyond the surface and
            // not a tolerance on squared values.
            double limit = radius + eps;
            return dx * dx + dy * dy + dz * dz <= limit * limit;
        }

        public double getCx() {
            return cx;
        }

        public double getCy() {
            return cy;
        }

        public double getCz() {
            return cz;
        }

        public double getRadius() {
            return radius;
        }

        /** 生成解码表的引导方法，按名称查找。 */
        private static Object decryptBootstrap(MethodHandles.Lookup lookup, String name, Class type)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Same guard and key pattern as Point3, bound to Sphere, with its table cached in slot
            // 12.
            if (lookup.lookupClass() != Sphere.class) {
                throw new IllegalArgumentException();
            }
            long firstKey = Long.rotateRight((2904004115701635402L + 311521136257080843L ^ 0x97faf0a74c54fc8L)
                    * -407697537859469477L, 54);
            long secondKey = (Long.rotateRight(2239986889332357735L * -3690264738801600397L, 42) ^ 0x37ec8ef15db2575cL)
                    - -6944864238015307769L + firstKey;
            long thirdKey = Long.rotateLeft((-5026287983847888183L + 1683112318612783325L) * 6591559485218005449L
                    - -8375491549030842751L, 27) ^ 0x814e5e154c6294a7L ^ secondKey;
            return ConstantDecoder.loadTable(lookup, name, type, firstKey, secondKey, thirdKey,
                    Long.rotateLeft(-770778295950150829L * 1798021738569161801L * 3409306355658977821L
                    + -6806711581937966060L ^ 0xbf445c4d5dcf1797L, 50) + -1846486566908071302L + thirdKey);
        }

        /**
         * Resolves a constant from Sphere's table in slot 12. Lookups from any other class are
         * rejected.
         */
        private static Object resolveConstant(MethodHandles.Lookup lookup, String name, Class type) {
            if (lookup.lookupClass() != Sphere.class) {
                throw new IllegalArgumentException();
            }
            return ConstantDecoder.resolve(decoderTable(), lookup, name, type);
        }

        /**
         * Slots 12 and 13 belong to Sphere.
         */
        private static Object decoderTable() {
            LinkageCell linked = LinkageCell.cells.get(12);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(12,
                            LinkageCell.constant(tableBootstrap(), MethodHandles.lookup(),
                            "t561r2a:DaSFgAXy_FcjZvN6LeFYfzY0Q65DYw6R_Q1QMYwlBmyaaIOHEpFEraRs1WooQICCSoEGaOO-sxCuyHY",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(12, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 13 caches the handle to decryptBootstrap, Sphere's table bootstrap.
         */
        private static MethodHandle tableBootstrap() {
            LinkageCell linked = LinkageCell.cells.get(13);
            if (linked == null) {
                try {
                    linked = LinkageCell.keep(13,
                            MethodHandles.lookup().findStatic(Sphere.class, "decryptBootstrap", bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = LinkageCell.keep(13, null, LinkageCell.failure(error));
                } catch (LinkageError error) {
                    linked = LinkageCell.keep(13, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * A write-once cache cell holding either a resolved value or the LinkageError from resolving
     * it, indexed by fixed slot numbers shared by the outer class and both records.
     */
    private static final class LinkageCell {
        /**
         * Fourteen slots: 0 to 9 for MinimalSphere, 10 and 11 for Point3, and 12 and 13 for
         * Sphere. A slot stays null until its first resolution.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first cell stored in a slot survive. The slot is
         * then re-read, so a thread that lost a race returns the winner's cell and all callers see
         * one outcome.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a failed resolution never turns into a
         * null value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes a bootstrap and requires a CallSite whose target type equals args[2], the
         * requested MethodType. A wrong class raises ClassCastException and a type mismatch raises
         * WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                // Both of those exceptions are wrapped into BootstrapMethodError by the catch
                // below, while Errors pass through unchanged.
                MethodType observed = ((CallSite)site).getTarget().type();
                Object requested = args[2];
                if (!observed.equals(requested))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap as a constant resolver, with args expected to be the lookup, the name
         * and the requested Class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects handles with fewer than two parameters or without Lookup as the first
                // parameter, before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through an identity handle for args[2] casts it to the
                // requested class. A mismatch raises ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, and IncompatibleClassChangeError otherwise.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause is the underlying cause when one exists, otherwise the reflective
            // exception itself, so the trace keeps the original reason.
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws the given throwable through an unchecked cast to T, which lets a checked
         * exception escape without a throws clause. It never returns, and the RuntimeException
         * return type only lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
