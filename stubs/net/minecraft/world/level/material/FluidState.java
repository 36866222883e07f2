/* Stand-in for Minecraft's FluidState: only what this project calls. Not the real class. */
package net.minecraft.world.level.material;

/** The fluid in a block, or EMPTY for none. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == null;
    }

    public Fluid getType() {
        return type;
    }
}
