/* Stand-in for the Fabric loader's ModMetadata: only what this project calls. Not the real type. */
package net.fabricmc.loader.api;

/** What a loaded mod declares about itself: here only its version. */
public class ModMetadata {
    private final Version version;

    public ModMetadata(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
