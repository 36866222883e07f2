/* Stand-in for Minecraft's VanillaRegistries: only what this project calls. Not the real class. */
package net.minecraft.data.registries;

import net.minecraft.core.HolderLookup;

/**
 * Builds the game's built-in registries (biomes, noise settings, placed features...). They are the
 * game's own content, which the stand-ins do not rebuild, so outside the game this always fails.
 */
public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    public static HolderLookup.Provider createLookup() {
        throw new UnsupportedOperationException("the game's built-in registries exist only inside the game");
    }
}
