/* Stand-in for Minecraft's BuiltInRegistries: only what this project calls. Not the real class. */
package net.minecraft.core.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/** The block and fluid registries, filled by whoever builds the blocks and fluids. */
public final class BuiltInRegistries {
    public static final Ids<Block> BLOCK = new Ids<>();
    public static final Ids<Fluid> FLUID = new Ids<>();

    private BuiltInRegistries() {
    }

    /** Gives each registered object its id. */
    public static final class Ids<T> {
        private final Map<T, Identifier> keys = new IdentityHashMap<>();

        public synchronized <V extends T> V register(Identifier id, V value) {
            keys.put(value, id);
            return value;
        }

        /** The id of a registered object, or null for one never registered. */
        public synchronized Identifier getKey(T value) {
            return keys.get(value);
        }
    }
}
