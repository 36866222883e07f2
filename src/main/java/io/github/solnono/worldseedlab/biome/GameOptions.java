package io.github.solnono.worldseedlab.biome;

/**
 * The game options LabHooks receives with its lifecycle and sampling events; the hooks read
 * nothing from them.
 */
public final class GameOptions {
}
