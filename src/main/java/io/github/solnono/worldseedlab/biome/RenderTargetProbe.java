/*
 * Reads three facts about the client's main render target, namely the colour texture's GL name,
 * the width and the height, and wraps a few GlStateManager calls for texture units, binding,
 * culling and depth writes. The readers step through client, gameRenderer and mainRenderTarget(),
 * and return 0 on the arms that stop short. Each null or type test picks one of two ints, and an
 * XOR and offset turn that int into a switch label. A label that matches no case reaches throw
 * null, which raises NullPointerException. Those ints are resolved lazily through a MethodHandle
 * bootstrap chain and cached in ConstantLinkage's shared slot array, so the first call to any
 * reader does the resolving work.
 */
package io.github.solnono.worldseedlab.biome;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.textures.GpuTexture;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.minecraft.client.Minecraft;

/**
 * All members are static and the class keeps no instance state; the only shared state is the slot
 * array in ConstantLinkage, which the public readers fill on first use.
 */
public final class RenderTargetProbe {
    /**
     * The constructor is private and empty, so the class is never instantiated and callers use the
     * static methods directly.
     */
    private RenderTargetProbe() {
    }

    /**
     * Goes from client to gameRenderer, then to mainRenderTarget() and getColorTexture(), and
     * reads glId() only at the end of the deepest chain, after the instanceof and isClosed()
     * tests. Every other arm returns 0 or throws. The arm taken depends both on each test and on
     * the int it selects.
     */
    public static int getGlTextureId(Minecraft client) {
        // The first gate is the null test on client, which picks intConstant0 or intConstant1.
        // After the XOR and subtraction the value must equal one of the two labels below; any
        // other value reaches default and throws NullPointerException.
        switch (((client != null ? intConstant0() : intConstant1()) ^ 0x3cec9e14) - 1229914291) {
            // Only this label goes on to read client.gameRenderer.
            case -849850538:
                // The second gate uses intConstant2 and intConstant3, each with its own mask and
                // offset, so its labels don't overlap with those of the outer switch.
                switch (((client.gameRenderer == null ? intConstant2() : intConstant3()) ^ 0xd2f33969) + 1252222668) {
                    case -1272477295:
                        {
                            // The target is held in a local and reused for getColorTexture()
                            // below, whereas the width and height readers call mainRenderTarget()
                            // again for each read.
                            RenderTarget target = client.gameRenderer.mainRenderTarget();
                            switch (((target == null ? intConstant4() : intConstant5()) ^ 0xe6925f18) + 1113901630) {
                                case -1478065236:
                                    {
                                        // getColorTexture() returns the abstract GpuTexture; only
                                        // the GlTexture subtype carries the GL name that is read
                                        // below.
                                        GpuTexture colorTexture = target.getColorTexture();
                                        // The instanceof result picks intConstant6 or
                                        // intConstant7. The isClosed() gate below picks from the
                                        // same pair but with a different mask and offset, so the
                                        // same two ints map to different labels in the two
                                        // switches.
                                        switch (((colorTexture instanceof GlTexture ? intConstant6()
                                                : intConstant7()) ^ 0xe58c4154) - 1491580622) {
                                            case -2072382224:
                                                {
                                                    // The cast relies on this label being reached from
                                                    // the instanceof gate; a texture of any other type
                                                    // at this point would throw ClassCastException.
                                                    GlTexture texture = (GlTexture) colorTexture;
                                                    // This gate tests the negated isClosed() result, and
                                                    // both of its arms stay inside this switch,
                                                    // returning either the id or 0.
                                                    switch (((!texture.isClosed() ? intConstant6() : intConstant7())
                                                            ^ 0xbc30e12e) + 70494531) {
                                                        case -1995393785:
                                                            // This is the GL texture name of the render target's
                                                            // colour attachment, returned as a plain int.
                                                            return texture.glId();
                                                        case 1938544884:
                                                            return 0;
                                                        default:
                                                            throw null;
                                                    }
                                                }
                                            // The break leaves the type switch and reaches the
                                            // return 0 just after it.
                                            case -570631939:
                                                break;
                                            default:
                                                throw null;
                                        }
                                        // This line is reached only from that break, because the
                                        // GlTexture arm always returns or throws and never falls
                                        // through.
                                        return 0;
                                    }
                                // This arm stops before the colour texture is fetched.
                                case -777401090:
                                    return 0;
                                default:
                                    throw null;
                            }
                        }
                    // This arm stops before mainRenderTarget() is called.
                    case 199963108:
                        return 0;
                    default:
                        throw null;
                }
            // This label drops out of the outer switch to the final return 0 without touching
            // client.
            case -385535943:
                break;
            default:
                throw null;
        }
        // This is the exit for the outer break label; every nested arm has already returned or
        // thrown before it.
        return 0;
    }

