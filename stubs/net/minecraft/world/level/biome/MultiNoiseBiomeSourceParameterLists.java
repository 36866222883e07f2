/* Stand-in for Minecraft's MultiNoiseBiomeSourceParameterLists: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the preset parameter lists the project looks up. */
public final class MultiNoiseBiomeSourceParameterLists {
    public static final ResourceKey<MultiNoiseBiomeSourceParameterList> OVERWORLD =
            new ResourceKey<>(new Identifier("minecraft", "overworld"));

    private MultiNoiseBiomeSourceParameterLists() {
    }
}
