/* Stand-in for Minecraft's Biome: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

/** A biome; its id is carried by the ResourceKey of the Holder that hands it out. */
public class Biome {
    private final BiomeGenerationSettings generationSettings;

    public Biome(BiomeGenerationSettings generationSettings) {
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