    /**
     * Runs the same gate chain as getGlTextureId over client, gameRenderer and mainRenderTarget(),
     * using intConstant8 to intConstant13, and returns the target's width field or 0.
     */
    public static int getRenderTargetWidth(Minecraft client) {
        switch (((client != null ? intConstant8() : intConstant9()) ^ 0x2bfa83b2) - 1278270042) {
            case -1988306601:
                break;
            case -1058758546:
                // This test is gameRenderer != null, the reverse of the check in getGlTextureId.
                // Which arm runs is decided by the label values, not by how the test is worded.
                switch (((client.gameRenderer != null ? intConstant10() : intConstant11()) ^ 0x422fa5b5) - 1048557248) {
                    case -617119199:
                        return 0;
                    case 1181454154:
                        // mainRenderTarget() is called once for the test and again on the return
                        // line, so the width comes from the second call's target.
                        switch (((client.gameRenderer.mainRenderTarget() == null ? intConstant12() : intConstant13())
                                ^ 0xb0df6599) + 1458092520) {
                            case 1009604489:
                                return 0;
                            case 1282641198:
                                // width is read straight from the RenderTarget field, with no
                                // scaling or clamping.
                                return client.gameRenderer.mainRenderTarget().width;
                            default:
                                throw null;
                        }
                    default:
                        throw null;
                }
            default:
                throw null;
        }
        // This is the exit for the outer break label; every nested arm returns or throws first.
        return 0;
    }

    /**
     * Mirrors getRenderTargetWidth, using intConstant14 to intConstant19 and reading the height
     * field in place of width.
     */
    public static int getRenderTargetHeight(Minecraft client) {
        switch (((client != null ? intConstant14() : intConstant15()) ^ 0x51f8aec7) + 273445178) {
            case 845665232:
                break;
            case 1647374992:
                switch (((client.gameRenderer != null ? intConstant16() : intConstant17()) ^ 0xfd0ae140) + 674783763) {
                    case -252517276:
                        switch (((client.gameRenderer.mainRenderTarget() == null ? intConstant18() : intConstant19())
                                ^ 0x6fbb99b7) + 477263242) {
                            case -1084751483:
                                // height is returned exactly as the render target holds it; like
                                // width, it comes from a fresh mainRenderTarget() call.
                                return client.gameRenderer.mainRenderTarget().height;
                            case 1966855209:
                                return 0;
                            default:
                                throw null;
                        }
                    case -151865015:
                        return 0;
                    default:
                        throw null;
                }
            default:
                throw null;
        }
        // This is the exit for the outer break label; the nested arms all return or throw before
        // it.
        return 0;
    }

    public static void setActiveTexture(int unit) {
        // unit is forwarded unchanged with no offset added, so callers must pass the value that
        // _activeTexture expects.
        GlStateManager._activeTexture(unit);
    }

