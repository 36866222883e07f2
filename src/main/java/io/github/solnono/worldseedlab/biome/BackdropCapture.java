/*
 * Captures the game's main render target each frame, optionally blurred through the Blur pool, and
 * hands back a Skia canvas that draws into a framebuffer the pool prepares, together with the
 * blurred backdrop as a Skia Image. capture() saves GL state, configures GL for Skia, wraps the
 * target framebuffer as a Surface cached by id, size and sample count, wraps the blurred texture
 * as an Image cached by id and size, and scales the canvas by uiScale. end() must follow each
 * successful capture: it pops the scale, flushes Skia and restores the saved GL state. Any failure
 * inside capture disables the instance for good and releases every resource through close(). GL
 * enum arguments and log text come from bootstrap-resolved constants held one per slot in Linkage.
 */
package io.github.solnono.worldseedlab.biome;

import io.github.humbleui.skija.BackendRenderTarget;
import io.github.humbleui.skija.BackendTexture;
import io.github.humbleui.skija.Canvas;
import io.github.humbleui.skija.ColorSpace;
import io.github.humbleui.skija.ColorType;
import io.github.humbleui.skija.DirectContext;
import io.github.humbleui.skija.GLTextureInfo;
import io.github.humbleui.skija.Image;
import io.github.humbleui.skija.Surface;
import io.github.humbleui.skija.SurfaceOrigin;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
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

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 每帧把 Minecraft 主渲染目标捕获为 Skia 模糊纹理。
 */
public final class BackdropCapture {

    /**
     * The logger name is resolved through slot 0 during class initialization, so a failed
     * resolution there makes the class itself fail to initialize.
     */
    private static final Logger log = LoggerFactory.getLogger(loggerName());
    /**
     * Saved at the start of every capture and restored on every exit path of capture and end, so
     * Minecraft's GL state survives Skia's drawing.
     */
    private final GlStateCapture glState = new GlStateCapture();
    /**
     * Supplies both the blurred texture and the target framebuffer; its getWidth/getHeight size
     * the adopted image, and close() disposes it.
     */
    private final Blur targetPool = new Blur();

    /**
     * Created lazily on the first capture and set back to null by close(), after which a later
     * capture recreates it unless disabled is set.
     */
    private DirectContext directContext;
    /**
     * renderTarget and surface are rebuilt together; the four target fields below are their cache
     * key, with -1 meaning nothing is wrapped.
     */
    private BackendRenderTarget renderTarget;
    private Surface surface;
    private int targetId = -1;
    private int targetWidth = -1;
    private int targetHeight = -1;
    private int targetSamples = -1;

    /**
     * Image over the blurred texture, reused while cachedTextureId, cachedWidth and cachedHeight
     * match; -1 in those fields means no cached image.
     */
    private Image cachedImage;
    private int cachedTextureId = -1;
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    /**
     * Once true, capture returns null on every call; it is set when DirectContext.makeGL returns
     * null or when anything in capture throws, and nothing in this class clears it.
     */
    private boolean disabled;
    /**
     * True only between a successful capture and the matching end; end does nothing while it is
     * false, so a stray end cannot flush or restore GL state a second time.
     */
    private boolean capturing;
    /**
     * These defaults hold until the first capture that gets past the size check; afterwards they
     * keep the last probed values even if capture later returns null.
     */
    private float uiScale = 1F;
    private float logicalWidth = 1280F;
    private float logicalHeight = 720F;

    public float getUiScale() {
        return uiScale;
    }

    public float getLogicalWidth() {
        return logicalWidth;
    }

    public float getLogicalHeight() {
        return logicalHeight;
    }

