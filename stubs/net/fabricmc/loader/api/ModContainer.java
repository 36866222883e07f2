/* Stand-in for the Fabric loader's ModContainer: only what this project calls. Not the real type. */
package net.fabricmc.loader.api;

/** One loaded mod, holding its metadata. */
public class ModContainer {
    private final ModMetadata metadata;

    public ModContainer(ModMetadata metadata) {
        this.metadata = metadata;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
