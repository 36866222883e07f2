/* Stand-in for Minecraft's Holder: only what this project calls. Not the real class. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Holds a registry value; unwrapKey gives its key, or empty for a value without one. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();
}
