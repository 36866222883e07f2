/*
 * Blurs a texture on the GPU through OpenGL by drawing a full-screen triangle down through three
 * progressively halved levels and then back up to the largest level, whose texture is returned.
 * blur drives the work: tryLink builds two shader programs once, resize builds the per-level
 * textures and framebuffers, and createQuad builds the triangle. Each pass's output becomes the
 * next pass's input. prepareTarget separately binds a reusable framebuffer that holds a caller's
 * texture and a depth renderbuffer of matching size. Shader sources, uniform names and GL enums
 * come from lazily resolved ConstantCell slots, and branches switch on values derived from them.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every GL object name held here uses 0 for none. Methods test a field against 0 before creating
 * or deleting it and reset it to 0 after deleting, so each resource is created lazily and freed at
 * most once.
 */
public final class Blur {

    /**
     * Resolved from cell 4 during class initialization, before the shader sources. If resolution
     * fails, the cached LinkageError is thrown from the static initializer and the class cannot be
     * initialized.
     */
    private static final Logger log = LoggerFactory.getLogger(constant3());
    /**
     * Number of blur levels. It sizes the four per-level arrays and bounds the down loop in blur
     * and the loops in resize and releaseTargets. The up loop in blur starts at the fixed index 1
     * and is not derived from this value.
     */
    private static final int LAYER_COUNT = 3;

    /**
     * Both programs share this vertex source. FRAGMENT_SOURCE_A goes into programA and
     * FRAGMENT_SOURCE_B into programB, and all three are resolved once when the class initializes.
     */
    private static final String VERTEX_SOURCE = constant0();
    private static final String FRAGMENT_SOURCE_A = constant1();
    private static final String FRAGMENT_SOURCE_B = constant2();

    /**
     * Level i is drawn through framebuffers[i] into textures[i], whose size is widths[i] by
     * heights[i]. Level 0 is half the input size, and each further level halves again but never
     * goes below 4.
     */
    private final int[] framebuffers = new int[LAYER_COUNT];
    private final int[] textures = new int[LAYER_COUNT];
    private final int[] widths = new int[LAYER_COUNT];
    private final int[] heights = new int[LAYER_COUNT];

    /**
     * programA draws the downsample passes and programB draws the upsample passes. Both stay 0
     * until tryLink links the pair.
     */
    private int programA;
    private int programB;
    /**
     * linked records a successful pair. linkAttempted records a failed attempt, so tryLink returns
     * false without recompiling. Only dispose clears both, which allows a new attempt.
     */
    private boolean linked;
    private boolean linkAttempted;

    /**
     * These five fields belong only to prepareTarget; blur never reads or writes them.
     */
    private int framebuffer;
    private int depthRenderbuffer;
    private int attachedTexture;
    private int targetWidth;
    private int targetHeight;
    /**
     * Vertex array and buffer for the full-screen triangle, created on the first blur that reaches
     * drawing and kept until dispose.
     */
    private int vertexArray;
    private int vertexBuffer;
    /**
     * Input size the levels were last built for, compared by resize. releaseTargets resets it to
     * 0, so the next resize always rebuilds.
     */
    private int cachedWidth;
    private int cachedHeight;
    /**
     * True only after blur returns textures[0] from a full run. Both blur on entry and
     * releaseTargets clear it, so the getters below return 0 until the next complete run.
     */
    private boolean rendered;

