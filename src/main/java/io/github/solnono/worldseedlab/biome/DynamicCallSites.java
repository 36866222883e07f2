/*
 * Helper for the project's hidden constants. This build decodes none of them: every member fails
 * with the same UnsupportedOperationException, which the callers' linkage cells keep and rethrow.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.MethodHandles;

/**
 * Seven methods take four long arguments and seven take a key first; all fourteen end in the same
 * throw, so a linkage cell gets the same failure whichever method it names.
 */
final class DynamicCallSites {

    private DynamicCallSites() {
    }

    /**
     * The four longs come after the Lookup, name and Class, as a bootstrap method's static
     * arguments would, and nothing reads them.
     */
    static Object createDecoder(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object decrypt(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object decryptWithCallerClass(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object loadTable(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object tryBootApply(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object unpackTable(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    /**
     * This overloads the bootstrap-shaped decodeConstant above by taking an Object key first, and
     * Java tells the two apart by their parameters; the key can be any object or null, since it is
     * never read.
     */
    static Object decodeConstant(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object decryptWithLookup(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object link(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object lookupConstant(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object resolve(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object resolveConstant(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object resolveValue(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    /**
     * notDecoded returns the exception and callers write throw notDecoded(), so the compiler sees
     * that each Object-returning method ends without a return statement.
     */
    private static UnsupportedOperationException notDecoded() {
        return new UnsupportedOperationException("hidden constants are not decoded in this build");
    }
}