    /**
     * Returns null without touching GL when disabled, when mc is null, or when the render target
     * is smaller than 16 pixels on either side or has no texture. Null is also returned after
     * setup failures, and in every null case after the state save the saved GL state has already
     * been restored. On success the returned canvas stays valid only until end().
     */
    public BackdropFrame capture(Minecraft mc, boolean needBlur) {
        if (disabled || mc == null) {
            return null;
        }
        int physW = RenderTargetProbe.getRenderTargetWidth(mc);
        int physH = RenderTargetProbe.getRenderTargetHeight(mc);
        int mainTextureId = RenderTargetProbe.getGlTextureId(mc);
        if (physW < 16 || physH < 16 || mainTextureId <= 0) {
            return null;
        }

        // Scale follows physical height against a 720 baseline, clamped to 1–4. For example, a
        // 1920x1080 target gives 1.5 and a logical size of 1280x720. A 2160-high target gives 3,
        // and a 600-high target clamps to 1.
        uiScale = Math.clamp(physH / 720f, 1f, 4f);
        logicalWidth = physW / uiScale;
        logicalHeight = physH / uiScale;

        // Saved before any GL change, so every return below, including the catch, can call
        // applyGlState to undo the setup.
        glState.captureGlState();
        try {
            if (directContext == null) {
                directContext = DirectContext.makeGL();
                // A null context means Skia cannot run on this GL context, so the instance is
                // disabled permanently rather than retried every frame.
                if (directContext == null) {
                    disabled = true;
                    glState.applyGlState();
                    return null;
                }
            }

            // Blurring runs before the target is prepared. If the returned id is not positive,
            // adoptTexture below gives a null image, and the frame still carries a usable canvas.
            int blurredTextureId = targetPool.blur(mainTextureId, physW, physH, needBlur);
            int targetFramebufferId = targetPool.prepareTarget(mainTextureId, physW, physH);
            // A zero framebuffer id means the pool has no target. State is restored and null
            // returned, but the instance stays enabled so the next frame retries.
            if (targetFramebufferId == 0) {
                glState.applyGlState();
                return null;
            }
            // The framebuffer target and the capabilities toggled below are computed at runtime
            // from resolved slot values, so their enum values are not written in this method.
            GL30.glBindFramebuffer(Integer.rotateLeft(bindTargetSeed(), 13) - 13884240 ^ 0x46eda108, targetFramebufferId);
            GL11.glDisable(Integer.rotateRight(firstDisabledCapSeed(), 21) - 1963200192 ^ 0xdb13123e);
            GL11.glDisable(Integer.rotateRight((secondDisabledCapSeed() ^ 0xb7927eba) + 1210830221, 13));
            GL11.glDisable(Integer.rotateLeft(thirdDisabledCapSeed(), 16) - 941048289 ^ 0xedf7ce4e);
            GL11.glDisable(Integer.rotateLeft(fourthDisabledCapSeed(), 14) - -1097974588 ^ 0x742bdfb3);
            GL11.glDisable((Integer.rotateRight(fifthDisabledCapSeed(), 9) ^ 0xea7bfd80) - 795816706);
            // Depth writes are turned off and all four colour channels are left writable, so
            // Skia's output lands only in the colour attachment.
            GL11.glDepthMask(false);
            GL11.glColorMask(true, true, true, true);
            GL11.glEnable(Integer.rotateRight(enabledCapSeed() - 128881752, 22) ^ 0x6bfe57c4);
            // The destination factor is computed from slot 9.
            GL11.glBlendFunc(GL11.GL_ONE, Integer.rotateRight((blendFactorSeed() ^ 0x912b9f0d) - -270551974, 12));
            // The viewport spans the full physical target, while the canvas scale below maps
            // logical units onto it.
            GL11.glViewport(0, 0, physW, physH);
            // The pixel state is reset first, then Skia is told that all GL state may have
            // changed, so it does not rely on bindings it cached in an earlier frame.
            glState.resetPixelState();
            directContext.resetGLAll();

            // Only a null Surface makes this fail. The instance stays enabled and the next capture
            // tries to wrap the target again.
            if (!wrapTarget(targetFramebufferId, physW, physH)) {
                glState.applyGlState();
                return null;
            }

            // The image uses the pool's dimensions rather than physW/physH, since the blurred
            // texture is sized by the pool.
            Image backdropImage = adoptTexture(blurredTextureId, targetPool.getWidth(), targetPool.getHeight());
            Canvas canvas = surface.getCanvas();
            // restoreToCount(1) drops any save levels left on this canvas from before. Then the
            // matrix is reset and exactly one save is pushed, so the single restore in end()
            // removes the uiScale transform.
            canvas.restoreToCount(1);
            canvas.resetMatrix();
            canvas.save();
            canvas.scale(uiScale, uiScale);
            // Set only on the success path; from here the GL state stays in the form Skia needs
            // until end() restores it.
            capturing = true;
            return new BackdropFrame(canvas, backdropImage, logicalWidth, logicalHeight, uiScale);
        } catch (Throwable t) {
            log.error(captureErrorMessage(), t);
            disabled = true;
            close();
            glState.applyGlState();
            return null;
        }
    }

