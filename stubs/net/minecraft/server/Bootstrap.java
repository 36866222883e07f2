/* Stand-in for Minecraft's Bootstrap: only what this project calls. Not the real class. */
package net.minecraft.server;

/** Registers the game's built-in content; the stand-ins hold none, so there is nothing to register. */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
    }
}
