/* Stand-in for Minecraft's client class: only what this project calls. Not the real class. */
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    /** The renderer holding the main render target; null until the client has one. */
    public GameRenderer gameRenderer;

    public Minecraft() {
    }

    public Minecraft(GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
    }
}