    public static void activateAndBindTexture(int unit, int textureId) {
        GlStateManager._activeTexture(unit);
        // The bind applies to whichever unit is active, which is why the unit is switched first;
        // swapping the two calls would bind the texture to the previously active unit.
        GlStateManager._bindTexture(textureId);
    }

    /**
     * Sets two independent render states, face culling on or off and then the depth write mask.
     */
    public static void setCullAndDepthMask(boolean enableCull, boolean depthMask) {
        if (enableCull) {
            GlStateManager._enableCull();
        } else {
            GlStateManager._disableCull();
        }
        // The depth mask is set whatever the cull choice, so every call fixes both states.
        GlStateManager._depthMask(depthMask);
    }

    /**
     * This is the bootstrap for objectConstant20, reached through bootstrapHandle1. It rejects any
     * Lookup created outside this class, builds four longs from fixed arithmetic, and passes them
     * with lookup, name and type to SealedValues.decryptWithCallerClass, returning its result.
     * Checked exceptions are not caught here; they surface in ConstantLinkage.constant, which
     * wraps them in BootstrapMethodError.
     */
    private static Object decryptBootstrap(Lookup lookup, String name, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The in-class callers pass MethodHandles.lookup(), whose lookupClass() is this class, so
        // a Lookup made in any other class fails this check.
        if (lookup.lookupClass() != RenderTargetProbe.class)
            throw new IllegalArgumentException();
        // seed is built only from literals, so it is the same on every call, and first and second
        // are each XORed with it.
        long seed = -(Long.rotateLeft((0xee65eb994604a251L ^ 0x2e21bd829a2a187L) * 2072714269736020747L, 18)
                + 7596458572829846822L) - 632478054479296272L;
        long first = Long.rotateLeft(Long.rotateLeft(Long.rotateRight(Long.rotateLeft(-8456370297954239327L, 7), 11)
                - -6463986936256540152L, 35), 57) * 1485718462302524045L ^ 0x2636be40d2c0188bL ^ seed;
        // second is also folded into the last argument below, so the four values passed are not
        // independent of each other.
        long second = Long.rotateRight(Long.rotateLeft(-2146178150393668820L * 7766526227020872709L, 11)
                + 6980922680221673989L ^ 0xbcc729650c270506L, 38) ^ seed;
        return SealedValues.decryptWithCallerClass(lookup, name, type, seed, first, second,
                Long.rotateRight(-3508692046173708225L * 2968496161224434109L ^ 0x374ae1bf575a993cL, 51)
                + -3652021570809004209L ^ second);
    }

