/* Stand-in for Minecraft's SharedConstants: only what this project calls. Not the real class. */
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;

/** The game version this client runs, detected from the version the loader lists for "minecraft". */
public final class SharedConstants {
    private static WorldVersion currentVersion;

    private SharedConstants() {
    }

    public static void tryDetectVersion() {
        if (currentVersion == null) {
            FabricLoader.getInstance().getModContainer("minecraft")
                    .ifPresent(mod -> currentVersion = new WorldVersion(mod.getMetadata().getVersion().getFriendlyString()));
        }
    }

    /** Throws IllegalStateException when no version was detected. */
    public static WorldVersion getCurrentVersion() {
        if (currentVersion == null) {
            throw new IllegalStateException("game version not detected");
        }
        return currentVersion;
    }

    public record WorldVersion(String id) {
    }
}
