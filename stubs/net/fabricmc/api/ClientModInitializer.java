/* Stand-in for the Fabric loader's ClientModInitializer: only what this project calls. Not the real type. */
package net.fabricmc.api;

/** A mod's client entrypoint: the loader creates it and calls onInitializeClient once at start. */
public interface ClientModInitializer {
    void onInitializeClient();
}