    /**
     * This is the bootstrap for every intConstant method, reached through bootstrapHandle0. After
     * the same caller check it hands objectConstant20's value, together with lookup, the short key
     * name and type, to SealedValues.resolveValue.
     */
    private static Object resolveBootstrap(Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != RenderTargetProbe.class)
            throw new IllegalArgumentException();
        // objectConstant20 is cached after its first resolution, so decryptBootstrap runs once and
        // later int lookups reuse the stored object.
        return SealedValues.resolveValue(objectConstant20(), lookup, name, type);
    }

    /**
     * Resolves the int in slot 0 on first use by calling bootstrapHandle0 with an in-class Lookup,
     * a key and int.class. It then stores the result or the LinkageError, so every later call
     * returns the same Integer or rethrows the same error.
     */
    private static int intConstant0() {
        // Each accessor owns exactly one slot, and slot 0 belongs to this method alone.
        Object cached = ConstantLinkage.cells.get(0);
        ConstantLinkage linked;
        // A null slot means no attempt has been made yet; once an entry is stored, whether success
        // or failure, it is never replaced.
        if (cached == null) {
            try {
                // keep may hand back another thread's entry if that thread won the race, so the
                // value returned is the stored one, not necessarily the one computed here.
                linked = ConstantLinkage.keep(0, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f333", int.class), null);
            } catch (LinkageError error) {
                // The failure is cached as well, so a broken constant fails the same way on every
                // later call instead of retrying.
                linked = ConstantLinkage.keep(0, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        // The cast unboxes the cached Integer; if resolution failed, get() throws the stored
        // LinkageError instead.
        return (Integer)linked.get();
    }

    /**
     * Finds resolveBootstrap with bootstrapType() and caches the handle in slot 1, which all twenty
     * intConstant accessors share.
     */
    private static MethodHandle bootstrapHandle0() {
        Object cached = ConstantLinkage.cells.get(1);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(1, MethodHandles.lookup().findStatic(RenderTargetProbe.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                // A failed reflective lookup becomes a LinkageError through failure(), so it can
                // be cached and rethrown like the other errors.
                linked = ConstantLinkage.keep(1, null, ConstantLinkage.failure(thrown));
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(1, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (MethodHandle)linked.get();
    }

    /**
     * This is the (Lookup, String, Class) to Object signature that both bootstrap methods declare;
     * findStatic needs it to match exactly.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2 is chosen when client is null in getGlTextureId, and intConstant0 covers the non-null
     * case.
     */
    private static int intConstant1() {
        Object cached = ConstantLinkage.cells.get(2);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(2, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f332", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(2, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slot 3 is chosen when client.gameRenderer is null in getGlTextureId, and intConstant3 covers
     * the other case.
     */
    private static int intConstant2() {
        Object cached = ConstantLinkage.cells.get(3);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(3, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f331", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(3, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant3() {
        Object cached = ConstantLinkage.cells.get(4);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(4, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f330", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(4, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slot 5 is chosen when the main render target is null in getGlTextureId, and intConstant5
     * covers the other case.
     */
    private static int intConstant4() {
        Object cached = ConstantLinkage.cells.get(5);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(5, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32z", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(5, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant5() {
        Object cached = ConstantLinkage.cells.get(6);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(6, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32y", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(6, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slot 7 is used by two gates, the true result of the instanceof test and the not-closed
     * result of the isClosed() test.
     */
    private static int intConstant6() {
        Object cached = ConstantLinkage.cells.get(7);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(7, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32x", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(7, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slot 8 is the counterpart of intConstant6 in those same two gates.
     */
    private static int intConstant7() {
        Object cached = ConstantLinkage.cells.get(8);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(8, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32w", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(8, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slots 9 to 14 serve getRenderTargetWidth's three gates, with two slots per gate.
     */
    private static int intConstant8() {
        Object cached = ConstantLinkage.cells.get(9);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(9, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32v", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(9, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant9() {
        Object cached = ConstantLinkage.cells.get(10);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(10, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32u", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(10, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant10() {
        Object cached = ConstantLinkage.cells.get(11);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(11, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32t", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(11, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant11() {
        Object cached = ConstantLinkage.cells.get(12);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(12, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32s", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(12, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant12() {
        Object cached = ConstantLinkage.cells.get(13);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(13, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32r", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(13, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant13() {
        Object cached = ConstantLinkage.cells.get(14);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(14, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32q", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(14, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slots 15 to 20 serve getRenderTargetHeight's three gates in the same way.
     */
    private static int intConstant14() {
        Object cached = ConstantLinkage.cells.get(15);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(15, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32p", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(15, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant15() {
        Object cached = ConstantLinkage.cells.get(16);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(16, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32o", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(16, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant16() {
        Object cached = ConstantLinkage.cells.get(17);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(17, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32n", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(17, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant17() {
        Object cached = ConstantLinkage.cells.get(18);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(18, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32m", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(18, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant18() {
        Object cached = ConstantLinkage.cells.get(19);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(19, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32l", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(19, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    private static int intConstant19() {
        Object cached = ConstantLinkage.cells.get(20);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(20, ConstantLinkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "f32k", int.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(20, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (Integer)linked.get();
    }

    /**
     * Slot 21 holds the single object that every int constant is resolved against. It is produced
     * by bootstrapHandle1 with the long key below and Object.class, and unlike the int accessors
     * it is returned without unboxing.
     */
    private static Object objectConstant20() {
        Object cached = ConstantLinkage.cells.get(21);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                // The key string is passed through as the name argument of decryptBootstrap.
                linked = ConstantLinkage.keep(21, ConstantLinkage.constant(bootstrapHandle1(), MethodHandles.lookup(), "tzg88ol:Jk95JBQ7JOcHj4TAXkeOaeV99sPW0rYzunbq7q7BrDVZSIdz8G6Ml8Jr91o-DsNHjUsl_84oWRRMUDBrbZfHXwOSizJklzMlDqtqgBd-tVjXHJtLNmzr1sAGgR39HXLiR_dIedB9TEv0N36zy2m-BlcGeUvKZDpIBVqaiDisvqMgaw-N-_JeUEBNgW8QSjh41RLW1QWTEvGLU3roX3I", Object.class), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(21, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return linked.get();
    }

    /**
     * Slot 22 holds the handle for decryptBootstrap, which only objectConstant20 uses.
     */
    private static MethodHandle bootstrapHandle1() {
        Object cached = ConstantLinkage.cells.get(22);
        ConstantLinkage linked;
        if (cached == null) {
            try {
                linked = ConstantLinkage.keep(22, MethodHandles.lookup().findStatic(RenderTargetProbe.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = ConstantLinkage.keep(22, null, ConstantLinkage.failure(thrown));
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(22, null, error);
            }
        } else {
            linked = (ConstantLinkage)cached;
        }

        return (MethodHandle)linked.get();
    }

    // Per-slot cache of lazily resolved constants and bootstrap handles; a failed link is remembered and rethrown.
    private static final class ConstantLinkage {
        /**
         * Has 23 slots: 0 and 2 to 20 for the int constants, 1 for bootstrapHandle0, 21 for
         * objectConstant20 and 22 for bootstrapHandle1. An index past 22 throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(23);
        final Object value;
        /**
         * When error is set, value is null and get() throws this error on every call.
         */
        final LinkageError error;

        ConstantLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet installs the entry only while the slot is still
         * null, and the method then reads back whatever is stored. For example, if thread A stores
         * entry X in cell 4 and thread B then calls keep(4, Y, null), the swap fails and B
         * receives X.
         */
        static ConstantLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ConstantLinkage(value, error));
            return (ConstantLinkage)cells.get(cell);
        }

        /**
         * Rethrows the same stored LinkageError instance every time, so a failed slot never
         * recovers.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes a bootstrap that must return a CallSite whose target type equals arguments[2].
         * If it doesn't, ClassCastException or WrongMethodTypeException is raised, and since
         * neither is an Error, the catch below wraps it in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors, including LinkageError and BootstrapMethodError, pass through unwrapped,
                // so the accessors' catch of LinkageError still sees them.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, invokes it,
         * and converts the result to the class in arguments[2]. With int.class, an Integer 7 comes
         * back as Integer 7 after unboxing and reboxing, while a String result fails the
         * conversion and ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // This bare BootstrapMethodError is an Error, so the catch below rethrows it
                // unchanged rather than wrapping it again.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class)
                    throw new BootstrapMethodError();
                Object made = bootstrap.invokeWithArguments(arguments);
                // identity(type).invoke applies the usual MethodHandle conversions, so a wrong
                // result type surfaces at this line.
                return MethodHandles.identity((Class)arguments[2]).invoke(made);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as it
         * is; otherwise the default IncompatibleClassChangeError is replaced by the matching
         * subtype. For example, a NoSuchMethodException with no cause yields a NoSuchMethodError
         * with the same message, whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause points to the underlying failure, or to the reflective exception itself
            // when it had none, so stack traces keep the origin.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The generic cast is erased, so any Throwable, checked or not, leaves here without being
         * declared, and the RuntimeException return type lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