    /**
     * 结束当前捕获并 flush Skia 内部状态。
     * 先 restore canvas 层级，随后完整 flush + GL state 恢复。
     */
    public void end() {
        // Nothing to undo unless capture returned a frame.
        if (!capturing) {
            return;
        }
        // Cleared before the work below, so an exception during the flush cannot leave the
        // instance looking as if it is still capturing.
        capturing = false;
        try {
            if (surface != null) {
                // Pops the save pushed in capture, discarding the uiScale transform.
                surface.getCanvas().restore();
            }
            if (directContext != null && surface != null) {
                // 把 Skia 内部 GL 的变更 flush 掉，但 Minecraft 侧的完整状态由 GlStateCapture.applyGlState 兜底。
                glState.resetPixelState();
                directContext.resetGLAll();
                // Sends the frame's drawing to the GPU into the wrapped target framebuffer.
                directContext.flushAndSubmit(surface);
            }
        } catch (Throwable t) {
            // A failure here is only logged and does not disable the instance; the next capture
            // still runs.
            log.warn(endWarningMessage(), t);
        } finally {
            // Runs whenever capturing was true, even if the flush threw, so the state saved in
            // capture is always restored.
            glState.applyGlState();
        }
    }

    /**
     * Reuses the existing Surface when the id, size and attachment sample value all match the last
     * successful wrap; otherwise it releases and rebuilds both objects.
     */
    private boolean wrapTarget(int framebufferId, int width, int height) {
        int currentSamples = getAttachmentSamples(framebufferId);
        if (surface != null && targetId == framebufferId && targetWidth == width && targetHeight == height
                && targetSamples == currentSamples) {
            return true;
        }
        releaseTarget();
        // Built over that framebuffer with the probed attachment value, and a format argument
        // derived at runtime from slot 20.
        renderTarget = BackendRenderTarget.makeGL(width, height, 0, currentSamples, framebufferId,
                Integer.rotateRight(renderTargetFormatSeed() - -1675032674 ^ 0xe921baad, 7));
        surface = Surface.wrapBackendRenderTarget(
                directContext,
                renderTarget,
                SurfaceOrigin.BOTTOM_LEFT,
                ColorType.RGBA_8888,
                ColorSpace.getSRGB());
        // On failure the render target is released too, leaving the key at -1, so the next call
        // rebuilds instead of returning true on a stale match.
        if (surface == null) {
            releaseTarget();
            return false;
        }
        // The cache key is written only after both objects exist.
        targetId = framebufferId;
        targetWidth = width;
        targetHeight = height;
        targetSamples = currentSamples;
        return true;
    }

