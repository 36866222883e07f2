/*
 * Helper for the project's hidden constants. This build decodes none of them: every member fails
 * with the same UnsupportedOperationException, which the callers' linkage cells keep and rethrow.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.MethodHandles;

final class ConstantCipher {

    private ConstantCipher() {
    }

    static Object deriveKey(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object openTable(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object resolve(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    private static UnsupportedOperationException notDecoded() {
        return new UnsupportedOperationException("hidden constants are not decoded in this build");
    }
}
