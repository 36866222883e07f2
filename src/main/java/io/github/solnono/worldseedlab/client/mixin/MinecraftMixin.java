/*
 * Mixin that lets the game drive the mod: the end of every client tick calls
 * WorldSeedLabClient.onClientTick, and the end of every rendered frame calls
 * WorldSeedLabClient.onFrame.
 */
package io.github.solnono.worldseedlab.client.mixin;

import io.github.solnono.worldseedlab.client.WorldSeedLabClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @Unique
    private static final long wsl$FRAME_TIME_ORIGIN = System.nanoTime();

    @Inject(method = "tick", at = @At("TAIL"))
    private void wsl$afterTick(CallbackInfo info) {
        WorldSeedLabClient.onClientTick((Minecraft) (Object) this);
    }

    @Inject(method = "runTick", at = @At("TAIL"))
    private void wsl$afterFrame(boolean advanceGameTime, CallbackInfo info) {
        WorldSeedLabClient.onFrame((Minecraft) (Object) this, (System.nanoTime() - wsl$FRAME_TIME_ORIGIN) / 1.0E9F);
    }
}
