/* Stand-in for Minecraft's client class: only what this project calls. Not the real class. */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

/** The client: the world it shows and its player (null when none is loaded), and the renderer holding the main render target. */
public class Minecraft {
    /** The world the client shows; null until one is loaded. */
    public ClientLevel level;

    /** The client's player; null while no world is loaded. */
    public LocalPlayer player;

    /** The renderer holding the main render target; null until the client has one. */
    public GameRenderer gameRenderer;

    public Minecraft() {
    }

    public Minecraft(GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
    }
}
