/*
 * Answers an ordering question about three ints and exposes a label and a fixed offset list, where
 * the label and the switch keys are constants resolved lazily through method-handle bootstraps.
 * Each accessor reads its slot in Linkage.cells; on the first call it runs Linkage.constant
 * against a bootstrap handle and stores either the value or the LinkageError, so every later call
 * returns or rethrows the same result. The constant bootstrap needs sealedValue, which is produced
 * by a second bootstrap, so the first resolution of any constant also fills slots 1, 8 and 9.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class HeightRange {
    private HeightRange() {}

    // The branch keys are resolved at runtime and mixed before being matched.
    public static boolean checkOrder(int minY, int surfaceY, int floorY){
        switch (((surfaceY>minY ? ascendingFirst() : descendingFirst()) ^ 0x32a9c14e) - 688811149) {
            case 1015446106 -> {
                return false;
            }
            case 2119146092 ->{
                switch (((floorY>minY ? ascendingSecond() : descendingSecond()) ^ 0xfdb0b8f4) + 1457317214) {
                    case 382149176 ->{
                        switch (((floorY<=surfaceY ? ascendingThird() : descendingThird()) ^ 0xe65bcd0e) - 671754603) {
                            case 1680506865 ->{
                                return true;
                            }
                            case 511123150 ->{
                                return false;
                            }
                            default -> throw null;
                        }
                    }
                    case 1147616532 ->{
                        return false;
                    }
                    default -> throw null;
                }
            }
            default -> throw null;
        }
    }

    /**
     * Resolved during class initialization, so a failed resolution makes initialization of
     * HeightRange fail.
     */
    public static final String label = labelValue();

    /**
     * Slot 0 holds the String produced by the constant bootstrap for the name "sma6"; a
     * LinkageError is cached there too and rethrown by get on every call.
     */
    private static String labelValue(){
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "sma6", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 caches the handle to resolveBootstrap; a reflective failure is first turned into a
     * LinkageError by Linkage.failure so it can be cached and rethrown.
     */
    private static MethodHandle constantBootstrap(){
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(HeightRange.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shared shape of both bootstraps: caller Lookup, constant name and requested type, returning
     * Object.
     */
    private static MethodType bootstrapType(){
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class);
    }

    /**
     * Rejects a Lookup from any other class with IllegalArgumentException, then hands the cached
     * sealedValue together with name and type to SealedValues.resolveValue, whose result becomes
     * the constant.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
        if (caller.lookupClass() != HeightRange.class) {
            throw new IllegalArgumentException();
        }
        return SealedValues.resolveValue(sealedValue(), caller, name, type);
    }

    /**
     * Slots 2 to 7 follow the same pattern as labelValue, each caching one int key under its own
     * name for checkOrder.
     */
    private static int ascendingFirst(){
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma4", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int descendingFirst(){
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma7", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int ascendingSecond(){
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma2", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int descendingSecond(){
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma5", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int ascendingThird(){
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma0", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int descendingThird(){
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "fma3", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Eight ascending values, -64 to -32 in steps of 8 and then to -20 in steps of 4; List.of
     * gives an unmodifiable list, so getOffsets hands every caller the same instance without a
     * copy.
     */
    private static final List<Integer> offsets = List.of(-64,-56,-48,-40,-32,-28,-24,-20);
    public static List<Integer> getOffsets(){return offsets;}

    // Caches each lazily resolved constant or handle, or the error raised while resolving it, per slot.
    private static final class Linkage{
        /**
         * Ten slots, indices 0 to 9, one per accessor in this class; a null slot means not
         * resolved yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error){
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when two threads race, the loser's
         * result is dropped and both return whichever Linkage landed first.
         */
        static Linkage keep(int slot, Object value, LinkageError error){
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is rethrown as the same instance on every call, so a failed slot never
         * retries.
         */
        Object get(){
            if(error != null){
                throw error;
            }
            return value;
        }

        /**
         * Checks run in order and the last match wins, so NoSuchMethodException becomes
         * NoSuchMethodError; with no cause the original exception becomes the cause, otherwise its
         * cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException error){
            Throwable cause = error.getCause();
            if(cause instanceof LinkageError linkageError){
                return linkageError;
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if(error instanceof IllegalAccessException){
                converted = new IllegalAccessError(error.getMessage());
            }
            if(error instanceof NoSuchMethodException){
                converted = new NoSuchMethodError(error.getMessage());
            }
            if(error instanceof NoSuchFieldException){
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(cause == null ? error : cause);
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T{
            throw (T)error;
        }

        /**
         * Arguments are expected as (Lookup, name, Class); the bootstrap result is passed through
         * an identity handle of that Class, which casts or unboxes it, so an Integer becomes the
         * int the caller reads.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments){
            try {
                // A handle whose first parameter is not a Lookup, or that takes fewer than two
                // parameters, is rejected before it is invoked.
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class){
                    throw new BootstrapMethodError();
                }
                MethodHandle getter = MethodHandles.identity((Class<?>)arguments[2]);
                return getter.invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments){
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if(!(result instanceof CallSite callSite)){
                    throw new ClassCastException();
                }
                if(!callSite.getTarget().type().equals(arguments[2])){
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
    }

    /**
     * Slot 8 caches the Object that resolveBootstrap passes to SealedValues.resolveValue; it comes
     * from the second bootstrap and the long name string below.
     */
    private static Object sealedValue(){
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(sealedBootstrap(), MethodHandles.lookup(),
                        "thlnz9j:tmu6-V2JyLmjJQJOvua6UFDXiTQXtWo-xaJQwsj0fQa_Zj_4Owe7l1VeN01KMoWs2WmJv5myZpU9XSTXQ6-QNvsZWzCwSTlIbgGUfitQFrIN-tJ1vCckd_Oxd4kp2nwIu4GK0joXr6b1BLfkURNdazac",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 9 caches the handle to decryptBootstrap, with the same error handling as
     * constantBootstrap.
     */
    private static MethodHandle sealedBootstrap(){
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, MethodHandles.lookup().findStatic(HeightRange.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(9, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Applies the same caller check as resolveBootstrap before building its arguments.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (caller.lookupClass() != HeightRange.class) {
            throw new IllegalArgumentException();
        }
        // Each state value is built by rotating, multiplying, xoring and adding fixed longs, and
        // each later value adds the one before it, so state0, state1, state2 and key must be
        // computed in this order.
        long state0 = Long.rotateLeft((Long.rotateLeft(0x6d991a7862a57c4dL ^ 0x61493d5c2009e52cL, 9) + 931373298206119804L)
                * -7146281172282260769L + 2182259997256669572L, 49) + -7149754460527536522L;
        long state1 = Long.rotateLeft(Long.rotateRight(2986768443835182330L, 48) * -7540743678980213557L
                ^ 0x62b51ceadbbd609aL, 40) + 1487045814070006241L - -422956486078011078L + state0;
        long state2 = (Long.rotateLeft(Long.rotateRight(-(-8084539190778767351L - -6224504202000628281L), 48), 52)
                * 8748649325938141591L ^ 0x65a7b3d28289da88L) + state1;
        long key = (-Long.rotateLeft(Long.rotateLeft(7217820870128854743L, 54), 10) * -5227736995265570707L
                ^ 0xfb46f82c0563071aL) + 8465835313705778450L + state2;
        // All four derived longs go to SealedValues.decryptWithCallerClass together with the
        // caller, name and type, and its result becomes the sealed value.
        return SealedValues.decryptWithCallerClass(caller, name, type, state0, state1, state2, key);
    }
}
