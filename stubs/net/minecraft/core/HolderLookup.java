/* Stand-in for Minecraft's HolderLookup: only what this project calls. Not the real class. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Looks registry values up by key. */
public interface HolderLookup<T> {

    /** The registries of one game: each is looked up by its key. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<Registry<T>> registryKey);
    }

    /** One registry: getOrThrow gives the holder of a key, or throws when the key is absent. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        Holder<T> getOrThrow(ResourceKey<T> key);
    }
}
