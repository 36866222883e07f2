/* Stand-in for Minecraft's Registry: only what this project calls. Not the real class. */
package net.minecraft.core;

/** A registry of values of type T; here only a type that registry keys name. */
public interface Registry<T> {
}
