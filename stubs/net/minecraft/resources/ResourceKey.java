/* Stand-in for Minecraft's ResourceKey: only what this project calls. Not the real class. */
package net.minecraft.resources;

/** The registry key of a value of type T: its id. */
public final class ResourceKey<T> {
    private final Identifier identifier;

    public ResourceKey(Identifier identifier) {
        this.identifier = identifier;
    }

    public Identifier identifier() {
        return identifier;
    }
}
