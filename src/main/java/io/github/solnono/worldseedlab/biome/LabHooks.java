/*
 * Static hooks that turn lifecycle and sampling events into signals on the current StatsRecorder:
 * load, save and unload send LIFECYCLE, sample sends SAMPLE, and onBegin does nothing.
 */
package io.github.solnono.worldseedlab.biome;

import net.minecraft.client.Minecraft;

public final class LabHooks {
   private LabHooks() {
   }

   public static void onBegin(ChunkEvent event) {
   }

   public static void onLoad(Minecraft minecraft, GameOptions options) {
      fire(LabState.Kind.LIFECYCLE);
   }

   public static void onSave(Minecraft minecraft, GameOptions options, ChunkEvent event) {
      fire(LabState.Kind.LIFECYCLE);
   }

   public static void onUnload(Minecraft minecraft, GameOptions options) {
      fire(LabState.Kind.LIFECYCLE);
   }

   /**
    * Only the event kind is forwarded; all arguments go unused.
    */
   public static void onSample(Minecraft minecraft, GameOptions options, ChunkEvent event, ChunkSnapshot2 snapshot, WorldRegion region, ChunkBounds bounds, TileView tileView, ChunkFlags flags) {
      fire(LabState.Kind.SAMPLE);
   }

   /**
    * Signals are dropped while StatsRecorder.current() returns null.
    */
   private static void fire(LabState.Kind kind) {
      StatsRecorder rec = StatsRecorder.current();
      if (rec != null) {
         rec.signal(kind);
      }
   }
}
