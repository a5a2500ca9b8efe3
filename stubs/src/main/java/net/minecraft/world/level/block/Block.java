// Stand-in for Minecraft's block: what it places is its block entity, made for the level and position.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BiFunction<ServerLevel, BlockPos, Object> blockEntity;

    public Block(BiFunction<ServerLevel, BlockPos, Object> blockEntity) {
        this.blockEntity = blockEntity;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this);
    }

    public Object newBlockEntity(ServerLevel level, BlockPos pos) {
        return blockEntity.apply(level, pos);
    }
}
