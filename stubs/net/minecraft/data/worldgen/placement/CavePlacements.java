/* Stand-in for Minecraft's CavePlacements: only what this project calls. Not the real class. */
package net.minecraft.data.worldgen.placement;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Keys of the cave placed features the project looks up. */
public final class CavePlacements {
    public static final ResourceKey<PlacedFeature> MONSTER_ROOM = new ResourceKey<>(new Identifier("minecraft", "monster_room"));
    public static final ResourceKey<PlacedFeature> MONSTER_ROOM_DEEP =
            new ResourceKey<>(new Identifier("minecraft", "monster_room_deep"));

    private CavePlacements() {
    }
}
