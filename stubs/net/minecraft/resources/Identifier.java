/* Stand-in for Minecraft's Identifier: only what this project calls. Not the real class. */
package net.minecraft.resources;

/** A namespaced id, written as namespace:path. */
public final class Identifier {
    private final String namespace;
    private final String path;

    public Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