    /**
     * Saves the current framebuffer binding, binds the given one, reads two attachment parameters
     * and restores the binding in finally. Id 0 selects a different attachment enum than other
     * ids. The result is 0 when the first query returns 0 or anything throws, and is never
     * negative.
     */
    private static int getAttachmentSamples(int framebufferId) {
        int oldFramebuffer = GL11.glGetInteger(Integer.rotateLeft(framebufferBindingSeed() - 325360381 ^ 0xa7833839, 27));
        GL30.glBindFramebuffer((Integer.rotateRight(probeTargetSeed(), 24) ^ 0x6990b61d) - 2136493155, framebufferId);
        try {
            int attachment = framebufferId == 0 ? (Integer.rotateLeft(defaultAttachmentSeed(), 10) ^ 0x98de199a) - 696064034
                    : Integer.rotateRight(colorAttachmentSeed() - -1800623013, 28) ^ 0x786b0b6f;
            if (GL30.glGetFramebufferAttachmentParameteri((Integer.rotateRight(probeTargetSeed(), 24) ^ 0x6990b61d)
                    - 2136493155, attachment, Integer.rotateLeft((attachmentQuerySeed() ^ 0xfa5cae28) - 1902712180, 6)) == 0) {
                // A zero first query short-circuits, so the second parameter is never read for it.
                return 0;
            }
            // Math.max clamps a negative reply to 0, so callers always get a value of 0 or more.
            return Math.max(0,
                    GL30.glGetFramebufferAttachmentParameteri((Integer.rotateRight(probeTargetSeed(), 24) ^ 0x6990b61d)
                    - 2136493155, attachment, Integer.rotateLeft((sampleQuerySeed() ^ 0xd04ec903) - -1056702005, 31)));
        } catch (Throwable ignored) {
            return 0;
        } finally {
            // Restores the binding on every path, including the early return and the catch, so the
            // probe leaves no framebuffer bound that the caller did not have.
            GL30.glBindFramebuffer((Integer.rotateRight(probeTargetSeed(), 24) ^ 0x6990b61d) - 2136493155, oldFramebuffer);
        }
    }

    /**
     * A non-positive id or size, or a missing context, clears the cache and returns null instead
     * of throwing.
     */
    private Image adoptTexture(int textureId, int width, int height) {
        if (textureId <= 0 || width <= 0 || height <= 0 || directContext == null) {
            releaseImage();
            return null;
        }
        // Reusing the cached Image avoids wrapping the same texture again on every frame.
        if (cachedImage != null
                && cachedTextureId == textureId
                && cachedWidth == width
                && cachedHeight == height) {
            return cachedImage;
        }

        // The old image is released before the new one is made, so at most one wrapped Image
        // exists.
        releaseImage();
        try {
            cachedImage = Image.adoptTextureFrom(
                    directContext,
                    BackendTexture.makeGL(width, height, false, new GLTextureInfo(
                    Integer.rotateLeft(textureTargetSeed() ^ 0xf25c8977, 11) - 1053685691,
                    textureId,
                    Integer.rotateLeft(textureFormatSeed() ^ 0x7611549d, 26) - 1578853805)),
                    SurfaceOrigin.BOTTOM_LEFT,
                    ColorType.RGBA_8888);
            cachedTextureId = textureId;
            cachedWidth = width;
            cachedHeight = height;
            return cachedImage;
        } catch (Throwable t) {
            log.debug(adoptFailureMessage(), t.getMessage());
            return null;
        }
    }

    /**
     * Close failures are swallowed, and the key fields are reset even when no image was held.
     */
    private void releaseImage() {
        if (cachedImage != null) {
            try {
                cachedImage.close();
            } catch (Throwable ignored) {
            }
            cachedImage = null;
        }
        cachedTextureId = -1;
        cachedWidth = -1;
        cachedHeight = -1;
    }

    /**
     * The Surface, built over renderTarget, is closed first. Exceptions from either close are
     * ignored, and the key is reset so the next wrapTarget always rebuilds.
     */
    private void releaseTarget() {
        if (surface != null) {
            try {
                surface.close();
            } catch (Throwable ignored) {
            }
            surface = null;
        }
        if (renderTarget != null) {
            try {
                renderTarget.close();
            } catch (Throwable ignored) {
            }
            renderTarget = null;
        }
        targetId = -1;
        targetWidth = -1;
        targetHeight = -1;
        targetSamples = -1;
    }

