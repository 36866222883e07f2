/*
 * Captures a wide set of OpenGL state into instance fields and later writes the same values back,
 * so other GL work can run between the two calls and the context ends up as it was. captureGlState
 * reads bindings, enabled capabilities, blend settings and pixel-store values, then calls
 * resetPixelState so pixel transfers start from fixed defaults. applyGlState writes every captured
 * field back and restores the active texture unit last. The two calls must run in that order on
 * the same context, because applyGlState reads glVersion and the arrays that capture fills. Every
 * GL enum and branch key comes from a linkedConstant accessor, which resolves its value once
 * through a bootstrap method and caches the result, or the failure, in a LinkageCell slot.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryStack;

public final class GlStateCapture {
    /**
     * Upper bound for the texture-unit loops.
     */
    private static final int TEXTURE_UNIT_COUNT = 16;
    /**
     * The count that applyGlState compares each unit index against.
     */
    private static final int SAMPLER_LIMIT = 12;
    /**
     * Zero until the first capture; afterwards major times 100 plus minor times 10, as built from
     * two integer queries. For example, queries returning 3 and 3 give 330.
     */
    private int glVersion;
    private int drawFramebuffer;
    private int readFramebuffer;
    private int readBufferMode;
    private int drawBufferMode;
    /**
     * Allocated once by loadDrawBuffers and reused by later captures, so its length is fixed at
     * the first allocation. It stays null if capture never takes the multi-buffer branch.
     */
    private int[] drawBuffers;
    private int program;
    private int vertexArray;
    private int arrayBuffer;
    private int elementBuffer;
    private int uniformBuffer;
    private int activeTexture;
    /**
     * One texture binding per unit, indexed by unit offset from the base unit enum. It has the
     * same length as both 16-unit loops.
     */
    private final int[] textureBindings = new int[TEXTURE_UNIT_COUNT];
    /**
     * Filled only while sampler support was detected at capture time, so on other contexts entries
     * keep their previous values, initially 0.
     */
    private final int[] samplerBindings = new int[TEXTURE_UNIT_COUNT];
    /**
     * Four ints copied from one glGetIntegerv call and passed in order to glViewport.
     */
    private final int[] viewport = new int[4];
    /**
     * Four ints copied from one glGetIntegerv call and passed in order to glScissor.
     */
    private final int[] scissorBox = new int[4];
    /**
     * Both query results are stored, but applyGlState only passes polygonMode[0] back to
     * glPolygonMode.
     */
    private final int[] polygonMode = new int[2];
    private boolean blendEnabled;
    private boolean depthTestEnabled;
    private boolean cullFaceEnabled;
    /**
     * Read with glGetBoolean rather than glIsEnabled, and written back with glDepthMask near the
     * end of applyGlState instead of through setCapability.
     */
    private boolean depthMaskEnabled;
    private boolean stencilTestEnabled;
    private boolean scissorTestEnabled;
    /**
     * Only refreshed when glVersion passes the threshold in captureGlState; on older contexts it
     * keeps whatever the last capture stored, false at first.
     */
    private boolean sampleAlphaToCoverageEnabled;
    private boolean primitiveRestartEnabled;
    private int depthFunc;
    private int cullFaceMode;
    private int frontFaceMode;
    private int blendSrcRgb;
    private int blendDstRgb;
    private int blendSrcAlpha;
    private int blendDstAlpha;
    private int blendEquationRgb;
    private int blendEquationAlpha;
    /**
     * Red, green, blue and alpha write flags, in the order glGetBooleanv returns them and
     * glColorMask takes them.
     */
    private final boolean[] colorMask = new boolean[4];
    private int pixelUnpackBuffer;
    private int pixelPackBuffer;
    private int unpackSwapBytes;
    private int unpackLsbFirst;
    private int unpackAlignment;
    private int unpackRowLength;
    private int unpackSkipPixels;
    private int unpackSkipRows;
    /**
     * The four image-height and skip-images fields are captured and restored only when glVersion
     * is 120 or more; otherwise they keep their old values.
     */
    private int unpackImageHeight;
    private int unpackSkipImages;
    private int packSwapBytes;
    private int packLsbFirst;
    private int packAlignment;
    private int packRowLength;
    private int packSkipPixels;
    private int packSkipRows;
    private int packImageHeight;
    private int packSkipImages;

    /**
     * Order matters here: the active unit and program are read before the unit loop changes the
     * active unit, and resetPixelState runs last so the captured pixel-store values are the
     * caller's and not the defaults.
     */
    public void captureGlState() {
        // The version is queried only while the field is still 0, so later captures reuse it. If
        // both queries returned 0, the field would stay 0 and be queried again on every capture.
        if (this.glVersion == 0) {
            this.glVersion = GL11.glGetInteger((Integer.rotateRight(linkedConstant0() - 629832470, 24) ^ 0x9386D42B) ) * 100 + GL11.glGetInteger((Integer.rotateRight(linkedConstant1() ^ 0xF16D0AF3, 13) + 764559685) ) * 10;
        }
        // 1 unless the version is below a derived threshold and the ARB_sampler_objects capability
        // is also missing. Either condition failing alone keeps sampler capture on.
        int samplerSupported = this.glVersion < (Integer.rotateLeft((linkedConstant2() ^ 0x5477640A) - -1069736522, 17) ) && !GL.getCapabilities().GL_ARB_sampler_objects ? 0 : 1;
        // The stack frame releases intBuffer and boolBuffer when the try block ends, so neither
        // buffer may be kept past this method.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Four ints is the largest vector read below (viewport and scissor box); the two-value
            // polygon query reuses the same buffer.
            IntBuffer intBuffer = stack.mallocInt(4);
            ByteBuffer boolBuffer = stack.malloc(4);
            // Must be read before the loop below, which leaves a different unit active.
            // applyGlState restores this value at the very end.
            this.activeTexture = GL11.glGetInteger((Integer.rotateRight(linkedConstant3() + 358688965 ^ 0x42DCEFDF, 24)) );
            this.program = GL11.glGetInteger((Integer.rotateRight(linkedConstant4(), 30) - 2011134066 ^ 0x7F0B0D51) );
            // Visits units base+0 through base+15; each glActiveTexture switch makes the following
            // per-unit queries return that unit's bindings.
            for (int index = 0; index < TEXTURE_UNIT_COUNT; ++index) {
                GL13.glActiveTexture((Integer.rotateRight(linkedConstant5() ^ 0x694FEF36, 20) - -1227900531) + index);
                this.textureBindings[index] = GL11.glGetInteger((Integer.rotateLeft(linkedConstant6(), 20) - -1097663074 ^ 0xAFCEE9CC) );
                if (samplerSupported != 0) {
                    // Skipped when samplerSupported is 0, so entries from an earlier capture are
                    // left unchanged instead of being cleared.
                    this.samplerBindings[index] = GL11.glGetInteger((Integer.rotateLeft(linkedConstant7() - 1348406156 ^ 0xAB40DA1F, 22)));
                }
            }
            // After the loop the last unit is active, so the base unit is selected again and
            // RenderTargetProbe is told about it, keeping its view of the active unit in step with
            // GL.
            GL13.glActiveTexture(Integer.rotateRight(linkedConstant5() ^ 0x694FEF36, 20) - -1227900531);
            RenderTargetProbe.setActiveTexture(Integer.rotateRight(linkedConstant5() ^ 0x694FEF36, 20) - -1227900531);
            this.drawFramebuffer = GL11.glGetInteger((Integer.rotateRight(linkedConstant8(), 2) + 1036491467 ^ 0x7C59E2DA) );
            this.readFramebuffer = GL11.glGetInteger((Integer.rotateRight(linkedConstant9() ^ 0x6A977FB5, 30) + 371957011) );
            this.readBufferMode = GL11.glGetInteger((Integer.rotateRight(linkedConstant10() + 1004294399, 4) ^ 0x3B2AAB4A) );
            // Takes the freshly read draw framebuffer so loadDrawBuffers can choose between the
            // per-attachment list and the single draw-buffer mode.
            loadDrawBuffers(this.drawFramebuffer);
            this.vertexArray = GL11.glGetInteger((Integer.rotateLeft(linkedConstant11(), 12) - 1674509789 ^ 0x62FD334D) );
            this.arrayBuffer = GL11.glGetInteger((Integer.rotateLeft(linkedConstant12(), 26) - -95591461 ^ 0xDAFDEA0B) );
            this.elementBuffer = GL11.glGetInteger((Integer.rotateRight(linkedConstant13() + 402477531 ^ 0x57EF8C81, 12)) );
            this.uniformBuffer = GL11.glGetInteger((Integer.rotateLeft((linkedConstant14() - 1368071311 ^ 0xB466ED66), 1)) );
            // glGetIntegerv writes four values into intBuffer starting at index 0; the loop copies
            // them with absolute gets, so the buffer position is left untouched.
            GL11.glGetIntegerv((Integer.rotateRight(linkedConstant15(), 23) ^ 0x8918FF39)  + 667408626, intBuffer);
            for (int index = 0; index < 4; ++index) {
                this.viewport[index] = intBuffer.get(index);
            }
            // The same four-int buffer is reused for the scissor box; the viewport values were
            // already copied out, so overwriting it is harmless.
            GL11.glGetIntegerv(Integer.rotateLeft(linkedConstant16() ^ 0xA9F15B9F, 20)  - 128294087, intBuffer);
            for (int index = 0; index < 4; ++index) {
                this.scissorBox[index] = intBuffer.get(index);
            }
            // Polygon mode is captured only above a derived version threshold, and only then is
            // intBuffer read at indices 0 and 1.
            if (this.glVersion >= (Integer.rotateLeft((linkedConstant17() - -2027197008 ^ 0x41856487), 5))) {
                GL11.glGetIntegerv((Integer.rotateRight(linkedConstant18() - -1726503271, 20) ^ 0xD5AF346D) , intBuffer);
                this.polygonMode[0] = intBuffer.get(0);
                this.polygonMode[1] = intBuffer.get(1);
            }
            this.blendEnabled = GL11.glIsEnabled((Integer.rotateRight(linkedConstant19() ^ 0xA1C1DC4F, 27) - 322164171 ));
            this.depthTestEnabled = GL11.glIsEnabled((Integer.rotateRight(linkedConstant20(), 4) - 1855163433 ^ 0x1993311F) );
            this.cullFaceEnabled = GL11.glIsEnabled((Integer.rotateLeft((linkedConstant21() - 445148465 ^ 0x1E7EFFB9), 16)));
            // glGetBoolean returns the flag directly, so no buffer is needed for this single
            // value.
            this.depthMaskEnabled = GL11.glGetBoolean((Integer.rotateRight(((linkedConstant22() ^ 0xE21DD4CE) - 345797331), 25)) );
            this.stencilTestEnabled = GL11.glIsEnabled((Integer.rotateLeft(((linkedConstant23() ^ 0x3C0BBC18) - 1087859016), 12)) );
            this.scissorTestEnabled = GL11.glIsEnabled((Integer.rotateRight(linkedConstant24() - 78486233 ^ 0xDC39CF71, 6)));
            // Gated the same way in applyGlState, by a separately derived threshold, so the flag
            // is only written back on contexts where it was read.
            if (this.glVersion >= (Integer.rotateRight((linkedConstant25() ^ 0xB1F39A52) - 321535147, 11))) {
                this.sampleAlphaToCoverageEnabled = GL11.glIsEnabled((Integer.rotateRight((linkedConstant26() - -1838255507 ^ 0xE3F49922), 29)) );
            }
            this.primitiveRestartEnabled = GL11.glIsEnabled((Integer.rotateRight(linkedConstant27() - 256675918, 22) ^ 0x53485FB6) );
            this.depthFunc = GL11.glGetInteger((Integer.rotateLeft(linkedConstant28(), 30) + 66412964 ^ 0xB78566F9) );
            this.cullFaceMode = GL11.glGetInteger(((Integer.rotateLeft(linkedConstant29(), 1) ^ 0x8E0CFB63) - 1582504889) );
            this.frontFaceMode = GL11.glGetInteger((Integer.rotateRight(linkedConstant30() - 718222863, 10) ^ 0x20D897C1) );
            // This and the five reads below make up the four factors and two
            // equations that applyGlState passes to glBlendFuncSeparate and
            // glBlendEquationSeparate.
            this.blendSrcRgb = GL11.glGetInteger((Integer.rotateLeft(linkedConstant31(), 8) ^ 0xCE4AF49B) + 328075572);
            this.blendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
            this.blendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
            this.blendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
            this.blendEquationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
            this.blendEquationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
            // Fills four bytes; any nonzero byte becomes true, so the loop does not depend on how
            // GL encodes true.
            GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, boolBuffer);
            for (int index = 0; index < 4; ++index) {
                this.colorMask[index] = boolBuffer.get(index) != 0;
            }
            // Both buffer bindings are read before the two glBindBuffer calls below clear the
            // targets, so the caller's bindings are kept for applyGlState.
            this.pixelUnpackBuffer = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
            this.pixelPackBuffer = GL11.glGetInteger(GL21.GL_PIXEL_PACK_BUFFER_BINDING);
            // Unbinds the two buffer targets to 0 after capture; applyGlState rebinds
            // pixelPackBuffer and pixelUnpackBuffer later.
            GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, 0);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            this.packSwapBytes = GL11.glGetInteger(GL11.GL_PACK_SWAP_BYTES);
            this.packLsbFirst = GL11.glGetInteger(GL11.GL_PACK_LSB_FIRST);
            this.packAlignment = GL11.glGetInteger(GL11.GL_PACK_ALIGNMENT);
            this.packRowLength = GL11.glGetInteger(GL11.GL_PACK_ROW_LENGTH);
            this.packSkipPixels = GL11.glGetInteger(GL11.GL_PACK_SKIP_PIXELS);
            this.packSkipRows = GL11.glGetInteger(GL11.GL_PACK_SKIP_ROWS);
            this.unpackSwapBytes = GL11.glGetInteger(GL11.GL_UNPACK_SWAP_BYTES);
            this.unpackLsbFirst = GL11.glGetInteger(GL11.GL_UNPACK_LSB_FIRST);
            this.unpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            this.unpackRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
            this.unpackSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
            this.unpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
            // The four extra pixel-store values are read only at version 120 or higher;
            // applyGlState restores them under the same condition.
            if (this.glVersion >= (120 )) {
                this.packImageHeight = GL11.glGetInteger(GL12.GL_PACK_IMAGE_HEIGHT);
                this.packSkipImages = GL11.glGetInteger(GL12.GL_PACK_SKIP_IMAGES);
                this.unpackImageHeight = GL11.glGetInteger(GL12.GL_UNPACK_IMAGE_HEIGHT);
                this.unpackSkipImages = GL11.glGetInteger(GL12.GL_UNPACK_SKIP_IMAGES);
            }
        }
        // Runs after the stack frame closes and after every pixel-store value has been read, so it
        // never overwrites a value before it is captured.
        resetPixelState();
    }

    /**
     * Binds one buffer target to 0 and writes fixed pixel-store defaults: five names get 0 and one
     * gets 1. At version 120 or higher two more names may be reset. It is called at the end of
     * every capture.
     */
    public void resetPixelState() {
        GL15.glBindBuffer((Integer.rotateLeft(linkedConstant32(), 11) - 791682482 ^ 0xAECFC016) , 0);
        GL11.glPixelStorei((Integer.rotateRight((linkedConstant33() - -160030729), 10) ^ 0xD2F060CE) , 0);
        GL11.glPixelStorei((Integer.rotateLeft((linkedConstant34() + 1653628335 ), 5) ^ 0x1B10AF33) , 0);
        GL11.glPixelStorei(((Integer.rotateLeft((linkedConstant35()), 27) ^ 0x532FAB92) - 274247195) , 1);
        GL11.glPixelStorei((Integer.rotateLeft((linkedConstant36() + 1704108588), 22) ^ 0x7E8D9016) , 0);
        GL11.glPixelStorei((Integer.rotateRight((linkedConstant37() - -973886445 ), 19) ^ 0x7F6FE3DA) , 0);
        GL11.glPixelStorei((Integer.rotateRight((linkedConstant38() ^ 0xDC3A909), 13) + 1041120937) , 0);
        // The version test picks one of two resolved constants; after the xor and add, one result
        // skips and the other resets two more pixel-store names to 0. A result matching neither
        // case reaches throw null, which raises a NullPointerException.
        switch (((this.glVersion >= 120 ? linkedConstant39() : linkedConstant40()) ^ 0xC2962223) + 623269506) {
            case 396247838: {
                break;
            }
            case 1018041142: {
                GL11.glPixelStorei(((Integer.rotateLeft((linkedConstant41() ^ 0x6C07321E), 3) + 115181528) ), 0);
                GL11.glPixelStorei((Integer.rotateRight(linkedConstant42(), 4) - 1975020470 ^ 0x161FE136) , 0);
                break;
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Writes back everything captureGlState stored, with bindings first, then capabilities and
     * fixed-function settings, then pixel store, and the active texture unit last. It assumes a
     * prior capture on the same context, since glVersion 0 makes every version gate take its
     * low-version branch.
     */
    public void applyGlState() {
        int samplerResolved;
        // The labeled block sets samplerResolved: 0 only when the version is below the threshold
        // and the sampler capability is also absent, otherwise 1. This is the same rule
        // captureGlState uses, so bindings are only restored where they were read.
        samplerCheck: {
            switch (((this.glVersion < (Integer.rotateLeft(linkedConstant43() ^ 0xA3DF8BBE, 23) + 43292934) ? linkedConstant44() : linkedConstant45()) ^ 0x44327F9B) - 299359783) {
                case -1975572780: {
                    switch (((GL.getCapabilities().GL_ARB_sampler_objects ? linkedConstant46() : linkedConstant47()) ^ 0xE70DD025) + 663717239) {
                        case -578137820: {
                            samplerResolved = 0;
                            // Leaves the labeled block early, skipping the assignment of 1 below;
                            // every other path that does not throw falls through to it.
                            break samplerCheck;
                        }
                        case -450700739: {
                            break;
                        }
                        default: {
                            throw null;
                        }
                    }
                    break;
                }
                case 1253964205: {
                    break;
                }
                default: {
                    throw null;
                }
            }
            samplerResolved = 1;
        }
        // The program goes back first; none of the later calls here depend on it.
        GL20.glUseProgram(this.program);
        int unit = 0;
        // Each pass through the switch handles one unit and breaks back to the loop. The other
        // outcome of unit < TEXTURE_UNIT_COUNT leaves through break textureUnits, so sixteen units are visited.
        textureUnits: while (true) {
            switch (((unit < TEXTURE_UNIT_COUNT ? linkedConstant48() : linkedConstant49()) ^ 0x4DCA933) + 382110064) {
                case 340913004: {
                    // Unit enum equals a resolved base plus the index, matching the enum
                    // captureGlState activated for the same slot.
                    int unitEnum = (Integer.rotateRight(linkedConstant50() - -1476007002 ^ 0xD5969B05, 12)) + unit;
                    GL13.glActiveTexture(unitEnum);
                    GL11.glBindTexture((Integer.rotateLeft((linkedConstant51()), 16) ^ 0xA662553A) + 963740101, this.textureBindings[unit]);
                    // Depending on unit < SAMPLER_LIMIT, RenderTargetProbe.activateAndBindTexture is either
                    // called with the unit enum and binding or skipped, so only part of the units
                    // are reported to it.
                    switch (((unit < SAMPLER_LIMIT ? linkedConstant52() : linkedConstant53()) ^ 0x11C293E1) - 1992840315) {
                        case -644129625: {
                            RenderTargetProbe.activateAndBindTexture(unitEnum, this.textureBindings[unit]);
                            break;
                        }
                        case 1335919189: {
                            break;
                        }
                        default: {
                            throw null;
                        }
                    }
                    // samplerResolved chooses between glBindSampler with the captured name and no
                    // sampler call. glBindSampler takes the plain unit index, not the texture
                    // enum.
                    switch (((samplerResolved != 0 ? linkedConstant52() : linkedConstant53()) ^ 0xB5FC8E93) - 568363565) {
                        case -763551197: {
                            GL33.glBindSampler(unit, this.samplerBindings[unit]);
                            break;
                        }
                        case 1081491829: {
                            break;
                        }
                        default: {
                            throw null;
                        }
                    }
                    // The increment sits inside the processing case, so only a successful pass
                    // advances the loop; the next iteration re-evaluates unit < 16.
                    ++unit;
                    break;
                }
                case 1326002261: {
                    break textureUnits;
                }
                default: {
                    throw null;
                }
            }
        }
        // Read framebuffer is bound before draw framebuffer, then each gets its buffer selection,
        // so setReadBuffer and setDrawBuffer act on the restored bindings.
        GL30.glBindFramebuffer((Integer.rotateRight(linkedConstant54(), 16) - -1903338337 ^ 0xDF3867B0) , this.readFramebuffer);
        GL30.glBindFramebuffer((Integer.rotateLeft((linkedConstant55() + 1424017399 ^ 0x3B6D170E), 10)) , this.drawFramebuffer);
        // Passes the captured read framebuffer so setReadBuffer can check the mode against the
        // kind of buffer that framebuffer allows.
        GlStateCapture.setReadBuffer(this.readFramebuffer, this.readBufferMode);
        setDrawBuffer(this.drawFramebuffer);
        // The vertex array is bound before the three buffer bindings, so any binding that GL keeps
        // as vertex-array state lands on the restored vertex array.
        GL30.glBindVertexArray(this.vertexArray);
        GL15.glBindBuffer((Integer.rotateLeft((linkedConstant56() ^ 0xC46AE969), 13) - 1646941106), this.arrayBuffer);
        GL15.glBindBuffer((Integer.rotateRight((linkedConstant57()), 18) ^ 0x47DD4058) - 1215873640, this.elementBuffer);
        GL15.glBindBuffer((Integer.rotateLeft((linkedConstant58() - 353917584), 10)) ^ 0xE18CC726, this.uniformBuffer);
        // Equations and factors are restored with the separate-RGB/alpha entry points, so captured
        // values that differ for colour and alpha are kept apart.
        GL20.glBlendEquationSeparate(this.blendEquationRgb, this.blendEquationAlpha);
        GL14.glBlendFuncSeparate(this.blendSrcRgb, this.blendDstRgb, this.blendSrcAlpha, this.blendDstAlpha);
        GL11.glDepthFunc(this.depthFunc);
        GL11.glCullFace(this.cullFaceMode);
        GL11.glFrontFace(this.frontFaceMode);
        GL11.glColorMask(this.colorMask[0], this.colorMask[1], this.colorMask[2], this.colorMask[3]);
        // Each setCapability call enables or disables one derived capability from a captured flag,
        // so this covers both directions.
        GlStateCapture.setCapability(((Integer.rotateLeft((linkedConstant59()), 13) + 1692703481) ^ 0x8629ADC), this.depthTestEnabled);
        GlStateCapture.setCapability(Integer.rotateLeft((linkedConstant60() ^ 0xDF6F2136) - 826939441, 7), this.stencilTestEnabled);
        GlStateCapture.setCapability((Integer.rotateRight((linkedConstant61()), 21) - 1257929304 ^ 0x73C73703), this.cullFaceEnabled);
        GlStateCapture.setCapability(Integer.rotateLeft(linkedConstant62() - 2049650779, 4) ^ 0x8D06D8B2, this.scissorTestEnabled);
        GlStateCapture.setCapability(Integer.rotateRight(linkedConstant63(), 13) - 317744280 ^ 0xF01035E3, this.blendEnabled);
        // The same version test captureGlState used for this flag, with its own derived threshold;
        // one case restores it, the other skips, and anything else throws.
        switch ((((this.glVersion >= ((Integer.rotateLeft((linkedConstant64()), 4) + 2139471192) ^ 0xBEF117E7) ? linkedConstant44() : linkedConstant45()) ^ 0x3134640F) - 1273182028)) {
            case -1657935837: {
                GlStateCapture.setCapability(((Integer.rotateRight((linkedConstant65() - -742971830), 6) ^ 0xB989FE1E) ), this.sampleAlphaToCoverageEnabled);
                break;
            }
            case -575630092: {
                break;
            }
            default: {
                throw null;
            }
        }
        GlStateCapture.setCapability(((Integer.rotateLeft((linkedConstant66()), 17) ^ 0x6AFB1ECF) - 1976299783) , this.primitiveRestartEnabled);
        // Shares the linkedConstant52/53 pair with other switches in this method but uses a
        // different mask and offset, so the case values differ. One case leaves polygon mode
        // alone; the other applies polygonMode[0] to a derived face argument.
        switch (((this.glVersion >= ((Integer.rotateRight((linkedConstant67()), 2) ^ 0x66F8BFCF) - 1860339151) ? linkedConstant52() : linkedConstant53()) ^ 0x373AA598) - 1089348855) {
            case -1616725070: {
                break;
            }
            case 900555364: {
                GL11.glPolygonMode(((Integer.rotateRight(linkedConstant68() - 2066943602 , 17)) ^ 0x77ABABF0), this.polygonMode[0]);
                break;
            }
            default: {
                throw null;
            }
        }
        GL11.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        GL11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);
        // Pixel-store values are restored in two groups, with the pack and unpack buffer bindings
        // in between; both groups run after the bindings are known.
        GL11.glPixelStorei(((Integer.rotateRight(linkedConstant69() - 882684616 ^ 0xC9877D30, 14))) , this.packSwapBytes);
        GL11.glPixelStorei(((Integer.rotateRight(linkedConstant70(), 6) ^ 0xABFEB512) - 268012106) , this.packLsbFirst);
        GL11.glPixelStorei((Integer.rotateLeft(linkedConstant71(), 22) - -1391405961 ^ 0xC9398AF0) , this.packAlignment);
        GL11.glPixelStorei((Integer.rotateLeft(linkedConstant72(), 18) - 85137589 ^ 0x10EA934D) , this.packRowLength);
        GL11.glPixelStorei(Integer.rotateLeft(linkedConstant73() - -413470023 ^ 0xD9A5ED6D, 27) , this.packSkipPixels);
        GL11.glPixelStorei((Integer.rotateRight(linkedConstant74() - -473701710, 13) ^ 0x28E0E39A) , this.packSkipRows);
        // Puts back the pack and unpack buffer bindings that captureGlState read and then cleared.
        GL15.glBindBuffer((Integer.rotateRight((linkedConstant75() - -1302079842), 19) ^ 0xE4C34F0F) , this.pixelPackBuffer);
        GL15.glBindBuffer((Integer.rotateRight((linkedConstant76() - -1209379923 ^ 0x7411A617), 10)), this.pixelUnpackBuffer);
        GL11.glPixelStorei((Integer.rotateLeft(linkedConstant77() + 219281259 ^ 0x248A33B2, 9)) , this.unpackSwapBytes);
        GL11.glPixelStorei((Integer.rotateLeft(((linkedConstant78() ^ 0x75938493) + 2093712811), 24)) , this.unpackLsbFirst);
        GL11.glPixelStorei((Integer.rotateLeft((linkedConstant79() - 1973069352), 12) ^ 0x656086F3) , this.unpackAlignment);
        GL11.glPixelStorei((Integer.rotateLeft((linkedConstant80() + 521383710), 1) ^ 0x986E018D) , this.unpackRowLength);
        GL11.glPixelStorei((Integer.rotateRight(linkedConstant81() + 395162465, 16) ^ 0x50CEC967) , this.unpackSkipPixels);
        GL11.glPixelStorei((Integer.rotateRight(((linkedConstant82() ^ 0x931FF208) + 773790012), 21)), this.unpackSkipRows);
        // Restores the four extra pixel-store values only at version 120 or higher, the same
        // condition under which captureGlState read them.
        switch (((this.glVersion >= (120 ) ? linkedConstant52() : linkedConstant53()) ^ 0xC071B187) - 662918622) {
            case -262627624: {
                break;
            }
            case 1515011430: {
                GL11.glPixelStorei(GL12.GL_PACK_IMAGE_HEIGHT, this.packImageHeight);
                GL11.glPixelStorei(GL12.GL_PACK_SKIP_IMAGES, this.packSkipImages);
                GL11.glPixelStorei(GL12.GL_UNPACK_IMAGE_HEIGHT, this.unpackImageHeight);
                GL11.glPixelStorei(GL12.GL_UNPACK_SKIP_IMAGES, this.unpackSkipImages);
                break;
            }
            default: {
                throw null;
            }
        }
        // Depth mask is written directly, then passed with cullFaceEnabled to
        // RenderTargetProbe.setCullAndDepthMask, which receives these two flags as its arguments.
        GL11.glDepthMask(this.depthMaskEnabled);
        RenderTargetProbe.setCullAndDepthMask(this.cullFaceEnabled, this.depthMaskEnabled);
        // Last step, because the texture loop above left unit base+15 active. RenderTargetProbe is
        // told the restored unit too, as in captureGlState.
        GL13.glActiveTexture(this.activeTexture);
        RenderTargetProbe.setActiveTexture(this.activeTexture);
    }

    /**
     * Depending on whether framebuffer is 0, it either fills drawBuffers with one query per slot
     * or stores a single drawBufferMode. A key matching neither case throws a NullPointerException
     * through throw null.
     */
    private void loadDrawBuffers(int framebuffer) {
        switch (((framebuffer == 0 ? linkedConstant83() : linkedConstant84()) ^ 0xA97EC5B2) + 1525270127) {
            case -2135512028: {
                // drawBuffers is allocated only when null, so the size comes from the first
                // capture that reaches this branch, and later captures overwrite the same array.
                switch (((this.drawBuffers == null ? linkedConstant85() : linkedConstant86()) ^ 0xA01976AB) - 395785252) {
                    case -1204126529: {
                        break;
                    }
                    case 1838970995: {
                        // Math.max keeps the array at least one slot long even if the size query
                        // returns 0 or a negative number.
                        this.drawBuffers = new int[Math.max(1, GL11.glGetInteger((Integer.rotateRight((linkedConstant87() ^ 0xCF17D12) - -2019887119, 27))))];
                        break;
                    }
                    default: {
                        throw null;
                    }
                }
                int index = 0;
                while (true) {
                    // Loop over every slot: one case stores a query and continues, the other
                    // returns once index reaches the length. A key matching neither breaks out to
                    // throw null.
                    switch (((index < this.drawBuffers.length ? linkedConstant88() : linkedConstant89()) ^ 0x4ECD0613) + 489264409) {
                        case 531338372: {
                            // Slot i uses query enum base+i, so slots follow consecutive enums
                            // starting at the resolved base.
                            this.drawBuffers[index] = GL11.glGetInteger((Integer.rotateLeft(linkedConstant90(), 29) ^ 0xC1E74E42) - 2004553939  + index);
                            ++index;
                            continue;
                        }
                        case 601101606: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                throw null;
            }
            case 1268802237: {
                // The single-mode branch returns right after storing drawBufferMode and leaves
                // drawBuffers untouched.
                this.drawBufferMode = GL11.glGetInteger((Integer.rotateLeft((linkedConstant91() ^ 0x73A945D8) - 759603814, 16) ));
                return;
            }
        }
        throw null;
    }

    /**
     * Writes back what loadDrawBuffers captured, choosing its branch with the same framebuffer ==
     * 0 test. In one branch a null drawBuffers means nothing is written.
     */
    private void setDrawBuffer(int framebuffer) {
        switch (((framebuffer == 0 ? linkedConstant92() : linkedConstant93()) ^ 0x40F48892) - 1785366521) {
            case -829800577: {
                switch (((this.drawBuffers != null ? linkedConstant94() : linkedConstant95()) ^ 0x263DFD1D) + 1736383488) {
                    case -1916353527: {
                        return;
                    }
                    case -501430047: {
                        // Sends every slot of the array, including ones filled by an earlier
                        // capture, because the array is reused and never resized.
                        GL20.glDrawBuffers(this.drawBuffers);
                        return;
                    }
                }
                throw null;
            }
            case -445346067: {
                GL11.glDrawBuffer(this.drawBufferMode);
                break;
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Sets the read buffer for the bound read framebuffer. Mode 0 is written straight through in
     * one branch. Otherwise mode is checked against a set of accepted values or a numeric range,
     * depending on whether framebuffer is 0, and may be replaced by a derived default before
     * glReadBuffer.
     */
    private static void setReadBuffer(int framebuffer, int mode) {
        switch (((mode == 0 ? linkedConstant96() : linkedConstant97()) ^ 0x3234330) - 1579734340) {
            case -2136419548: {
                // Passes 0 itself, with no further checks on the framebuffer.
                GL11.glReadBuffer(GL11.GL_NONE);
                return;
            }
            case 1276785901: {
                switch (((framebuffer == 0 ? linkedConstant98() : linkedConstant99()) ^ 0xE5CC22AF) - 2055836083) {
                    case 738729772: {
                        int useMode;
                        // Decides useMode: break decided keeps 0, while every break fallback and
                        // each plain break out of the fallback switch falls through to the
                        // assignment of 1 below. Each nested switch compares mode with one more
                        // derived value.
                        decided: {
                            fallback: switch (((mode != Integer.rotateRight(linkedConstant100() - 169186289 ^ 0x8C81238D, 4) ? linkedConstant101() : linkedConstant102()) ^ 0xF0A56ECC) - 1288770937) {
                                case -345368123: {
                                    break;
                                }
                                case 1042404886: {
                                    // This second value is also the replacement readMode chosen
                                    // further down, so a rejected mode becomes this value.
                                    switch (((mode != (Integer.rotateRight(linkedConstant103(), 30) ^ 0xA9338171) + 524141362 ? linkedConstant104() : linkedConstant105()) ^ 0xCBACE01) + 1155513375) {
                                        case -1348255234: {
                                            switch (((mode != (Integer.rotateLeft(linkedConstant106(), 1) ^ 0xD8085032) - 1940366414 ? linkedConstant101() : linkedConstant102()) ^ 0x238DD7D6) + 606422552) {
                                                case 255384636: {
                                                    break fallback;
                                                }
                                                case 2113902765: {
                                                    switch (((mode != Integer.rotateLeft(linkedConstant107() ^ 0xEC17E529, 28) - 656098619 ? linkedConstant104() : linkedConstant105()) ^ 0xFCF0BC2F) - 802788412) {
                                                        case 58348266: {
                                                            break fallback;
                                                        }
                                                        case 1789944757: {
                                                            switch (((mode != Integer.rotateLeft(linkedConstant108() - 1301546346 ^ 0x8A4E5AC, 12) ? linkedConstant98() : linkedConstant99()) ^ 0xB2817A4E) - 1507564414) {
                                                                case -1888018494: {
                                                                    break fallback;
                                                                }
                                                                case -1744745280: {
                                                                    switch (((mode != Integer.rotateRight((linkedConstant109() ^ 0xEB7456E5) - 461075724, 19) ? linkedConstant98() : linkedConstant99()) ^ 0xDC1BD543) - 2129769337) {
                                                                        case 148267220: {
                                                                            break fallback;
                                                                        }
                                                                        case 542413754: {
                                                                            switch (((mode != Integer.rotateRight(linkedConstant110() ^ 0x5B9A1011, 5) - 959014040 ? linkedConstant96() : linkedConstant97()) ^ 0xFD896349) + 1655833651) {
                                                                                case -2094166972: {
                                                                                    // The last check is equality, unlike the
                                                                                    // inequalities above; only in this case can useMode
                                                                                    // become 0, and only after mode differed from all
                                                                                    // earlier values.
                                                                                    switch (((mode == (Integer.rotateRight(linkedConstant111(), 5) - -293627139 ^ 0x2C371E6B) ? linkedConstant101() : linkedConstant102()) ^ 0x25B265E8) - 1485338482) {
                                                                                        case -1801212760: {
                                                                                            useMode = 0;
                                                                                            break decided;
                                                                                        }
                                                                                        case 123562297: {
                                                                                            break fallback;
                                                                                        }
                                                                                        default: {
                                                                                            throw null;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                case -1214566789: {
                                                                                    break fallback;
                                                                                }
                                                                                default: {
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                        }
                                                                        default: {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                }
                                                                default: {
                                                                    throw null;
                                                                }
                                                            }
                                                        }
                                                        default: {
                                                            throw null;
                                                        }
                                                    }
                                                }
                                                default: {
                                                    throw null;
                                                }
                                            }
                                        }
                                        case 133779751: {
                                            break;
                                        }
                                        default: {
                                            throw null;
                                        }
                                    }
                                    break;
                                }
                                default: {
                                    throw null;
                                }
                            }
                            useMode = 1;
                        }
                        int readMode;
                        // useMode chooses between keeping mode and using the value derived
                        // from linkedConstant103. For example, a mode found in the chain and one
                        // that is not take opposite cases.
                        switch (((useMode != 0 ? linkedConstant101() : linkedConstant102()) ^ 0xD7615B00) + 197011678) {
                            case -1191901407: {
                                readMode = mode;
                                break;
                            }
                            case 733823952: {
                                readMode = (Integer.rotateRight(linkedConstant103(), 30) ^ 0xA9338171) + 524141362;
                                break;
                            }
                            default: {
                                throw null;
                            }
                        }
                        GL11.glReadBuffer(readMode);
                        break;
                    }
                    case 1133924846: {
                        int useMode;
                        // Range check: useMode becomes 1 only when mode passes both the lower and
                        // the upper comparison; failing either leaves it 0.
                        inRange: {
                            switch (((mode >= (Integer.rotateLeft(linkedConstant112() - -1007161880, 12) ^ 0x966EF16F) ? linkedConstant101() : linkedConstant102()) ^ 0xADF98E7F) - 1010967520) {
                                case -1687427236: {
                                    switch (((mode <= (Integer.rotateRight(linkedConstant113() + 1086357547, 6) ^ 0xE10DBEEB) ? linkedConstant104() : linkedConstant105()) ^ 0x6834FCEF) + 933131873) {
                                        case -550101433: {
                                            break;
                                        }
                                        case 1173106066: {
                                            useMode = 1;
                                            break inRange;
                                        }
                                        default: {
                                            throw null;
                                        }
                                    }
                                    break;
                                }
                                case 690334637: {
                                    break;
                                }
                                default: {
                                    throw null;
                                }
                            }
                            useMode = 0;
                        }
                        int readMode;
                        // Picks either mode itself or the lower bound from linkedConstant112,
                        // according to whether mode passed both checks.
                        switch (((useMode != 0 ? linkedConstant101() : linkedConstant102()) ^ 0xA22C997F) - 84654613) {
                            case -747675097: {
                                readMode = mode;
                                break;
                            }
                            case 1705451128: {
                                readMode = Integer.rotateLeft(linkedConstant112() - -1007161880, 12) ^ 0x966EF16F;
                                break;
                            }
                            default: {
                                throw null;
                            }
                        }
                        GL11.glReadBuffer(readMode);
                        break;
                    }
                    default: {
                        throw null;
                    }
                }
                return;
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Maps a captured flag to glEnable or glDisable for one capability, so restoring always sets
     * the capability explicitly instead of only turning it on.
     */
    private static void setCapability(int cap, boolean enable) {
        if (enable) {
            GL11.glEnable(cap);
        } else {
            GL11.glDisable(cap);
        }
    }

    /**
     * Bootstrap method reached through decryptBootstrapHandle. It rejects any lookup not made for
     * this class, derives three long keys from fixed arithmetic and hands them to
     * DynamicCallSites.loadTable with the site name and type. Its declared exceptions are those of
     * javax.crypto cipher setup and use.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup lookup, String site, Class type) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The class check makes a lookup obtained elsewhere fail with IllegalArgumentException
        // before any key is derived.
        if (lookup.lookupClass() != GlStateCapture.class) {
            throw new IllegalArgumentException();
        }
        long classKey = Long.rotateLeft((0xd1789761d744feeaL ^ 0xcafe3aa5342fa91dL) - -4929695799830878596L, 10) * -4131142200885244231L - -3424109004339483017L;
        // callSite and secret both add classKey, so the three values passed on depend on each
        // other; the last argument is also xor-combined with secret.
        long callSite = -((Long.rotateRight(Long.rotateRight(6620565265837615267L, 1), 18) - 5832918008418446272L ^ 0xb31446e439729754L ^ 0xfc8cb76568c62430L) * 3073877428126200313L) + classKey;
        long secret = (Long.rotateLeft(932042034513897851L * 4584562439553503389L - 9027954826597896746L, 46) ^ 0x7a928370b5ed9a50L) + classKey;
        return DynamicCallSites.loadTable(lookup, site, type, classKey, callSite, secret, Long.rotateLeft(3420493475366207358L * -774586772413658825L + 3108864835708519432L, 30) ^ 0xcd4fbf1b1a6a0363L ^ secret);
    }

    /**
     * Bootstrap for every int constant: after the same lookup-class check it forwards the name and
     * type, together with the object cached in cell 115, to DynamicCallSites.lookupConstant.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup lookup, String name, Class type) {
        if (lookup.lookupClass() != GlStateCapture.class) {
            throw new IllegalArgumentException();
        }
        // linkedConstant114 is resolved on first use here, so the first int constant request also
        // triggers the table bootstrap.
        return DynamicCallSites.lookupConstant(GlStateCapture.linkedConstant114(), lookup, name, type);
    }

    /**
     * Cell 0 caches the first value used to build glVersion. It is resolved once; a LinkageError
     * is stored instead and rethrown by every later call.
     */
    private static int linkedConstant0() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // Unboxing below relies on constant having passed the result through an int
                // identity handle, which rejects anything not convertible to int.
                cell = LinkageCell.keep(0, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyq", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 1 caches the handle to resolveBootstrap that all int constants share. A failed lookup is
     * stored as a LinkageError, so every int constant fails the same way afterwards.
     */
    private static MethodHandle constantBootstrapHandle() {
        MethodHandle maker;
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                maker = MethodHandles.lookup().findStatic(GlStateCapture.class, "resolveBootstrap", GlStateCapture.bootstrapType());
                cell = LinkageCell.keep(1, maker, null);
            }
            catch (ReflectiveOperationException exception) {
                // failure turns the reflective exception into the matching LinkageError so it can
                // be cached and rethrown like one raised during linking.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            }
            catch (LinkageError exception) {
                cell = LinkageCell.keep(1, null, exception);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Lookup, String, Class returning Object is the shape both bootstrap methods declare;
     * findStatic needs it to match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2 holds the second value in the glVersion formula; the indexes are shifted by one from
     * the method number because cell 1 holds the bootstrap handle.
     */
    private static int linkedConstant1() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyr", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 3 feeds the version threshold that, together with the sampler capability, sets
     * samplerSupported during capture.
     */
    private static int linkedConstant2() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyo", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 4 yields the query name for the active texture unit saved at the start of capture.
     */
    private static int linkedConstant3() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyp", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 5 yields the query name for the current program.
     */
    private static int linkedConstant4() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyu", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 6 is the base texture-unit enum; capture adds the loop index to it and also reselects
     * it alone after the loop.
     */
    private static int linkedConstant5() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyv", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 7 yields the per-unit texture binding query used inside the capture loop.
     */
    private static int linkedConstant6() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvys", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 8 yields the per-unit sampler binding query, read only while samplers are supported.
     */
    private static int linkedConstant7() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyt", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 9 yields the draw framebuffer query whose result also steers loadDrawBuffers.
     */
    private static int linkedConstant8() {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyy", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 10 yields the read framebuffer query name.
     */
    private static int linkedConstant9() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyz", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 11 yields the read buffer query; its result is the mode setReadBuffer later checks.
     */
    private static int linkedConstant10() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyw", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 12 yields the vertex array binding query.
     */
    private static int linkedConstant11() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyx", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 13 yields the query stored into arrayBuffer.
     */
    private static int linkedConstant12() {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz2", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 14 yields the query stored into elementBuffer.
     */
    private static int linkedConstant13() {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz3", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 15 yields the query stored into uniformBuffer.
     */
    private static int linkedConstant14() {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz0", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 16 yields the four-value viewport query read through intBuffer.
     */
    private static int linkedConstant15() {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz1", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 17 yields the four-value scissor box query.
     */
    private static int linkedConstant16() {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvya", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 18 sets the version threshold for capturing polygon mode.
     */
    private static int linkedConstant17() {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyb", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(18, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 19 yields the two-value polygon mode query.
     */
    private static int linkedConstant18() {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvy8", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(19, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 20 yields the capability read into blendEnabled.
     */
    private static int linkedConstant19() {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvy9", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(20, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 21 yields the capability read into depthTestEnabled.
     */
    private static int linkedConstant20() {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvye", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(21, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 22 yields the capability read into cullFaceEnabled.
     */
    private static int linkedConstant21() {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyf", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(22, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 23 yields the boolean query read into depthMaskEnabled.
     */
    private static int linkedConstant22() {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyc", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(23, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 24 yields the capability read into stencilTestEnabled.
     */
    private static int linkedConstant23() {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyd", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(24, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 25 yields the capability read into scissorTestEnabled.
     */
    private static int linkedConstant24() {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyi", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(25, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 26 sets the version threshold for reading the sample alpha-to-coverage flag.
     */
    private static int linkedConstant25() {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyj", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(26, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 27 yields the capability read into sampleAlphaToCoverageEnabled.
     */
    private static int linkedConstant26() {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyg", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(27, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 28 yields the capability read into primitiveRestartEnabled.
     */
    private static int linkedConstant27() {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyh", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(28, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 29 yields the query stored into depthFunc.
     */
    private static int linkedConstant28() {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvym", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(29, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 30 yields the query stored into cullFaceMode.
     */
    private static int linkedConstant29() {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyn", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(30, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 31 yields the query stored into frontFaceMode.
     */
    private static int linkedConstant30() {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyk", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(31, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 32 yields the query stored into blendSrcRgb; the other five blend reads use named GL
     * constants.
     */
    private static int linkedConstant31() {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvyl", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(32, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 33 yields the buffer target that resetPixelState binds to 0.
     */
    private static int linkedConstant32() {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzm", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(33, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 34 names the first pixel-store value resetPixelState sets to 0.
     */
    private static int linkedConstant33() {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzn", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(34, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 35 names the second pixel-store value reset to 0.
     */
    private static int linkedConstant34() {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzk", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(35, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 36 names the one pixel-store value that resetPixelState sets to 1 rather than 0.
     */
    private static int linkedConstant35() {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzl", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(36, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 37 names the fourth pixel-store value reset to 0.
     */
    private static int linkedConstant36() {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzq", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(37, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 38 names the fifth pixel-store value reset to 0.
     */
    private static int linkedConstant37() {
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(38, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzr", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(38, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 39 names the sixth pixel-store value reset to 0.
     */
    private static int linkedConstant38() {
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(39, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzo", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(39, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 40 is the key resetPixelState picks when glVersion is 120 or more; it is paired with
     * cell 41.
     */
    private static int linkedConstant39() {
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(40, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvzs", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(40, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 41 is the key picked below version 120; with the same xor and add, it must map to the
     * other case.
     */
    private static int linkedConstant40() {
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(41, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvzv", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(41, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 42 names the first of the two extra pixel-store values resetPixelState may zero.
     */
    private static int linkedConstant41() {
        LinkageCell cell = LinkageCell.cells.get(42);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(42, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzp", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(42, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 43 names the second extra pixel-store value.
     */
    private static int linkedConstant42() {
        LinkageCell cell = LinkageCell.cells.get(43);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(43, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzu", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(43, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 44 sets the version threshold in applyGlState's sampler decision.
     */
    private static int linkedConstant43() {
        LinkageCell cell = LinkageCell.cells.get(44);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(44, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzt", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(44, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 45 is the true-side key shared by two version tests in applyGlState, each using its own
     * mask and offset.
     */
    private static int linkedConstant44() {
        LinkageCell cell = LinkageCell.cells.get(45);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(45, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvxa", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(45, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 46 is the false-side key paired with cell 45.
     */
    private static int linkedConstant45() {
        LinkageCell cell = LinkageCell.cells.get(46);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(46, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvx5", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(46, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 47 is the key chosen when ARB_sampler_objects is reported.
     */
    private static int linkedConstant46() {
        LinkageCell cell = LinkageCell.cells.get(47);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(47, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvx8", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(47, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 48 is the key chosen when that capability is absent.
     */
    private static int linkedConstant47() {
        LinkageCell cell = LinkageCell.cells.get(48);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(48, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvxb", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(48, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 49 is the key chosen while unit is below 16, which keeps the restore loop running.
     */
    private static int linkedConstant48() {
        LinkageCell cell = LinkageCell.cells.get(49);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(49, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwi", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(49, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 50 is the key chosen once unit reaches 16; it must map to the case that leaves the
     * loop.
     */
    private static int linkedConstant49() {
        LinkageCell cell = LinkageCell.cells.get(50);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(50, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvx9", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(50, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 51 is the base unit enum used in applyGlState's loop.
     */
    private static int linkedConstant50() {
        LinkageCell cell = LinkageCell.cells.get(51);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(51, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzy", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(51, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 52 yields the texture target passed to glBindTexture for every unit.
     */
    private static int linkedConstant51() {
        LinkageCell cell = LinkageCell.cells.get(52);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(52, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzz", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(52, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 53 is the true-side key shared by four tests in applyGlState; each switch maps it
     * through a different mask and offset.
     */
    private static int linkedConstant52() {
        LinkageCell cell = LinkageCell.cells.get(53);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(53, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwg", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(53, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 54 is the false-side key for the same four tests.
     */
    private static int linkedConstant53() {
        LinkageCell cell = LinkageCell.cells.get(54);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(54, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwj", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(54, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 55 yields the target used to rebind readFramebuffer.
     */
    private static int linkedConstant54() {
        LinkageCell cell = LinkageCell.cells.get(55);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(55, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzw", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(55, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 56 yields the target used to rebind drawFramebuffer.
     */
    private static int linkedConstant55() {
        LinkageCell cell = LinkageCell.cells.get(56);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(56, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzx", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(56, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 57 yields the buffer target restored from arrayBuffer.
     */
    private static int linkedConstant56() {
        LinkageCell cell = LinkageCell.cells.get(57);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(57, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz6", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(57, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 58 yields the buffer target restored from elementBuffer.
     */
    private static int linkedConstant57() {
        LinkageCell cell = LinkageCell.cells.get(58);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(58, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz7", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(58, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 59 yields the buffer target restored from uniformBuffer.
     */
    private static int linkedConstant58() {
        LinkageCell cell = LinkageCell.cells.get(59);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(59, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz4", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(59, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 60 yields the capability set from depthTestEnabled.
     */
    private static int linkedConstant59() {
        LinkageCell cell = LinkageCell.cells.get(60);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(60, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz5", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(60, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 61 yields the capability set from stencilTestEnabled.
     */
    private static int linkedConstant60() {
        LinkageCell cell = LinkageCell.cells.get(61);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(61, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvza", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(61, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 62 yields the capability set from cullFaceEnabled.
     */
    private static int linkedConstant61() {
        LinkageCell cell = LinkageCell.cells.get(62);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(62, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzb", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(62, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 63 yields the capability set from scissorTestEnabled.
     */
    private static int linkedConstant62() {
        LinkageCell cell = LinkageCell.cells.get(63);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(63, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz8", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(63, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 64 yields the capability set from blendEnabled.
     */
    private static int linkedConstant63() {
        LinkageCell cell = LinkageCell.cells.get(64);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(64, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvz9", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(64, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 65 sets the version threshold for restoring sampleAlphaToCoverageEnabled.
     */
    private static int linkedConstant64() {
        LinkageCell cell = LinkageCell.cells.get(65);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(65, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvze", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(65, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 66 yields the capability restored from sampleAlphaToCoverageEnabled.
     */
    private static int linkedConstant65() {
        LinkageCell cell = LinkageCell.cells.get(66);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(66, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzf", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(66, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 67 yields the capability restored from primitiveRestartEnabled.
     */
    private static int linkedConstant66() {
        LinkageCell cell = LinkageCell.cells.get(67);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(67, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzc", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(67, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 68 sets the version threshold for restoring polygon mode.
     */
    private static int linkedConstant67() {
        LinkageCell cell = LinkageCell.cells.get(68);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(68, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzd", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(68, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 69 yields the face argument passed with polygonMode[0].
     */
    private static int linkedConstant68() {
        LinkageCell cell = LinkageCell.cells.get(69);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(69, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzi", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(69, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 70 names the pixel-store value restored from packSwapBytes.
     */
    private static int linkedConstant69() {
        LinkageCell cell = LinkageCell.cells.get(70);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(70, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzj", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(70, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 71 names the value restored from packLsbFirst.
     */
    private static int linkedConstant70() {
        LinkageCell cell = LinkageCell.cells.get(71);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(71, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzg", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(71, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 72 names the value restored from packAlignment.
     */
    private static int linkedConstant71() {
        LinkageCell cell = LinkageCell.cells.get(72);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(72, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvzh", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(72, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 73 names the value restored from packRowLength.
     */
    private static int linkedConstant72() {
        LinkageCell cell = LinkageCell.cells.get(73);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(73, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwy", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(73, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 74 names the value restored from packSkipPixels.
     */
    private static int linkedConstant73() {
        LinkageCell cell = LinkageCell.cells.get(74);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(74, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwz", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(74, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 75 names the value restored from packSkipRows.
     */
    private static int linkedConstant74() {
        LinkageCell cell = LinkageCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(75, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvww", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(75, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 76 yields the buffer target rebound to pixelPackBuffer.
     */
    private static int linkedConstant75() {
        LinkageCell cell = LinkageCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(76, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwx", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(76, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 77 yields the buffer target rebound to pixelUnpackBuffer.
     */
    private static int linkedConstant76() {
        LinkageCell cell = LinkageCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(77, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx2", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(77, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 78 names the value restored from unpackSwapBytes.
     */
    private static int linkedConstant77() {
        LinkageCell cell = LinkageCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(78, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx3", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(78, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 79 names the value restored from unpackLsbFirst.
     */
    private static int linkedConstant78() {
        LinkageCell cell = LinkageCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(79, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx0", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(79, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 80 names the value restored from unpackAlignment.
     */
    private static int linkedConstant79() {
        LinkageCell cell = LinkageCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(80, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx1", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(80, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 81 names the value restored from unpackRowLength.
     */
    private static int linkedConstant80() {
        LinkageCell cell = LinkageCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(81, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx6", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(81, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 82 names the value restored from unpackSkipPixels.
     */
    private static int linkedConstant81() {
        LinkageCell cell = LinkageCell.cells.get(82);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(82, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx7", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(82, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 83 names the value restored from unpackSkipRows.
     */
    private static int linkedConstant82() {
        LinkageCell cell = LinkageCell.cells.get(83);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(83, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvx4", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(83, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 84 is loadDrawBuffers' key when framebuffer is 0.
     */
    private static int linkedConstant83() {
        LinkageCell cell = LinkageCell.cells.get(84);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(84, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwl", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(84, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 85 is loadDrawBuffers' key for a nonzero framebuffer.
     */
    private static int linkedConstant84() {
        LinkageCell cell = LinkageCell.cells.get(85);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(85, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwk", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(85, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 86 is the key chosen when drawBuffers is still null, leading to its allocation.
     */
    private static int linkedConstant85() {
        LinkageCell cell = LinkageCell.cells.get(86);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(86, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwr", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(86, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 87 is the key chosen when drawBuffers already exists.
     */
    private static int linkedConstant86() {
        LinkageCell cell = LinkageCell.cells.get(87);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(87, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwq", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(87, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 88 yields the query whose result, raised to at least 1, sizes drawBuffers.
     */
    private static int linkedConstant87() {
        LinkageCell cell = LinkageCell.cells.get(88);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(88, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwm", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(88, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 89 is the key chosen while index is inside drawBuffers.
     */
    private static int linkedConstant88() {
        LinkageCell cell = LinkageCell.cells.get(89);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(89, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwp", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(89, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 90 is the key chosen at the end of drawBuffers.
     */
    private static int linkedConstant89() {
        LinkageCell cell = LinkageCell.cells.get(90);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(90, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwo", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(90, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 91 is the base query enum; slot i reads base+i.
     */
    private static int linkedConstant90() {
        LinkageCell cell = LinkageCell.cells.get(91);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(91, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwn", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(91, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 92 yields the single-mode query stored into drawBufferMode.
     */
    private static int linkedConstant91() {
        LinkageCell cell = LinkageCell.cells.get(92);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(92, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvwh", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(92, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 93 is setDrawBuffer's key when framebuffer is 0.
     */
    private static int linkedConstant92() {
        LinkageCell cell = LinkageCell.cells.get(93);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(93, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwv", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(93, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 94 is setDrawBuffer's key for a nonzero framebuffer.
     */
    private static int linkedConstant93() {
        LinkageCell cell = LinkageCell.cells.get(94);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(94, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwu", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(94, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 95 is the key chosen when drawBuffers is non-null.
     */
    private static int linkedConstant94() {
        LinkageCell cell = LinkageCell.cells.get(95);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(95, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvwt", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(95, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 96 is the key chosen when drawBuffers is null.
     */
    private static int linkedConstant95() {
        LinkageCell cell = LinkageCell.cells.get(96);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(96, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvws", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(96, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 97 is setReadBuffer's key when mode is 0; it is reused later as the true side of one
     * comparison in the accepted-value chain.
     */
    private static int linkedConstant96() {
        LinkageCell cell = LinkageCell.cells.get(97);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(97, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy1", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(97, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 98 is the false-side partner of cell 97.
     */
    private static int linkedConstant97() {
        LinkageCell cell = LinkageCell.cells.get(98);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(98, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy0", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(98, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 99 is the key when framebuffer is 0, and it is reused as the true side of two
     * comparisons in the chain.
     */
    private static int linkedConstant98() {
        LinkageCell cell = LinkageCell.cells.get(99);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(99, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy7", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(99, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 100 is the false-side partner of cell 99.
     */
    private static int linkedConstant99() {
        LinkageCell cell = LinkageCell.cells.get(100);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(100, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy6", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(100, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 101 yields the first value mode is compared against in the accepted-value chain.
     */
    private static int linkedConstant100() {
        LinkageCell cell = LinkageCell.cells.get(101);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(101, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxu", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(101, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 102 is the true-side key most often reused in setReadBuffer, both in comparisons and in
     * the final keep-or-replace choice.
     */
    private static int linkedConstant101() {
        LinkageCell cell = LinkageCell.cells.get(102);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(102, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy5", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(102, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 103 is the false-side partner of cell 102.
     */
    private static int linkedConstant102() {
        LinkageCell cell = LinkageCell.cells.get(103);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(103, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvy4", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(103, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 104 yields the second compared value, which doubles as the replacement read mode.
     */
    private static int linkedConstant103() {
        LinkageCell cell = LinkageCell.cells.get(104);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(104, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxv", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(104, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 105 is another true-side key used by alternating comparisons in the chain and by the
     * range upper-bound test.
     */
    private static int linkedConstant104() {
        LinkageCell cell = LinkageCell.cells.get(105);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(105, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvxf", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(105, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 106 is the false-side partner of cell 105.
     */
    private static int linkedConstant105() {
        LinkageCell cell = LinkageCell.cells.get(106);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(106, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "fvxe", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(106, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 107 yields the third compared value.
     */
    private static int linkedConstant106() {
        LinkageCell cell = LinkageCell.cells.get(107);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(107, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxs", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(107, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 108 yields the fourth compared value.
     */
    private static int linkedConstant107() {
        LinkageCell cell = LinkageCell.cells.get(108);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(108, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxt", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(108, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 109 yields the fifth compared value.
     */
    private static int linkedConstant108() {
        LinkageCell cell = LinkageCell.cells.get(109);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(109, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxy", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(109, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 110 yields the sixth compared value.
     */
    private static int linkedConstant109() {
        LinkageCell cell = LinkageCell.cells.get(110);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(110, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxz", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(110, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 111 yields the seventh compared value.
     */
    private static int linkedConstant110() {
        LinkageCell cell = LinkageCell.cells.get(111);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(111, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxw", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(111, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 112 yields the value tested for equality at the end of the chain.
     */
    private static int linkedConstant111() {
        LinkageCell cell = LinkageCell.cells.get(112);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(112, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvxx", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(112, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 113 yields the lower bound of the range branch, which is also the replacement mode
     * there.
     */
    private static int linkedConstant112() {
        LinkageCell cell = LinkageCell.cells.get(113);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(113, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvy2", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(113, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 114 yields the upper bound of the range branch.
     */
    private static int linkedConstant113() {
        LinkageCell cell = LinkageCell.cells.get(114);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(114, LinkageCell.constant(GlStateCapture.constantBootstrapHandle(), MethodHandles.lookup(), "vvy3", Integer.TYPE), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(114, null, error);
            }
        }
        return ((Integer)cell.get()).intValue();
    }

    /**
     * Cell 115 holds the object every int constant lookup receives. It is built by the
     * decryptBootstrap bootstrap from the long name argument, with Object as the type, and failures
     * are cached like any other cell.
     */
    private static Object linkedConstant114() {
        LinkageCell cell = LinkageCell.cells.get(115);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(115, LinkageCell.constant(GlStateCapture.decryptBootstrapHandle(), MethodHandles.lookup(), "t1yhbjbf:xXw3qY-gpusU2BIwDyJetfkSQ2vTA2J87b2cxmJBJj-5_VNOI8ZPgEp2B4OUf7vwAZE8r6J8_4_lQOOQQUFWfZQeI1z2iaQTghvF-zM16aBbmAAhzcD6dGzaKzlZqMF2EjvATmhVJakqbOPmV0MVynvTGwDabZdjG6Dj_kcnmfcfo5l-q7Z2hu6_NlqSaleBIuSiU0SUWdI1FA_40n4JLqquChq7jcxVHw_uFuhS7Nl-Gq_h7cvWgtwuhNPS74brXcrNBG8nsSjITj-o9OcnN-TguT0SCliYFn27hI5WuvNKPVbbqxh1J224m3BQXjK2uSmlL191Go_2xBYeAeD3aa_mFIrkCf_6e-EU0nlMHzShg6d8uW5MirJAxZ72ZEt1MDQOG-jsKKTk7V3_43L0EBxuCZ82RNkb1DWVuXWRFTdTujGouyDxgLeSjSlwPsJy-bIJehIicfE0w9YfXYyMN9CY622CWNW0Kd_GfRMa2DSpQlJ5zkldS5ATOXMMFArDTYwH05Y-t07uEGUMNlQWW2asGrj4-Mj23TknTz47LwGKi_hq_R5ALJDWnTEHgdXrPMkfwZ3YTmn6EyufOmXxNVKP8pjYg5icdmEcpIqvxybiSYZdxdX-tgBZkHGN5n6oJkqMiAQZ-JNruHvK74z01iw3Cnrp0cgWud6aCPnTfsVmAd0_MWK8Cw3rzueg2gbNWTS4ndT_3zbgOPv0jk_xDdV8WkOrbVGkc4AU71M354bZOSHl44J-GidPDMeV14LyznzW4P4gaHIZj6b9QfU5a6q6Z0GEnotSKNWQxXqZkY5AcFlphRBluaGnTbos5Wbd8vLLM8ISxJjmMfG_AOldNGNHgkS6lEGm-jszMV8ckTWkaXCZXQOjKObCB6qHPe69LA", Object.class), null);
            }
            catch (LinkageError error) {
                cell = LinkageCell.keep(115, null, error);
            }
        }
        return cell.get();
    }

    /**
     * Cell 116 caches the handle to decryptBootstrap, found with the same bootstrap signature as the
     * constant bootstrap.
     */
    private static MethodHandle decryptBootstrapHandle() {
        MethodHandle decrypt;
        LinkageCell cell = LinkageCell.cells.get(116);
        if (cell == null) {
            try {
                decrypt = MethodHandles.lookup().findStatic(GlStateCapture.class, "decryptBootstrap", GlStateCapture.bootstrapType());
                cell = LinkageCell.keep(116, decrypt, null);
            }
            catch (ReflectiveOperationException exception) {
                cell = LinkageCell.keep(116, null, LinkageCell.failure(exception));
            }
            catch (LinkageError exception) {
                cell = LinkageCell.keep(116, null, exception);
            }
        }
        return (MethodHandle)cell.get();
    }

    // Lazily resolved value or linkage failure, cached once per cell index.
    private static final class LinkageCell {
        /**
         * 117 slots: cells 0 and 2 to 114 for int constants, 1 and 116 for bootstrap handles, and
         * 115 for the shared lookup object.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(117);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads resolve the same cell the
         * first stored result wins, and both return that result from the re-read.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            LinkageCell.cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a cell that failed once never retries
         * its resolution.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap expected to return a CallSite whose target type equals arguments[2];
         * a mismatch raises ClassCastException or WrongMethodTypeException, which the catch below
         * wraps.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a constant bootstrap after checking that it takes a Lookup first and at least two
         * parameters, then pushes the result through an identity handle for the class in
         * arguments[2]. For Integer.TYPE, a result that is not convertible to int fails there.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to the matching error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is set to the original cause when present, otherwise to the exception
            // itself, so the trace reaches the reflective failure.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable unchecked by casting to the type parameter; the declared return
         * type lets callers write throw pass(x), but the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
