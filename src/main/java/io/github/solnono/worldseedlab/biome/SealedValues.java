/*
 * Helper for the project's hidden constants. This build decodes none of them: every member fails
 * with the same UnsupportedOperationException, which the callers' linkage cells keep and rethrow.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.MethodHandles;

/**
 * Gives static entry points that each take a lookup, a name and a type, plus either four long
 * operands or a key object, and declare an Object result. None returns normally: each throws a
 * fresh exception from notDecoded, whose message never changes.
 */
final class SealedValues {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private SealedValues() {
    }

    /**
     * The six methods with four long operands share one parameter list, and none of them reads any
     * argument.
     */
    static Object decrypt(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object decryptWithCallerClass(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object open(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object openTable(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object resolveKeyed(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    static Object unseal(MethodHandles.Lookup lookup, String name, Class<?> type, long first, long second,
            long third, long fourth) {
        throw notDecoded();
    }

    /**
     * The four key-first methods likewise ignore every argument, so a null key fails the same way.
     */
    static Object read(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object readEntry(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object resolve(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    static Object resolveValue(Object key, MethodHandles.Lookup lookup, String name, Class<?> type) {
        throw notDecoded();
    }

    /**
     * A new exception is built on each call, so each throw records the stack trace of the method
     * that called it.
     */
    private static UnsupportedOperationException notDecoded() {
        return new UnsupportedOperationException("hidden constants are not decoded in this build");
    }
}