    /**
     * Images and the Surface are released before the DirectContext they were made with, and the
     * Blur pool is disposed last. disabled and capturing are left unchanged.
     */
    public void close() {
        releaseImage();
        releaseTarget();
        if (directContext != null) {
            try {
                directContext.close();
            } catch (Throwable ignored) {
            }
            directContext = null;
        }
        targetPool.dispose();
    }

    /**
     * Handed back by capture: a canvas already scaled by uiScale that draws into the target, the
     * blurred backdrop (which may be null), and the logical width and height.
     */
    public record BackdropFrame(Canvas canvas, Image blurredBackdrop, float width, float height, float uiScale) {

        /**
         * Accepts only a lookup whose class is BackdropFrame. It then derives four long keys from
         * fixed arithmetic and passes them with the call's name and type to
         * DynamicCallSites.tryBootApply.
         */
        private static Object decryptBootstrap(MethodHandles.Lookup lookupIn, String nameIn, Class typeIn)
                throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (lookupIn.lookupClass() != BackdropFrame.class) {
                throw new IllegalArgumentException();
            }
            // Each key is built on the one before it (mixedKey adds baseKey, chainedKey adds
            // mixedKey, and the fourth adds chainedKey), so changing an earlier constant changes
            // every later key.
            long baseKey = Long.rotateRight((Long.rotateRight((1348853713154912735L - 6390476570360351105L)
                    * 1837206206408846411L, 18) - 8288067612766599414L ^ 0x3448902c8a847778L) - 6599569427722322127L,
                    25);
            long mixedKey = ((Long.rotateRight(2910250562612448924L, 23) * 6447955669144450153L ^ 0xfd47ced3cf0678b2L)
                    * -7552524937401661199L ^ 0x14a5026aa3db7f8bL) - -6313695728748526695L + baseKey;
            long chainedKey = Long.rotateLeft((3686501279731465448L * -1431727975212021895L - 2248359189848930090L)
                    * 7609951337265389877L ^ 0x5760b4ccd57dad60L, 14) + mixedKey;
            return DynamicCallSites.tryBootApply(lookupIn, nameIn, typeIn, baseKey, mixedKey, chainedKey,
                    Long.rotateLeft((8222329674882528507L + 8727158767357613977L ^ 0x5922941206e78881L)
                    * 8902966552735434367L, 27) + chainedKey);
        }

        /**
         * Same lookup check, then resolves through DynamicCallSites.resolveValue using the object
         * held in slot 32.
         */
        private static Object resolveFrameValue(MethodHandles.Lookup lookupIn, String nameIn, Class typeIn) {
            if (lookupIn.lookupClass() != BackdropFrame.class) {
                throw new IllegalArgumentException();
            }
            return DynamicCallSites.resolveValue(frameResolverSeed(), lookupIn, nameIn, typeIn);
        }

