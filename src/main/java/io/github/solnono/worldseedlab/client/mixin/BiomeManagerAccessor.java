/*
 * Mixin accessor that reads BiomeManager's private biomeZoomSeed long through the generated
 * wsl$getBiomeZoomSeed getter.
 */
package io.github.solnono.worldseedlab.client.mixin;

import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 访问 BiomeManager 的私有 biomeZoomSeed 字段。
 */
@Mixin(BiomeManager.class)
public interface BiomeManagerAccessor {

    @Accessor("biomeZoomSeed")
    long wsl$getBiomeZoomSeed();
}
