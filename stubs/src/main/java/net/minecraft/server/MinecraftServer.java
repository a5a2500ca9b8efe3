// Stand-in for Minecraft's server: one overworld, ticked by the dev server until halted.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private volatile boolean running = true;

    public ServerLevel overworld() {
        return overworld;
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForServer) {
        running = false;
    }
}