    /**
     * Returns the framebuffer with sourceTexture attached and a depth renderbuffer of width by
     * height, or 0 when an argument test fails or the framebuffer stays incomplete even without
     * depth. GL work is skipped where possible: the framebuffer is made once, the texture is
     * reattached only when its name changes, and the renderbuffer is rebuilt only when its size
     * changes. Every return reached after the bind leaves the framebuffer bound to the target from
     * constant12, including the 0 return.
     */
    public int prepareTarget(int sourceTexture, int width, int height) {
        // Every switch in this class maps a test result to one of two constants, transforms it
        // with fixed arithmetic and matches the result against two labels. Here one label
        // continues the setup and the other falls to the final return 0. Each constant pair and
        // its arithmetic must stay matched to the labels.
        switch (((sourceTexture > 0
            ? constant4()
            : constant5()) ^ 0x6e2c26af) + 1738608899) {
            case -1052227716 -> {
                // Width test: one case continues to the height test, the other returns 0. No GL
                // call happens until all three argument tests have taken their continuing cases.
                switch (((width > 0
                    ? constant6()
                    : constant7()) ^ 0x351072cc) - 235251197) {
                    case 1267597320 -> {
                        // Height test: one case returns 0 at once, the other performs the whole
                        // framebuffer setup.
                        switch (((height <= 0
                            ? constant8()
                            : constant9()) ^ 0x6fca0643) - 433945013) {
                            case -1629178252 -> {
                                return 0;
                            }
                            case 1207752087 -> {
                                // The framebuffer name is generated on the first call that gets
                                // this far and reused by every later call until dispose deletes
                                // it.
                                switch (((framebuffer == 0
                                    ? constant10()
                                    : constant11()) ^ 0xec82b0fb) + 900994427) {
                                    case 726187141 -> {
                                        framebuffer = GL30.glGenFramebuffers();
                                    }
                                    case 778122923 -> {
                                    }
                                    // throw null raises a NullPointerException. It is reached only
                                    // when the transformed selector matches neither label, which
                                    // means a resolved constant no longer fits the labels. Every
                                    // switch in the class has this default.
                                    default -> throw null;
                                }
                                // The bind must come before the attachment and status calls,
                                // because they act on whatever framebuffer is bound to this
                                // target.
                                GL30.glBindFramebuffer((Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257,
                                    framebuffer);

                                // The attachment is skipped when sourceTexture equals the name
                                // attached last time, so repeated calls with the same texture make
                                // no attachment call. The attachment point and texture target come
                                // from constant13 and constant14, at mip level 0.
                                switch (((attachedTexture != sourceTexture
                                    ? constant10()
                                    : constant11()) ^ 0x2ee3e2e5) + 317905094) {
                                    case 1256771034 -> {
                                        GL30.glFramebufferTexture2D(
                                            (Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257,
                                            Integer.rotateLeft(constant13() ^ 0x8f85c063, 27) - 1187652677,
                                            Integer.rotateRight(constant14() ^ 0xd65bb238, 30) - 879778194,
                                            sourceTexture,
                                            0);
                                        // Recorded only after attaching. dispose resets it to 0,
                                        // so the first call after dispose attaches again.
                                        attachedTexture = sourceTexture;
                                    }
                                    case 1304382452 -> {
                                    }
                                    default -> throw null;
                                }

                                // The depth renderbuffer is recreated unless it already matches the requested size.
                                depthAttachment:
                                {

                                    // Control reaches break depthAttachment only when all three
                                    // nested tests take their matching cases; every other case
                                    // ends its switch and falls into the recreation steps below.
                                    // Example: a first call at 800 by 600 finds no renderbuffer
                                    // and builds one, a second call at 800 by 600 breaks out, and
                                    // a third at 1024 by 600 rebuilds.
                                    switch (((depthRenderbuffer != 0
                                        ? constant4()
                                        : constant5()) ^ 0x57d0d233) - 1847785210) {
                                        case -231158805 -> {
                                            switch (((targetWidth == width
                                                    ? constant10()
                                                    : constant11()) ^ 0xaa5b0796) - 1754798020) {
                                                case 1253374115 -> {
                                                    switch (((targetHeight != height
                                                        ? constant8()
                                                        : constant9()) ^ 0xc9ecd483) + 1585233420) {
                                                        case 645487512 -> {
                                                            break depthAttachment;
                                                        }
                                                        case 2103550197 -> {
                                                        }
                                                        default -> throw null;
                                                    }
                                                }
                                                case 1440513689 -> {
                                                }
                                                default -> throw null;
                                            }
                                        }
                                        case 1499388130 -> {
                                        }
                                        default -> throw null;
                                    }

                                    // The previous renderbuffer, if there is one, is deleted
                                    // before a new name replaces it in the field. Otherwise the
                                    // old name would be lost and never freed.
                                    switch (((depthRenderbuffer != 0
                                        ? constant10()
                                        : constant11()) ^ 0xa24029fe) + 845229431) {
                                        case -388962900 -> {
                                        }
                                        case -306746490 -> {
                                            GL30.glDeleteRenderbuffers(depthRenderbuffer);
                                        }
                                        default -> throw null;
                                    }

                                    // The new renderbuffer gets storage of width by height in the
                                    // format from constant16 and is attached to the bound
                                    // framebuffer at the point from constant17. The renderbuffer
                                    // target is then rebound to 0, so later calls through that
                                    // target no longer reach it.
                                    depthRenderbuffer = GL30.glGenRenderbuffers();
                                    GL30.glBindRenderbuffer(Integer.rotateLeft(constant15() - -1851464799 ^ 0xf0c4de32,
                                        24), depthRenderbuffer);
                                    GL30.glRenderbufferStorage(
                                        Integer.rotateLeft(constant15() - -1851464799 ^ 0xf0c4de32, 24),
                                        (Integer.rotateLeft(constant16(), 11) ^ 0xa0d4effd) - 770494066,
                                        width,
                                        height);
                                    GL30.glFramebufferRenderbuffer(
                                        (Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257,
                                        Integer.rotateRight(constant17(), 16) - -679211161 ^ 0xa1123295,
                                        Integer.rotateLeft(constant15() - -1851464799 ^ 0xf0c4de32, 24),
                                        depthRenderbuffer);
                                    GL30.glBindRenderbuffer(Integer.rotateLeft(constant15() - -1851464799 ^ 0xf0c4de32,
                                        24), 0);

                                    // The size is recorded only after storage exists, because the
                                    // skip test above compares against these fields. dispose
                                    // zeroes them.
                                    targetWidth = width;
                                    targetHeight = height;
                                }

                                // Completeness is checked against the status value from
                                // constant18. One case detaches the depth renderbuffer and checks
                                // again, so a texture that fails together with depth can still be
                                // returned without it.
                                switch (((GL30.glCheckFramebufferStatus(
                                    (Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257)
                                    != (Integer.rotateRight(constant18(), 13) - 134851824 ^ 0x572e9a53)
                                    ? constant8()
                                    : constant9()) ^ 0xa1d2b5a9) + 2085721756) {
                                    case -215213473 -> {
                                        // Only the attachment is removed. depthRenderbuffer and
                                        // the recorded size stay, so a later call at the same size
                                        // skips the block above, and the framebuffer stays without
                                        // depth.
                                        GL30.glFramebufferRenderbuffer(
                                            (Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257,
                                            Integer.rotateRight(constant17(), 16) - -679211161 ^ 0xa1123295,
                                            Integer.rotateLeft(constant15() - -1851464799 ^ 0xf0c4de32, 24),
                                            0);
                                        // Second check: one case returns 0, the other returns the
                                        // framebuffer without its depth attachment.
                                        switch (((GL30.glCheckFramebufferStatus(
                                            (Integer.rotateLeft(constant12(), 13) ^ 0x466feed5) + 1028048257)
                                            != (Integer.rotateRight(constant18(), 13) - 134851824 ^ 0x572e9a53)
                                            ? constant8()
                                            : constant9()) ^ 0x4e0a66df) + 409629555) {
                                            case -1318271960 -> {
                                                return 0;
                                            }
                                            case 1485087555 -> {
                                                return framebuffer;
                                            }
                                            default -> throw null;
                                        }
                                    }
                                    case 739545922 -> {
                                    }
                                    default -> throw null;
                                }

                                // Reached when the first completeness check took its passing case,
                                // with depth still attached.
                                return framebuffer;
                            }
                            default -> throw null;
                        }
                    }
                    case 1700454376 -> {
                        return 0;
                    }
                    default -> throw null;
                }
            }
            case 1713261635 -> {
            }
            default -> throw null;
        }

        // Reached only through the empty case of the first switch, so that path makes no GL call.
        return 0;
    }

    /**
     * Runs three downsample passes with programA and two upsample passes with programB and returns
     * textures[0], or 0 when a test fails. needBlur is read only by the first switch, where
     * one of its values makes the method return 0 without drawing. The method changes
     * capabilities, masks, polygon mode, active unit, sampler, vertex array, program, viewport and
     * framebuffer, and restores none of them.
     */
    public int blur(int sourceTexture, int width, int height, boolean needBlur) {
        // Cleared first so that every early return below leaves isRendered false and the getters
        // at 0. A result from an earlier call is never reported after a failed one.
        rendered = false;

        switch (((needBlur
            ? constant19()
            : constant20()) ^ 0x27703ae4) - 2051590646) {
            // The empty case falls out to the final return 0.
            case -1799449577 -> {
            }
            case 553613282 -> {
                // Test on sourceTexture: one case continues to the size tests, the other returns
                // 0.
                switch (((sourceTexture > 0
                    ? constant21()
                    : constant22()) ^ 0x8814d7cf) + 1267134941) {
                    case -684330763 -> {
                        // Each side must pass a 16-pixel test, or the method returns 0. At the 16
                        // minimum the levels are 8, 4 and 4 pixels wide, because resize halves
                        // with a floor of 4.
                        switch (((width >= 16
                            ? constant23()
                            : constant24()) ^ 0x2caa1d89) - 730482131) {
                            case -984797132 -> {
                                // Height test: one case returns 0, the other continues to linking.
                                switch (((height < 16
                                    ? constant25()
                                    : constant26()) ^ 0x319f1736) + 372732797) {
                                    case -2144393368 -> {
                                        return 0;
                                    }
                                    case -345381636 -> {
                                        // Linking runs here, on the first call that passes the
                                        // size tests. A failed link makes this call and every
                                        // later one return 0 until dispose.
                                        switch (((tryLink()
                                            ? constant23()
                                            : constant24()) ^ 0xade2fa31) - 1999569478) {
                                            case -93286535 -> {
                                                // resize rebuilds the levels only when the input
                                                // size changed. If it fails, the method returns 0
                                                // with rendered still false.
                                                switch (((!resize(width, height)
                                                    ? constant23()
                                                    : constant24()) ^ 0x1afcb4b7) - 2144727193) {
                                                    case -1532997046 -> {
                                                        // createQuad does nothing once the vertex array
                                                        // exists, so only the first call that gets here
                                                        // allocates.
                                                        createQuad();
                                                        // Six capabilities, given by constant27 through
                                                        // constant32, are disabled here and stay disabled
                                                        // after return.
                                                        GL11.glDisable(Integer.rotateRight((constant27()
                                                            ^ 0xa53172d9) + 1607647326, 1));
                                                        GL11.glDisable(Integer.rotateLeft(constant28() ^ 0x3a3415f7,
                                                            28) - 544564700);
                                                        GL11.glDisable(Integer.rotateRight(constant29(), 15)
                                                            - -1300819109 ^ 0x932447dd);
                                                        GL11.glDisable(Integer.rotateRight(constant30(), 16)
                                                            - 344579458 ^ 0xd1e00c01);
                                                        GL11.glDisable((Integer.rotateRight(constant31(), 21)
                                                            ^ 0xa52c748b) - 799492158);
                                                        GL11.glDisable(Integer.rotateLeft((constant32()
                                                            ^ 0x678c887b) - -1935329615, 29));
                                                        // Depth writes are turned off and all four color
                                                        // channels are enabled, so each pass writes every
                                                        // channel of its target.
                                                        GL11.glDepthMask(false);
                                                        GL11.glColorMask(true, true, true, true);
                                                        // The face and mode arguments come from constant33
                                                        // and constant34.
                                                        GL11.glPolygonMode((Integer.rotateRight(constant33(), 4)
                                                            ^ 0x6be68504) - 860231472,
                                                            Integer.rotateLeft((constant34() ^ 0xbe20e37c)
                                                                - -1727211744, 18));
                                                        // glBindTexture below binds into the unit selected
                                                        // here, while the sampler uniforms are set to 0. The
                                                        // shaders read the bound texture only when both
                                                        // refer to the same unit.
                                                        GL13.glActiveTexture(Integer.rotateRight(constant35(), 6)
                                                            + 151933893 ^ 0x1191256c);
                                                        // Unbinding any sampler object from unit 0 lets the
                                                        // parameters that resize set on each level texture
                                                        // control sampling.
                                                        GL33.glBindSampler(0, 0);
                                                        GL30.glBindVertexArray(vertexArray);
                                                        GL20.glUseProgram(programA);
                                                        // Uniform locations are looked up on every call. A
                                                        // name the program lacks yields -1, and GL ignores
                                                        // uniform calls at -1 without an error.
                                                        final int locIn = GL20.glGetUniformLocation(programA,
                                                            constant36());
                                                        final int locTexel = GL20.glGetUniformLocation(programA,
                                                            constant37());
                                                        final int locRadius = GL20.glGetUniformLocation(programA,
                                                            constant38());
                                                        GL20.glUniform1i(locIn, 0);
                                                        // These hold the input of the next pass: first the
                                                        // caller's texture and size, then the level just
                                                        // drawn.
                                                        int currentTexture = sourceTexture;
                                                        int currentWidth = width;
                                                        int currentHeight = height;
                                                        // down counts the downsample passes already drawn.
                                                        // It also selects the target level and the radius.
                                                        int down = 0;
                                                        // Downsample through each level, then upsample back to level 0.
                                                        while (true) {
                                                            // One case draws a pass and increments down; the
                                                            // other starts the upsample stage. Example with a
                                                            // 1920 by 1080 input: pass 0 draws into level 0 at
                                                            // 960 by 540, pass 1 into 480 by 270, and pass 2
                                                            // into 240 by 135.
                                                            switch (((down < LAYER_COUNT
                                                                ? constant21()
                                                                : constant22()) ^ 0xd5d3b3e8) + 1927820728) {
                                                                case -41724871 -> {
                                                                    // Locations are looked up again because uniform
                                                                    // locations belong to one program and can differ
                                                                    // between programA and programB.
                                                                    GL20.glUseProgram(programB);
                                                                    final int locInB = GL20.glGetUniformLocation(
                                                                        programB, constant36());
                                                                    final int locTexelB = GL20.glGetUniformLocation(
                                                                        programB, constant37());
                                                                    final int locRadiusB = GL20.glGetUniformLocation(
                                                                        programB, constant38());
                                                                    GL20.glUniform1i(locInB, 0);
                                                                    // up starts at 1. The first upsample reads level 2,
                                                                    // the last downsample output, and draws into level
                                                                    // 1; then level 1 is drawn into level 0. Level 2 is
                                                                    // never an upsample target.
                                                                    int up = 1;
                                                                    while (true) {
                                                                        switch (((up >= 0
                                                                            ? constant21()
                                                                            : constant22()) ^ 0x2495fc35)
                                                                            + 1056974702) {
                                                                            // Returns with framebuffers[0] still bound and the
                                                                            // viewport at level 0's size. rendered becomes true
                                                                            // only here.
                                                                            case -1159890742 -> {
                                                                                rendered = true;
                                                                                return textures[0];
                                                                            }
                                                                            case 1714420816 -> {
                                                                                // The viewport is set to the target level's full
                                                                                // size, so the triangle covers every pixel of that
                                                                                // level.
                                                                                GL30.glBindFramebuffer(
                                                                                    Integer.rotateLeft(constant39()
                                                                                        - 591829130, 1) ^ 0x9a38faa5,
                                                                                    framebuffers[up]);
                                                                                GL11.glViewport(0, 0, widths[up],
                                                                                    heights[up]);
                                                                                GL11.glBindTexture(
                                                                                    (Integer.rotateLeft(constant40(),
                                                                                        28) ^ 0x53eb08d4) - 1734376753,
                                                                                    currentTexture);
                                                                                // The offset is half a texel of the texture being
                                                                                // read, not of the target. Example: reading level 2
                                                                                // at 240 by 135 gives about 0.00208 and 0.00370.
                                                                                GL20.glUniform2f(locTexelB,
                                                                                    0.5F / currentWidth,
                                                                                    0.5F / currentHeight);
                                                                                // The upsample radius grows with the level: 1.90
                                                                                // when drawing level 1 and 1.55 when drawing level
                                                                                // 0.
                                                                                GL20.glUniform1f(locRadiusB,
                                                                                    1.55F + up * 0.35F);
                                                                                // Draws the three vertices that createQuad stored,
                                                                                // which cover the whole target.
                                                                                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
                                                                                // The level just drawn becomes the next pass's
                                                                                // input. After level 0 is drawn, up becomes -1 and
                                                                                // the loop test returns the result.
                                                                                currentTexture = textures[up];
                                                                                currentWidth = widths[up];
                                                                                currentHeight = heights[up];
                                                                                --up;
                                                                            }
                                                                            default -> throw null;
                                                                        }
                                                                    }
                                                                }
                                                                case 1230098679 -> {
                                                                    GL30.glBindFramebuffer(
                                                                        Integer.rotateLeft(constant39() - 591829130, 1)
                                                                            ^ 0x9a38faa5,
                                                                        framebuffers[down]);
                                                                    GL11.glViewport(0, 0, widths[down], heights[down]);
                                                                    // The input is bound to the unit selected above,
                                                                    // with the texture target from constant40.
                                                                    GL11.glBindTexture(
                                                                        (Integer.rotateLeft(constant40(), 28)
                                                                            ^ 0x53eb08d4) - 1734376753,
                                                                        currentTexture);
                                                                    // Example: pass 0 on a 1920 by 1080 input sets
                                                                    // 0.5/1920, about 0.00026, and 0.5/1080, about
                                                                    // 0.00046.
                                                                    GL20.glUniform2f(locTexel, 0.5F / currentWidth,
                                                                        0.5F / currentHeight);
                                                                    // The downsample radius is 1.35, 1.80 and 2.25 for
                                                                    // down 0, 1 and 2.
                                                                    GL20.glUniform1f(locRadius, 1.35F + down * 0.45F);
                                                                    GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
                                                                    currentTexture = textures[down];
                                                                    currentWidth = widths[down];
                                                                    currentHeight = heights[down];
                                                                    // After this increment, the loop test selects either
                                                                    // another downsample pass or the upsample stage.
                                                                    ++down;
                                                                }
                                                                default -> throw null;
                                                            }
                                                        }
                                                    }
                                                    // Reached when resize could not make a complete
                                                    // framebuffer for some level.
                                                    case 1185672864 -> {
                                                        return 0;
                                                    }
                                                    default -> throw null;
                                                }
                                            }
                                            case 473500191 -> {
                                            }
                                            default -> throw null;
                                        }

                                        // Reached when tryLink returned false.
                                        return 0;
                                    }
                                    default -> throw null;
                                }
                            }
                            case -426334710 -> {
                                return 0;
                            }
                            default -> throw null;
                        }
                    }
                    case 585329795 -> {
                        return 0;
                    }
                    default -> throw null;
                }
            }
            default -> throw null;
        }

        return 0;
    }

    /**
     * True from a complete blur until the next blur call, a resize rebuild or dispose.
     */
    public boolean isRendered() {
        return rendered;
    }

    /**
     * Returns the texture that blur last produced, or 0 when rendered is false. The choice rests
     * on the selector built from rendered.
     */
    public int getTexture() {
        switch (((rendered
            ? constant41()
            : constant42()) ^ 0x185b8ca5) + 657446809) {
            case -859881187 -> {
            }
            case -2031543718 -> {
                return textures[0];
            }
            default -> throw null;
        }

        return 0;
    }

    /**
     * Returns the width of level 0, which is half the blur input width, not the input width
     * itself: a 1920 input gives 960. Returns 0 when rendered is false.
     */
    public int getWidth() {
        switch (((rendered
            ? constant43()
            : constant44()) ^ 0xce7aba29) - 10613739) {
            case 1305293572 -> {
                return widths[0];
            }
            case 1083769857 -> {
            }
            default -> throw null;
        }

        return 0;
    }

    /**
     * Returns the height of level 0, which is half the input height with a floor of 4: an input
     * height of 1080 gives 540. Returns 0 when rendered is false.
     */
    public int getHeight() {
        switch (((rendered
            ? constant45()
            : constant46()) ^ 0x130679e8) + 697770303) {
            case -472428631 -> {
                return heights[0];
            }
            case -910535364 -> {
            }
            default -> throw null;
        }

        return 0;
    }

    /**
     * Returns whether both programs are linked, and compiles at most once until dispose. A success
     * is remembered in linked and a failure in linkAttempted, and either one short-circuits later
     * calls. Because the compile and link helpers log on failure, a broken shader is logged once
     * rather than on every blur call.
     */
    private boolean tryLink() {
        switch (((linked
            ? constant47()
            : constant48()) ^ 0x5e496103) - 440456325) {
            case 1001707997 -> {
            }
            case -2012102418 -> {
                return true;
            }
            default -> throw null;
        }

        // After a failed attempt, this returns false without compiling again.
        switch (((linkAttempted
            ? constant49()
            : constant50()) ^ 0x1072f5bd) + 579633830) {
            case -1132415220 -> {
            }
            case 536994663 -> {
                return false;
            }
            default -> throw null;
        }

        // Both programs are built even when the first fails, and each linkProgram call compiles
        // its own copy of the vertex shader.
        programA = linkProgram(VERTEX_SOURCE, FRAGMENT_SOURCE_A);
        programB = linkProgram(VERTEX_SOURCE, FRAGMENT_SOURCE_B);

        // Success needs both names nonzero; only then is linked set and true returned.
        switch (((programA != 0
            ? constant51()
            : constant52()) ^ 0x6e3e6667) + 1848600967) {
            case -1511054505 -> {
            }
            case 326391134 -> {
                switch (((programB == 0
                    ? constant53()
                    : constant54()) ^ 0x7cdcef28) - 108196703) {
                    case -1982190042 -> {
                        linked = true;
                        return true;
                    }
                    case 1355307486 -> {
                    }
                    default -> throw null;
                }
            }
            default -> throw null;
        }

        // Set only on failure, so later calls stop at the check above.
        linkAttempted = true;

        // Whichever program did link is deleted and its field zeroed. No half-linked pair remains,
        // and dispose will not delete the name again.
        switch (((programA != 0
            ? constant47()
            : constant48()) ^ 0x46263350) + 1174008060) {
            case 3651612 -> {
                GL20.glDeleteProgram(programA);
                programA = 0;
            }
            case -1818956499 -> {
            }
            default -> throw null;
        }

        switch (((programB != 0
            ? constant47()
            : constant48()) ^ 0xf42c3974) - 2102257213) {
            case -2109534248 -> {
            }
            case -1964382521 -> {
                GL20.glDeleteProgram(programB);
                programB = 0;
            }
            default -> throw null;
        }

        return false;
    }

    /**
     * Compiles two shaders and links them, returning the program name or 0. A compile failure
     * returns 0 after freeing what was made. A link failure logs the program info log, deletes the
     * program and returns 0.
     */
    private static int linkProgram(final String vertex, final String fragment) {
        // The stage for the shader built from the vertex argument comes from constant55.
        final int vs = compileShader(Integer.rotateRight(constant55() - 810423658, 23) ^ 0xdd6ba6dc, vertex);

        // Returning here skips the second compile when the first one failed.
        switch (((vs == 0
            ? constant56()
            : constant57()) ^ 0x265d4a07) + 1405097107) {
            case -1425044691 -> {
            }
            case -1164860888 -> {
                return 0;
            }
            default -> throw null;
        }

        // The stage for the shader built from the fragment argument comes from constant58.
        final int fs = compileShader(Integer.rotateLeft(constant58() + 1771310017, 20) ^ 0xd368dac7, fragment);

        switch (((fs == 0
            ? constant59()
            : constant60()) ^ 0xc1c1797d) + 340831598) {
            case -235398075 -> {
            }
            case 748435680 -> {
                // The shader that did compile is deleted, so the failure leaves no shader behind.
                GL20.glDeleteShader(vs);
                return 0;
            }
            default -> throw null;
        }

        final int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);
        // Deleting after linking only flags shaders that are still attached. GL frees them
        // together with the program, so no shader names need to be kept.
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);

        // Link status is queried with the parameter from constant61, and a 0 status takes the
        // failure case.
        switch (((GL20.glGetProgrami(program, Integer.rotateLeft(constant61() ^ 0x81dd51be, 26) - 1724647013) == 0
            ? constant62()
            : constant63()) ^ 0xdd3907c0) + 1559394067) {
            case 337412313 -> {
            }
            case 87783190 -> {
                // constant64 is the SLF4J message pattern, and the program info log is its single
                // argument.
                log.warn(constant64(), GL20.glGetProgramInfoLog(program));
                GL20.glDeleteProgram(program);
                return 0;
            }
            default -> throw null;
        }

        return program;
    }

    /**
     * Creates and compiles a shader of the given stage and returns its name. When the compile
     * status is 0, it logs the shader info log, deletes the shader and returns 0.
     */
    private static int compileShader(final int stage, final String source) {
        final int shader = GL20.glCreateShader(stage);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);

        // The compile-status parameter comes from constant65.
        switch (((GL20.glGetShaderi(shader, Integer.rotateRight((constant65() ^ 0x69bd8451) - -157299628, 15)) == 0
            ? constant66()
            : constant67()) ^ 0x22a493d9) + 979373370) {
            case 538849003 -> {
            }
            case 1984478922 -> {
                // Logged at warn level with the pattern from constant68 and the shader info log as
                // its argument.
                log.warn(constant68(), GL20.glGetShaderInfoLog(shader));
                GL20.glDeleteShader(shader);
                return 0;
            }
            default -> throw null;
        }

        return shader;
    }

    /**
     * Makes the level targets match the input size. It returns true without GL work when the
     * cached size equals width by height and level 0 exists; otherwise it frees the old levels and
     * builds LAYER_COUNT new ones. It returns false when a level framebuffer is incomplete, after
     * releasing the levels stored so far.
     */
    private boolean resize(final int width, final int height) {
        switch (((cachedWidth == width
                ? constant69()
                : constant70()) ^ 0x89841269) - 524635419) {
            case -1978753571 -> {
                switch (((cachedHeight == height
                    ? constant71()
                    : constant72()) ^ 0xd515d530) - 247904044) {
                    case -1370244271 -> {
                        // Level 0 is also checked, so a matching cached size with no built levels
                        // still leads to a rebuild.
                        switch (((framebuffers[0] != 0
                            ? constant73()
                            : constant74()) ^ 0x5755a889) - 519222876) {
                            case -1984684005 -> {
                                return true;
                            }
                            case -140545281 -> {
                            }
                            default -> throw null;
                        }
                    }
                    case 1610317643 -> {
                    }
                    default -> throw null;
                }
            }
            case 675134876 -> {
            }
            default -> throw null;
        }

        // The old levels are freed before new names replace them in the arrays. releaseTargets
        // zeroes the cached size, so the new size must be stored after this call.
        releaseTargets();
        cachedWidth = width;
        cachedHeight = height;
        // These start at the input size and are halved before each level is made.
        int levelWidth = width;
        int levelHeight = height;

        int i = 0;
        while (true) {
            switch (((i < LAYER_COUNT
                ? constant75()
                : constant76()) ^ 0x2dd46c41) + 300853544) {
                case -127986909 -> {
                }
                case 496225277 -> {
                    return true;
                }
                default -> throw null;
            }

            // Integer halving with a floor of 4. Example: a 100 by 37 input gives 50 by 18, then
            // 25 by 9, then 12 by 4, since 9/2 is 4.
            levelWidth = Math.max(4, levelWidth / 2);
            levelHeight = Math.max(4, levelHeight / 2);
            widths[i] = levelWidth;
            heights[i] = levelHeight;

            // Each level texture is created and bound, then gets four parameters before its
            // storage is allocated. The parameter names come from constant78, constant80,
            // constant81 and constant83. constant79 supplies the value for the first two and
            // constant82 for the last two.
            final int texture = GL11.glGenTextures();
            GL11.glBindTexture((Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361, texture);
            GL11.glTexParameteri((Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                Integer.rotateRight(constant78(), 5) - 1910307985 ^ 0x1de51e3f,
                Integer.rotateRight(constant79() + 296760923 ^ 0x5e41e0ec, 13));
            GL11.glTexParameteri((Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                Integer.rotateRight((constant80() ^ 0x13e1b975) - 1027320645, 24),
                Integer.rotateRight(constant79() + 296760923 ^ 0x5e41e0ec, 13));
            GL11.glTexParameteri((Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                Integer.rotateLeft(constant81() ^ 0x78f4c2ee, 23) - 1634548182,
                Integer.rotateRight((constant82() ^ 0xf61d495) - -1817808415, 6));
            GL11.glTexParameteri((Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                Integer.rotateLeft((constant83() ^ 0x6ca806bb) - 817036754, 19),
                Integer.rotateRight((constant82() ^ 0xf61d495) - -1817808415, 6));
            // Allocates storage of levelWidth by levelHeight at mip level 0, with internal format,
            // pixel format and type from constant84 to constant86. The pixel address 0L uploads no
            // data, so contents are undefined until a pass draws into the level.
            GL11.glTexImage2D(
                (Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                0,
                Integer.rotateRight((constant84() ^ 0xedd53e74) - 1119710133, 6),
                levelWidth,
                levelHeight,
                0,
                Integer.rotateLeft(constant85() - 1725280887, 1) ^ 0xe639f315,
                (Integer.rotateLeft(constant86(), 18) ^ 0xe4c5302d) - 436304154,
                0L);

            // Each level gets its own framebuffer, with the level texture at the attachment point
            // from constant88.
            final int fbo = GL30.glGenFramebuffers();
            GL30.glBindFramebuffer(Integer.rotateRight(constant87() ^ 0x79b8b9f6, 19) + 1040620343, fbo);
            GL30.glFramebufferTexture2D(
                Integer.rotateRight(constant87() ^ 0x79b8b9f6, 19) + 1040620343,
                Integer.rotateRight(constant88(), 18) - 707654034 ^ 0x3743fe30,
                (Integer.rotateLeft(constant77(), 2) ^ 0x253d82d0) - 1682508361,
                texture,
                0);

            // A framebuffer that is not complete, judged by the status from constant89, ends the
            // build. This level's texture and framebuffer, not yet stored, are deleted, and
            // releaseTargets clears the stored levels and the cached size, so the next blur tries
            // the whole build again.
            switch (((GL30.glCheckFramebufferStatus(
                Integer.rotateRight(constant87() ^ 0x79b8b9f6, 19) + 1040620343)
                != (Integer.rotateRight(constant89(), 16) ^ 0xfb194e74) + 2030751564
                ? constant73()
                : constant74()) ^ 0x2c9da90d) - 1125117469) {
                case 709507778 -> {
                }
                case -1872827946 -> {
                    GL30.glDeleteFramebuffers(fbo);
                    GL11.glDeleteTextures(texture);
                    releaseTargets();
                    return false;
                }
                default -> throw null;
            }

            // Stored only after the check passes. Once all LAYER_COUNT levels are stored, the loop
            // test ends the build with true.
            textures[i] = texture;
            framebuffers[i] = fbo;
            ++i;
        }
    }

    /**
     * Builds, once, the vertex array for a single triangle that covers the whole viewport. Its
     * corners (-1,-1), (3,-1) and (-1,3) enclose the square from -1 to 1. The long edge lies on
     * x+y=2 and passes exactly through the corner (1,1), and everything outside the square is
     * clipped.
     */
    private void createQuad() {
        switch (((vertexArray != 0
            ? constant90()
            : constant91()) ^ 0x6f9aa7ec) - 2012567190) {
            case -382910095 -> {
                return;
            }
            case -379314940 -> {
            }
            default -> throw null;
        }

        final float[] vertices = {
            -1.0F, -1.0F,
            3.0F, -1.0F,
            -1.0F, 3.0F
        };

        vertexArray = GL30.glGenVertexArrays();
        vertexBuffer = GL15.glGenBuffers();
        // The vertex array is bound before the buffer and attribute setup, so it records the
        // attribute layout. It stays bound after return.
        GL30.glBindVertexArray(vertexArray);
        // The buffer target and the usage argument come from constant92 and constant93.
        GL15.glBindBuffer((Integer.rotateRight(constant92(), 21) ^ 0x5f7b7828) - 1719414770, vertexBuffer);
        GL15.glBufferData(
            (Integer.rotateRight(constant92(), 21) ^ 0x5f7b7828) - 1719414770,
            vertices,
            Integer.rotateLeft((constant93() ^ 0xfe24a4af) - 1111497368, 11));
        // Attribute 0 reads two floats per vertex, with a stride of 8 bytes from offset 0, and
        // takes its component type from constant94.
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(
            0,
            2,
            Integer.rotateRight(constant94() ^ 0xc3b65ff8, 8) + 1255578416,
            false,
            Float.BYTES * 2,
            0L);
    }

    /**
     * Frees every level framebuffer and texture and zeroes each slot, then clears the cached size
     * and rendered. Zero slots are skipped, so a second call deletes nothing. widths and heights
     * keep their old values.
     */
    private void releaseTargets() {
        int i = 0;
        while (true) {
            switch (((i < LAYER_COUNT
                ? constant95()
                : constant96()) ^ 0xbcb77f49) - 2026855141) {
                // Loop body: one case frees level i and moves on; the other resets the shared
                // state and returns.
                case -904909488 -> {

                    switch (((framebuffers[i] != 0
                        ? constant97()
                        : constant98()) ^ 0x3b482e93) - 1417619698) {
                        case -1788586952 -> {
                            GL30.glDeleteFramebuffers(framebuffers[i]);
                            framebuffers[i] = 0;
                        }
                        case -394602420 -> {
                        }
                        default -> throw null;
                    }

                    switch (((textures[i] != 0
                        ? constant99()
                        : constant100()) ^ 0x1b84cc0d) - 1141220418) {
                        case -769275857 -> {
                            GL11.glDeleteTextures(textures[i]);
                            textures[i] = 0;
                        }
                        case 937807827 -> {
                        }
                        default -> throw null;
                    }

                    ++i;
                }
                case 546600296 -> {
                    cachedWidth = 0;
                    cachedHeight = 0;
                    rendered = false;
                    return;
                }
                default -> throw null;
            }
        }
    }

    /**
     * Frees the levels, the prepareTarget objects, the triangle and both programs, and resets the
     * link state. Every field ends as on a new instance, so the object can be used again. The GL
     * context that owns these names must be current.
     */
    public void dispose() {
        releaseTargets();

        switch (((depthRenderbuffer != 0
            ? constant101()
            : constant102()) ^ 0x91b28b83) + 303674861) {
            case 2084965793 -> {
            }
            case 720876682 -> {
                GL30.glDeleteRenderbuffers(depthRenderbuffer);
                depthRenderbuffer = 0;
            }
            default -> throw null;
        }

        targetWidth = 0;
        targetHeight = 0;

        switch (((framebuffer != 0
            ? constant103()
            : constant104()) ^ 0xe119674c) + 121786837) {
            case 440423450 -> {
            }
            case 351070134 -> {
                GL30.glDeleteFramebuffers(framebuffer);
                framebuffer = 0;
            }
            default -> throw null;
        }

        attachedTexture = 0;

        switch (((vertexBuffer != 0
            ? constant105()
            : constant106()) ^ 0x27103a36) + 773239291) {
            case 1242176171 -> {
            }
            case 120644922 -> {
                GL15.glDeleteBuffers(vertexBuffer);
                vertexBuffer = 0;
            }
            default -> throw null;
        }

        switch (((vertexArray != 0
            ? constant107()
            : constant108()) ^ 0x89b6470f) + 1372641614) {
            case -1564288006 -> {
                GL30.glDeleteVertexArrays(vertexArray);
                vertexArray = 0;
            }
            case -964740906 -> {
            }
            default -> throw null;
        }

        switch (((programA != 0
            ? constant101()
            : constant102()) ^ 0xd2c364c1) + 204877525) {
            case 1742880948 -> {
                GL20.glDeleteProgram(programA);
                programA = 0;
            }
            case 898885579 -> {
            }
            default -> throw null;
        }

        switch (((programB != 0
            ? constant105()
            : constant106()) ^ 0x23350907) - 692795920) {
            case -158654095 -> {
            }
            case -1275869698 -> {
                GL20.glDeleteProgram(programB);
                programB = 0;
            }
            default -> throw null;
        }

        // Clearing both flags lets tryLink compile again, even after a failed attempt.
        linked = false;
        linkAttempted = false;
    }

    /**
     * Bootstrap for cell 110. It accepts only a lookup whose class is Blur, computes a long key
     * with fixed arithmetic that wraps on overflow, and returns what
     * DynamicCallSites.decryptWithCallerClass yields for the lookup, name, type, the key and three
     * further values each offset by it. It runs only through bootstrapHandle1, and
     * ConstantCell.constant wraps any checked exception it throws in a BootstrapMethodError.
     */
    private static Object decryptBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (lookup.lookupClass() != Blur.class) {
            throw new IllegalArgumentException();
        }
        // Recomputed on every call from literals alone; no field holds it.
        final long key = (Long.rotateRight((Long.rotateLeft(6238546227698042100L, 25) ^ 0xbe69a505ddbfd953L)
            * 5793974875864715401L, 57) * 330158158481246455L ^ 0x9fc4a2afd880d178L) - 6678539208448655889L;
        return DynamicCallSites.decryptWithCallerClass(lookup, name, type,
            key,
            (Long.rotateLeft(-8685387246900380717L * 4623159132811436989L ^ 0xc3ca0363c38bdf65L, 53)
                ^ 0xd157cdec73d7418fL) - -5349806645107209009L + key,
            Long.rotateLeft(3104661357208254551L + 5841807858214036437L ^ 0xa02d1b392b185330L, 41)
                * -667263431121424485L + key,
            Long.rotateRight(((Long.rotateRight(4153768678410611654L, 45) + 2923586923369407249L
                ^ 0x82ee0dd04ea91b1cL) + 8301369180082242659L) * 1353752011762675333L, 10) + key);
    }

    /**
     * Bootstrap for every constant method except constant109. After the same lookup check, it
     * passes the object from constant109, with the lookup, name and type, to
     * DynamicCallSites.decryptWithLookup. Resolving any of those constants therefore first
     * resolves cell 110 and, through it, bootstrapHandle1.
     */
    private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name, final Class type) {
        if (lookup.lookupClass() != Blur.class) {
            throw new IllegalArgumentException();
        }
        return DynamicCallSites.decryptWithLookup(constant109(), lookup, name, type);
    }

    /**
     * Holds VERTEX_SOURCE in cell 0 and shows the pattern every constant method follows. It reads
     * the cell; if the cell is empty, it resolves through a bootstrap handle and stores the result
     * with keep. A LinkageError is stored instead of a value, so later calls rethrow the same
     * error without retrying; this includes the BootstrapMethodError that ConstantCell.constant
     * throws for other failures.
     */
    private static String constant0() {
        ConstantCell value = ConstantCell.cells.get(0);
        if (value == null) {

            try {
                // If another thread stored first, keep returns that thread's cell, and get returns
                // its value or throws its error.
                return (String) (value = ConstantCell.keep(0, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdml", String.class), null)).get();
            } catch (LinkageError failure) {
                // Because keep writes only into an empty slot, this records the error only when no
                // other result was stored first. value.get() below then throws whichever error the
                // slot holds.
                value = ConstantCell.keep(0, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Handle to resolveBootstrap, found once and cached in cell 1. A lookup failure becomes a
     * matching LinkageError through failure and is cached, so every constant method that uses this
     * handle then throws it.
     */
    private static MethodHandle bootstrapHandle0() {
        ConstantCell value = ConstantCell.cells.get(1);

        if (value == null) {
            try {
                value = ConstantCell.keep(1, MethodHandles.lookup().findStatic(
                    Blur.class,
                    "resolveBootstrap",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                value = ConstantCell.keep(1, null, ConstantCell.failure(failure));
            } catch (LinkageError failure) {
                value = ConstantCell.keep(1, null, failure);
            }
        }

        return (MethodHandle) value.get();
    }

    /**
     * Both bootstrap methods must have exactly this type, (Lookup, String, Class) to Object,
     * because findStatic matches it exactly and ConstantCell.constant requires a Lookup as the
     * first parameter.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class,
            MethodHandles.Lookup.class,
            String.class,
            Class.class);
    }

    /**
     * Cell 2: FRAGMENT_SOURCE_A, resolved at class initialization.
     */
    private static String constant1() {
        ConstantCell value = ConstantCell.cells.get(2);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(2, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdmk", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(2, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 3: FRAGMENT_SOURCE_B, resolved at class initialization.
     */
    private static String constant2() {
        ConstantCell value = ConstantCell.cells.get(3);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(3, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdmn", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(3, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 4: the logger name. It is the first constant resolved, since log is the first static
     * field initialized.
     */
    private static String constant3() {
        ConstantCell value = ConstantCell.cells.get(4);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(4, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdjl", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(4, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 5: a selector for the sourceTexture test and the first depthRenderbuffer test in
     * prepareTarget, paired with constant5. Each use site applies its own xor and offset.
     */
    private static int constant4() {
        ConstantCell value = ConstantCell.cells.get(5);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(5, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdme", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(5, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 6: the other half of the pair with constant4.
     */
    private static int constant5() {
        ConstantCell value = ConstantCell.cells.get(6);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(6, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdmf", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(6, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 7: a selector for the width test in prepareTarget, paired with constant7.
     */
    private static int constant6() {
        ConstantCell value = ConstantCell.cells.get(7);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(7, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdm8", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(7, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 8: the second selector for the width test in prepareTarget.
     */
    private static int constant7() {
        ConstantCell value = ConstantCell.cells.get(8);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(8, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdm9", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(8, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 9: a selector shared by the height and targetHeight tests and both completeness checks
     * in prepareTarget, paired with constant9.
     */
    private static int constant8() {
        ConstantCell value = ConstantCell.cells.get(9);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(9, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdma", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(9, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 10: partner of constant8 in those four switches.
     */
    private static int constant9() {
        ConstantCell value = ConstantCell.cells.get(10);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(10, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdmb", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(10, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 11: a selector for the framebuffer, attachedTexture, targetWidth and second
     * depthRenderbuffer tests in prepareTarget, paired with constant11.
     */
    private static int constant10() {
        ConstantCell value = ConstantCell.cells.get(11);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(11, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdm4", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(11, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 12: partner of constant10.
     */
    private static int constant11() {
        ConstantCell value = ConstantCell.cells.get(12);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(12, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdm5", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(12, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 13: after rotation, xor and offset, yields the framebuffer target for every framebuffer
     * call in prepareTarget.
     */
    private static int constant12() {
        ConstantCell value = ConstantCell.cells.get(13);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(13, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmm", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(13, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 14: yields the attachment point for sourceTexture in prepareTarget.
     */
    private static int constant13() {
        ConstantCell value = ConstantCell.cells.get(14);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(14, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmh", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(14, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 15: yields the texture target passed with sourceTexture when it is attached.
     */
    private static int constant14() {
        ConstantCell value = ConstantCell.cells.get(15);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(15, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmg", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(15, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 16: yields the renderbuffer target used for binding, storage and attachment in
     * prepareTarget.
     */
    private static int constant15() {
        ConstantCell value = ConstantCell.cells.get(16);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(16, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmj", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(16, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 17: yields the storage format of the depth renderbuffer.
     */
    private static int constant16() {
        ConstantCell value = ConstantCell.cells.get(17);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(17, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmi", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(17, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 18: yields the attachment point of the depth renderbuffer, used both to attach and to
     * detach it.
     */
    private static int constant17() {
        ConstantCell value = ConstantCell.cells.get(18);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(18, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmd", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(18, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 19: yields the status value that both completeness checks in prepareTarget compare
     * against.
     */
    private static int constant18() {
        ConstantCell value = ConstantCell.cells.get(19);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(19, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdmc", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(19, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 20: a selector for the needBlur test in blur, paired with constant20.
     */
    private static int constant19() {
        ConstantCell value = ConstantCell.cells.get(20);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(20, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlo", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(20, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 21: partner of constant19.
     */
    private static int constant20() {
        ConstantCell value = ConstantCell.cells.get(21);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(21, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlp", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(21, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 22: a selector for the sourceTexture test and both loop tests in blur, paired with
     * constant22.
     */
    private static int constant21() {
        ConstantCell value = ConstantCell.cells.get(22);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(22, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlq", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(22, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 23: partner of constant21.
     */
    private static int constant22() {
        ConstantCell value = ConstantCell.cells.get(23);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(23, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlr", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(23, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 24: a selector for the width, tryLink and resize tests in blur, paired with constant24.
     */
    private static int constant23() {
        ConstantCell value = ConstantCell.cells.get(24);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(24, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlk", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(24, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 25: partner of constant23.
     */
    private static int constant24() {
        ConstantCell value = ConstantCell.cells.get(25);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(25, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdll", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(25, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 26: a selector for the height test in blur, paired with constant26.
     */
    private static int constant25() {
        ConstantCell value = ConstantCell.cells.get(26);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(26, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlm", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(26, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 27: partner of constant25.
     */
    private static int constant26() {
        ConstantCell value = ConstantCell.cells.get(27);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(27, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdln", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(27, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 28: yields the first capability disabled in blur.
     */
    private static int constant27() {
        ConstantCell value = ConstantCell.cells.get(28);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(28, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdm0", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(28, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 29: yields the second capability disabled in blur.
     */
    private static int constant28() {
        ConstantCell value = ConstantCell.cells.get(29);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(29, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdm3", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(29, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 30: yields the third capability disabled in blur.
     */
    private static int constant29() {
        ConstantCell value = ConstantCell.cells.get(30);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(30, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdm2", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(30, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 31: yields the fourth capability disabled in blur.
     */
    private static int constant30() {
        ConstantCell value = ConstantCell.cells.get(31);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(31, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlx", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(31, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 32: yields the fifth capability disabled in blur.
     */
    private static int constant31() {
        ConstantCell value = ConstantCell.cells.get(32);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(32, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlw", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(32, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 33: yields the sixth capability disabled in blur.
     */
    private static int constant32() {
        ConstantCell value = ConstantCell.cells.get(33);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(33, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlz", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(33, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 34: yields the face argument of glPolygonMode in blur.
     */
    private static int constant33() {
        ConstantCell value = ConstantCell.cells.get(34);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(34, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdly", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(34, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 35: yields the mode argument of glPolygonMode in blur.
     */
    private static int constant34() {
        ConstantCell value = ConstantCell.cells.get(35);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(35, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlt", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(35, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 36: yields the texture unit made active in blur.
     */
    private static int constant35() {
        ConstantCell value = ConstantCell.cells.get(36);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(36, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdls", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(36, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 37: the name of the sampler uniform, looked up in both programs and set to 0.
     */
    private static String constant36() {
        ConstantCell value = ConstantCell.cells.get(37);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(37, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdm7", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(37, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 38: the name of the uniform that receives the half-texel offset.
     */
    private static String constant37() {
        ConstantCell value = ConstantCell.cells.get(38);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(38, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdm6", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(38, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 39: the name of the uniform that receives the per-pass radius.
     */
    private static String constant38() {
        ConstantCell value = ConstantCell.cells.get(39);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(39, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdm1", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(39, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 40: yields the framebuffer target bound for every pass in blur.
     */
    private static int constant39() {
        ConstantCell value = ConstantCell.cells.get(40);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(40, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlv", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(40, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 41: yields the texture target used to bind each pass's input.
     */
    private static int constant40() {
        ConstantCell value = ConstantCell.cells.get(41);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(41, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdlu", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(41, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 42: a selector for the rendered test in getTexture, paired with constant42.
     */
    private static int constant41() {
        ConstantCell value = ConstantCell.cells.get(42);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(42, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlg", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(42, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 43: partner of constant41.
     */
    private static int constant42() {
        ConstantCell value = ConstantCell.cells.get(43);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(43, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlh", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(43, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 44: a selector for the rendered test in getWidth, paired with constant44.
     */
    private static int constant43() {
        ConstantCell value = ConstantCell.cells.get(44);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(44, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdli", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(44, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 45: partner of constant43.
     */
    private static int constant44() {
        ConstantCell value = ConstantCell.cells.get(45);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(45, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlj", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(45, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 46: a selector for the rendered test in getHeight, paired with constant46.
     */
    private static int constant45() {
        ConstantCell value = ConstantCell.cells.get(46);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(46, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlc", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(46, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 47: partner of constant45.
     */
    private static int constant46() {
        ConstantCell value = ConstantCell.cells.get(47);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(47, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdld", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(47, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 48: a selector for the linked test and both cleanup tests in tryLink, paired with
     * constant48. Each site's own arithmetic maps the pair to different labels.
     */
    private static int constant47() {
        ConstantCell value = ConstantCell.cells.get(48);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(48, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdle", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(48, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 49: partner of constant47.
     */
    private static int constant48() {
        ConstantCell value = ConstantCell.cells.get(49);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(49, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlf", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(49, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 50: a selector for the linkAttempted test in tryLink, paired with constant50.
     */
    private static int constant49() {
        ConstantCell value = ConstantCell.cells.get(50);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(50, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl8", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(50, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 51: partner of constant49.
     */
    private static int constant50() {
        ConstantCell value = ConstantCell.cells.get(51);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(51, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl9", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(51, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 52: a selector for the programA test after linking, paired with constant52.
     */
    private static int constant51() {
        ConstantCell value = ConstantCell.cells.get(52);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(52, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdla", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(52, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 53: partner of constant51.
     */
    private static int constant52() {
        ConstantCell value = ConstantCell.cells.get(53);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(53, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdlb", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(53, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 54: a selector for the programB test after linking, paired with constant54.
     */
    private static int constant53() {
        ConstantCell value = ConstantCell.cells.get(54);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(54, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl4", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(54, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 55: partner of constant53.
     */
    private static int constant54() {
        ConstantCell value = ConstantCell.cells.get(55);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(55, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl5", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(55, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 56: yields the shader stage used with the vertex argument of linkProgram.
     */
    private static int constant55() {
        ConstantCell value = ConstantCell.cells.get(56);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(56, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdl6", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(56, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 57: a selector for the first compile result in linkProgram, paired with constant57.
     */
    private static int constant56() {
        ConstantCell value = ConstantCell.cells.get(57);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(57, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl2", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(57, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 58: partner of constant56.
     */
    private static int constant57() {
        ConstantCell value = ConstantCell.cells.get(58);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(58, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdl3", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(58, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 59: yields the shader stage used with the fragment argument of linkProgram.
     */
    private static int constant58() {
        ConstantCell value = ConstantCell.cells.get(59);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(59, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdl1", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(59, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 60: a selector for the second compile result in linkProgram, paired with constant60.
     */
    private static int constant59() {
        ConstantCell value = ConstantCell.cells.get(60);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(60, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkw", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(60, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 61: partner of constant59.
     */
    private static int constant60() {
        ConstantCell value = ConstantCell.cells.get(61);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(61, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkx", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(61, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 62: yields the parameter queried for link status.
     */
    private static int constant61() {
        ConstantCell value = ConstantCell.cells.get(62);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(62, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdl0", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(62, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 63: a selector for the link-status test, paired with constant63.
     */
    private static int constant62() {
        ConstantCell value = ConstantCell.cells.get(63);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(63, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdky", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(63, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 64: partner of constant62.
     */
    private static int constant63() {
        ConstantCell value = ConstantCell.cells.get(64);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(64, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkz", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(64, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 65: the log message pattern for link failures.
     */
    private static String constant64() {
        ConstantCell value = ConstantCell.cells.get(65);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(65, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdl7", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(65, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 66: yields the parameter queried for compile status.
     */
    private static int constant65() {
        ConstantCell value = ConstantCell.cells.get(66);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(66, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdks", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(66, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 67: a selector for the compile-status test, paired with constant67.
     */
    private static int constant66() {
        ConstantCell value = ConstantCell.cells.get(67);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(67, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdku", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(67, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 68: partner of constant66.
     */
    private static int constant67() {
        ConstantCell value = ConstantCell.cells.get(68);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(68, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkv", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(68, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 69: the log message pattern for compile failures.
     */
    private static String constant68() {
        ConstantCell value = ConstantCell.cells.get(69);
        if (value == null) {

            try {
                return (String) (value = ConstantCell.keep(69, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "sdkt", String.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(69, null, failure);
            }
        }

        return (String) value.get();
    }

    /**
     * Cell 70: a selector for the cachedWidth test in resize, paired with constant70.
     */
    private static int constant69() {
        ConstantCell value = ConstantCell.cells.get(70);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(70, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkf", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(70, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 71: partner of constant69.
     */
    private static int constant70() {
        ConstantCell value = ConstantCell.cells.get(71);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(71, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkc", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(71, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 72: a selector for the cachedHeight test in resize, paired with constant72.
     */
    private static int constant71() {
        ConstantCell value = ConstantCell.cells.get(72);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(72, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk9", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(72, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 73: partner of constant71.
     */
    private static int constant72() {
        ConstantCell value = ConstantCell.cells.get(73);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(73, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdke", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(73, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 74: a selector for the framebuffers[0] test and the per-level completeness check in
     * resize, paired with constant74.
     */
    private static int constant73() {
        ConstantCell value = ConstantCell.cells.get(74);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(74, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdkb", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(74, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 75: partner of constant73.
     */
    private static int constant74() {
        ConstantCell value = ConstantCell.cells.get(75);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(75, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk8", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(75, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 76: a selector for the level loop test in resize, paired with constant76.
     */
    private static int constant75() {
        ConstantCell value = ConstantCell.cells.get(76);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(76, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk5", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(76, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 77: partner of constant75.
     */
    private static int constant76() {
        ConstantCell value = ConstantCell.cells.get(77);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(77, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdka", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(77, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 78: yields the texture target for every level texture call in resize, including the
     * attachment.
     */
    private static int constant77() {
        ConstantCell value = ConstantCell.cells.get(78);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(78, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkp", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(78, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 79: yields the first texture parameter name set on each level.
     */
    private static int constant78() {
        ConstantCell value = ConstantCell.cells.get(79);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(79, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdko", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(79, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 80: yields the value shared by the first two texture parameters.
     */
    private static int constant79() {
        ConstantCell value = ConstantCell.cells.get(80);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(80, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkr", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(80, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 81: yields the second texture parameter name.
     */
    private static int constant80() {
        ConstantCell value = ConstantCell.cells.get(81);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(81, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkq", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(81, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 82: yields the third texture parameter name.
     */
    private static int constant81() {
        ConstantCell value = ConstantCell.cells.get(82);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(82, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkl", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(82, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 83: yields the value shared by the third and fourth texture parameters.
     */
    private static int constant82() {
        ConstantCell value = ConstantCell.cells.get(83);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(83, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkk", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(83, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 84: yields the fourth texture parameter name.
     */
    private static int constant83() {
        ConstantCell value = ConstantCell.cells.get(84);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(84, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkn", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(84, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 85: yields the internal format of the level textures.
     */
    private static int constant84() {
        ConstantCell value = ConstantCell.cells.get(85);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(85, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkm", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(85, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 86: yields the pixel format argument of glTexImage2D.
     */
    private static int constant85() {
        ConstantCell value = ConstantCell.cells.get(86);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(86, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkh", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(86, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 87: yields the pixel type argument of glTexImage2D.
     */
    private static int constant86() {
        ConstantCell value = ConstantCell.cells.get(87);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(87, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkg", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(87, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 88: yields the framebuffer target used in resize.
     */
    private static int constant87() {
        ConstantCell value = ConstantCell.cells.get(88);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(88, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkj", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(88, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 89: yields the attachment point of each level texture.
     */
    private static int constant88() {
        ConstantCell value = ConstantCell.cells.get(89);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(89, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdki", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(89, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 90: yields the complete status that resize compares against.
     */
    private static int constant89() {
        ConstantCell value = ConstantCell.cells.get(90);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(90, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdkd", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(90, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 91: a selector for the vertexArray test in createQuad, paired with constant91.
     */
    private static int constant90() {
        ConstantCell value = ConstantCell.cells.get(91);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(91, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk0", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(91, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 92: partner of constant90.
     */
    private static int constant91() {
        ConstantCell value = ConstantCell.cells.get(92);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(92, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk1", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(92, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 93: yields the buffer target for the vertex buffer.
     */
    private static int constant92() {
        ConstantCell value = ConstantCell.cells.get(93);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(93, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdk4", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(93, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 94: yields the usage argument of glBufferData.
     */
    private static int constant93() {
        ConstantCell value = ConstantCell.cells.get(94);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(94, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdk7", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(94, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 95: yields the component type of attribute 0.
     */
    private static int constant94() {
        ConstantCell value = ConstantCell.cells.get(95);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(95, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "vdk6", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(95, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 96: a selector for the loop test in releaseTargets, paired with constant96.
     */
    private static int constant95() {
        ConstantCell value = ConstantCell.cells.get(96);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(96, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk2", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(96, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 97: partner of constant95.
     */
    private static int constant96() {
        ConstantCell value = ConstantCell.cells.get(97);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(97, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdk3", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(97, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 98: a selector for the framebuffers[i] test in releaseTargets, paired with constant98.
     */
    private static int constant97() {
        ConstantCell value = ConstantCell.cells.get(98);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(98, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjw", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(98, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 99: partner of constant97.
     */
    private static int constant98() {
        ConstantCell value = ConstantCell.cells.get(99);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(99, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjx", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(99, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 100: a selector for the textures[i] test in releaseTargets, paired with constant100.
     */
    private static int constant99() {
        ConstantCell value = ConstantCell.cells.get(100);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(100, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjy", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(100, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 101: partner of constant99.
     */
    private static int constant100() {
        ConstantCell value = ConstantCell.cells.get(101);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(101, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjz", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(101, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 102: a selector for the depthRenderbuffer and programA tests in dispose, paired with
     * constant102.
     */
    private static int constant101() {
        ConstantCell value = ConstantCell.cells.get(102);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(102, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjs", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(102, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 103: partner of constant101.
     */
    private static int constant102() {
        ConstantCell value = ConstantCell.cells.get(103);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(103, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjt", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(103, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 104: a selector for the framebuffer test in dispose, paired with constant104.
     */
    private static int constant103() {
        ConstantCell value = ConstantCell.cells.get(104);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(104, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdju", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(104, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 105: partner of constant103.
     */
    private static int constant104() {
        ConstantCell value = ConstantCell.cells.get(105);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(105, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjv", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(105, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 106: a selector for the vertexBuffer and programB tests in dispose, paired with
     * constant106.
     */
    private static int constant105() {
        ConstantCell value = ConstantCell.cells.get(106);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(106, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjo", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(106, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 107: partner of constant105.
     */
    private static int constant106() {
        ConstantCell value = ConstantCell.cells.get(107);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(107, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjp", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(107, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 108: a selector for the vertexArray test in dispose, paired with constant108.
     */
    private static int constant107() {
        ConstantCell value = ConstantCell.cells.get(108);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(108, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjq", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(108, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 109: partner of constant107.
     */
    private static int constant108() {
        ConstantCell value = ConstantCell.cells.get(109);
        if (value == null) {

            try {
                return (int) (value = ConstantCell.keep(109, ConstantCell.constant(bootstrapHandle0(),
                    MethodHandles.lookup(), "fdjr", int.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(109, null, failure);
            }
        }

        return (int) value.get();
    }

    /**
     * Cell 110: resolved through bootstrapHandle1 rather than bootstrapHandle0, because
     * resolveBootstrap itself reads this value and would otherwise need it before it exists. The long
     * string is passed unchanged as the bootstrap name argument.
     */
    private static Object constant109() {
        ConstantCell value = ConstantCell.cells.get(110);
        if (value == null) {

            try {
                return (value = ConstantCell.keep(110, ConstantCell.constant(bootstrapHandle1(),
                MethodHandles.lookup(),
                "t1q3wf0j:ZichIw1AhkL-YA6LFgLloBhYoiuH4dq1Z8Va2-vMyX6bsOUweYWq5lb_FsDUQkuRVkC_plJONZGy-k3DkZ0CqjazM63_vA8XolNYm8hBwhEDOhfiHrOqfD8Kjc3yb6UmCGm7wzqFPjUxSuYO9ag6ewFzy4szvDbrkWX-KhvLj8xfWmaPMBLTLnvesYet9yow62ZOWwbaQegh6PIqt674dzpjgUvp-kdbUdTezWFu9Z15IIIL4fFDM4I0fWBYZt6RVVehghlb7ul6lh1hbocBWm5UT1CDN6P0UZt4tnqNOQc1CS3W_FYMSZyg2N23CVPI4HNRZmQKDaoZcWheNCb2Z7xhTIiXbUH7wjCKJYIiNC0uoOq-cS6d0uCvwmV8wpS_HAepojBrNcjfFhELlZ6R4__U9p-PCWdMdAxnc6A_WycsPRZR_cjrbCO5HSHWI37wPDQ4xlvenfnFgCr6hdv2yYdKNYQ8LYLGYwL1o9cYkfd_mLUYOsJUL7VLWVWWL155aXh8LW_Nij6jJ-MIeCrSh-UCxKdXJAw9zPHTq4sugWaWkWfcbmQSB7zOkqwQlREflpVUIZLEfUjOIBYvQy19phzpa6AOSw8wsuUXRhB0__MYQV-Qge6QTp2ccQinD1LZAiBWhzj4EMDRNKdsk8CW0IFOet9mphZ80XhMeuzu3zUsMhX8oW-VD9PJd8IdGq8EJe5-hhi51A8PocmtOJCjSORinzZSPqwVp91WRlBcY2_8efJUeSVdcG8g9p3vyJhLBy7z_GcuD5kEFrPaTk2ewvwSwc8TugAPTW4TDZwsjBXnyw05C7T03McwT14DA51kiZ3nEX9soTo_u3c04PIJ3APQuj0Cg-o7NbUtgvNY4S9nW1qNb1-8WRWXXPAmWf0DIWL5XdycKHs9Ja44fGPXKqCMZj27f90LB0eVd23W5n9kebJp86a4ILthA6eDzOD6_JRX8tHKqbk4ooqcZVXn1WjpFNRyb0Zh8F1l3AJgfRekPaaswXYbvY2y02TTGmPahTt1o2pq-AUskq0UwvF8ZYtHd-ThkycLR-V-I1ZDkwip80npi5cRI4-w5QVHmu1-GIflc3GbWbGjZnH53eF_3LyK-84XVkIk28W3Kq3PaQLIJRRb3qsQgNx0Ti0dWj1bVrdJ6EQJhV1lNEpVxam7E825FUslCLfk2gJJDgZSJPhe8CyRgYBe8_V8JGcttg5vREiWS5vEvCddxGXlE7NhIRxPRYETC62CG215C2Zc_lJDaCHNbW7WXg2DbrSrWzabw79k_CWel_C5CJpgTTmYIgGHizeu06m-oj4SPWVgshkay8YDWJDfF2bgIoH-TSgLChzr0IUjKtXwllYX73XX457HdgqqAAgtPn0panN2Hqy4s-hX1hgJo86V_KzymJNWKvkPTuHjAgLwGHs-MA",
                Object.class), null)).get();
            } catch (LinkageError failure) {
                value = ConstantCell.keep(110, null, failure);
            }
        }

        return value.get();
    }

    /**
     * Handle to decryptBootstrap, cached in cell 111. Lookup failures are mapped and cached as in
     * bootstrapHandle0.
     */
    private static MethodHandle bootstrapHandle1() {
        ConstantCell value = ConstantCell.cells.get(111);

        if (value == null) {
            try {
                value = ConstantCell.keep(111, MethodHandles.lookup().findStatic(
                    Blur.class,
                    "decryptBootstrap",
                    bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                value = ConstantCell.keep(111, null, ConstantCell.failure(failure));
            } catch (LinkageError failure) {
                value = ConstantCell.keep(111, null, failure);
            }
        }

        return (MethodHandle) value.get();
    }

    /** Lazily resolved constants, each cached once together with any linkage failure. */
    private static final class ConstantCell {

        /**
         * 112 slots: constant0 to constant109 use cell 0 and cells 2 to 110, bootstrapHandle0 uses
         * cell 1 and bootstrapHandle1 uses cell 111. A slot is written at most once, so a resolved
         * value or failure is permanent while the class is loaded.
         */
        static final AtomicReferenceArray<ConstantCell> cells = new AtomicReferenceArray<>(112);

        /**
         * Only one of value and error is meaningful. Every call to keep in this class passes a
         * null value together with an error, or a value together with a null error.
         */
        final Object value;
        final LinkageError error;

        ConstantCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot. When threads race, the first write wins,
         * and every caller gets back the stored cell rather than its own, so all callers see the
         * same result.
         */
        static ConstantCell keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new ConstantCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error, the same instance each time, instead of returning a value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap handle and requires a CallSite whose target type equals
         * arguments[2]; otherwise it raises ClassCastException or WrongMethodTypeException, which
         * the catch below wraps. Errors pass through unwrapped, and every other Throwable becomes
         * a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown before it runs.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The result passes through an identity handle of the class in arguments[2], which
                // converts it to that type. For int.class an Integer passes and comes back boxed,
                // while a String or null raises an exception that becomes a BootstrapMethodError,
                // so the casts in the constant methods cannot fail.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A cause that already is one is
         * returned as it is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. Example:
         * findStatic throwing NoSuchMethodException yields a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError cause) return cause;
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Throws any Throwable without a checked-exception declaration: T is inferred as an
         * unchecked type at call sites and the cast is erased, so nothing is checked at run time.
         * The declared return type only lets a caller write throw pass(x); the method never
         * returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
