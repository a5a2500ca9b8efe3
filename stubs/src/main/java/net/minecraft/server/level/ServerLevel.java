// Stand-in for Minecraft's server level: one always-loaded chunk of block entities, each block entity
// serving the capabilities it implements.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class ServerLevel {
    private final Map<BlockPos, Object> blockEntities = new LinkedHashMap<>();

    /**
     * Gives the level itself, not a chunk as in Minecraft.
     */
    public ServerLevel getChunk(BlockPos pos) {
        return this;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blockEntities.put(pos, state.block().newBlockEntity(this, pos));
        // Always true; Minecraft can report no change.
        return true;
    }

    public Object getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, Object> getBlockEntities() {
        return blockEntities;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        var blockEntity = blockEntities.get(pos);
        return capability.type().isInstance(blockEntity) ? capability.type().cast(blockEntity) : null;
    }
}