        /**
         * Slot 32 is filled once by running frameKeyBootstrap on the fixed argument string. A
         * LinkageError is stored as well, so every later call rethrows the same error.
         */
        private static Object frameResolverSeed() {
            Linkage linked = Linkage.cells.get(32);
            if (linked == null) {
                try {
                    linked = Linkage.keep(32,
                            Linkage.constant(frameKeyBootstrap(), MethodHandles.lookup(),
                            "t6vyl0s:HUU1VEe8fIhjAjo4akohVjieVU1B_cRt-3aKFANJP_9EkVcYIdynVEqOhebNVADuO1TOVQaJFLmFSa4TbRH1KyJEzJjfJXmG96CWdOb2UstbKekdTvcF",
                            Object.class), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(32, null, error);
                }
            }
            return linked.get();
        }

        /**
         * Slot 33 holds a handle to decryptBootstrap, found by name through a lookup on this record.
         * Reflective failures are stored as LinkageErrors converted by Linkage.failure.
         */
        private static MethodHandle frameKeyBootstrap() {
            Linkage linked = Linkage.cells.get(33);
            if (linked == null) {
                try {
                    linked = Linkage.keep(33,
                            MethodHandles.lookup().findStatic(BackdropFrame.class, "decryptBootstrap", frameBootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(33, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(33, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Must match the (Lookup, String, Class) signature of decryptBootstrap exactly, or
         * findStatic fails.
         */
        private static MethodType frameBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
            return MethodType.methodType(Object.class, parameters);
        }
    }

    /**
     * Bootstrap behind valueBootstrap, so it serves every constant in slots 0–29. It rejects any
     * lookup that is not from BackdropCapture and resolves through the object in slot 30.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookupIn, String nameIn, Class typeIn) {
        if (lookupIn.lookupClass() != BackdropCapture.class) {
            throw new IllegalArgumentException();
        }
        return DynamicCallSites.resolveValue(resolverSeed(), lookupIn, nameIn, typeIn);
    }

    /**
     * Key bootstrap for slot 30. It checks the caller class, then passes baseKey, a mixedKey
     * derived from it, and two keys built from baseKey and mixedKey to tryBootApply.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup callerIn, String nameIn, Class typeIn)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (callerIn.lookupClass() != BackdropCapture.class) {
            throw new IllegalArgumentException();
        }
        long baseKey = Long.rotateLeft((7381577903145365451L + -5252627788185827790L) * 1639347090650899273L
                ^ 0x3e79793e228543dL, 50);
        long mixedKey = Long.rotateRight(-6137261711045043662L * 4017197538395212939L, 54) - -5179995527717005543L
                ^ 0xa138a4f0b57c5295L ^ baseKey;
        return DynamicCallSites.tryBootApply(callerIn, nameIn, typeIn, baseKey, mixedKey,
                (Long.rotateRight(0xdf5f8d6d73e16295L ^ 0x5a1aca12e771317dL, 31) - -5041787434581033578L)
                * -5614257376276567449L + baseKey,
                Long.rotateRight((Long.rotateLeft(0x5f9ecb91a10306e0L ^ 0x92eb51abaf12305aL, 17) - 3455991754691317608L
                ^ 0x4c5e581acee46305L) * -3719253993039049963L, 55) + mixedKey);
    }

    // 以下方法通过引导方法解析并缓存加密常量。
    private static String loggerName() {
        // Every slot accessor below follows this pattern. If the slot is empty, the value
        // bootstrap is run with this class's lookup, a short token and the expected type. The
        // result or LinkageError is stored with compareAndSet, and whatever ends up in the slot is
        // returned or rethrown.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "sul4", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 1 caches the handle to resolveBootstrap, which all constant slots from 0 to 29 in this
     * class use.
     */
    private static MethodHandle valueBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BackdropCapture.class, "resolveBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shared by both bootstrap lookups in this class; it must match the (Lookup, String, Class)
     * parameters of those methods.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2, used only to form the target argument of the glBindFramebuffer call in capture.
     */
    private static int bindTargetSeed() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukl", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slots 3–7 feed the five glDisable calls in capture, in order.
     */
    private static int firstDisabledCapSeed() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukm", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int secondDisabledCapSeed() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukn", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int thirdDisabledCapSeed() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukg", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int fourthDisabledCapSeed() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukh", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int fifthDisabledCapSeed() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vuki", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 8 feeds the single glEnable call in capture.
     */
    private static int enabledCapSeed() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukj", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 9 forms the destination factor of the glBlendFunc call.
     */
    private static int blendFactorSeed() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vuks", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 10 holds the log text used when capture throws.
     */
    private static String captureErrorMessage() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "sukk", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 11 holds the warning text used when end's flush throws.
     */
    private static String endWarningMessage() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "sukt", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 20 forms the format argument used when the BackendRenderTarget is built.
     */
    private static int renderTargetFormatSeed() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vuku", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 21 forms the glGetInteger query that reads the current framebuffer binding before the
     * probe.
     */
    private static int framebufferBindingSeed() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vul3", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 22 forms the framebuffer target used for every bind and query in getAttachmentSamples.
     */
    private static int probeTargetSeed() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukw", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slots 23 and 24 choose the attachment queried for id 0 and for every other id.
     */
    private static int defaultAttachmentSeed() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukx", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int colorAttachmentSeed() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vuky", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slots 25 and 26 form the parameter names of the first and second attachment queries.
     */
    private static int attachmentQuerySeed() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vukz", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int sampleQuerySeed() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vul8", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slots 27 and 28 form the texture target and format passed to Image.adoptTextureFrom.
     */
    private static int textureTargetSeed() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vula", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int textureFormatSeed() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "vulb", int.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 29 holds the debug-log text used when wrapping the blurred texture fails.
     */
    private static String adoptFailureMessage() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.constant(valueBootstrap(), MethodHandles.lookup(), "sul9", String.class),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 30 is filled by running keyBootstrap on the fixed argument string. Because
     * resolveBootstrap reads it, the first constant resolved in this class triggers this step, and a
     * failure here makes every constant slot fail.
     */
    private static Object resolverSeed() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.constant(keyBootstrap(), MethodHandles.lookup(),
                        "twvlj9e:3AQtI8Mc9PhBYYjx4CbOD9gqTkP9-q_DfMXqh_MGMqGpiwURLvBTjx81v_jUFmeIVxlAZ4AGXUgUxGvuiNg1VPejDYeIG9yD_f0ATEDI9SgVAKMturAfzlBcRnREV7P-pDAhlgzIZ2bz03si9H2Uq98JOF3L8cPb2f7dUPbJMzGPMgkNp3nTYTsWYl9qTNHK6_pnsb8vPN3nATyBpruyzkhiX7BKXqBG6qoiinb3kyW5ZW8fq5PG4GQwgNpmHMf9s-53vD8hQROrrf4NQKpVmJUM34VeD8HP7YQisyez0JXs6i2rw_gaDSF0R77thoSI0z6alN8B0Goae5LXNm_UPEJ7KI7oaa39kO7SmOXqs-NUk0oeLFodz6dYWCmMrm1Sg64bKFN2rEv7ndceKnu129D4nlLUgckJww_33L9P6CV8am9Cs-B4nIkiWLle5mwK2Lgx4jnopOr-Kph7s9l0koyX0l1IlQ",
                        Object.class), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return linked.get();
    }

    /**
     * Slot 31 holds a handle to decryptBootstrap; reflective failures are stored as converted
     * LinkageErrors.
     */
    private static MethodHandle keyBootstrap() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        MethodHandles.lookup().findStatic(BackdropCapture.class, "decryptBootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(31, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * 缓存引导方法的解析结果或链接错误，每个常量占一个槽位。
     */
    private static final class Linkage {
        /**
         * 34 slots, indices 0–33, enough for the highest slot used (33). Each slot is written at
         * most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        /**
         * Either value or error is meaningful; get() prefers the error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty slot, and the slot is then read back.
         * When two threads race, both return the first stored entry, and the loser's result is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap and insists the result is a CallSite whose target type equals
         * arguments[2]. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap with a Lookup first parameter and at least two parameters. The
         * result then goes through an identity handle for the class in arguments[2], which casts
         * or unboxes it, so a wrong type surfaces as BootstrapMethodError.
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
         * If the cause is a LinkageError, that cause is returned unchanged. Otherwise access,
         * missing-method and missing-field failures map to their matching errors, any other
         * failure becomes IncompatibleClassChangeError, and the cause is set to the original cause
         * or the exception itself.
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
         * Throws any throwable without a checked declaration, because the cast to T is erased; the
         * return type only lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
