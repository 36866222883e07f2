/* Stand-in for the Fabric loader's FabricLoader: only what this project calls. Not the real type. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one loader of a game: the mods it has loaded (by id), the object share between them, and the
 * config directory. Mods are listed by whoever starts the game, through addMod. The config directory
 * is the system property fabric.configDir, or "config" under the working directory when unset.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final ObjectShare objectShare = new ObjectShare();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public ObjectShare getObjectShare() {
        return objectShare;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.configDir", "config"));
    }

    /** Lists a loaded mod with its version, as the game's start-up does for every mod it finds. */
    public void addMod(String id, String version) {
        mods.put(id, new ModContainer(new ModMetadata(new Version(version))));
    }
}
